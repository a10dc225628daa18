/*
 * Shows the media picked for a new post in a horizontal list, lets the user remove items and
 * publishes the post with its text. The picked items are read once from PostPublishViewModel when
 * the view is created. The done action first uploads each item through the view model while
 * UploadDialogFragment counts the results. The dialog's onFinished callback then calls publishPost
 * with whatever uploadedFiles holds, while cancelling the dialog hands the post text to
 * PostPublishService. After a successful publish, a single-button dialog is shown and its click
 * navigates to the profile.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.models.posts.PostFileItem
import com.zalnetra.social.models.requests.PublishPostRequest
import com.zalnetra.social.ui.adapter.adapterCore.AbsRecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItemAt
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.dialogs.UploadDialogFragment
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import org.koin.androidx.viewmodel.ext.android.viewModel

class PostPublishFragment : BaseFragment(), UploadDialogFragment.OnProgressListener, OptionsDialogFragment.OptionsDialogSelector {
    private val postPublishViewModel: PostPublishViewModel by viewModel()
    /**
     * Created with size 0 in onViewCreated and resized once the picked items are known; it reports
     * back through the OnProgressListener methods below.
     */
    private var uploadDialogFragment: UploadDialogFragment? = null
    /**
     * Local copy of the view model's picked media: it feeds the adapter, is the source for
     * uploads, and its size decides how removal behaves.
     */
    private val postPickedMediaItems = ArrayList<PostInsertionGalleryItem>()
    /**
     * Filled by the upload observers and handed to the publish request as the same list instance.
     */
    private val uploadedFiles = ArrayList<PostFileItem>()
    private lateinit var pickedMediaAdapter: RecyclerViewAdapter<PostInsertionGalleryItem>

    private lateinit var navController: NavController

    companion object {
        @JvmStatic
        fun newInstance() = PostPublishFragment()
    }

    override fun layoutId() = R.layout.fragment_post_publish

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        // The fragment instance can outlive its view on the back stack, so fields keep their
        // contents across onViewCreated calls; clearing avoids resending files from an earlier
        // view.
        uploadedFiles.clear()
        uploadDialogFragment = UploadDialogFragment.newInstance(0)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.action_done -> {

                    // With no picked media the done action does nothing, but it still returns
                    // true, so the menu click counts as handled.
                    if (postPickedMediaItems.size != 0) {
                        // When at least one item is picked, the second clause holds whenever the
                        // first does, so this uploads only when nothing has been uploaded yet. For
                        // example, 3 picked and 0 uploaded starts the uploads, while 3 picked and
                        // 2 uploaded publishes with those 2 files.
                        if (uploadedFiles.isEmpty() && uploadedFiles.size != postPickedMediaItems.size) {
                            uploadPickedMedia()
                        } else {
                            publishPost()
                        }
                    }
                    true
                }
                else -> false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_picked_media_publish).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // initAdapter must run first because observePickedMedia writes into the lateinit
        // pickedMediaAdapter, which would throw if it were still unassigned.
        initAdapter()
        observePickedMedia()
    }

    /**
     * Reached from the post-published dialog through setSelector; both buttons lead to the
     * profile, since isPositiveClicked is not checked.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        navController.navigate(R.id.action_postPublishFragment_to_navigation_profile)
    }

    /**
     * Called by the upload dialog when it finishes, and publishes whatever files were collected by
     * then.
     */
    override fun onFinished() {
        publishPost()
    }

    /**
     * Takes a one-time snapshot rather than a subscription; when the view model returns null, the
     * list stays empty and the dialog keeps size 0.
     */
    private fun observePickedMedia() {
        postPublishViewModel.getPickedPostMedia()?.let {
            postPickedMediaItems.clear()
            postPickedMediaItems.addAll(it)

            pickedMediaAdapter.putItems(postPickedMediaItems)
            uploadDialogFragment?.setSize(postPickedMediaItems.size)
        }
    }

    /**
     * Removing the only remaining item leaves the screen for the profile instead of showing an
     * empty list. With more items, the view model, local list and adapter are all updated, and
     * with none nothing happens.
     */
    fun removePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem, position: Int) {
        when {
            postPickedMediaItems.size == 1 -> {
                postPublishViewModel.removePickedMedia(postInsertionGalleryItem)
                navController.navigate(R.id.action_postPublishFragment_to_navigation_profile)
            }
            postPickedMediaItems.size > 1 -> {
                postPublishViewModel.removePickedMedia(postInsertionGalleryItem)
                postPickedMediaItems.remove(postInsertionGalleryItem)
                // position is the holder's adapter position read at tap time, so it matches the
                // list after earlier removals.
                pickedMediaAdapter.removeItemAt(position)

            }
            else -> {
            }
        }
    }

    /**
     * Starts one upload per picked item and observes each result with viewLifecycleOwner, so
     * results arriving after the view is destroyed are not delivered.
     */
    private fun uploadPickedMedia() {
        uploadDialogFragment?.show(requireActivity().supportFragmentManager, "ProgressDialog")
        uploadDialogFragment?.setOnProgressListener(this)
        for (item in postPickedMediaItems) {
            postPublishViewModel.uploadPickedMedia(item)
                    .observe(viewLifecycleOwner, Observer { resource ->
                        resource?.let {
                            // Both success and error advance the dialog's progress, so it counts
                            // finished attempts, not successful ones; only successes add a file,
                            // with empty contentText.
                            if (it.fetchStatus.isOnSuccess) {
                                uploadedFiles.add(PostFileItem().apply {
                                    this.contentText = ""
                                    this.postFile = resource.data
                                })
                                // A missing "ProgressDialog" tag means the dialog was dismissed;
                                // the uploaded file is still kept in uploadedFiles, but the user
                                // is told the upload was cancelled.
                                if (requireActivity().supportFragmentManager.findFragmentByTag("ProgressDialog") != null) {
                                    uploadDialogFragment?.setProgress()
                                } else {
                                    notify(getString(R.string.upload_cancelled))
                                }
                            } else if (it.fetchStatus.isOnError) {
                                if (requireActivity().supportFragmentManager.findFragmentByTag("ProgressDialog") != null) {
                                    uploadDialogFragment?.setProgress()
                                } else {
                                    notify(getString(R.string.upload_cancelled))
                                }
                            }
                        }
                    })
        }
    }

    private fun publishPost() {
        val request = PublishPostRequest()
        request.postText = requireView().findViewById<TextInputEditText>(R.id.et_post).text.toString().trim()
        // Passes the list itself rather than a copy.
        request.postFileItemList = uploadedFiles

        // Loading is switched on inside the observer, and both success and error switch it off
        // again before showing the outcome.
        postPublishViewModel.publishPost(request).observe(viewLifecycleOwner, Observer {
            setLoading(true)
            it?.let {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    showPostPublishedDialog()
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    notify(R.string.error_common)
                }
            }
        })
    }

    private fun initAdapter() {
        // Configured through the AbsRecyclerViewAdapter type and cast back to the typed adapter
        // after attach.
        val adapter: AbsRecyclerViewAdapter = RecyclerViewAdapter<PostInsertionGalleryItem>(requireContext())
        adapter.setFactory(object : LayoutFactory {
            override fun getLayoutId(position: Int): Int {
                return R.layout.layout_post_picked_publish_item
            }
        })
        adapter.setListener(object : ViewHolderCreateListener {
            override fun onCreateViewHolder(holder: Any) {
                val recyclerHolder = holder as RecyclerViewHolder
            }
        })
        adapter.setListener(object : ViewHolderBindListener {
            override fun onBindViewHolder(viewHolder: Any, position: Int, payloads: List<Any>?) {
                val holder = viewHolder as RecyclerViewHolder
                // pickedMediaAdapter is assigned at the end of initAdapter, and binding only
                // happens after attach and putItems, so the lateinit is set by then.
                val item = pickedMediaAdapter.getItem(position)

                val iv = holder.getView<ImageView>(R.id.iv_picked_media)
                // Prefer the edited file when one exists
                if (!item.pathEdited.isNullOrEmpty()) {
                    // Both branches load a 640x640 centre-cropped thumbnail with a cross-fade;
                    // only the source path differs.
                    Glide.with(iv)
                            .load(item.pathEdited.toString())
                            .apply(
                                    RequestOptions()
                                            .centerCrop()
                                            .override(640, 640))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(iv)
                } else {
                    Glide.with(iv)
                            .load(item.path.toString())
                            .apply(
                                    RequestOptions()
                                            .centerCrop()
                                            .override(640, 640))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(iv)
                }
                // The position is read when delete is tapped, so earlier removals are taken into account.
                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        // item is the one captured at bind time, while the position is current, so
                        // the view model and the local list remove by value and the adapter
                        // removes by index.
                        removePickedMedia(item, currentPosition)
                    }
                }

            }
        })
        adapter.setListener(object : ClickListener {
            override fun onClick(viewHolder: Any, position: Int) {
                val holder = viewHolder as RecyclerViewHolder
            }
        })

        // attach returns the adapter bound to the RecyclerView, which is then kept as the typed
        // instance used for putItems, getItem and removeItemAt.
        pickedMediaAdapter = adapter.attach(requireView().findViewById<RecyclerView>(R.id.rv_picked_media_publish)) as RecyclerViewAdapter<PostInsertionGalleryItem>
    }

    override fun onCancelClicked() {
        // On cancel from the upload dialog, the trimmed post text is passed to PostPublishService
        // under the "post_text_intent_key" extra.
        requireContext().startService(android.content.Intent(requireContext(), PostPublishService::class.java)
            .putExtra("post_text_intent_key", requireView().findViewById<TextInputEditText>(R.id.et_post).text.toString().trim()))
    }

    private fun showPostPublishedDialog() {
        // SINGLE_BUTTON mode, with this fragment set as selector so the button click reaches
        // onClick above; both button titles are supplied anyway.
        OptionsDialogFragment.newInstance(getString(R.string.post_publish_success_descr), "", OptionsDialogEnum.SINGLE_BUTTON, positiveBtnTitle = getString(R.string.positive), negativeBtnTitle = getString(R.string.negative))
                .also { showCourseDeselectedSuccessDialog ->
                    showCourseDeselectedSuccessDialog.show(requireActivity().supportFragmentManager, "PostPublishedDialog")
                    showCourseDeselectedSuccessDialog.setSelector(this)
                }
    }

    /**
     * Shows or hides the progress indicator and toggles the enabled state of the toolbar and the
     * text field to match.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<Toolbar>(R.id.toolbar).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.et_post).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<Toolbar>(R.id.toolbar).isEnabled = true
            requireView().findViewById<TextInputEditText>(R.id.et_post).isEnabled = true
        }
    }
}
