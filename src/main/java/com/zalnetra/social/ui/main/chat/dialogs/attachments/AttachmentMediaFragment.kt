/*
 * Shows a three-column grid of device images and videos for chat attachments and publishes a
 * tapped item to the shared AttachmentViewModel. When the view is created it checks four
 * permissions. If all are held, it hides the permission panel and loads media through FileLoader.
 * Otherwise it shows the panel, whose button asks for them again. onRequestPermissionsResult loads
 * media only when every returned permission was granted; otherwise it shows the panel again and
 * posts a denial message.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.chats.GalleryAttachmentAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.config.Configurations
import com.zalnetra.social.utils.files.loader.FileLoader
import com.zalnetra.social.utils.files.loader.FileResultCallback
import com.zalnetra.social.utils.files.model.MediaFile
import com.zalnetra.social.utils.viewhelpers.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_chat_add_media.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AttachmentMediaFragment : BaseFragment(), GalleryAttachmentAdapter.GalleryAttachmentEvents {
    companion object{
        @JvmStatic
        fun newInstance() = AttachmentMediaFragment()
    }

    /**
     * sharedViewModel gives this fragment the activity-scoped instance, so other screens that
     * observe the same view model see the file picked here.
     */
    private val attachmentViewModel : AttachmentViewModel by sharedViewModel()
    private var configs: Configurations? = null

    private lateinit var galleryAdapter : GalleryAttachmentAdapter

    override fun layoutId(): Int = R.layout.fragment_chat_add_media


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty; getMedia fills it later with putItems once the loader answers.
        galleryAdapter = GalleryAttachmentAdapter(requireContext(), arrayListOf(), this)

        rv_chat_media.layoutManager = GridLayoutManager(context, 3)
        rv_chat_media.adapter = galleryAdapter
        // The span count of 3 passed to the divider matches the grid's three columns, so the 8dp
        // spacing lines up with each column.
        rv_chat_media.addItemDecoration(
            DividerItemDecoration(
                resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                3
            )
        )


        // All four permissions must already be held to skip the panel; one missing permission
        // routes to handlePermissions.
        if (hasPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO

            )
        )
            initMediaView()
        else handlePermissions()

    }



    /**
     * Called by the adapter when a cell is tapped; the item goes to the shared view model and is
     * not kept here.
     */
    override fun onMediaClicked(item: MediaFile) {
        attachmentViewModel.attachMediaFile(item)
    }


    private fun getMedia() {
        setLoading(true)
        FileLoader.loadFiles(requireActivity(), object : FileResultCallback {
            override fun onResult(result: ArrayList<MediaFile>?) {
                // A null result leaves the adapter unchanged and skips the setLoading(false) call.
                result?.let {
                    galleryAdapter.putItems(it)
                    setLoading(false)
                }
            }
        }, Configurations.Builder()
            .setShowImages(true)
            .setSkipZeroSizeFiles(true)
            .setShowVideos(true)
            .setShowFiles(false)
            .setShowAudios(false)
            .enableImageCapture(false)
            .build(), null, false)
    }


    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            progress_media.visibility = View.VISIBLE
        } else {
            progress_media.visibility = View.GONE
        }
    }


    private fun handlePermissions() {
        cl_permissions.visibility = View.VISIBLE

        // The listener is set again each time the panel is shown, and each click asks for the same
        // four permissions.
        btn_give_permission.setOnClickListener {
            request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val permittedPermissions = mutableListOf<String>()
        val notPermittedPermission = mutableListOf<String>()

        // Permissions are sorted by their grant result at the same index.
        for (permissionIndex in grantResults.indices) {
            if (grantResults[permissionIndex] == PackageManager.PERMISSION_DENIED) {
                permissions[permissionIndex]?.let { notPermittedPermission.add(it) }
            } else {
                permissions[permissionIndex]?.let { permittedPermissions.add(it) }
            }
        }

        // Example: with four permissions and three granted, permittedPermissions has 3 entries,
        // not 4, so the panel returns. An empty permissions array also falls through to the denial
        // branch.
        if (permissions.isNotEmpty() && permittedPermissions.size == permissions.size) {
            initMediaView()
        } else {
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    private fun initMediaView() {
        cl_permissions.visibility = View.GONE
        getMedia()
    }


}
