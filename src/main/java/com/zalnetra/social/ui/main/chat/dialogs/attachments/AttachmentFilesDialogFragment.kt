/*
 * A bottom sheet whose two buttons switch a pager that cannot be swiped, between the gallery page
 * and the files page, and outline the icon of the chosen page. It does not receive the attachment
 * from the pages directly. Instead, it observes the view model shared through the activity,
 * forwards the first non-null attachment to the listener, resets the value to null and dismisses
 * itself.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.chats.AttachmentViewPagerAdapter
import com.zalnetra.social.ui.base.BaseSuperBottomSheetDialogFragment
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.bottom_sheet_add_media.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Bottom sheet with two pages, 0 for gallery and 1 for files. It closes after the first attachment
 * arrives. The default null listener gives the no-argument constructor that the system uses to
 * recreate the sheet; a recreated sheet has lost its listener and closes.
 */
class AttachmentFilesDialogFragment(private val onAttachmentEvent: OnAttachmentEvent? = null) : BaseSuperBottomSheetDialogFragment() {
    override fun layoutId(): Int = R.layout.bottom_sheet_add_media
    private lateinit var attachmentViewPagerAdapter: AttachmentViewPagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips all pager and observer setup, so a sheet that is closing wires
        // nothing.
        if (onAttachmentEvent == null) { dismiss(); return }
        attachmentViewPagerAdapter = AttachmentViewPagerAdapter(requireActivity())
        // With swiping off, the page changes only through the two buttons below.
        requireView().vp_attachment.isUserInputEnabled = false
        requireView().vp_attachment.adapter = attachmentViewPagerAdapter
        // The nested-scrolling step that follows looks for the pager's first RecyclerView child.
        // The as? and ?. skip it when there is no such child, and each button repeats it after
        // switching pages.
        requireView().vp_attachment.setCurrentItem(0)
        (requireView().vp_attachment.children.firstOrNull { it is RecyclerView } as? RecyclerView)?.isNestedScrollingEnabled = false

        requireView().rl_gallery.setOnClickListener {
            ViewUtils.bounceInAnimation(requireView().iv_gallery)
            // The tapped icon is outlined before the page switch, so the highlight always matches
            // the requested page.
            resetControls(requireView().iv_gallery)
            requireView().vp_attachment.setCurrentItem(0)
            (requireView().vp_attachment.children.firstOrNull { it is RecyclerView } as? RecyclerView)?.isNestedScrollingEnabled = false
        }
        requireView().rl_file.setOnClickListener {
            ViewUtils.bounceInAnimation(requireView().iv_file)
            resetControls(requireView().iv_file)
            requireView().vp_attachment.setCurrentItem(1)
            (requireView().vp_attachment.children.firstOrNull { it is RecyclerView } as? RecyclerView)?.isNestedScrollingEnabled = false
        }
        observePickedMedia()
    }


    private val attachmentViewModel: AttachmentViewModel by sharedViewModel()
    private fun observePickedMedia() {
        // The value lives in an activity-scoped view model, so a newly attached observer gets the
        // latest value straight away; that is why non-null values are cleared after use.
        attachmentViewModel.attachmentMediaFile.observe(viewLifecycleOwner, Observer { attachedFile ->
            if (attachedFile != null) {
                onAttachmentEvent?.onAttachmentChosen(attachedFile)
                // postValue applies the null later, and the observer ignores it through the null
                // check. This keeps the same file from being delivered again when the sheet is
                // reopened.
                attachmentViewModel.attachmentMediaFile.postValue(null)
                dismiss()
            }
        })
    }

    /**
     * Both icons first get the plain oval, then the focused one gets the bordered oval. The
     * focused icon is one of the two, so it must be set last for its highlight to stick.
     */
    private fun resetControls(focusImage: AppCompatImageView) {
        requireView().iv_gallery.background = ContextCompat.getDrawable(requireContext(), R.drawable.drawable_oval_accent)
        requireView().iv_file.background = ContextCompat.getDrawable(requireContext(), R.drawable.drawable_oval_accent)
        focusImage.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_oval_bordered_accent)
    }


}
