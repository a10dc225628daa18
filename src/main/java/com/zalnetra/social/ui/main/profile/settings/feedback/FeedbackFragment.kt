/*
 * Lets the user write feedback, choose whether to be replied to by email and attach up to three
 * images, then submits it and shows a success dialog. Image picking goes through the gallery
 * screen. A slot number is stored in FeedbackViewModel before navigating, and it tells the
 * observer of the activity-shared GalleryViewModel which image the returned photo fills. Text,
 * reply flag and image URIs all gather in one SendFeedback object, which the send button submits.
 */
package com.zalnetra.social.ui.main.profile.settings.feedback

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SendFeedback
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlinx.android.synthetic.main.fragment_settings_feedback.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    override fun layoutId() = R.layout.fragment_settings_feedback

    private lateinit var navController: NavController
    private val galleryViewModel: GalleryViewModel by sharedViewModel()
    private val feedbackViewModel: FeedbackViewModel by viewModel()
    /**
     * Kept across taps, so images picked earlier stay attached when the send button fills in the
     * text and reply flag.
     */
    private var sendFeedback = SendFeedback()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initViews()

        observePickedGalleryImage()
    }

    private fun initViews() {
        // Each pick button stores its slot number before navigating, so the photo that comes back
        // lands in the matching image view.
        upload_pick_one.setOnClickListener {
            feedbackViewModel.pickItemNumber.postValue(1)
            navController.navigate(R.id.action_settingsFeedbackFragment_to_pickFeedbackGalleryFragment)
        }
        upload_pick_two.setOnClickListener {
            feedbackViewModel.pickItemNumber.postValue(2)
            navController.navigate(R.id.action_settingsFeedbackFragment_to_pickFeedbackGalleryFragment)
        }
        upload_pick_three.setOnClickListener {
            feedbackViewModel.pickItemNumber.postValue(3)
            navController.navigate(R.id.action_settingsFeedbackFragment_to_pickFeedbackGalleryFragment)
        }

        // Clears the empty-text error once the debounced text becomes non-empty. Emptying the
        // field again does not bring the error back; only a send tap does.
        et_feedback.addTextChangedListener(
            DebouncingEditTextListener(viewLifecycleOwner) { text ->
                if (!text.isNullOrEmpty()) {
                    hideFeedbackError()
                }
            }
        )
        btn_send.setOnClickListener {
            // Empty text blocks sending and shows the error instead.
            if (!et_feedback.text.isNullOrEmpty()) {
                sendFeedback.isRepliedByEmail = cb_reply_email.isChecked
                sendFeedback.description = et_feedback.text.toString()
                observeSendFeedback(sendFeedback)
            } else {
                showEmptyError()
            }
        }
    }

    /**
     * Each call starts a fresh request and a new observation. The progress indicator stays until a
     * success or error status arrives, because last and loading statuses are ignored.
     */
    private fun observeSendFeedback(sendFeedback: SendFeedback) {
        setLoading(true)
        feedbackViewModel.sendFeedback(sendFeedback).observe(viewLifecycleOwner, {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    showDialog()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_common_try_again_later)
                }
                it.fetchStatus.isOnLast() -> {}
                it.fetchStatus.isOnLoading() -> {}
            }
        })
    }

    private fun observePickedGalleryImage() {
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, {
            if (it != null) {
                // Photos that arrive while no slot is waiting are ignored, such as the stored
                // value that LiveData redelivers to a new observer.
                when (feedbackViewModel.pickItemNumber.value) {
                    // No slot is waiting for an image
                    null -> {}
                    1 -> {
                        // Clearing the slot means a later delivery of the same photo is not
                        // applied again.
                        feedbackViewModel.pickItemNumber.postValue(null)
                        sendFeedback.imagePathOne = it.uri
                        Glide.with(requireContext()).load(it.uri).into(iv_picked_image_one)
                    }
                    2 -> {
                        feedbackViewModel.pickItemNumber.postValue(null)
                        sendFeedback.imagePathTwo = it.uri
                        Glide.with(requireContext()).load(it.uri).into(iv_picked_image_two)
                    }
                    else -> {
                        // Reached for slot 3 or for any other non-null number.
                        feedbackViewModel.pickItemNumber.postValue(null)
                        sendFeedback.imagePathThree = it.uri
                        Glide.with(requireContext()).load(it.uri).into(iv_picked_image_three)
                    }
                }
            }
        })
    }

    private fun hideFeedbackError() {
        tl_feedback_layout.isErrorEnabled = false
        tl_feedback_layout.error = ""
    }

    private fun showEmptyError() {
        tl_feedback_layout.isErrorEnabled = true
        tl_feedback_layout.error = getString(R.string.enter_feedback)
    }

    /**
     * Dialog callback: every button press simply leaves the screen.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    private fun showDialog() {
        val dialog = OptionsDialogFragment.newInstance(
            getString(R.string.review_upload_success_dialog_description),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        // Registering this fragment as selector routes the dialog's button clicks to onClick.
        dialog.show(requireActivity().supportFragmentManager, "PostPublishedDialog")
        dialog.setSelector(this)
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else hideProgress()
    }
}
