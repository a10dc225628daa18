/*
 * Shows one chat image full screen in a dialog, loaded with Glide from either a web address or a
 * content Uri that newInstance stores in the arguments. onCreateDialog strips the window's frame
 * and stretches it to the screen. onViewCreated then wires the toolbar and a hidden options sheet
 * before starting the load, and the bitmap lands in the zoomable image view.
 */
package com.zalnetra.social.ui.main.chat.dialogs

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalnetra.extraview.zoom.ZoomImageView
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class ImageFullScreenDialogFragment : BaseDialogFragment() {
  // Kept in the arguments, so a dialog the system recreates shows the same image.
  var uri: Uri?
    get() = arguments?.getParcelable("uri")
    set(value) { arguments = (arguments ?: Bundle()).apply { putParcelable("uri", value) } }
  var url: String?
    get() = arguments?.getString("url")
    set(value) { arguments = (arguments ?: Bundle()).apply { putString("url", value) } }

  companion object {
    @JvmStatic
    fun newInstance(uri: Uri?): ImageFullScreenDialogFragment {
      val photoViewerDialogFragment = ImageFullScreenDialogFragment()
      photoViewerDialogFragment.uri = uri
      return photoViewerDialogFragment
    }

    @JvmStatic
    fun newInstance(url: String?): ImageFullScreenDialogFragment {
      val photoViewerDialogFragment = ImageFullScreenDialogFragment()
      photoViewerDialogFragment.url = url
      return photoViewerDialogFragment
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // requestFeature has to run before the window gets its content, which is why the window is set
    // up here rather than in onViewCreated.
    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    return dialog
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The options sheet starts hidden, and hideable is set first because a behavior that is not
    // hideable cannot be put in the hidden state.
    val bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.rl_bottom_sheet_options))
    bottomSheetBehavior.isHideable = true
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

    requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
    // Only the settings item is handled here, by opening the options sheet fully; any other item
    // goes to the fragment's own onOptionsItemSelected.
    requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item: MenuItem? ->
      return@setOnMenuItemClickListener when (item!!.itemId) {
        R.id.action_settings -> {
          bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
          true
        }
        else -> super.onOptionsItemSelected(item)
      }
    }

    generateImage()
  }

  private fun generateImage() {
    // A non-empty url wins over uri: with url null or empty the uri is loaded, and with both set
    // only the url is. Glide.with(this) ties the request to this fragment's lifecycle.
    Glide.with(this)
        .asBitmap()
        .load(if (url.isNullOrEmpty()) uri else url)
        .into(object : CustomTarget<Bitmap>() {
          // Nothing keeps a reference to the bitmap, so there is nothing to release when Glide
          // clears the load.
          override fun onLoadCleared(placeholder: Drawable?) {}

          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            requireView().findViewById<ZoomImageView>(R.id.zoom_image).setImageBitmap(resource)
          }
        })
  }

  override fun getTheme(): Int {
    return R.style.DialogTheme
  }

  /**
   * The layout must hold the toolbar, rl_bottom_sheet_options and zoom_image views looked up
   * above.
   */
  override fun layoutId(): Int {
    return R.layout.dialog_chat_gallery_fragment
  }

}
