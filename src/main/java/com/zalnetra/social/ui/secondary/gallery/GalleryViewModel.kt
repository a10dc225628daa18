/*
 * Holds two LiveData values shared between gallery screens: the picked media file and a
 * close-bottom-bar signal.
 */
package com.zalnetra.social.ui.secondary.gallery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.utils.files.model.MediaFile

class GalleryViewModel : ViewModel() {
    var pickedPhoto: MutableLiveData<MediaFile> = MutableLiveData()
    var closeBottomBar: MutableLiveData<Boolean> = MutableLiveData()

    fun setPickedPhoto(mediaFile: MediaFile?) {
        pickedPhoto.postValue(mediaFile)
    }

    /**
     * Returns the current value only; a pick posted moments earlier appears only after the main
     * thread applies it.
     */
    fun getPickedPhotoValue(): MediaFile? {
        return pickedPhoto.value
    }
}
