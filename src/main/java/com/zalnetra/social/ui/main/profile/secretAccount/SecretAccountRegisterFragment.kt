/*
 * Runs the first step of secret-account registration, where the user picks a username and may pick
 * an avatar. The username is checked locally first, then for availability. Both the text listener
 * and the Next button call observeCheckUserName. It records the latest requested name, ignores
 * answers for older names, and stores the outcome in checkedUserName and isUserExist. Next
 * proceeds only when the current text equals the last checked name and that name is valid and
 * free. It then writes the trimmed name into secretAuthPerson, hands it to the register ViewModel
 * and navigates to the policy screen.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SecretAccountRegisterFragment : BaseFragment() {
    /** ViewModels */
    private val secretAccountRegisterViewModel by viewModel<SecretAccountRegisterViewModel>()
    /**
     * Koin's sharedViewModel scopes this to the host activity, so a screen reached through
     * btn_add_avatar can share the same pickedPhoto with this fragment.
     */
    private val galleryViewModel by sharedViewModel<GalleryViewModel>()

    /** Declare global variable*/
    private var secretAuthPerson: SecretAuthPerson = SecretAuthPerson()
    /**
     * Holds the result of the last answered availability check, so it describes checkedUserName,
     * not whatever the field holds now; true makes Next shake instead of proceeding.
     */
    private var isUserExist = false
    /** The name most recently sent for checking, and the name the last answered check was for. */
    private var requestedUserName: String? = null
    /**
     * Left unchanged when a check fails, so pressing Next afterwards sends the same name again.
     */
    private var checkedUserName: String? = null
    private lateinit var navController: NavController

    override fun layoutId(): Int {
        return R.layout.fragment_secret_acc_register
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()

        // Clearing the ViewModel's person with null before leaving drops any data stored by an
        // earlier successful Next press.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            secretAccountRegisterViewModel.setSecretAuthPerson(null)
            this@SecretAccountRegisterFragment.onBackPressed()
        }

        requireView().findViewById<FrameLayout>(R.id.btn_add_avatar).setOnClickListener {
            navController.navigate(R.id.action_registerSecretAccountFragment_to_pickSecretAvatarGalleryFragment)
        }

        initUserNameEndIconListener()
        requireView().findViewById<TextInputEditText>(R.id.et_username)
            .addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { charSequence ->
                charSequence?.let { editState ->
                    when {
                        // Empty text clears errors without a server call, invalid text is rejected
                        // locally, and only valid names reach the availability check.
                        editState.isEmpty() -> {
                            hideUserNameError()
                        }
                        !AppUtils.checkValidUsername(editState) -> {
                            enterValidUsernameError()
                        }
                        else -> {
                            observeCheckUserName(editState)
                        }
                    }
                }
            })

        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            when {
                requireView().findViewById<TextInputEditText>(R.id.et_username).text.isNullOrEmpty() -> {
                    emptyUserNameError()
                }
                // A valid name differing from the last checked one only starts a check, for
                // example 'anna' checked, then 'anna2' typed and Next pressed at once; the user
                // has to press Next again once the answer arrives.
                requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString() != checkedUserName &&
                        AppUtils.checkValidUsername(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString()) -> {
                    observeCheckUserName(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString())
                }
                // Reached when the text equals the checked name or is invalid; a taken checked
                // name wins, so an invalid edit made after a taken result only shakes.
                isUserExist -> {
                    shakeErrorView()
                }
                !AppUtils.checkValidUsername(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString()) -> {
                    enterValidUsernameError()
                }
                else -> {
                    // Only the stored value is trimmed; the comparison with checkedUserName above
                    // uses the untrimmed text.
                    secretAuthPerson.userName =
                        requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString().trim()
                    setSecretAuthPerson(secretAuthPerson)
                    navController.navigate(R.id.action_registerSecretAccountFragment_to_secretAccountPolicyFragment)
                }
            }
        }
        observePickedPhoto()
    }

    /** Check existing username */
    private fun observeCheckUserName(userName: String) {
        // Each call starts a new observation. Checks sent for 'ann' then 'anna' leave only the
        // 'anna' answer able to change the field, loading state and flags, because older answers
        // fail the requestedUserName test and return early.
        setLoading(true)
        requestedUserName = userName
        secretAccountRegisterViewModel.checkUsername(userName).observe(
            viewLifecycleOwner,
            Observer { response ->
                if (userName != requestedUserName) return@Observer
                if (response.fetchStatus.isOnSuccess()) {
                    setLoading(false)
                    val existUserName = response.data?.isExist ?: throw NullPointerException()
                    // Recorded only on a successful answer, so Next counts a name as checked only
                    // after a definite result.
                    checkedUserName = userName
                    if (existUserName) {
                        existUserNameError()
                        isUserExist = true
                    } else {
                        existUserNameSuccess()
                        isUserExist = false
                    }
                } else if (response.fetchStatus.isOnError()) {
                    setLoading(false)
                    // Shows the server message when present, otherwise a generic retry text; the
                    // checked-name state stays as it was.
                    if (response.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(response.message.toString())
                    }
                }
            }
        )
    }

    private fun observePickedPhoto() {
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, Observer {mediaFile ->
            mediaFile?.let {
                // The URI is resolved to a file path both for decoding the preview bitmap and for
                // storing in secretAuthPerson, which reaches the ViewModel only when Next
                // succeeds; a null value leaves any earlier avatar in place.
                val bmp = BitmapFactory.decodeFile(FileUtils.getRealPathFromURI(requireContext(),mediaFile.uri))
                ViewUtils.loadAva(requireView().findViewById<ImageView>(R.id.iv_avatar), bmp)
                secretAuthPerson.imagePath = FileUtils.getRealPathFromURI(requireContext(), mediaFile.uri)
                // A missing file name is stored as an empty string.
                secretAuthPerson.imageName = mediaFile.name ?: ""
            }
        })
    }

    /** ViewModel functions */
    private fun setSecretAuthPerson(secretAuthPerson: SecretAuthPerson) {
        secretAccountRegisterViewModel.setSecretAuthPerson(secretAuthPerson)
    }

    /** UI functions */
    private fun disableUserNameEndIconListener() {
        // With no listener, tapping the green check icon does nothing.
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).setEndIconOnClickListener(null)
    }

    private fun initUserNameEndIconListener() {
        // Since hideUserNameError removes the drawable, the red clear icon disappears after one
        // tap.
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).setEndIconOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.et_username).setText("")
            hideUserNameError()
        }
    }

    private fun hideUserNameError() {
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).apply {
            error = ""
            isErrorEnabled = false
            endIconDrawable = null
        }
    }

    /**
     * Re-registers the clear listener because existUserNameSuccess may have removed it.
     */
    private fun enterValidUsernameError() {
        shakeErrorView()
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).apply {
            isErrorEnabled = true
            error = getString(R.string.invalid_username_check)
            endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        }
        initUserNameEndIconListener()
    }

    /**
     * Unlike the other error states, this leaves the end icon as it was.
     */
    private fun emptyUserNameError() {
        shakeErrorView()
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).apply {
            isErrorEnabled = true
            error = getString(R.string.enter_username)
        }
    }

    /**
     * There is no shake here; for a taken name the shake comes from the Next handler.
     */
    private fun existUserNameError() {
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).apply {
            isErrorEnabled = true
            error = getString(R.string.such_username_exist)
            endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        }
        initUserNameEndIconListener()
    }

    private fun existUserNameSuccess() {
        // Clears any previous error text and icon before the green check is set.
        hideUserNameError()
        requireView().findViewById<TextInputLayout>(R.id.tl_username_layout).apply {
            endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green)
        }
        disableUserNameEndIconListener()
    }

    /**
     * Next stays disabled while a check is pending, so it cannot navigate on an outdated
     * isUserExist.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = true
        }
    }

    /**
     * Used by every username error except the taken-name result from the availability check.
     */
    private fun shakeErrorView() {
        yoYoAnimation(requireView().findViewById<CardView>(R.id.cv_enter_user))
    }


    companion object {

        @JvmStatic
        fun newInstance() = SecretAccountRegisterFragment()
    }
}
