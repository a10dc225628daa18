/*
 * Names the three outcomes VerifyChooseDialogFragment reports: verify by phone, verify by email,
 * or cancel.
 */
package com.zalnetra.social.ui.secondary.dialogs

enum class VerifyChooseDialogEnum {
    PHONE, EMAIL, CANCEL
}
