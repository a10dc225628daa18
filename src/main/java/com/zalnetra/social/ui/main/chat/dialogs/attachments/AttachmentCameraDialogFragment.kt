/*
 * Declares a bottom sheet dialog for camera attachments as a subclass of the app's bottom sheet
 * base class.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import com.zalnetra.social.ui.base.BaseBottomSheetDialogFragment

class AttachmentCameraDialogFragment : BaseBottomSheetDialogFragment() {

    override fun layoutId(): Int {
        TODO("Not yet implemented")
    }
}
