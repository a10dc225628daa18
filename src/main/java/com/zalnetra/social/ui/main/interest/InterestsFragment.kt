/*
 * Hosts a child stack of interest screens and records the ids of visited screens, most recent
 * first, in the view model's visitOrder. On first display it pushes the list if categories were
 * already picked, or the intro otherwise. addToStack and popTopFromStack keep that record in step
 * with pushes and pops, and the record is saved to and restored from the instance-state bundle as
 * an int array.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zalnetra.social.R
import com.zalnetra.social.core.StackNavigator
import com.zalnetra.social.core.addOnBackPressedCallback
import com.zalnetra.social.core.childStackNavigationController
import com.zalnetra.social.ui.base.BaseFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle key for the visit order.
 */
private const val ORDER = "ORDER"

class InterestsFragment : BaseFragment() {

    private val interestsViewModel by viewModel<InterestsViewModel>()
    private val interestsListFragment by inject<InterestsListFragment>()
    private val interestsIntroFragment by inject<InterestsIntroFragment>()
    private val navigator: StackNavigator by childStackNavigationController(R.id.interests_container)

    override fun layoutId(): Int = R.layout.fragment_interests


    companion object {
        @JvmStatic
        fun newInstance() = InterestsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Refills visitOrder in the same order onSaveInstanceState wrote it.
            it.getIntArray(ORDER)?.let { interests ->
                interestsViewModel.also { vm ->
                    vm.visitOrder.addAll(interests.toList())
                }
            }
        }
        // Pops the child stack until the list is on top, then hands back to the activity
        addOnBackPressedCallback {
            // The callback stays enabled and pops while the list is not on top.
            it.isEnabled = (navigator.current != interestsListFragment).also { goBack ->
                if (goBack) navigator.pop()
            }
            // Disabling the callback first keeps the activity's back dispatch from calling it
            // again; re-enabling it afterwards means the next back press is intercepted once more.
            if (!it.isEnabled) {
                activity?.onBackPressed()
                it.isEnabled = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigator.let {
            // A stack that already has a top fragment is left as it is.
            if (it.current == null)
                if (interestsViewModel.isPickedCategories())
                    it.push(interestsListFragment)
                else
                    it.push(interestsIntroFragment)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putIntArray(ORDER, interestsViewModel.visitOrder.toIntArray())
        super.onSaveInstanceState(outState)
    }

    fun addToStack(id: Int, fragment: Fragment) {
        // Removing before adding keeps each id in the record once, so [3, 5] becomes [5, 3] after
        // addToStack(5).
        interestsViewModel.visitOrder.remove(id)
        interestsViewModel.visitOrder.addFirst(id)
        navigator.push(fragment)
    }

    fun popTopFromStack(id: Int) {
        if (interestsViewModel.visitOrder.contains(id))
            interestsViewModel.visitOrder.remove(id)
        navigator.pop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
