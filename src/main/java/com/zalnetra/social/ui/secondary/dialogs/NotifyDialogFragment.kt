/*
 * Declares NotifyDialogFragment as a bare class with no supertype or members.
 */
package com.zalnetra.social.ui.secondary.dialogs

class NotifyDialogFragment
