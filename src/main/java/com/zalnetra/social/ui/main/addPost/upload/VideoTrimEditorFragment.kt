/*
 * Shows a video trimming screen for a gallery item picked for a post, and returns the trimmed clip
 * to whoever opened the screen. onViewCreated reads the picked item and an edit callback from the
 * arguments, wires the toolbar's back and done actions to the VideoTrimmer view, then playVideo
 * gives that view the source and destination paths. The trimmer reports back through the listener
 * methods below, and each of them does its UI work through RunOnUiThread. getResult reads the
 * trimmed file's metadata, adds it to the device video collection, and accepts only clips from
 * 3000 to 60000 ms, writing the result into the shared item and passing it to the callback.
 */
package com.zalnetra.social.ui.main.addPost.upload

import android.content.ContentUris
import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.zalnetra.extraview.videoeditor.interfaces.OnTrimVideoListener
import com.zalnetra.extraview.videoeditor.interfaces.OnVideoListener
import com.zalnetra.extraview.videoeditor.view.VideoTrimmer
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFolderFragment
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

class VideoTrimEditorFragment : BaseFolderFragment(), OnTrimVideoListener,
    OnVideoListener, OptionsDialogFragment.OptionsDialogSelector {

    override fun layoutId(): Int = R.layout.fragment_video_trim


    /**
     * Receiver of the edited item; stays null when the arguments have no setOnEdit entry, because
     * the cast is to a nullable type.
     */
    private var onPostInsertionEdited: OnPostInsertionEdited? = null
    /**
     * Starts as an empty item and is replaced by the pickedMedia argument; getResult later changes
     * this same object before handing it on.
     */
    private var postInsertionGalleryItem: PostInsertionGalleryItem = PostInsertionGalleryItem()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments both fields keep their defaults; with arguments, pickedMedia is cast
        // to a non-null type, so it must be present.
        arguments?.let {
            onPostInsertionEdited = it.getSerializable("setOnEdit") as OnPostInsertionEdited?
            ((it.getSerializable("pickedMedia")) as PostInsertionGalleryItem).apply {
                postInsertionGalleryItem = this
            }
        }


        // The navigation tap is passed to the trimmer's cancel handling instead of closing the
        // fragment here.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireView().findViewById<VideoTrimmer>(R.id.video_trimmer).onCancelClicked()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item.itemId) {
                R.id.action_done -> {
                    // Returning true marks the done item as handled; any other item returns false
                    // and is left to the toolbar.
                    requireView().findViewById<VideoTrimmer>(R.id.video_trimmer).onSaveClicked()
                    true
                }
                else -> false
            }
        }


        // Called only after the arguments are read, since playVideo needs the loaded item's path.
        playVideo()

    }

    /**
     * Nothing is set up when the item has no path. Otherwise the fragment registers itself for
     * trim and video events before setting the source URI, and videoFilePath must be non-null or a
     * NullPointerException is thrown.
     */
    private fun playVideo() {
        postInsertionGalleryItem.path?.let {
            requireView().findViewById<VideoTrimmer>(R.id.video_trimmer)
                .setOnTrimVideoListener(this)
                .setOnVideoListener(this)
                .setVideoURI(it)
                .setVideoInformationVisibility(true)
                .setDestinationPath_2(
                    (videoFilePath
                        ?: throw NullPointerException()
                            )
                )

        }
    }

    /**
     * Shows progress while trimming; getResult and onError hide it again.
     */
    override fun onTrimStarted() {
        RunOnUiThread(requireContext()).safely {
            with(this)
            {

                setLoading(true)

            }

        }

    }

    override fun getResult(uri: Uri) {

        RunOnUiThread(requireContext()).safely {


            // The retriever is released in the finally block whether or not reading the duration,
            // width and height succeeds.
            val retriever = MediaMetadataRetriever()
            val duration: Long
            val videoWidth: Long
            val videoHeight: Long
            try {
                retriever.setDataSource(requireContext(), uri)
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toLong()
                videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toLong()
            } finally {
                retriever.release()
            }
            // The row uses the trimmed file's path as DATA, along with its duration in
            // milliseconds and its pixel width and height, and goes into the external video
            // collection.
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DATA, uri.path)
            values.put(MediaStore.Video.Media.DURATION, duration)
            values.put(MediaStore.Video.Media.WIDTH, videoWidth)
            values.put(MediaStore.Video.Media.HEIGHT, videoHeight)
            val videoid =
                context?.contentResolver?.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                )
            // parseId reads the numeric id at the end of the returned content URI; that id is only
            // logged below.
            val outUri = ContentUris.parseId(videoid).toLong()
            // Out-of-range clips only show a warning dialog, and the screen stays open. For
            // example, 2500 ms is rejected, while 3000 ms and 60000 ms both pass.
            if (duration < 3000)
            {
                showDialog(
                    getString(
                        R.string.video_duration_less_length
                    )
                )
            }
           else if (duration > 60000)
            {
                showDialog(
                    getString(
                        R.string.video_duration_more_length
                    )
                )
            }

           else

            {
                // For an accepted clip, the duration is stored, any earlier warning is cleared and
                // pathEdited is set, all on the object received as pickedMedia. The callback then
                // gets it and the fragment leaves.
                with(postInsertionGalleryItem)
                {
                    this.duration = duration
                    warningText = ""
                    pathEdited =   uri.path
                }

                onPostInsertionEdited?.onEdited(postInsertionGalleryItem)

                onBackPressed()
            }
            // Runs for both rejected and accepted clips, hiding the progress shown in
            // onTrimStarted.
            setLoading(false)
            Log.e("VIDEO ID", outUri.toString())
        }


    }

    override fun cancelAction() {

        RunOnUiThread(requireContext()).safely {

            // Releases the trimmer before leaving the screen.
            requireView().findViewById<VideoTrimmer>(R.id.video_trimmer).destroy()
            onBackPressed()

        }
    }

    override fun onError(message: String) {
        // Logged first, then shown to the user on the UI thread with loading turned off.
        Log.e("ERROR", message)
        RunOnUiThread(requireContext()).safely {
            setLoading(false)
            notify(message)
        }
    }

    override fun onVideoPrepared() {
        RunOnUiThread(requireContext()).safely {
            notify("onVideoPrepared")

        }
    }

    private fun showDialog(desc: String) {


        // A single-button dialog with the given description and an empty second text. The fragment
        // sets itself as selector after showing it, so onClick receives the answer.
        val dialogFragment = OptionsDialogFragment.newInstance(
            desc,
            "", OptionsDialogEnum.SINGLE_BUTTON, getString(R.string.positive),
            getString(R.string.negative)
        )
        dialogFragment.show(requireActivity().supportFragmentManager, dialogFragment.tag)

        dialogFragment.setSelector(this)

    }

    private fun setLoading(isLoading: Boolean) {

        if (isLoading) showProgress() else hideProgress()
    }

    /**
     * The answer is ignored; after a warning the user stays on the trimmer and can trim again.
     */
    override fun onClick(isPositiveClicked: Boolean) {


    }
}
