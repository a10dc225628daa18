/*
 * Second step of creating a group chat: it shows the members picked earlier, lets the user choose
 * an avatar through the gallery flow and type a name, then creates the chat. Both view models come
 * from Koin's sharedViewModel, so they are shared with the activity and carry the picked members
 * and the picked photo in from other screens. If an image is showing when Done is tapped, the
 * avatar is uploaded first and its file id goes into the create request. Otherwise, or if the
 * upload fails, the chat is created without an avatar. On success the fragment navigates into the
 * new chat, passing its id.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.CreateGroupChatRequest
import com.zalnetra.social.ui.adapter.chats.NewChatContactsAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StartNewGroupSecondPageFragment : BaseFragment(),
    NewChatContactsAdapter.NewChatContactsAdapterEvent {

    private val startNewGroupChatViewModel: StartNewGroupChatViewModel by sharedViewModel()
    private val galleryViewModel: GalleryViewModel by sharedViewModel()
    /**
     * Nullable because it is only built in initView; observePickedMembers reaches it through a
     * safe call.
     */
    private var contactsAdapter: NewChatContactsAdapter? = null

    override fun layoutId(): Int = R.layout.fragment_start_new_chat_group_second_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before observePickedMembers, so the adapter exists when the first
        // member list arrives; otherwise that list would be dropped by the safe call.
        initView()
        observePickedImage()
        observePickedMembers()
    }

    private fun initView() {
        contactsAdapter = NewChatContactsAdapter(context = requireContext(),
            items = arrayListOf(),
            onNewChatContactsAdapterEvent = this)
        requireView().findViewById<RecyclerView>(R.id.rv_users)
            .adapter = contactsAdapter
        // Opens the gallery graph; the chosen photo comes back through
        // galleryViewModel.pickedPhoto and is handled in observePickedImage.
        requireView().findViewById<View>(R.id.v_mask_choose_photo).setOnClickListener() { findNavController().navigate(
            R.id.action_global_navigation_gallery_host) }
        requireView().findViewById<TextInputEditText>(R.id.et_group_name).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Done is enabled only while the name is non-empty; clearing the field disables it
                // again.
                requireView().findViewById<FloatingActionButton>(R.id.fb_done).isEnabled = !s.isNullOrEmpty()
            }

        })
        requireView().findViewById<FloatingActionButton>(R.id.fb_done).setOnClickListener {
            val groupChatImage = requireView().findViewById<AppCompatImageView>(R.id.iv_picked_image)
            // A drawable on the image view is the sign that an avatar was picked; the upload
            // itself sends startNewGroupChatViewModel.groupChatAvatar, which observePickedImage
            // set.
            if (groupChatImage.drawable != null) {
                observeLoadImage()
            } else {
                val createGroupChatRequest = CreateGroupChatRequest()
                createGroupChatRequest.fileId = null
                // If no member list has been set, the request goes out with no participants added.
                startNewGroupChatViewModel.pickedGroupMembers.value?.forEach { user ->
                    createGroupChatRequest.participantIds.add(user.id)
                }
                createGroupChatRequest.name = requireView().findViewById<TextInputEditText>(R.id.et_group_name).text.toString()
                observeCreateGroupChat(createGroupChatRequest)
            }
        }
    }

    override fun onContactClicked(chatContact: ChatContact) {
        // Tapping a contact only shows its username as a message, or an empty one when the
        // username is null.
        notify(chatContact.username.orEmpty())
    }

    private fun observePickedImage() {
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner) { localFile ->
            if (localFile != null) {
                val groupChatImage = requireView().findViewById<AppCompatImageView>(R.id.iv_picked_image)
                ViewUtils.load(groupChatImage, localFile.uri)
                startNewGroupChatViewModel.groupChatAvatar = localFile
                // Clearing the shared value after use means the null check skips it next time, so
                // the same photo is not applied again when a new observer subscribes.
                galleryViewModel.pickedPhoto.postValue(null)
            }
        }
    }

    private fun observePickedMembers() {
        startNewGroupChatViewModel.pickedGroupMembers.observe(viewLifecycleOwner) { members ->
            if (members != null) {
                val countTextView = requireView().findViewById<AppCompatTextView>(R.id.tv_member_count)
                // For example, three members give "3 " followed by the member string resource.
                countTextView.text = "${members.size} ${getString(R.string.member)}"
                contactsAdapter?.updateList(members)
            }
        }
    }

    /**
     * Each call observes a new LiveData from createGroupChat; the progress indicator stays up
     * until a success or error status arrives, and the last and loading states are ignored.
     */
    private fun observeCreateGroupChat(createGroupChatRequest: CreateGroupChatRequest) {
        setLoading(true)
        startNewGroupChatViewModel
            .createGroupChat(createGroupChatRequest)
            .observe(viewLifecycleOwner) { resource ->
                when {
                    resource.fetchStatus.isOnSuccess() -> {
                        // If a success carries no data, the user stays on this screen, and only
                        // the progress indicator is hidden.
                        resource.data?.let { response ->
                            findNavController().navigate(R.id.action_navigation_new_group_chat_to_navigation_group_chat_nav_graph,
                                bundleOf("chatId" to response.id))
                        }
                        setLoading(false)
                    }
                    resource.fetchStatus.isOnError() -> {
                        setLoading(false)
                        notify(R.string.error_common_try_again_later)
                    }
                    resource.fetchStatus.isOnLast() -> {

                    }
                    resource.fetchStatus.isOnLoading() -> {

                    }
                }
            }
    }

    /**
     * Uploads the stored avatar first, then chains into observeCreateGroupChat from both the
     * success branch and the error branch.
     */
    private fun observeLoadImage() {
        setLoading(true)
        startNewGroupChatViewModel
            .uploadImageFile(startNewGroupChatViewModel.groupChatAvatar)
            .observe(viewLifecycleOwner) { resource ->
                when {
                    resource.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                        val createGroupChatRequest = CreateGroupChatRequest()
                        // If the upload response has no id, fileId keeps the default value from
                        // CreateGroupChatRequest.
                        resource.data?.id?.let { createGroupChatRequest.fileId = it }
                        startNewGroupChatViewModel.pickedGroupMembers.value?.forEach { user ->
                            createGroupChatRequest.participantIds.add(user.id)
                        }
                        createGroupChatRequest.name = requireView().findViewById<TextInputEditText>(R.id.et_group_name).text.toString()
                        observeCreateGroupChat(createGroupChatRequest)
                    }
                    resource.fetchStatus.isOnError() -> {
                        setLoading(false)
                        notify(R.string.error_common_upload_image_file)
                        // The group is still created, just without an avatar
                        val createGroupChatRequest = CreateGroupChatRequest()
                        startNewGroupChatViewModel.pickedGroupMembers.value?.forEach { user ->
                            createGroupChatRequest.participantIds.add(user.id)
                        }
                        createGroupChatRequest.name = requireView().findViewById<TextInputEditText>(R.id.et_group_name).text.toString()
                        observeCreateGroupChat(createGroupChatRequest)
                    }
                    resource.fetchStatus.isOnLast() -> {

                    }
                    resource.fetchStatus.isOnLoading() -> {

                    }
                }
            }
    }

    /**
     * Maps the flag onto the progress methods of BaseFragment.
     */
    private fun setLoading(isLoading: Boolean){
        if (isLoading) showProgress() else hideProgress()
    }
}
