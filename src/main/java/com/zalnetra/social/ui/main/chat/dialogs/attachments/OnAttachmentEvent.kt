/*
 * Callback contract through which a chosen MediaFile is reported to a listener.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import com.zalnetra.social.utils.files.model.MediaFile

interface OnAttachmentEvent {
    fun onAttachmentChosen(mediaFile: MediaFile)
}
