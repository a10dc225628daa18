/*
 * Shows a profile-choice screen that fills in the header, name and avatar from the locally cached
 * full profile. On view creation it hides the bottom bar, starts observing the cached profile and
 * wires three click targets: the title and the profile row go back, the secret row navigates to
 * the secret-account password screen. Each cached-profile emission replaces the held ProfileFull
 * and redraws the user info. The bottom bar is shown again in onDestroy.
 */
package com.zalnetra.social.ui.main.profile.change

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.ViewUtils

import kotlin.jvm.JvmStatic

import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileSecretPickerFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ProfileSecretPickerFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_profile_secret_pick
    }

    private lateinit var navController: NavController
    private val profileSecretPickerViewModel by viewModel<ProfileSecretPickerViewModel>()
    /**
     * Starts as an empty ProfileFull so setUserInfo finds null profile and image fields until the
     * first cached value arrives.
     */
    private var profileFull: ProfileFull = ProfileFull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        // Paired with onDestroy, which shows the bar again; removing either side leaves the bar in
        // the wrong state after leaving this screen.
        bottomBarVisibility(false)
        observeProfileFullLocally()
        requireView().findViewById<TextView>(R.id.tv_title_single).setOnClickListener { onBackPressed() }
        requireView().findViewById<ConstraintLayout>(R.id.cl_intent_profile).setOnClickListener { onBackPressed() }
        requireView().findViewById<ConstraintLayout>(R.id.cl_intent_secret).setOnClickListener {
            navController.navigate(R.id.action_profilePickFragment_to_secretAccountPassFragment)
        }
    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun observeProfileFullLocally() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView calls in setUserInfo run only while a view exists.
        profileSecretPickerViewModel.getProfileLocally().observe(viewLifecycleOwner, Observer {
            // A null emission is ignored, keeping the last shown profile on screen.
            it?.let {
                profileFull = it
                setUserInfo()
            }
        })
    }

    /**
     * A null username leaves the title unchanged; with name "" and username "sam", the name field
     * shows "sam".
     */
    private fun setUserInfo() {
        profileFull.profile?.apply {
            username?.let {
                requireView().findViewById<TextView>(R.id.tv_title_single).text = it
            }
            // Falls back to the username when no name is set
            if (!name.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_profile_name).text = name
            } else {
                username?.let { username ->
                    requireView().findViewById<TextView>(R.id.tv_profile_name).text = username
                }
            }
        }
        // A relative image path is prefixed with the base files URL, so "a/b.jpg" loads from that
        // base plus "a/b.jpg"; with no path, loadAva receives null for its fallback avatar.
        profileFull.imagePath?.let {
            ViewUtils.load(requireView().findViewById<ImageView>(R.id.iv_avatar), "${BuildConfig.FILES_BASE_URL}$it")
        } ?: ViewUtils.loadAva(requireView().findViewById<ImageView>(R.id.iv_avatar), null as String?)
    }
}
