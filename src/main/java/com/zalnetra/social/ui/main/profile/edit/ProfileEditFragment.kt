/*
 * Runs a profile-editing screen. It loads the full profile from ProfileEditViewModel into the
 * fields and checks a typed username after a debounce. It uploads a new avatar when the
 * activity-shared GalleryViewModel reports a picked photo, and it sends name, username and bio
 * when the toolbar done action is tapped. A successful save reloads the profile through the same
 * observer path and then shows a one-button dialog whose click closes the screen. Age, phone and
 * email are read-only and open their own editing destinations. The bottom bar stays hidden from
 * onCreateView until onDestroy.
 */
package com.zalnetra.social.ui.main.profile.edit

import com.zalnetra.social.BuildConfig
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.extraview.hideableEditText.ExpandableEditText
import com.zalnetra.extraview.hideableEditText.HideableEditText
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import kotlinx.android.synthetic.main.fragment_profile_edit.*

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OptionsDialogSelector so the confirmation dialog built in showDialog can report its
 * button click back through onClick.
 */
class ProfileEditFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {
    private lateinit var navController: NavController
    private val profileEditViewModel by viewModel<ProfileEditViewModel>()
    /**
     * sharedViewModel scopes this to the activity, so the gallery pick destination and this
     * fragment see the same pickedPhoto LiveData.
     */
    private val galleryViewModel by sharedViewModel<GalleryViewModel>()

    companion object {
        fun newInstance(): ProfileEditFragment = ProfileEditFragment()
    }

    override fun layoutId() = R.layout.fragment_profile_edit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restored in onDestroy rather than onDestroyView, so the bar stays hidden while the
        // gallery, age, phone or email destinations replace this view on the back stack.
        bottomBarVisibility(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.title = getString(R.string.edit_profile)
        toolbar.inflateMenu(R.menu.menu_done)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_done -> {
                    // Each tap builds a new update request and registers a new observer on the
                    // LiveData that updateUserProfile returns.
                    observeUpdateFullProfile()
                    true
                }
                else -> super.onOptionsItemSelected(it)
            }
        }

        btn_change_avatar.setOnClickListener {
            navController.navigate(R.id.action_profileEdtFragment_to_profileEdtGalleryPickFragment)
        }

        // False so the first load fills the fields without opening the "profile updated" dialog.
        observeGetProfileFull(false)
        observePickedPhoto()

    }

    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    private fun observeGetProfileFull(isAfterUpdate: Boolean) {
        setLoading(true)
        profileEditViewModel.fullProfile.observe(viewLifecycleOwner, Observer {
            when {
                // States other than success or error leave the progress indicator showing; with
                // isAfterUpdate true, a success also opens the confirmation dialog.
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    setProfile(it.data?.profileFull)
                    if (isAfterUpdate)
                        showDialog()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_profile_loading)
                }
            }
        })
    }

    private fun observeUpdateFullProfile() {
        val user = User()
        // An empty username stops the save before any request is made and only shows a prompt.
        if (edt_username.getDefaultText().isEmpty()) {
            notify(R.string.enter_username)
            return
        } else {
            user.aboutMe = edt_bio.text
            // An unchanged username is not sent again
            profileEditViewModel.profileFull.value?.profile?.username?.let {
                if (it == edt_username.getDefaultText())
                    user.username = null
                else
                    user.username = edt_username.getDefaultText()
            }

            user.name = edt_name.getDefaultText()
            setLoading(true)
            profileEditViewModel.updateUserProfile(user).observe(viewLifecycleOwner, Observer {
                // Unlike the avatar upload, any other state also hides the progress indicator.
                when {
                    it.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                        // Reloads with true, so the dialog appears only once the refreshed profile
                        // has arrived and been applied.
                        observeGetProfileFull(true)
                    }

                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                        notify(R.string.error_while_update_profile)
                    }
                    else -> {
                        setLoading(false)
                    }
                }
            })
        }

    }

    private fun observeUpdateAvatarProfile(imgPath: Uri) {
        setLoading(true)
        profileEditViewModel.updateUserAvatar(imgPath).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    // The new image is shown from the local uri only after the upload succeeds, so
                    // a failed upload leaves the old avatar in place.
                    ViewUtils.load(iv_avatar, imgPath)
                    setLoading(false)
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_while_uploading_image)
                }
            }
        })
    }


    /**
     * Marks the username field as taken or available from isExist. A null isExist hides the
     * progress indicator but leaves the field's state unchanged.
     */
    fun observeCheckUsername(username: String) {
        setLoading(true)
        profileEditViewModel.checkUserName(username).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    it.data?.isExist?.let { isExist ->
                        if (isExist) {
                            edt_username.setError(getString(R.string.such_username_exist))
                        } else {
                            edt_username.setSuccess()
                        }
                    }

                }

                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(getString(R.string.error_username_check))
                }
                else -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observePickedPhoto() {
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored; a non-null photo must carry a uri, or the assertion
            // throws.
            it?.let { observeUpdateAvatarProfile(it.uri!!) }
        })
    }

    private fun setProfile(profileFull: ProfileFull?) {
        // A null profile skips field filling, but the hints and navigation handlers below are
        // still set.
        profileFull?.let { profile ->

            profile.profile?.aboutMe?.let {
                if (it.isNotEmpty())
                    edt_bio.setText(it)
                else
                    edt_bio.hint = getString(R.string.bio)
            }

            profile.profile?.username?.let {
                edt_username.setDefaultText(it)

                // Empty text clears any error without a request; non-empty text triggers
                // observeCheckUsername only after the debounce tied to the view lifecycle.
                edt_username.textInput.addTextChangedListener(
                    DebouncingEditTextListener(
                        viewLifecycleOwner
                    ) { charSequence ->
                        if (charSequence != null) {
                            if (charSequence.isEmpty())
                                edt_username.hideError()
                            else
                                observeCheckUsername(charSequence)
                        }
                    }
                )
            }

            profile.profile?.let { userProfile ->
                if (!userProfile.name.isNullOrEmpty())
                    // A null or empty name still calls setDefaultText, with an empty string, so
                    // the field is always written.
                    edt_name.setDefaultText(userProfile.name!!)
                else
                    edt_name.setDefaultText("")
            }



            profile.profile?.bornAt?.let {
                edt_age.setDefaultText(DateUtil.convertServerToUserDate(it))
            }

            profile.profile?.email?.let {
                edt_email.setDefaultText(it)
            }

            profile.profile?.user?.phoneNumber?.let {
                // The stored number has no plus sign, so one is prepended for display.
                edt_phone.setDefaultText("+" + it)
            }

            // Runs after the user phone, so a non-empty innerPhoneNumber overwrites it: user "111"
            // and inner "222" shows "+222".
            profile.profile?.innerPhoneNumber?.let {
                if (it.isNotEmpty())
                    edt_phone.setDefaultText("+" + it)
            }



            profile.imagePath?.let {
                // imagePath is relative and is joined to the build's files base URL before
                // loading.
                ViewUtils.load(iv_avatar, BuildConfig.FILES_BASE_URL + it)
            }

            // Kept so observeUpdateFullProfile can tell whether the username changed.
            profileEditViewModel.profileFull.value = profileFull
        }


        edt_name.hint = getString(R.string.name)
        edt_username.hint = getString(R.string.username)
        edt_bio.hint = getString(R.string.bio)

        edt_age.hint = getString(R.string.age)
        // The field cannot be typed into; a click opens the age editor instead, and the same
        // pattern is used for phone and email below.
        edt_age.disableEdit()
        edt_age.setOnClickListener {
            navController.navigate(R.id.action_profileEdtFragment_to_accountEdtAgeFragment)
        }

        edt_phone.hint = getString(R.string.phone_number)
        edt_phone.disableEdit()
        edt_phone.setOnClickListener {
            navController.navigate(R.id.action_profileEdtFragment_to_accountEdtPhoneFragment)
        }

        edt_email.hint = getString(R.string.email)
        edt_email.disableEdit()
        edt_email.setOnClickListener {
            navController.navigate(R.id.action_profileEdtFragment_to_accountEdtEmailFragment)
        }


    }

    /**
     * Routes to the progress indicator provided by BaseFragment.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading)
            showProgress()
        else
            hideProgress()
    }

    private fun showDialog() {
        val dialog = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        // The selector is set right after show so the dialog's click reaches onClick on this
        // fragment.
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        dialog.setSelector(this)
    }

    /**
     * Either button closes the screen; which one was pressed is not used.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }
}
