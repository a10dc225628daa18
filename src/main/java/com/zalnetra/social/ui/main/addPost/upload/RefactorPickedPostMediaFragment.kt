/*
 * Shows the media picked for a new post in a horizontal list and lets the user open each item in
 * an image filter or video trim editor, delete items, and go on to publishing once every video
 * passes a length check. Items come from the view model into pickedMediaList and the adapter.
 * Edits and removals are sent back to the view model, and on removal the local list and the
 * adapter are kept in step by index. onViewCreated must build the layout manager and adapter
 * before getPickedMedia fills them.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.attach
import com.zalnetra.social.ui.adapter.adapterCore.extension.putItems
import com.zalnetra.social.ui.adapter.adapterCore.extension.removeItemAt
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LongClickListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderBindListener
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderCreateListener
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.MediaType
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import kotlinx.android.synthetic.main.fragment_refactor_picked_post_media.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen between picking media and publishing; its layout comes from layoutId and its state is
 * held by the view model.
 */
class RefactorPickedPostMediaFragment : BaseFragment() {
    private val refactorPickedPostMediaViewModel by viewModel<RefactorPickedPostMediaViewModel>()

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var pickedMediaAdapter: RecyclerViewAdapter<PostInsertionGalleryItem>
    /**
     * Local copy of the adapter's items in the same order, so an index in this list is also an
     * adapter position in checkPickedMediaBeforeUpload and removePickedMedia.
     */
    private val pickedMediaList = ArrayList<PostInsertionGalleryItem>()

    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        // Horizontal and not reversed; kept as a field because checkPickedMediaBeforeUpload
        // scrolls it to the offending item.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_picked_media.layoutManager = layoutManager

        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Returns true only for action_done, marking the click as handled; any other menu item
        // returns false.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_done -> {
                    checkPickedMediaBeforeUpload()

                    true
                }

                else -> false
            }
        }

        // initAdapter has to run first because getPickedMedia calls putItems on the lateinit
        // adapter, which would throw if it were not yet assigned.
        initAdapter()
        getPickedMedia()
    }

    override fun layoutId(): Int = R.layout.fragment_refactor_picked_post_media

    private fun initAdapter() {
        pickedMediaAdapter = RecyclerViewAdapter<PostInsertionGalleryItem>(requireContext())
            .apply {
                setFactory(LayoutFactory { R.layout.layout_refactor_picked_post_media })
                setListener(ViewHolderCreateListener { holder ->
                })
                setListener(LongClickListener { holder, _ ->
                    false
                })
                // Each bind loads the item's image, shows its warningText, which
                // checkPickedMediaBeforeUpload may have set, and rewires the delete button to the
                // item bound at this position.
                setListener(ViewHolderBindListener { holder, position, _ -> holder as RecyclerViewHolder
                    val item = pickedMediaAdapter.getItem(position)

                    val mediaImage = holder.getView<ImageView>(R.id.iv_refactor_media)

                    // Uses the edited path when one is set, otherwise the original path; both
                    // branches center-crop to a 640 by 640 request with a cross-fade.
                    if (item.pathEdited.isNullOrEmpty())
                        Glide
                            .with(mediaImage)
                            .load(item.path.toString())
                            .apply(
                                RequestOptions()
                                    .centerCrop()
                                    .override(640, 640)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mediaImage)
                    else
                        Glide
                            .with(mediaImage)
                            .load(item.pathEdited.toString())
                            .apply(
                                RequestOptions()
                                    .centerCrop()
                                    .override(640, 640)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mediaImage)

                    holder.getView<TextView>(R.id.tv_warning).text = item.warningText

                    holder.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                        removePickedMedia(item)
                    }
                })
                // Chooses the editor by comparing mediaType with enum ordinals; a value matching
                // neither IMAGE nor VIDEO does nothing. The bundle carries the item and a callback
                // that hands the edited item to updatePickedMedia.
                setListener(ClickListener { holder, position ->
                    val item = pickedMediaAdapter.getItem(position)

                    when (item.mediaType) {
                        MediaType.IMAGE.ordinal ->
                            navController.navigate(
                                R.id.action_postItemsRefactorFragment_to_filterImageEditorFragment,
                                bundleOf(
                                    "pickedMedia" to item,
                                    "setOnEdit" to
                                            object : OnPostInsertionEdited {
                                                override fun onEdited(postInsertionEdited: PostInsertionGalleryItem) {
                                                    updatePickedMedia(postInsertionEdited)
                                                }
                                            }
                                )
                            )

                        MediaType.VIDEO.ordinal ->
                            navController.navigate(
                                R.id.action_postItemsRefactorFragment_to_trimVideoEditorFragment,
                                bundleOf(
                                    "pickedMedia" to item,
                                    "setOnEdit" to
                                            object : OnPostInsertionEdited {
                                                override fun onEdited(postInsertionEdited: PostInsertionGalleryItem) {
                                                    updatePickedMedia(postInsertionEdited)
                                                }
                                            })
                            )
                    }
                })
            }
            .attach(rv_picked_media)
    }

    /**
     * Stops at the first video whose duration in milliseconds is outside 3000 to 60000. It writes
     * a warning, redraws that row, scrolls it 20 pixels from the start and returns without
     * navigating. Example: an image, then a 75000 ms video, gives the item at index 1 the too-long
     * warning. Exactly 3000 or 60000 passes, and images are never checked.
     */
    private fun checkPickedMediaBeforeUpload() {
        pickedMediaList.forEachIndexed { index, item ->
            when (item.mediaType) {
                // Videos must last between 3 and 60 seconds
                MediaType.VIDEO.ordinal ->
                    when {
                        item.duration!! > 60000 -> {
                            item.warningText = getString(R.string.video_duration_more_length)
                            pickedMediaAdapter.notifyItemChanged(index)
                            layoutManager.scrollToPositionWithOffset(index, 20)
                            return
                        }

                        item.duration!! < 3000 -> {
                            item.warningText = getString(R.string.video_duration_less_length)
                            pickedMediaAdapter.notifyItemChanged(index)
                            layoutManager.scrollToPositionWithOffset(index, 20)
                            return
                        }
                    }
            }
        }

        navController.navigate(R.id.action_postItemsRefactorFragment_to_postPublishFragment)
    }

    /**
     * The list is cleared before refilling because it is a fragment field and can outlive the
     * view, so a second onViewCreated would otherwise duplicate items; a null result leaves the
     * list and adapter untouched.
     */
    private fun getPickedMedia() {
        val pickedMedia = refactorPickedPostMediaViewModel.getPickedMedia()
        if (pickedMedia != null) {
            pickedMediaList.clear()
            pickedMediaList.addAll(pickedMedia)

            pickedMediaAdapter.putItems(pickedMediaList)
        }
    }

    /**
     * Only tells the view model; the list shown here is refilled from the view model when
     * getPickedMedia runs again in onViewCreated.
     */
    fun updatePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        refactorPickedPostMediaViewModel.updatePickedMedia(
            postInsertionGalleryItem
        )
    }

    /**
     * With one item left, removing it also leaves the screen; with more, the item goes from the
     * view model, the adapter and the list. The index is read before the list removal so it still
     * matches the adapter position: removing the middle of three calls removeItemAt(1) and leaves
     * two. With an empty list neither branch runs.
     */
    fun removePickedMedia(postInsertionGalleryItem: PostInsertionGalleryItem) {
        when {
            pickedMediaList.count() == 1 -> {
                refactorPickedPostMediaViewModel.removePickedMedia(postInsertionGalleryItem)
                onBackPressed()
            }

            pickedMediaList.count() > 1 -> {
                refactorPickedPostMediaViewModel.removePickedMedia(postInsertionGalleryItem)

                pickedMediaAdapter.removeItemAt(pickedMediaList.indexOf(postInsertionGalleryItem))
                pickedMediaList.remove(postInsertionGalleryItem)
            }
        }
    }

    /**
     * Factory taking no arguments; the media are read from the view model, not from fragment
     * arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance() = RefactorPickedPostMediaFragment()
    }
}
