/*
 * Packs two required navigation arguments, an edit callback and the picked gallery item, into a
 * Bundle and rebuilds them from one. toBundle stores each value under a fixed key. It picks
 * putParcelable or putSerializable by checking the declared class at runtime. fromBundle reads the
 * same keys back and throws when a key is missing or holds null. The key strings in both methods
 * must stay identical.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import java.io.Serializable

/**
 * Both properties are non-null, so fromBundle must find each key present and non-null before it
 * can build this object.
 */
data class FilterImageEditorFragmentArgs(
    val setOnEdit: OnPostInsertionEdited,
    val pickedMedia: PostInsertionGalleryItem
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // OnPostInsertionEdited extends Serializable but not Parcelable, so this test fails and
        // the Serializable branch below stores the callback; that cast cannot fail.
        if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
            result.putParcelable("setOnEdit", this.setOnEdit as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
            result.putSerializable("setOnEdit", this.setOnEdit as Serializable)
        } else {
            throw UnsupportedOperationException(
                OnPostInsertionEdited::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        // The same check runs for the gallery item, so the put method used depends on what
        // PostInsertionGalleryItem implements; the key must match the one fromBundle reads.
        if (Parcelable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)) {
            result.putParcelable("pickedMedia", this.pickedMedia as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)) {
            result.putSerializable("pickedMedia", this.pickedMedia as Serializable)
        } else {
            throw UnsupportedOperationException(
                PostInsertionGalleryItem::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): FilterImageEditorFragmentArgs {
            // Set before any get so that this app's own Parcelable or Serializable classes can be
            // resolved when the bundle is unparcelled.
            bundle.classLoader = FilterImageEditorFragmentArgs::class.java.classLoader
            val __setOnEdit : OnPostInsertionEdited?
            if (bundle.containsKey("setOnEdit")) {
                if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java) ||
                    Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)
                ) {
                    // Bundle.get returns the stored value untyped; a present key holding null
                    // passes this nullable cast and is rejected by the next check.
                    __setOnEdit = bundle.get("setOnEdit") as OnPostInsertionEdited?
                    if (__setOnEdit == null) {
                        throw IllegalArgumentException("Argument \"setOnEdit\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(
                        OnPostInsertionEdited::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                // A missing key fails here instead of yielding a default, because this argument
                // has no default value.
                throw IllegalArgumentException("Required argument \"setOnEdit\" is missing and does not have an android:defaultValue")
            }
            val __pickedMedia : PostInsertionGalleryItem?
            if (bundle.containsKey("pickedMedia")) {
                if (Parcelable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(PostInsertionGalleryItem::class.java)
                ) {
                    __pickedMedia = bundle.get("pickedMedia") as PostInsertionGalleryItem?
                    if (__pickedMedia == null) {
                        throw IllegalArgumentException("Argument \"pickedMedia\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(
                        PostInsertionGalleryItem::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"pickedMedia\" is missing and does not have an android:defaultValue")
            }
            return FilterImageEditorFragmentArgs(
                setOnEdit = __setOnEdit,
                pickedMedia = __pickedMedia
            )
        }
    }
}
