/*
 * Drives the phone sign-up step where the user picks a username and, optionally, an avatar. Each
 * username edit does one of three things: clears the error, shows an invalid-format error, or
 * starts an availability check through ProfileRegisterViewModel. The result of that check sets
 * userExist, which decides whether Next may proceed. The avatar comes back from the gallery screen
 * through the shared GalleryViewModel and is written into the local authPerson. Only when Next
 * passes its checks is authPerson, with the trimmed username, stored through the view model before
 * moving to the password step; on view creation any stored person is read back to refill the form.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation

import coil.api.load
import coil.request.CachePolicy

import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.utils.FileUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_register_profile.*

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ProfileRegisterFragment : BaseFragment() {

    /**
     * Local working copy, replaced by whatever the view model holds and only pushed back to it
     * when Next passes validation.
     */
    private var authPerson = AuthPerson()
    private lateinit var navController: NavController

    private val registerProfileViewModel: ProfileRegisterViewModel by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        getViewModel<ProfileRegisterViewModel>()
    }

    /**
     * Koin's shared (activity-scoped) view model lets the gallery screen hand the picked photo
     * back to this fragment.
     */
    private val galleryViewModel: GalleryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<GalleryViewModel>()
    }

    /**
     * Starts true, so Next is refused until a check for the current text reports the name as free;
     * it is set back to true whenever the text is invalid or taken.
     */
    private var userExist = true

    /**
     * The check currently being observed, kept so its observer can be dropped when the text
     * changes.
     */
    private var checkUserNameLiveData: LiveData<*>? = null

    override fun layoutId(): Int {
        return R.layout.fragment_register_profile
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        btn_add_avatar.setOnClickListener {
            navController.navigate(R.id.action_profileRegisterFragment_to_pickGalleryFragment)
        }

        initUserNameEndIconListener()

        et_username.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { text ->
            text?.let {
                when {
                    it.isEmpty() -> {
                        hideUserNameError()
                    }
                    // Invalid text cancels any pending check, so a late reply cannot flip
                    // userExist to false, and re-enables Next; userExist is forced true, so Next
                    // only shakes.
                    !AppUtils.checkValidUsername(it) -> {
                        userExist = true
                        checkUserNameLiveData?.removeObservers(viewLifecycleOwner)
                        setLoading(false)
                        enterValidUsernameError()
                    }
                    else -> {
                        observeCheckUserName(it)
                    }
                }
            }
        })

        // Order matters: empty text is reported before userExist, because clearing the field
        // leaves userExist at its last value.
        btn_next.setOnClickListener {
            when {
                et_username.text.isNullOrEmpty() -> {
                    emptyUserNameError()
                }
                userExist -> {
                    shakeErrorView()
                }
                else -> {

                    authPerson.userName = et_username.text.toString().trim()

                    registerProfileViewModel.setAuthPerson(authPerson)

                    navController.navigate(R.id.action_profileRegisterFragment_to_registerPasswordPhoneTypeFragment)
                }
            }
        }

        observeProfileInfo()

        observePickedPhoto()

    }

    private fun disableUserNameEndIconListener() {
        tl_username_layout.setEndIconOnClickListener(null)
    }

    /**
     * Error states attach this clear-text action to the end icon; the success state removes it, so
     * the green check does nothing when tapped.
     */
    private fun initUserNameEndIconListener() {
        tl_username_layout.setEndIconOnClickListener {
            et_username.setText("")
            hideUserNameError()
        }
    }

    private fun hideUserNameError() {
        tl_username_layout.error = ""
        tl_username_layout.isErrorEnabled = false
        tl_username_layout.endIconDrawable = null
    }

    private fun emptyUserNameError() {
        shakeErrorView()

        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.enter_username)

    }

    private fun enterValidUsernameError() {

        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.invalid_username_check)
        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_clear_red
        )

        initUserNameEndIconListener()

    }

    private fun existUserNameError() {
        tl_username_layout.isErrorEnabled = true
        tl_username_layout.error = getString(R.string.such_username_exist)

        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_clear_red
        )

        initUserNameEndIconListener()

    }

    private fun existUserNameSuccess() {
        hideUserNameError()

        tl_username_layout.endIconDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_check_green
        )
        disableUserNameEndIconListener()

    }

    private fun shakeErrorView() {
        yoYoAnimation(cv_enter_user)
    }

    /**
     * Next stays disabled while a check runs, so a userExist value left by an earlier name cannot
     * be acted on mid-check.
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

    /**
     * Refills the form from the stored person; setText goes through the text listener added
     * earlier, so a restored name is checked again.
     */
    private fun observeProfileInfo() {
        registerProfileViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                authPerson = it
                et_username.setText(authPerson.userName)

                // An empty filePath means no avatar was chosen, and null is loaded instead of a
                // decoded file.
                val bitmap = if(authPerson.filePath.isNotEmpty()) AppUtils.compressBitmap(
                    BitmapFactory.decodeFile(authPerson.filePath), 70)
                else null

                iv_avatar.load(bitmap){
                    memoryCachePolicy(CachePolicy.DISABLED)
                }
            }
        })

    }

    /**
     * Removes the previous check's observer before observing the new one, so only the latest
     * username can change userExist or the loading state.
     */
    private fun observeCheckUserName(userName: String) {
        setLoading(true)
        checkUserNameLiveData?.removeObservers(viewLifecycleOwner)
        val liveData = registerProfileViewModel.checkUserNameExist(userName)
        checkUserNameLiveData = liveData
        liveData
            .observe(viewLifecycleOwner, Observer {

                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    // A success reply without isExist throws instead of leaving userExist
                    // unchanged.
                    when (it.data?.isExist ?: throw NullPointerException()) {
                        true -> {
                            userExist = true
                            existUserNameError()
                        }
                        false -> {
                            userExist = false
                            existUserNameSuccess()
                        }
                    }
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)

                    // On error userExist keeps its previous value, and the user sees the reply's
                    // message or, if it is empty, a generic retry text.
                    if (it.message.isNullOrEmpty()){
                        notify(R.string.error_common_try_again)
                    }else{
                        notify(it.message.toString())
                    }
                }
            })
    }

    /**
     * The picked photo's URI is resolved to a file path for both decoding and storage; it reaches
     * the view model only with the username when Next is pressed.
     */
    private fun observePickedPhoto(){

        galleryViewModel.pickedPhoto.observe(viewLifecycleOwner, Observer {

            it?.let {
                val bitmap = BitmapFactory.decodeFile(
                    FileUtils.getRealPathFromURI(
                        requireContext(),
                        it.uri
                    )
                )

                ViewUtils.loadAva(iv_avatar, bitmap)
                authPerson.filePath = FileUtils.getRealPathFromURI(
                    requireContext(),
                    it.uri
                )
                authPerson.fileName = it.name!!

            }

        })

    }

    companion object {
        @JvmStatic
        fun newInstance() = ProfileRegisterFragment()
    }
}
