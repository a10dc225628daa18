/*
 * Shows the device's images and videos in a three-column grid and previews the chosen item above
 * it: images go into a cropper view, and videos play muted and looping in a video view.
 * onViewCreated clears the picked-media store through the view model, wires up the grid, checkbox
 * and expand button, then starts an asynchronous file load. The load callback refills the shared
 * mediaFiles list that the adapter displays, and previews its first entry. Adapter callbacks pass
 * each selection to the view model, adding to the picked set in multi-select mode or going through
 * addPickedMediaWithDelete otherwise, and switch the preview to the matching view. isVideoPaused
 * carries playback state from onPause to onResume.
 */
package com.zalnetra.social.ui.main.addPost

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import com.zalnetra.extraview.imagecropper.CropperView
import com.zalnetra.extraview.scroll.scroll.FastScrollRecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.addPost.AddPostMediaAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.MediaType
import com.zalnetra.social.utils.files.PostInsertionGalleryItem
import com.zalnetra.social.utils.files.config.Configurations
import com.zalnetra.social.utils.files.loader.FileLoader
import com.zalnetra.social.utils.files.loader.FileResultCallback
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own video-prepared listener, multi-select checkbox listener and adapter selection
 * listener, so all three kinds of callback land in this one class.
 */
class AddPostMediaFragment : BaseFragment(), MediaPlayer.OnPreparedListener,
    CompoundButton.OnCheckedChangeListener, AddPostMediaAdapter.OnMediaSelected {
    private val addPostMediaViewModel: AddPostMediaViewModel by viewModel()
    private lateinit var configs: Configurations
    /**
     * The adapter is given this same list instance, and getMedia clears and refills it in place,
     * so notifyDataSetChanged is enough for the grid to show new items.
     */
    private var mediaFiles = ArrayList<PostInsertionGalleryItem>()
    private lateinit var mediaAdapter: AddPostMediaAdapter
    /**
     * Set only when onPause interrupted a playing video, so onResume restarts playback only in
     * that case.
     */
    private var isVideoPaused = false

    //cropper
    private var isSnappedToCenter = true
    /**
     * The decoded bitmap before scaling; loadNewImage sets it together with mBitmap, then replaces
     * mBitmap with the scaled copy.
     */
    private var originalBitmap: Bitmap? = null
    private var mBitmap: Bitmap? = null

    /**
     * The last item passed to onSelected; onUnSelected leaves it unchanged.
     */
    private var lastPickedMedia: PostInsertionGalleryItem? = null


    companion object {
        @JvmStatic
        fun newInstance() = AddPostMediaFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_add_post_media
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any picked media still held by the repository before the grid is filled.
        addPostMediaViewModel.removeAllPickedMedia()
        // Loader settings: images and videos only, no documents or audio, and zero-size files are
        // skipped.
        configs =
            Configurations.Builder()
                .setShowImages(true)
                .setSkipZeroSizeFiles(true)
                .setShowVideos(true)
                .setShowFiles(false)
                .setShowAudios(false)
                .build()

        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_media).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_media)
            .addItemDecoration(DividerItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_5dp),3))
        // The adapter receives the list that the loader callback fills later; 5 is passed as
        // given.
        mediaAdapter = AddPostMediaAdapter(mediaFiles, 5)
        mediaAdapter.setOnMediaSelectListener(this)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_media).adapter = mediaAdapter
        // Loading must come after the adapter is set up, because the result callback calls
        // notifyDataSetChanged on the lateinit mediaAdapter.
        getMedia()
        // The checkbox switches the adapter's multi-select mode, and onSelected reads the same
        // checkbox to decide how a selection is stored.
        requireView().findViewById<CheckBox>(R.id.cb_picked_btn)
            .setOnCheckedChangeListener(this)
        // Each tap toggles the cropper between crop-to-center and fit-to-center.
        requireView().findViewById<ImageView>(R.id.ib_expand).setOnClickListener {
            snapImage()
        }

    }

    override fun onResume() {
        // Restarts only a video that onPause stopped, and clears the flag so a second resume
        // doesn't start it again.
        if (this.isVideoPaused) {
            isVideoPaused = false
            requireView().findViewById<VideoView>(R.id.vv_post_picked).start()
        }
        super.onResume()
    }

    override fun onPause() {
        // Checks whether the preview is playing before pausing it, so isVideoPaused is true only
        // when there is playback to resume.
        if (requireView().findViewById<VideoView>(R.id.vv_post_picked).isPlaying) {
            isVideoPaused = true
            requireView().findViewById<VideoView>(R.id.vv_post_picked).pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only changes the adapter's mode; picked media already stored stays as it is.
        mediaAdapter.isMultiSelect(isChecked)
    }

    override fun onItemLongPressed(postInsertionGalleryItem: PostInsertionGalleryItem) {

    }

    /**
     * With the checkbox checked, the item is added to the picked media; unchecked, it goes through
     * addPickedMediaWithDelete instead. In both cases the preview switches to the item by media
     * type, and types other than IMAGE and VIDEO leave the preview unchanged.
     */
    override fun onSelected(postInsertionGalleryItem: PostInsertionGalleryItem) {
        if (requireView().findViewById<CheckBox>(R.id.cb_picked_btn).isChecked) {
            addPostMediaViewModel.addPickedMedia(postInsertionGalleryItem)
            lastPickedMedia = postInsertionGalleryItem
            when (postInsertionGalleryItem.mediaType) {
                MediaType.VIDEO.ordinal -> {
                    bindPreviewVideo(postInsertionGalleryItem)
                }
                MediaType.IMAGE.ordinal -> {
                    bindPreviewImage(postInsertionGalleryItem)
                }
            }
        } else {
            addPostMediaViewModel.addPickedMediaWithDelete(postInsertionGalleryItem)
            lastPickedMedia = postInsertionGalleryItem
            when (postInsertionGalleryItem.mediaType) {
                MediaType.VIDEO.ordinal -> {
                    bindPreviewVideo(postInsertionGalleryItem)
                }
                MediaType.IMAGE.ordinal -> {
                    bindPreviewImage(postInsertionGalleryItem)
                }
            }
        }
    }

    override fun onUnSelected(postInsertionGalleryItem: PostInsertionGalleryItem) {
        // After deselection the preview still switches to the item that was just deselected.
        addPostMediaViewModel.removePickedMedia(postInsertionGalleryItem)
        when (postInsertionGalleryItem.mediaType) {
            MediaType.VIDEO.ordinal -> {
                bindPreviewVideo(postInsertionGalleryItem)
            }
            MediaType.IMAGE.ordinal -> {
                bindPreviewImage(postInsertionGalleryItem)
            }
        }

    }

    /**
     * Runs once the video view's player is prepared: the preview plays silently and repeats until
     * it is stopped or replaced.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        mp?.let {
            it.setVolume(0f, 0f)
            it.isLooping = true
        }
    }


    private fun getMedia() {
        // The progress indicator stays visible until the callback calls setLoading(false), which
        // it does whether or not files were found.
        setLoading(true)
        requireActivity().let {
            FileLoader.loadFiles(
                it,
                object :
                    FileResultCallback {

                    override fun onResult(files: ArrayList<MediaFile>?) {
                        // A null or empty result shows the empty-state layout and leaves
                        // mediaFiles, the grid and the preview as they were.
                        if (files != null && files.isNotEmpty()) {
                            // Clearing first means a repeated callback replaces the list instead
                            // of adding duplicates.
                            mediaFiles.clear()
                            for (t in files) {
                                // Only TYPE_IMAGE becomes IMAGE. Every other type becomes VIDEO,
                                // which relies on configs excluding files and audio.
                                if (t.mediaType == MediaFile.TYPE_IMAGE) {
                                    mediaFiles.add(
                                        PostInsertionGalleryItem(
                                            t.id,
                                            t.uri,
                                            t.date,
                                            t.duration,
                                            MediaType.IMAGE.ordinal,
                                            t.thumbnail,
                                            t.mimeType,
                                            t.size,
                                            t.name,
                                            t.width,
                                            t.height,
                                            false,
                                            false,
                                            true
                                        )
                                    )
                                } else {
                                    mediaFiles.add(
                                        PostInsertionGalleryItem(
                                            t.id,
                                            t.uri,
                                            t.date,
                                            t.duration,
                                            MediaType.VIDEO.ordinal,
                                            t.thumbnail,
                                            t.mimeType,
                                            t.size,
                                            t.name,
                                            t.width,
                                            t.height,
                                            false,
                                            false,
                                            true
                                        )
                                    )
                                }
                            }
                            mediaFiles.asReversed()
                            // The first loaded item becomes the initial preview; the non-empty
                            // check above keeps index 0 valid.
                            when (mediaFiles[0].mediaType) {
                                MediaType.VIDEO.ordinal -> {
                                    bindPreviewVideo(mediaFiles[0])
                                }
                                MediaType.IMAGE.ordinal -> {
                                    bindPreviewImage(mediaFiles[0])
                                }
                            }

                            // Redraws the grid after the whole list is built, rather than once per
                            // item.
                            mediaAdapter.notifyDataSetChanged()

                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_empty_media).visibility =
                                View.VISIBLE
                        }
                        setLoading(false)
                    }
                },
                configs,
                null,
                true
            )

        }
    }


    private fun bindPreviewImage(postInsertionGalleryItem: PostInsertionGalleryItem) {
        // Stops the video preview and detaches this fragment as its prepared listener only when
        // the video view is showing, before the cropper takes its place.
        if (requireView().findViewById<VideoView>(R.id.vv_post_picked).visibility == View.VISIBLE) {
            requireView().findViewById<VideoView>(R.id.vv_post_picked).visibility = View.GONE
            requireView().findViewById<VideoView>(R.id.vv_post_picked).stopPlayback()
            requireView().findViewById<VideoView>(R.id.vv_post_picked).setOnPreparedListener(null)
        }
        requireView().findViewById<CropperView>(R.id.iv_image_picked).visibility = View.VISIBLE
        // Requires the item's path to be non-null.
        loadNewImage(postInsertionGalleryItem.path!!)

    }

    private fun bindPreviewVideo(postInsertionGalleryItem: PostInsertionGalleryItem) {
        // Hides the cropper so only the video view shows.
        if (requireView().findViewById<CropperView>(R.id.iv_image_picked).visibility == View.VISIBLE) {
            requireView().findViewById<CropperView>(R.id.iv_image_picked).visibility = View.GONE
        }
        // Both branches stop playback, load the new item's resolved path as a URI, start it and
        // attach the prepared listener. The only difference is that the else branch first makes
        // the video view visible, which covers switching over from an image preview.
        if (requireView().findViewById<VideoView>(R.id.vv_post_picked).visibility == View.VISIBLE &&
            requireView().findViewById<VideoView>(R.id.vv_post_picked).isPlaying
        ) {
            requireView().findViewById<VideoView>(R.id.vv_post_picked).stopPlayback()
            requireView().findViewById<VideoView>(R.id.vv_post_picked).setVideoURI(
                Uri.parse(
                    FileUtils.getRealPathFromURI(
                        requireContext(),
                        postInsertionGalleryItem.path
                    )
                )
            )
            requireView().findViewById<VideoView>(R.id.vv_post_picked).start()
            requireView().findViewById<VideoView>(R.id.vv_post_picked).setOnPreparedListener(this)
        } else {
            requireView().findViewById<VideoView>(R.id.vv_post_picked).visibility = View.VISIBLE
            requireView().findViewById<VideoView>(R.id.vv_post_picked).stopPlayback()
            requireView().findViewById<VideoView>(R.id.vv_post_picked).setVideoURI(
                Uri.parse(
                    FileUtils.getRealPathFromURI(
                        requireContext(),
                        postInsertionGalleryItem.path
                    )
                )
            )
            requireView().findViewById<VideoView>(R.id.vv_post_picked).start()
            requireView().findViewById<VideoView>(R.id.vv_post_picked).setOnPreparedListener(this)
        }

    }

    /**
     * Maps the loading flag onto the base fragment's progress indicator.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }



    /**
     * This method will load a new image in the cropper
     */
    private fun loadNewImage(filePath: Uri) {

        // decodeFile returns null when the resolved path can't be decoded; then both bitmap fields
        // become null, the block below is skipped and the cropper keeps its previous image.
        mBitmap = BitmapFactory.decodeFile(
            FileUtils.getRealPathFromURI(
                requireContext(),
                filePath
            )
        )
        originalBitmap = mBitmap

        if (mBitmap != null) {

            // Scale the bitmap
            val fMaxSize = Math.max(mBitmap!!.width, mBitmap!!.height).toFloat()
            // This factor brings the longer side to 1280 px. A 2560x1920 photo gives fScale 2 and
            // becomes 1280x960; a 640x480 photo gives 0.5 and is enlarged to 1280x960.
            val fScale = fMaxSize / 1280

            // A width of 0 means the cropper hasn't been laid out yet, so the zoom limit is set at
            // the next pre-draw, once the width is known.
            if (requireView().findViewById<CropperView>(R.id.iv_image_picked).width == 0) {
                requireView().findViewById<CropperView>(R.id.iv_image_picked).viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        // Implementation of the interface OnPreDrawListener
                        override fun onPreDraw(): Boolean {
                            // Remove the listener so it only runs once
                            requireView().findViewById<CropperView>(R.id.iv_image_picked).viewTreeObserver.removeOnPreDrawListener(
                                this
                            )
                            // The zoom limit is twice the view width over 1280. For example, a
                            // 1080 px wide view gives 2160 / 1280.0f = 1.6875, and the float
                            // divisor avoids integer division.
                            val minZoom = requireView().findViewById<CropperView>(R.id.iv_image_picked).width * 2 / 1280.0f
                            requireView().findViewById<CropperView>(R.id.iv_image_picked).setMaxZoom(minZoom)
                            return true
                        }

                    }
                )


            } else {
                // The view is already measured, so the same limit is applied immediately.
                val minZoom = requireView().findViewById<CropperView>(R.id.iv_image_picked).width * 2 / 1280.0f
                requireView().findViewById<CropperView>(R.id.iv_image_picked).setMaxZoom(minZoom)

            }

            // Create a scaled bitmap
            mBitmap = Bitmap.createScaledBitmap(
                mBitmap!!,
                (mBitmap!!.width / fScale).toInt(),
                (mBitmap!!.height / fScale).toInt(),
                true
            )

            // Set bitmap
            requireView().findViewById<CropperView>(R.id.iv_image_picked).setImageBitmap(mBitmap)
            // Every newly loaded image starts fitted to the center, whatever isSnappedToCenter
            // holds.
            requireView().findViewById<CropperView>(R.id.iv_image_picked).fitToCenter()

        }

    }

    private fun snapImage() {
        // isSnappedToCenter starts as true, so the first tap on the expand button crops to center
        // and the second fits again.
        if (isSnappedToCenter) {
            requireView().findViewById<CropperView>(R.id.iv_image_picked).cropToCenter()
        } else {
            requireView().findViewById<CropperView>(R.id.iv_image_picked).fitToCenter()
        }

        // Update status
        isSnappedToCenter = !isSnappedToCenter
    }


}
