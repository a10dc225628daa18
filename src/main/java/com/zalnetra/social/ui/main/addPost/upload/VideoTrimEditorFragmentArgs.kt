/*
 * Carries the trim screen's two navigation arguments, the edit callback and the picked gallery
 * item, to and from a Bundle. It uses the keys setOnEdit and pickedMedia, which are the keys the
 * fragment reads. toBundle chooses Parcelable or Serializable storage from each argument's
 * declared type. fromBundle rebuilds the object and throws unless both keys are present and
 * non-null.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.zalnetra.social.utils.files.PostInsertionGalleryItem

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * Both fields are non-null, so whenever toBundle returns, the Bundle holds both keys.
 */
data class VideoTrimEditorFragmentArgs(
  val setOnEdit: OnPostInsertionEdited,
  val pickedMedia: PostInsertionGalleryItem
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the declared class, not the instance, so every call makes the same choice.
    // Parcelable wins if a type implements both.
    if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
      result.putParcelable("setOnEdit", this.setOnEdit as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
      result.putSerializable("setOnEdit", this.setOnEdit as Serializable)
    } else {
      throw UnsupportedOperationException(OnPostInsertionEdited::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Same storage choice for the picked item; a type that is neither Parcelable nor Serializable
    // makes toBundle throw.
    if (Parcelable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)) {
      result.putParcelable("pickedMedia", this.pickedMedia as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)) {
      result.putSerializable("pickedMedia", this.pickedMedia as Serializable)
    } else {
      throw UnsupportedOperationException(PostInsertionGalleryItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VideoTrimEditorFragmentArgs {
      // Sets the class loader so stored objects can be rebuilt with this app's classes.
      bundle.setClassLoader(VideoTrimEditorFragmentArgs::class.java.classLoader)
      val __setOnEdit : OnPostInsertionEdited?
      if (bundle.containsKey("setOnEdit")) {
        if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java) ||
            Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
          // get returns whichever form was stored, Parcelable or Serializable, and it is cast
          // directly to the argument type.
          __setOnEdit = bundle.get("setOnEdit") as OnPostInsertionEdited?
        } else {
          throw UnsupportedOperationException(OnPostInsertionEdited::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key holding null is rejected just like a missing key, because the argument is
        // non-null.
        if (__setOnEdit == null) {
          throw IllegalArgumentException("Argument \"setOnEdit\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"setOnEdit\" is missing and does not have an android:defaultValue")
      }
      val __pickedMedia : PostInsertionGalleryItem?
      if (bundle.containsKey("pickedMedia")) {
        if (Parcelable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)) {
          // Read and checked exactly like setOnEdit: the type check, then the null check, then the
          // missing-key case.
          __pickedMedia = bundle.get("pickedMedia") as PostInsertionGalleryItem?
        } else {
          throw UnsupportedOperationException(PostInsertionGalleryItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__pickedMedia == null) {
          throw IllegalArgumentException("Argument \"pickedMedia\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pickedMedia\" is missing and does not have an android:defaultValue")
      }
      // Reached only when both values have passed the checks above.
      return VideoTrimEditorFragmentArgs(__setOnEdit, __pickedMedia)
    }
  }
}
