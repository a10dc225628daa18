/*
 * Shows images from FileLoader in a three-column grid and reports a tapped image to a
 * GalleryImagePicked listener. onViewCreated builds an image-only Configurations, binds
 * GalleryAdapter to the mediaFiles list, and then either requests permissions or starts loading.
 * The loader callback refills that same list in place and notifies the adapter, so positions in
 * clicks index the loaded files.
 */
package com.zalnetra.social.ui.secondary.gallery

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.config.Configurations
import com.zalnetra.social.utils.files.loader.FileLoader
import com.zalnetra.social.utils.files.loader.FileResultCallback
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration

class GalleryMediaFragment : BaseFragment(), GalleryAdapter.ItemClickListener {
    private lateinit var galleryAdapter: GalleryAdapter
    /**
     * Handed to GalleryAdapter in onViewCreated; getImages clears and refills this same instance
     * rather than reassigning it.
     */
    private var mediaFiles = ArrayList<MediaFile>()
    /**
     * Null when built with the no-arg newInstance or restored by the system; item clicks then go
     * to the parent fragment when it takes picks, and otherwise do nothing.
     */
    private var galleryImagePicked: GalleryImagePicked? = null
    /**
     * Built in onViewCreated before getImages reads it.
     */
    private lateinit var configs: Configurations

    companion object {
        @JvmStatic
        fun newInstance(): GalleryMediaFragment {
            return GalleryMediaFragment()
        }

        @JvmStatic
        fun newInstance(galleryImagePicked: GalleryImagePicked): GalleryMediaFragment {
            val fragment = GalleryMediaFragment()
            fragment.galleryImagePicked = galleryImagePicked
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_gallery_pick
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Images only, zero-size files skipped, and image capture enabled; videos, audio and other
        // files are excluded.
        configs = Configurations.Builder()
            .setShowImages(true).setSkipZeroSizeFiles(true).setShowVideos(false).setShowFiles(false)
            .setShowAudios(false).enableImageCapture(true).build()
        galleryAdapter = GalleryAdapter(context, mediaFiles)
        // The span count of 3 matches the 3 passed to DividerItemDecoration on the following
        // lines.
        requireView().findViewById<RecyclerView>(R.id.rv_gallery).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_gallery).adapter = galleryAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_gallery).addItemDecoration(DividerItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_9dp), 3))
        galleryAdapter.setClickListener(this)
        // Requests three permissions when any is missing; loading starts here only when all are
        // already held.
        if (!hasPermission(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                CAMERA
            )
        ) {
            request(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        } else {
            getImages(false)
        }
    }

    private fun getImages(isRestart: Boolean) {
        // Only a non-null result list replaces the contents and ends the loading state.
        setLoading(true)
        FileLoader.loadFiles(requireActivity(), FileResultCallback {
            it?.let { mediaFileList ->
                mediaFiles.clear()
                mediaFiles.addAll(mediaFileList)
                galleryAdapter.notifyDataSetChanged()
                setLoading(false)
            }
        }, configs, null, isRestart)
    }

    /**
     * The listener given to newInstance takes precedence; otherwise the parent fragment is used if
     * it implements GalleryImagePicked, and position indexes mediaFiles directly.
     */
    override fun onItemClick(view: View?, position: Int) {
        (galleryImagePicked ?: parentFragment as? GalleryImagePicked)?.onGalleryPicked(mediaFiles[position])
    }

    private fun setLoading(loads: Boolean) {
        // The grid is disabled while loading and enabled again when the progress indicator is
        // hidden.
        if (loads) {
            showProgress()
            requireView().findViewById<RecyclerView>(R.id.rv_gallery).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<RecyclerView>(R.id.rv_gallery).isEnabled = true
        }
    }
}
