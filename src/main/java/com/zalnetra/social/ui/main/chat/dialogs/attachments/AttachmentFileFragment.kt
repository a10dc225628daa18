/*
 * Shows the device's documents in a vertical list and passes a tapped document on as an
 * attachment. When the view is created, the fragment either loads documents or, if any of four
 * permissions is missing, shows a permission panel whose button requests them. The permission
 * result either starts loading or brings the panel back with a notice. Loading shows a spinner,
 * observes the picker view model's document map, flattens it into the adapter, and hides the
 * spinner. A tapped document becomes a MediaFile that goes to the attachment view model, which is
 * shared through the activity with the sheet that hosts this page.
 */
package com.zalnetra.social.ui.main.chat.dialogs.attachments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.chats.FileAttachmentAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.files.doc.VMDocPicker
import com.zalnetra.social.utils.files.doc.models.Document
import com.zalnetra.social.utils.files.doc.models.FileType
import com.zalnetra.social.utils.files.doc.models.FileTypeConstants
import com.zalnetra.social.utils.files.doc.models.SortingTypes
import com.zalnetra.social.utils.files.model.MediaFile
import kotlinx.android.synthetic.main.fragment_chat_add_doc.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AttachmentFileFragment : BaseFragment(), FileAttachmentAdapter.FileAttachmentEvents {
    override fun layoutId(): Int = R.layout.fragment_chat_add_doc
    private lateinit var vmDocPickerViewModel: VMDocPicker
    private lateinit var filesAdapter: FileAttachmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the document list lives and dies with this page rather than
        // being shared like the attachment view model.
        vmDocPickerViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(VMDocPicker::class.java)
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty; it only gets rows once setDataOnFragments pushes the flattened
        // document list.
        filesAdapter = FileAttachmentAdapter(requireContext(), arrayListOf(), this)
        requireView().rv_chat_files.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().rv_chat_files.adapter = filesAdapter
        // All four permissions must already be held; if any one is missing, the panel is shown
        // instead of the list.
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            handlePermissions()
        } else {
            initMediaView()
        }
    }


    private fun initMediaView() {
        requireView().cl_permissions.visibility = View.GONE
        getFiles()
    }

    private fun getFiles() {
        setLoading(true)
        // The observer is registered before getDocs runs, and it is tied to the view lifecycle, so
        // results arriving after the view is destroyed are not applied.
        vmDocPickerViewModel.lvDocData.observe(viewLifecycleOwner, Observer { filesData ->
            setLoading(false)
            setDataOnFragments(filesData)
        })
        vmDocPickerViewModel.getDocs(FileTypeConstants.getFileTypes(), SortingTypes.none.comparator)
    }

    /**
     * Concatenates the lists in the map's iteration order, so a map of {PDF: [a, b], DOC: [c]}
     * yields [a, b, c]. The adapter is updated after each entry with the list built so far, and an
     * empty map leaves it untouched.
     */
    private fun setDataOnFragments(filesMap: Map<FileType, List<Document>>) {
        val originalFiles = view
        val data: ArrayList<Document> = ArrayList()
        for (entry: Map.Entry<FileType, List<Document>> in filesMap.entries) {
            data.addAll(entry.value)
            filesAdapter.updateList(data)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().progress_media.visibility = View.VISIBLE
        } else {
            requireView().progress_media.visibility = View.GONE
        }
    }

    private fun handlePermissions() {
        requireView().cl_permissions.visibility = View.VISIBLE
        requireView().btn_give_permission.setOnClickListener {
            request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Counts as success only when every returned permission is granted. A null name joins neither
     * list, so the size check fails, and an empty result counts as a denial. With four requested
     * and three granted, 3 ≠ 4, so the panel and the notice come back.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        val permissionsGranted = ArrayList<String?>()
        val permissionDenied = ArrayList<String?>()
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                permissions[i]?.let { permissionDenied.add(it) }
            else
                permissions[i]?.let { permissionsGranted.add(it) }
        }
        if (permissions.isNotEmpty() && permissionsGranted.size == permissions.size) {
            initMediaView()
        } else {
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    /*Callback functions*/
    override fun onContactClicked(item: Document) {
        // Builds a MediaFile from the document's id and path with media type 0 and hands it to the
        // shared view model, where the hosting sheet picks it up.
        val mediaFile = MediaFile()
        mediaFile.mediaType = 0
        mediaFile.id = item.id
        mediaFile.uri = item.path
        attachmentViewModel.attachMediaFile(mediaFile)
    }
    /**
     * Koin's sharedViewModel returns the activity-scoped instance, which is the same object the
     * attachment sheet observes.
     */
    private val attachmentViewModel: AttachmentViewModel by sharedViewModel()


    companion object {
        @JvmStatic
        fun newInstance() = AttachmentFileFragment()

    }
}
