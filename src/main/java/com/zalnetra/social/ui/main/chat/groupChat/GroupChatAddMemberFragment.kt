/*
 * Lets the user pick contacts from a list and add them to an existing group chat. The fragment
 * arguments give the view model a chat id and title. If the contacts permission is granted, phone
 * numbers are read and sent for sync; otherwise a permission panel is shown. Stored chat contacts
 * fill the list. Adapter callbacks keep the picked members in the view model's
 * pickedMemberArrayList and repost them through pickedGroupMembers, which enables the done button
 * and fills the search field. The done button builds an add-members request and confirms it in a
 * dialog before sending. On success a dialog appears, a chat-info update is posted, and the
 * fragment navigates back.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.core.supportFragmentManager
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.chat.ChatUiEvent
import com.zalnetra.social.models.requests.AddMembersToGroupRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.adapter.chats.NewGroupChatContactsAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.chat.dialogs.AddMembersDialogFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * Receives selection callbacks from NewGroupChatContactsAdapter as its event listener.
 */
class GroupChatAddMemberFragment : BaseFragment(),
    NewGroupChatContactsAdapter.NewGroupChatContactsAdapterEvent {
    //#region adapters

    private var groupChatContactsAdapter: NewGroupChatContactsAdapter? = null

    //#endregion

    //#region view models

    private val groupChatAddMemberViewModel: GroupChatAddMemberViewModel by viewModel()

    //#endregion

    override fun layoutId(): Int {
        return R.layout.fragment_chat_group_add_new_member
    }

    //#region overrides

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // With no arguments the view model's chatId and chatTitle keep their previous values. A
        // missing "chatId" key reads as 0 and a missing title as an empty string.
        arguments?.let {
            with(it) {
                groupChatAddMemberViewModel.apply {
                    chatId = getLong("chatId")
                    chatTitle = getString("chatTitle") ?: ""
                }
            }
        }
        // Without the permission, initViews is not called here, so the search watcher and done
        // button listener are attached only after onRequestPermissionsResult reports a grant.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            handlePermissions()
        } else {
            observePhoneNumbers()
            initViews()
        }
        // The adapter is created even when the permission is missing, so stored contacts can still
        // fill the list.
        initAdapter()
        observeContacts()
        observePickedMembers()
    }

    //#endregion

    //#region initializations

    private fun initAdapter() {
        // Starts with an empty list; observeContacts replaces it once stored contacts arrive.
        groupChatContactsAdapter = NewGroupChatContactsAdapter(requireContext(), arrayListOf(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_profiles).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = groupChatContactsAdapter
            visibility = View.VISIBLE
        }
    }

    private fun initViews() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility =
            View.GONE
        requireView().findViewById<TextInputEditText>(R.id.edt_search_user).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateSearch(editable.toString())
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
        requireView().findViewById<FloatingActionButton>(R.id.fb_done)
            .setOnClickListener {
                // The request is built when the button is clicked, so selections changed while the
                // dialog is open do not change what is sent.
                val addMembersToGroupRequest = AddMembersToGroupRequest()
                addMembersToGroupRequest.chatId = groupChatAddMemberViewModel.chatId
                for (contact in groupChatAddMemberViewModel.pickedMemberArrayList) {
                    addMembersToGroupRequest.profileIds.add(contact.id)
                }
                // The dialog label is the count when more than one member is picked, for example
                // "3" for three. With exactly one it is that contact's username, or an empty
                // string if the username is null. The observer in observePickedMembers keeps the
                // button disabled while nothing is picked.
                AddMembersDialogFragment.newInstance(
                    if (groupChatAddMemberViewModel.pickedMemberArrayList.size > 1)
                        groupChatAddMemberViewModel.pickedMemberArrayList.size.toString()
                    else groupChatAddMemberViewModel.pickedMemberArrayList[0].username ?: "",
                    groupChatAddMemberViewModel.chatTitle, object : AddMembersDialogFragment.OnButtonsClickedListener {
                        override fun onClick(isPositiveClicked: Boolean, isForMe: Boolean) {
                            // A negative click, and the isForMe flag, lead to no action, so
                            // nothing is sent.
                            if (isPositiveClicked) observeAddNewMembersToGroup(addMembersToGroupRequest)
                        }
                    }
                ).also {
                    it.show(supportFragmentManager, it.tag)
                }
            }
    }

    private fun updateSearch(query: String?) {
        query?.let {
            // The list scrolls to the first matching row. An empty query matches every username
            // and ends at the first row. Matching ignores case under the default
            // locale and trims both sides; a contact without a username never matches.
            for (i in groupChatContactsAdapter!!.getItems().indices) {
                if (groupChatContactsAdapter!!.getItems()[i].username?.toUpperCase(Locale.getDefault())
                        ?.trim()
                        ?.contains(query.toUpperCase(Locale.getDefault()).trim()) == true
                ) {
                    (requireView().findViewById<RecyclerView>(R.id.rv_profiles).layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(i, ViewUtils.convertDpToPixel(50f, requireContext()).toInt())
                    // Only the first match scrolls into view, placed 50dp below the top of the
                    // list.
                    break
                }
            }
        }
    }

    //#endregion

    //#region observers

    private fun observePickedMembers() {
        groupChatAddMemberViewModel.apply {
            // Picks from an earlier view are cleared each time the view is created. Posting an
            // empty list makes the first observed value disable the done button; postValue
            // delivers it asynchronously on the main thread.
            pickedMemberArrayList.clear()
            pickedGroupMembers.postValue(arrayListOf())
            pickedGroupMembers.observe(viewLifecycleOwner, object : Observer<ArrayList<ChatContact>?> {
                override fun onChanged(items: ArrayList<ChatContact>?) {
                    items?.let {
                        // The button is enabled exactly when at least one member is picked.
                        requireView().findViewById<FloatingActionButton>(R.id.fb_done).isEnabled =
                            it.size > 0
                        // When the list becomes empty, the search text is left as it was. Setting
                        // the text fires afterTextChanged, so updateSearch runs with the joined
                        // usernames and scrolls to the first username that contains that whole
                        // string.
                        if (it.isNotEmpty()) {
                            val usernames: ArrayList<String> = arrayListOf()
                            // A contact with a null username adds an empty string, so the joined
                            // text keeps one slot per picked member.
                            for (item in it) usernames.add(item.username ?: "")
                            requireView().findViewById<TextInputEditText>(R.id.edt_search_user)
                                .setText(
                                    AppUtils.listAsString(
                                        usernames
                                    )
                                )
                        }
                    }
                }
            })
        }
    }

    /**
     * The progress indicator stays on until the request reports success or error; a last-page
     * status leaves it showing.
     */
    internal fun observeAddNewMembersToGroup(addMembersToGroupRequest: AddMembersToGroupRequest) {
        setLoading(true)
        groupChatAddMemberViewModel.addMembersToGroup(addMembersToGroupRequest)
            .observe(viewLifecycleOwner, object : Observer<Resource<BaseResponse>> {
                override fun onChanged(resource: Resource<BaseResponse>) {
                    // Only the success branch tells the user anything; an error just hides the
                    // progress indicator.
                    if (resource.fetchStatus!!.isOnSuccess) {

                        OptionsDialogFragment.newInstance(
                            getString(R.string.new_members_succesfully_added),
                            "",
                            OptionsDialogEnum.SINGLE_BUTTON,
                            getString(R.string.positive),
                            getString(R.string.negative)
                        ).also {
                            it.show(requireActivity().supportFragmentManager, it.tag)
                            it.setSelector(object : OptionsDialogFragment.OptionsDialogSelector {
                                // The click flag is ignored, so any button posts the chat-info
                                // update event and leaves the screen. The previous screen can then
                                // refresh the member list.
                                override fun onClick(isPositiveClicked: Boolean) {
                                    groupChatAddMemberViewModel.postChatInfoUiUpdate(ChatUiEvent.UPDATE_CHAT_INFO.type)
                                    onBackPressed()
                                }
                            })
                        }

                        setLoading(false)
                    } else if (resource.fetchStatus!!.isOnError) {
                        setLoading(false)
                    } else if (resource.fetchStatus!!.isOnLast) {
                    }
                }
            })
    }

    override fun onContactSelected(chatContact: ChatContact) {
        // The view model's list instance itself is posted, so observers get the same mutable list.
        // Adding the same contact twice would store it twice.
        groupChatAddMemberViewModel.pickedMemberArrayList.add(chatContact)
        groupChatAddMemberViewModel.pickedGroupMembers.postValue(groupChatAddMemberViewModel.pickedMemberArrayList)
    }

    override fun onContactUnSelected(chatContact: ChatContact) {
        // remove drops only the first element equal to the contact.
        groupChatAddMemberViewModel.pickedMemberArrayList.remove(chatContact)
        groupChatAddMemberViewModel.pickedGroupMembers.postValue(groupChatAddMemberViewModel.pickedMemberArrayList)
    }

    /**
     * On success only the progress indicator is hidden; the rows shown come from
     * getLocalChatContacts in observeContacts, not from this response.
     */
    private fun observeSynContacts(phoneNumberList: List<String>) {
        val sendContactsRequest = SendContactsRequest()
        sendContactsRequest.contacts = phoneNumberList
        setLoading(true)
        groupChatAddMemberViewModel.syncContacts(sendContactsRequest)
            .observe(viewLifecycleOwner, object : Observer<Resource<List<ChatContact>>> {
                override fun onChanged(resource: Resource<List<ChatContact>>) {
                    when {
                        resource.fetchStatus!!.isOnSuccess -> {
                            setLoading(false)
                        }
                        resource.fetchStatus!!.isOnError -> {
                            setLoading(false)
                            // Unlike the add-members call, a sync failure shows a try-again
                            // message.
                            notify(R.string.error_common_try_again_later)
                        }
                        resource.fetchStatus!!.isOnLast -> {
                        }
                        resource.fetchStatus!!.isOnLoading -> {
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    private fun observeContacts() {
        // If getLocalChatContacts returns null, no observer is attached. Null or empty emissions
        // leave the current rows unchanged.
        groupChatAddMemberViewModel.getLocalChatContacts()?.observe(
            viewLifecycleOwner,
            object : Observer<List<ChatContact>?> {
                override fun onChanged(it: List<ChatContact>?) {
                    if (!it.isNullOrEmpty()) groupChatContactsAdapter?.updateList(it as ArrayList<ChatContact>)
                }
            })
    }

    private fun observePhoneNumbers() {
        // Each list of numbers emitted starts a new sync call with its own observer.
        groupChatAddMemberViewModel.getPhoneNumbers(requireActivity().contentResolver).observe(
            viewLifecycleOwner,
            object : Observer<ArrayList<String>> {
                override fun onChanged(it: ArrayList<String>) {
                    observeSynContacts(it)
                }
            })
    }

    //#endregion

    //#region permission handler

    private fun handlePermissions() {
        // Shows the explanation panel and lets the button ask for READ_CONTACTS again, as often as
        // the user taps it.
        requireView().findViewById<ConstraintLayout>(R.id.cl_permissions).visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_give_permission).setOnClickListener {
            request(Manifest.permission.READ_CONTACTS)
        }
    }

    /**
     * The request code is not checked, so any permission result handled by this fragment runs this
     * logic.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val deniedPermissions: ArrayList<String> = arrayListOf()
        val granted: ArrayList<String> = arrayListOf()
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) permissions[i]?.let {
                deniedPermissions.add(it)
            } else permissions[i]?.let { granted.add(it) }
        }
        // Success needs a non-empty result with every permission granted. For one READ_CONTACTS
        // grant, granted.size is 1, which equals permissions.size. An empty result, as when the
        // request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && granted.size == permissions.size) {
            initViews()
            observePhoneNumbers()
        } else {
            // On denial the panel stays visible and the denial message is shown.
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }
    //#endregion

    internal fun setLoading(isLoading: Boolean) {
        // Delegates to the progress display inherited from BaseFragment.
        if (isLoading) showProgress() else hideProgress()
    }

}
