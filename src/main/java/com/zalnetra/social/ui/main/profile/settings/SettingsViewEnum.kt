/*
 * Lists the row kinds a settings list item can declare.
 */
package com.zalnetra.social.ui.main.profile.settings

enum class SettingsViewEnum(type: Int) {
    TITLE(0),
    WITHOUT_SPACE(1),
    WITH_SPACE(2),
    MAIN(3),
    SECONDARY(4)
}
