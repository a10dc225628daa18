/*
 * Hosts the new-group-chat flow as a stack of child fragments in new_group_chat_container,
 * starting from an injected first page. Later pages are pushed and popped through addToStack and
 * popTopFromStack. The bottom bar is hidden while the soft keyboard is open. The view model is
 * shared with the activity, so onDestroy clears it so that a finished flow's state does not carry
 * into the next one.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEvent
import com.zalnetra.extraview.keyboard.KeyboardVisibilityEventListener
import com.zalnetra.social.R
import com.zalnetra.social.core.childStackNavigationController
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import kotlin.LazyThreadSafetyMode

private const val ORDER = "ORDER_START_GROUP_CHAT"

class StartNewGroupChatFragment : BaseFragment() {

    private val navigator by childStackNavigationController(R.id.new_group_chat_container)
    private val firstPageFragment: StartNewGroupGroupFirstPageFragment by inject()

    /**
     * NONE skips locking, so this is safe to read only from the main thread.
     */
    private val startNewGroupChatViewModel: StartNewGroupChatViewModel
            by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel() }

    override fun layoutId(): Int {
        return R.layout.fragment_start_new_chat_group
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            viewLifecycleOwner,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    // The bottom bar shows only while the keyboard is closed; the listener is
                    // bound to viewLifecycleOwner, so it ends with the view.
                    bottomBarVisibility(!isOpen)
                }
            })
        // The flow starts on the contacts page; a recreated fragment keeps its restored stack.
        if (navigator.current == null) navigator.push(firstPageFragment)


        view.findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                onBackPressed()
            }

    }


    /**
     * depth is ignored; the navigator always pushes on top of the current stack.
     */
    fun addToStack(depth: Int, fragment: Fragment) = navigator.push(fragment)

    /**
     * depth is ignored here too; only the top fragment is popped.
     */
    fun popTopFromStack(depth: Int) {
        navigator.pop()
    }

    /**
     * Clearing happens before super while requireActivity still resolves, because the
     * activity-scoped view model would otherwise keep this flow's data.
     */
    override fun onDestroy() {
        startNewGroupChatViewModel.clear()
        AppUtils.hideKeyBoard(requireActivity())
        super.onDestroy()
    }
}
