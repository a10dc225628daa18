/*
 * Holds two LiveData values shared between attachment screens: a picked MediaFile and a
 * camera-open flag. Both setters use postValue, which applies the value later on the main thread,
 * so getMediaFile called right after attachMediaFile may still return the previous file.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.utils.files.model.MediaFile

class AttachmentViewModel : ViewModel(){
    var attachmentMediaFile = MutableLiveData<MediaFile>()
    var onCameraOpenClick = MutableLiveData<Boolean>()

    fun setOnCameraOpenClick(isOpen: Boolean){
        onCameraOpenClick.postValue(isOpen)
    }

    fun attachMediaFile(mediaFile: MediaFile){
        attachmentMediaFile.postValue(mediaFile)
    }

    fun getMediaFile(): MediaFile? = attachmentMediaFile.value
}
