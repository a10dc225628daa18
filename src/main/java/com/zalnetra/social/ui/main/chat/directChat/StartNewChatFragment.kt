/*
 * Shows the people the user can start a direct chat with, and opens or requests a chat when one is
 * tapped. Contacts stored locally are observed as soon as the view exists. Phone numbers are read
 * and synced only after READ_CONTACTS is granted; until then a permission panel is shown. A tap
 * first asks to create or retrieve a chat and navigates into it, and a 403 reply turns into a chat
 * request. Every call toggles the shared progress indicator through setLoading, and the adapter's
 * list is the only data the search and the list share.
 */
package com.zalnetra.social.ui.main.chat.directChat

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.requests.SendChatRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.ui.adapter.chats.NewChatContactsAdapter
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_start_new_chat.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class StartNewChatFragment : BaseFragment(), NewChatContactsAdapter.NewChatContactsAdapterEvent {

    /**
     * Koin's viewModel delegate resolves the view model lazily on first use, scoped to this
     * fragment, with its repositories injected.
     */
    private val startNewChatViewModel: StartNewChatViewModel by viewModel()

    /**
     * requireContext() needs an attached fragment, so the first access must come after attach;
     * initAdapter in onViewCreated is that first access.
     */
    private val chatContactsAdapter: NewChatContactsAdapter by lazy(LazyThreadSafetyMode.PUBLICATION) {
        NewChatContactsAdapter(
            requireContext(),
            arrayListOf(),
            this
        )
    }

    /**
     * The adapter is attached and the local contacts observed before the permission check, so
     * stored contacts appear even while READ_CONTACTS is missing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val item =
            toolbar.menu.findItem(R.id.action_search)
        val search = item.actionView as SearchView

        searching(search)
        initAdapter()
        observeViewModels()

        // Reading and syncing phone numbers only starts once the permission is held; otherwise the
        // panel with the grant button is shown instead.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            handlePermissions()
        } else {
            observePhoneNumbers()
            initViews()
        }
    }

    private fun searching(search: SearchView) {
        search.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false leaves the submit action to SearchView's default handling.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke re-runs the scroll search over the whole current list.
            override fun onQueryTextChange(newText: String): Boolean {
                updateSearch(newText)
                return true
            }

        })

    }

    // Scrolls the list to contacts whose username contains the query, ignoring case
    private fun updateSearch(query: String?) {
        // The first matching contact in list order is scrolled to the top.
        if (query != null) {
            // The query is upper-cased and trimmed the same way as the names. For example, " ann "
            // becomes "ANN", and with usernames ["bob", "Joanna"] index 1 is scrolled to the top.
            // An empty query is contained in every name, so it scrolls to the first contact with a
            // username.
            for ((index, user) in chatContactsAdapter.getItems().withIndex()) {
                // A contact with a null username is skipped.
                val name =
                    user.username?.toUpperCase(
                        Locale.getDefault()
                    )?.trim() ?: continue

                if (query.toUpperCase(Locale.getDefault()).trim().let {
                        name.contains(
                            it
                        )
                    }) {
                    (rv_chat_users.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        index,
                        ViewUtils.convertDpToPixel(
                            0f, requireContext()
                        ).toInt()
                    )
                    break
                }
            }
        }
    }

    private fun observeViewModels() {
        observeContacts()
    }

    /**
     * requestCode is not checked, so any result is treated as the contacts request. Null
     * permission names are counted as neither allowed nor denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        val allowed: MutableList<String?> = ArrayList()
        val denied: MutableList<String?> = ArrayList()
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissions[i]?.let { denied.add(it) }
            } else {
                permissions[i]?.let { allowed.add(it) }
            }
        }

        // An empty permissions array, as on a cancelled request, falls to the else branch. Any
        // denied or null entry also shows the panel again with a denial message.
        if (permissions.isNotEmpty() && allowed.size == permissions.size) {
            initViews()
            observePhoneNumbers()
        } else {
            handlePermissions()
            notify(R.string.permission_denied)
        }
    }

    /**
     * The panel is looked up fresh on each call and stays visible until initViews hides it; the
     * button asks for READ_CONTACTS again.
     */
    private fun handlePermissions() {
        val cl_permissions: ConstraintLayout = requireView().findViewById(R.id.cl_permissions)
        cl_permissions.visibility = View.VISIBLE

        val btn_give_permission: Button = requireView().findViewById(R.id.btn_give_permission)
        btn_give_permission.setOnClickListener {
            request(Manifest.permission.READ_CONTACTS)
        }
    }

    override fun layoutId() = R.layout.fragment_start_new_chat

    /**
     * Only the contact's id is sent; it becomes the companion profile id of the request.
     */
    override fun onContactClicked(chatContact: ChatContact) {
        val createOrRetrieveChatRequest = CreateOrRetrieveChatRequest()
        createOrRetrieveChatRequest.companionProfileId = chatContact.id

        observeCreateOrRetrieveChat(createOrRetrieveChatRequest)
    }

    private fun initAdapter() {
        rv_chat_users.adapter = chatContactsAdapter
    }

    /**
     * Hiding the permission panel is all that view setup does here.
     */
    private fun initViews() {
        val cl_permissions: ConstraintLayout = requireView().findViewById(R.id.cl_permissions)
        cl_permissions.visibility = View.GONE
    }

    /**
     * The synced result is not put into the adapter here; the list only changes through the
     * locally stored contacts observed in observeContacts.
     */
    private fun observeSynContacts(phoneNumbers: List<String>) {
        val sendContactsRequest = SendContactsRequest()
        sendContactsRequest.contacts = phoneNumbers

        setLoading(true)

        startNewChatViewModel.syncContacts(sendContactsRequest)
            .observe(viewLifecycleOwner, Observer {
                // Only success and error hide the progress indicator; "last" and "loading" states
                // leave it as it is.
                when {
                    it.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                    }

                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                        notify(R.string.error_common_try_again_later)
                    }

                    it.fetchStatus.isOnLast() -> {
                    }

                    it.fetchStatus.isOnLoading() -> {
                    }
                }
            })
    }

    private fun observeContacts() {
        // A null LiveData from the view model means nothing is observed. An empty or null emission
        // keeps the list already shown.
        startNewChatViewModel.getLocalChatContacts()?.observe(viewLifecycleOwner, Observer {
            if (it?.isNotEmpty() == true) {
                // The cast requires the emitted list to actually be an ArrayList, otherwise it
                // throws ClassCastException.
                chatContactsAdapter.updateList(it as ArrayList<ChatContact>)
            }
        })
    }

    /**
     * Each emission of phone numbers starts a new sync call with a new observer.
     */
    private fun observePhoneNumbers() {
        startNewChatViewModel.getPhoneNumbers(requireActivity().contentResolver).observe(
            viewLifecycleOwner,
            Observer { phoneNumbers ->
                observeSynContacts(phoneNumbers)
            })
    }

    /**
     * Each tap observes a new LiveData, so repeated taps run parallel requests.
     */
    private fun observeCreateOrRetrieveChat(createOrRetrieveChatRequest: CreateOrRetrieveChatRequest) {
        setLoading(true)

        startNewChatViewModel.createOrRetrieveChat(createOrRetrieveChatRequest)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess() -> {
                        // With null data no navigation happens, but the progress indicator is
                        // still hidden. The chat id travels under the "chatId" key.
                        it?.data?.run {
                            findNavController().navigate(
                                R.id.action_navigation_new_direct_chat_to_nested_chat_nav_graph,
                                bundleOf("chatId" to id)
                            )
                        }
                        setLoading(false)
                    }

                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                        // A 403 is answered by sending a chat request to the same companion
                        // profile id. The indicator hidden just above is shown again by
                        // requestToChat.
                        when (it.statusCode) {
                            403 -> {
                                val chatRequest = SendChatRequest()
                                chatRequest.id = createOrRetrieveChatRequest.companionProfileId
                                requestToChat(chatRequest)
                            }
                            else -> {
                                notify(R.string.error_common_try_again_later)
                            }
                        }
                    }

                    it.fetchStatus.isOnLast() -> {
                    }

                    it.fetchStatus.isOnLoading() -> {
                    }
                }
            })
    }

    /**
     * The response has no body; the user is only told about failures, and success just hides the
     * progress indicator.
     */
    private fun requestToChat(chatRequest: SendChatRequest) {
        setLoading(true)

        startNewChatViewModel.requestToChat(chatRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_common_try_again_later)
                }

                it.fetchStatus.isOnLast() -> {
                }

                it.fetchStatus.isOnLoading() -> {
                }
            }
        })
    }

    /**
     * All progress showing and hiding in this screen goes through here.
     */
    private fun setLoading(isLoading: Boolean) {
        when {
            isLoading -> {
                showProgress()
            }
            else -> {
                hideProgress()
            }
        }
    }
}
