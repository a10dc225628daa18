/*
 * Picks whether OptionsDialogFragment inflates and wires its one-button or its two-button layout.
 */
package com.zalnetra.social.ui.secondary.dialogs

enum class OptionsDialogEnum {
    SINGLE_BUTTON, DOUBLE_BUTTON
}
