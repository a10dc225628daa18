/*
 * Collects a username, an email and an optional avatar for email sign-up, checks each field as the
 * user types, and then moves on to the password step. Debounced text listeners run a local format
 * check first and only then ask the view model whether the name or email is taken. Those LiveData
 * results set the emailExist and userExist flags and the field's end icon. The Next handler reads
 * the fields and flags, writes them into authPerson and navigates. Avatar picks come from the
 * activity-scoped gallery view model, and any AuthPerson the sign-up view model emits replaces the
 * local one.
 */
package com.zalnetra.social.ui.main.auth.email

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation

import coil.api.load

import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_sign_up_with_email.*
import kotlinx.android.synthetic.main.fragment_sign_up_with_email.view.*

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignUpWithEmailFragment : BaseFragment() {

    /**
     * Scoped to this fragment by Koin; it holds the AuthPerson and runs the remote availability
     * checks.
     */
    private val signUpWithEmailViewModel: SignUpWithEmailViewModel by viewModel()
    /**
     * Scoped to the activity, so a photo picked on the gallery screen is visible here after
     * navigating back.
     */
    private val galleryViewModel: GalleryViewModel by sharedViewModel()

    /**
     * Only a successful availability result changes these flags. They keep their last value when
     * the field later becomes empty or malformed, because Next already rejects those cases on its
     * own.
     */
    private var emailExist = false
    private var userExist = false

    /**
     * Built up across the screen: the gallery observer adds the avatar path and name, and Next
     * adds the email, username and login type. It is replaced whenever the view model emits a
     * person.
     */
    private var authPerson: AuthPerson = AuthPerson()

    private lateinit var navController: NavController

    companion object {
        @JvmStatic
        fun newInstance(): SignUpWithEmailFragment {
            return SignUpWithEmailFragment()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_sign_up_with_email

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be assigned before the click listeners below can navigate with it.
        navController = Navigation.findNavController(view)

        requireView().toolbar.setNavigationIcon(R.drawable.ic_back)
        requireView().toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        observeAuthPerson()

        btn_add_avatar_email_type.setOnClickListener {
            navController.navigate(R.id.action_signUpWithEmailFragment_to_pickGalleryFragment)
        }

        initEmailEndIconListener()

        initUserNameEndIconListener()

        // Null text is ignored and empty text clears the error. Malformed text shows an error
        // without any network call, and only well-formed text starts a remote availability check.
        requireView().et_username.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    if (AppUtils.checkValidUsername(it)) {
                        observeCheckUserName(it)
                    } else {
                        enterValidUsernameError()
                    }
                } else {
                    hideUserNameError()
                }
            }
        })

        // The email field follows the same steps as the username field, using AppUtils.checkEmail
        // for the local format check.
        requireView().et_email.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    if (AppUtils.checkEmail(it)) {
                        observeCheckEmail(it)
                    } else {
                        enterValidEmailError()
                    }
                } else {
                    hideEmailError()
                }
            }
        })

        // Next proceeds only when both fields are non-empty and locally valid and neither name nor
        // email is flagged as taken. Otherwise each failing rule shakes the card or shows its own error, so several
        // errors can appear at once.
        requireView().btn_next.setOnClickListener {
            if (et_email.text.isNullOrEmpty()) emptyEmailError()
            if (et_username.text.isNullOrEmpty()) emptyUserNameError()
            if (userExist) yoYoAnimation(cv_enter_phone)
            if (emailExist) yoYoAnimation(cv_enter_phone)
            if (!et_username.text.isNullOrEmpty()) {
                if (!et_email.text.isNullOrEmpty()) {
                    // Both formats are checked again here because the taken flags only reflect the
                    // last remote result. A malformed value never reaches a remote check.
                    if (!userExist && !emailExist && AppUtils.checkValidUsername(et_username.text.toString()) && AppUtils.checkEmail(et_email.text.toString())) {
                        tl_username_layout.isErrorEnabled = false
                        tl_email_layout.isErrorEnabled = false

                        authPerson.email = et_email.text.toString()
                        authPerson.userName = et_username.text.toString()
                        authPerson.loginType = LoginType.EMAIL.type

                        // The completed person is handed to the view model before navigating away
                        // from this screen.
                        signUpWithEmailViewModel.setAuthPerson(authPerson)
                        navController.navigate(R.id.action_signUpWithEmailFragment_to_registerPasswordEmailTypeFragment)
                    }
                }

            }
        }

        observePickedPhoto()
    }

    private fun observeAuthPerson() {
        // From here on, the Next handler and the photo observer write into the emitted object. The
        // username and avatar are refilled from it.
        signUpWithEmailViewModel.getAuthPerson().observe(viewLifecycleOwner, { authPerson ->
            authPerson?.let {
                this.authPerson = it

                et_username.setText(it.userName)

                // The bitmap is decoded on the main thread, because LiveData observers run there.
                val person = BitmapFactory.decodeFile(it.filePath)

                requireView().iv_avatar.load(person)
            }
        })
    }

    /**
     * Setting empty text also reaches the debounced text listener, which sees an empty value and
     * hides the error again.
     */
    private fun initUserNameEndIconListener() {
        tl_username_layout.setEndIconOnClickListener {
            et_username.setText("")
            hideUserNameError()
        }
    }

    /**
     * Once the field shows the green check, tapping the end icon does nothing.
     */
    private fun disableUserNameEndIconListener() {
        tl_username_layout.setEndIconOnClickListener(null)
    }

    private fun initEmailEndIconListener() {
        tl_email_layout.setEndIconOnClickListener {
            et_email.setText("")
            hideEmailError()
        }
    }

    private fun disableEmailEndIconListener() {
        tl_email_layout.setEndIconOnClickListener(null)
    }

    /**
     * Clearing the end icon removes the red clear button until another error or success state sets
     * a new one.
     */
    private fun hideUserNameError() {
        tl_username_layout.error = ""
        tl_username_layout.isErrorEnabled = false
        tl_username_layout.endIconDrawable = null
    }

    private fun hideEmailError() {
        tl_email_layout.error = ""
        tl_email_layout.isErrorEnabled = false
        tl_email_layout.endIconDrawable = null
    }

    /**
     * The shake comes only from these empty-field errors, which are raised by Next. Errors raised
     * while typing do not shake the card.
     */
    private fun emptyUserNameError() {
        shakeErrorView()
        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.enter_username)
    }

    private fun emptyEmailError() {
        shakeErrorView()
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.enter_email)
    }

    /**
     * The clear listener is attached again because a previous success state may have removed it.
     */
    private fun enterValidEmailError() {
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.invalid_email)
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        initEmailEndIconListener()
    }

    private fun enterValidUsernameError() {
        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.invalid_username_check)
        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        initUserNameEndIconListener()
    }

    private fun existUserNameError() {
        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.such_username_exist)
        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        initUserNameEndIconListener()
    }

    private fun existEmailError() {
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.such_email_exist)
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        initEmailEndIconListener()
    }

    /**
     * hideEmailError nulls the icon first, and then the green check replaces it.
     */
    private fun existEmailSuccess() {
        hideEmailError()
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green)
        disableEmailEndIconListener()
    }

    private fun existUserNameSuccess() {
        hideUserNameError()
        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green)
        disableUserNameEndIconListener()
    }

    private fun shakeErrorView() {
        yoYoAnimation(cv_enter_phone)
    }

    private fun observeCheckEmail(email: String) {
        setLoading(true)
        signUpWithEmailViewModel.checkEmailExist(email).observe(viewLifecycleOwner, { checkEmail ->
            if (checkEmail.fetchStatus.isOnSuccess()) {
                setLoading(false)
                // A result for an email that is no longer in the field is ignored.
                if (email != et_email.text.toString()) return@observe
                if (checkEmail.data?.isExist!!) {
                    existEmailError()
                    emailExist = true
                } else {
                    existEmailSuccess()
                    emailExist = false
                }
            } else if (checkEmail.fetchStatus.isOnError()) {
                setLoading(false)
                // A blank server message falls back to a generic try-again notice.
                if (checkEmail.message.isNullOrEmpty()) {
                    notify(R.string.error_common_try_again)
                } else {
                    notify(checkEmail.message.toString())
                }
            }
        })
    }

    /**
     * This mirrors observeCheckEmail for the username: the same staleness test and error handling
     * apply, and the result sets userExist.
     */
    private fun observeCheckUserName(userName: String) {
        setLoading(true)
        signUpWithEmailViewModel.checkUserNameExist(userName).observe(viewLifecycleOwner, { checkPhone ->
            if (checkPhone.fetchStatus.isOnSuccess()) {
                setLoading(false)
                // A result for a username that is no longer in the field is ignored.
                if (userName != et_username.text.toString()) return@observe
                if (checkPhone.data?.isExist!!) {
                    existUserNameError()
                    userExist = true
                } else {
                    existUserNameSuccess()
                    userExist = false
                }
            } else if (checkPhone.fetchStatus.isOnError()) {
                setLoading(false)
                if (checkPhone.message.isNullOrEmpty()) {
                    notify(R.string.error_common_try_again)
                } else {
                    notify(checkPhone.message.toString())
                }
            }
        })
    }

    private fun observePickedPhoto() {
        // Null emissions are skipped. The picked URI is resolved to a file path, which is shown as
        // the avatar and stored on authPerson together with the picked name, so Next carries them
        // forward.
        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, {
            if (it != null) {
                val person = BitmapFactory.decodeFile(FileUtils.getRealPathFromURI(requireContext(), it.uri))
                ViewUtils.loadAva(requireView().iv_avatar, person)
                authPerson.filePath = FileUtils.getRealPathFromURI(requireContext(), it.uri)
                authPerson.fileName = it.name!!
            }
        })
    }

    /**
     * One switch serves both checks. Whichever check finishes first re-enables Next, even if the
     * other check is still running.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            btn_next.isEnabled = false
        } else {
            hideProgress()
            btn_next.isEnabled = true
        }
    }
}
