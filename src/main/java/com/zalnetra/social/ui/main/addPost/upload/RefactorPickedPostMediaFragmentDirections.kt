/*
 * Builds the navigation directions that leave the picked-media screen: one goes to the publish
 * screen with no arguments, and two go to the image filter editor and the video trim editor. Those
 * two carry an edit callback and the picked gallery item. Callers use the companion functions,
 * because the class and its two argument-carrying direction classes are private. The navigation
 * controller reads the target from getActionId and the values from getArguments, which stores both
 * under the keys "setOnEdit" and "pickedMedia".
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import java.io.Serializable

/**
 * Only groups the direction types and factories; the private constructor means it is never
 * instantiated.
 */
class RefactorPickedPostMediaFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with equal callback and item compare equal.
   */
  private data class ActionPostItemsRefactorFragmentToFilterImageEditorFragment(
    val setOnEdit: OnPostInsertionEdited,
    val pickedMedia: PostInsertionGalleryItem
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_postItemsRefactorFragment_to_filterImageEditorFragment

    /**
     * The casts below look impossible to the type checker, so the warning is suppressed; the
     * reflective checks decide which cast runs.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Tests the declared type, not the runtime object, so the branch is fixed for every call;
        // Parcelable wins if a type is both.
        if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
          result.putParcelable("setOnEdit", this.setOnEdit as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
          result.putSerializable("setOnEdit", this.setOnEdit as Serializable)
        } else {
          // Fails when getArguments is called, not when the directions object is built.
          throw UnsupportedOperationException(OnPostInsertionEdited::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The same choice as for the callback, made separately, so the two values may be stored in
        // different ways.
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
  }

  /**
   * Same arguments and storage as the image direction; only the action id differs.
   */
  private data class ActionPostItemsRefactorFragmentToTrimVideoEditorFragment(
    val setOnEdit: OnPostInsertionEdited,
    val pickedMedia: PostInsertionGalleryItem
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_postItemsRefactorFragment_to_trimVideoEditorFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
          result.putParcelable("setOnEdit", this.setOnEdit as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OnPostInsertionEdited::class.java)) {
          result.putSerializable("setOnEdit", this.setOnEdit as Serializable)
        } else {
          throw UnsupportedOperationException(OnPostInsertionEdited::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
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
  }

  companion object {
    /**
     * With no values to pass, ActionOnlyNavDirections supplies only the action id.
     */
    fun actionPostItemsRefactorFragmentToPostPublishFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_postItemsRefactorFragment_to_postPublishFragment)

    fun
        actionPostItemsRefactorFragmentToFilterImageEditorFragment(setOnEdit:
        OnPostInsertionEdited, pickedMedia: PostInsertionGalleryItem): NavDirections =
        ActionPostItemsRefactorFragmentToFilterImageEditorFragment(setOnEdit, pickedMedia)

    fun actionPostItemsRefactorFragmentToTrimVideoEditorFragment(setOnEdit: OnPostInsertionEdited,
        pickedMedia: PostInsertionGalleryItem): NavDirections =
        ActionPostItemsRefactorFragmentToTrimVideoEditorFragment(setOnEdit, pickedMedia)
  }
}
