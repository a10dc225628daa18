/*
 * Shows the first step of building a group chat: a contact list the user picks members from, a
 * search box that scrolls to a match, and a next button that opens the second page. If
 * READ_CONTACTS is granted, phone numbers are read through the shared view model and sent for
 * syncing. Otherwise a permission panel is shown until the grant arrives in
 * onRequestPermissionsResult. Locally stored contacts fill the adapter. The adapter's pick
 * callbacks change the view model's member list and post it to a LiveData, which enables the next
 * button and writes the names into the search box.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.ui.adapter.chats.NewGroupChatContactsAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_start_new_chat_group_first_page.view.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StartNewGroupGroupFirstPageFragment :
    BaseFragment(), NewGroupChatContactsAdapter.NewGroupChatContactsAdapterEvent {

    companion object {
        fun newInstance(): StartNewGroupGroupFirstPageFragment {
            return StartNewGroupGroupFirstPageFragment()
        }
    }

    /**
     * Koin's sharedViewModel takes this from the host activity, so the picked-member state
     * outlives this view and is shared with other fragments of that activity.
     */
    private val startNewGroupChatViewModel: StartNewGroupChatViewModel by sharedViewModel()
    /**
     * Resolved lazily by Koin, the first time the next button is clicked.
     */
    private val secondPageFragment: StartNewGroupSecondPageFragment by inject()
    /**
     * Stays null until initAdapter runs.
     */
    private var groupChatContactsAdapter: NewGroupChatContactsAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_start_new_chat_group_first_page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the permission, the search watcher and next button are not wired and no phone
        // numbers are read. The adapter and observers below are still set up, so stored contacts
        // still appear.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            handlePermissions()
        } else {
            observePhoneNumbers()
            initViews()
        }
        initAdapter()
        observeContacts()
        observePickedMembers()
    }

    private fun initAdapter() {
        groupChatContactsAdapter =
            NewGroupChatContactsAdapter(requireContext(), arrayListOf(), this)
        // The list starts empty and gets its items only from observeContacts.
        requireView().rv_group_contacts.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().rv_group_contacts.adapter = groupChatContactsAdapter
        requireView().rv_group_contacts.visibility = View.VISIBLE
    }

    private fun initViews() {
        requireView().cl_permissions.visibility = View.GONE
        requireView().edt_search_user.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateSearch(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The parent is asked to push the second page. If the parent is not a
        // StartNewGroupChatFragment, the click does nothing.
        requireView().fb_next.setOnClickListener {
            (parentFragment as? StartNewGroupChatFragment)?.addToStack(
                secondPageFragment.id,
                secondPageFragment
            )
        }

    }

    // Scrolls the list to the contacts whose username contains the query
    private fun updateSearch(query: String?) {
        query?.let {
            // The non-null assertion holds because initAdapter runs in the same onViewCreated
            // call, before any text change can reach this listener.
            for (i in 0 until groupChatContactsAdapter!!.getItems().size) {
                // Matching ignores case and surrounding spaces. The first matching contact ends up
                // 50dp from the top. An empty query matches every
                // item with a username. An item with a null username never matches.
                if (groupChatContactsAdapter!!.getItems()[i].username?.toUpperCase(Locale.getDefault())
                        ?.trim()?.contains(query.toUpperCase(Locale.getDefault()).trim()) == true
                ) {
                    // initAdapter set a LinearLayoutManager, which is what makes this cast valid.
                    val layoutManager =
                        requireView().rv_group_contacts.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(
                        i,
                        ViewUtils.convertDpToPixel(50F, requireContext()).toInt()
                    )
                    break
                }
            }
        }
    }

    private fun observePickedMembers() {
        // Because the view model outlives the view, earlier picks are cleared each time the view
        // is created. The empty post makes the observer disable the next button (size 0 < 2).
        startNewGroupChatViewModel.pickedMemberArrayList.clear()
        startNewGroupChatViewModel.pickedGroupMembers.postValue(arrayListOf())
        startNewGroupChatViewModel.pickedGroupMembers.observe(
            viewLifecycleOwner,
            Observer { contactsList ->
                contactsList?.let {
                    // A group needs at least two picked members
                    requireView().fb_next.isEnabled = it.size >= 2
                    // When the last member is unpicked, the list is empty and the search text
                    // keeps the previous names.
                    if (it.isNotEmpty()) {
                        val namesList = arrayListOf<String>()
                        contactsList.forEach {
                            // A null username adds an empty string, so the list still has one
                            // entry per picked contact.
                            namesList.add(it.username ?: "")
                        }
                        // If initViews has registered the TextWatcher, this setText fires it, so
                        // updateSearch runs with the joined names as its query.
                        requireView().edt_search_user.setText(
                            AppUtils.listAsString(
                                namesList
                            )
                        )
                    }
                }
            })
    }

    override fun onContactSelected(chatContact: ChatContact) {
        // The same list instance is posted each time. postValue delivers on the main thread later,
        // so several quick picks may reach the observer as one update holding the final list.
        startNewGroupChatViewModel.pickedMemberArrayList.add(chatContact)
        startNewGroupChatViewModel.pickedGroupMembers.postValue(startNewGroupChatViewModel.pickedMemberArrayList)
    }

    override fun onContactUnSelected(chatContact: ChatContact) {
        // Removing a contact that is not in the list leaves it unchanged, but the list is still
        // posted.
        startNewGroupChatViewModel.pickedMemberArrayList.remove(chatContact)
        startNewGroupChatViewModel.pickedGroupMembers.postValue(startNewGroupChatViewModel.pickedMemberArrayList)
    }

    private fun observeSynContacts(phoneNumbers: List<String>) {
        val contactsRequest = SendContactsRequest()
        contactsRequest.contacts = phoneNumbers
        // The progress indicator stays visible until the sync result reports success or error.
        setLoading(true)
        startNewGroupChatViewModel.syncContacts(contactsRequest)
            .observe(viewLifecycleOwner, Observer { result ->
                if (result.fetchStatus.isOnSuccess) {
                    setLoading(false)
                } else if (result.fetchStatus.isOnError) {
                    setLoading(false)
                    notify(R.string.error_common_try_again_later)
                } else if (result.fetchStatus.isOnLast) {

                } else if (result.fetchStatus.isOnLoading) {

                }
            })
    }


    private fun observeContacts() {
        // If the view model returns null, no observer is attached and the list stays empty.
        startNewGroupChatViewModel.getLocalChatContacts()?.observe(viewLifecycleOwner, Observer {
            // Null or empty emissions are ignored, so the adapter keeps its previous items.
            if (!it.isNullOrEmpty()) {
                if (groupChatContactsAdapter != null) {
                    groupChatContactsAdapter!!.updateList(it as ArrayList<ChatContact>)
                }
            }
        })
    }

    private fun observePhoneNumbers() {
        // Each emission of phone numbers starts a new sync request with its own observer.
        startNewGroupChatViewModel.getPhoneNumbers(requireActivity().contentResolver)
            .observe(viewLifecycleOwner,
                Observer {
                    observeSynContacts(it)
                })
    }

    private fun handlePermissions() {
        requireView().cl_permissions.visibility = View.VISIBLE
        // setOnClickListener replaces any earlier listener, so showing the panel again after a
        // denial does not stack requests.
        requireView().btn_give_permission.setOnClickListener {
            request(Manifest.permission.READ_CONTACTS)
        }
    }


    //region Permissions
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Each result is sorted by index into granted or denied. The decision below uses only the
        // granted count.
        val permissionsGranted = arrayListOf<String>()
        val permissionsDenied = arrayListOf<String>()
        grantResults.indices.forEach {
            if (grantResults[it] == PackageManager.PERMISSION_DENIED) {
                permissionsDenied.add(permissions[it])
            } else {
                permissionsGranted.add(permissions[it])
            }
        }

        // Every requested permission must be granted, and requestCode is not checked. If both
        // arrays are empty, the request was interrupted and this counts as not granted.
        if (permissions.isNotEmpty() && permissionsGranted.size == permissions.size) {
            // This is the same setup as the granted branch in onViewCreated. The adapter and
            // observers already exist from that call.
            initViews()
            observePhoneNumbers()
        } else {
            // Shows the panel again so the user can request once more.
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    /**
     * Maps the flag onto BaseFragment's progress methods.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
