/*
 * Collects a phone number as a country code plus a local number, asks the view model whether the
 * number exists, and sends the user either to password login or, after a verification code is
 * sent, to profile registration. A list of country codes fills countryPhoneCodes from the view
 * model's local source, or from the bundled masks.json asset when that source is empty. The
 * code-field watcher scans that list to label the country as the user types. A code picked on
 * another screen comes back through the shared view model and is applied by setMask. Before each
 * forward navigation, authPerson is filled in and stored on the shared view model, where the next
 * screens can read it.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.secondary.Countries
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.enums.LoginType
import kotlinx.android.synthetic.main.fragment_enter_phone.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhoneEnterFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Koin's sharedViewModel scopes this to the activity, so pickedPhoneCode and the stored
     * AuthPerson survive navigation to the mask picker and the following screens.
     */
    private val phoneEnterViewModel: PhoneEnterViewModel by sharedViewModel()
    lateinit var navController: NavController
    /**
     * Set when Next is pressed as code, space, then the typed number; for example, "1" and
     * "555-0100" give "1 555-0100". It is copied into authPerson for display.
     */
    private var phoneNumberMasked: String = ""
    private var authPerson: AuthPerson = AuthPerson()
    /**
     * Empty until observePhoneMaskLocally delivers data; until then phoneMaskSortTextWatcher
     * matches nothing and leaves the label unchanged.
     */
    private var countryPhoneCodes: ArrayList<CountryPhoneCode> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.fragment_enter_phone
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        initView()
        initListeners()
        observePhoneMask()
        observePhoneMaskLocally()
        observePicketPhoneMask()
    }

    /**
     * Whichever button is pressed, the switch is turned back off, so the user must toggle it on
     * again to see the dialog.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        swh_vpn.isChecked = false
    }

    /**
     * The argument is the unmasked code and number joined together. Each press of Next registers
     * another observer on what checkPhone returns.
     */
    private fun observeCheckPhone(phone: String) {
        setLoading(true)
        phoneEnterViewModel.checkPhone(phone)
            .observe(viewLifecycleOwner, Observer { checkPhoneResponse ->
                if (checkPhoneResponse.fetchStatus.isOnSuccess()) {
                    setLoading(false)
                    // Both data and isExist are forced non-null, so a success response missing
                    // either one throws.
                    val existResponse = checkPhoneResponse.data!!.isExist!!
                    if (existResponse) {
                        authPerson.apply {
                            this.phoneNumber = phone
                            this.phoneNumberMasked = this@PhoneEnterFragment.phoneNumberMasked
                            this.loginType = LoginType.PHONE.type
                        }
                        phoneEnterViewModel.setAuthPerson(authPerson)
                        navController.navigate(R.id.action_phoneEnterFragment_to_loginWithPassFragment)
                    } else {
                        val sendCodeRequest = SendCodeRequest().apply {
                            this.receiver = phone
                            this.type = LoginType.PHONE.type
                        }
                        // Loading is not cleared on this branch because observeSendCode sets it
                        // again and clears it itself.
                        observeSendCode(sendCodeRequest)
                    }
                } else if (checkPhoneResponse.fetchStatus.isOnError()) {
                    setLoading(false)
                    // Falls back to a generic string resource when the server gives no message.
                    if (checkPhoneResponse.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(checkPhoneResponse.message.toString())
                    }
                }
            })
    }

    /**
     * The receiver is the same unmasked number that checkPhone used; on success a new user goes on
     * to profile registration.
     */
    private fun observeSendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        phoneEnterViewModel.sendCode(sendCodeRequest)
            .observe(viewLifecycleOwner, Observer { sendCodeResponse ->
                if (sendCodeResponse != null) {
                    if (sendCodeResponse.fetchStatus.isOnSuccess()) {
                        setLoading(false)
                        authPerson.apply {
                            this.phoneNumber = sendCodeRequest.receiver.toString()
                            this.phoneNumberMasked = this@PhoneEnterFragment.phoneNumberMasked
                            this.loginType = LoginType.PHONE.type
                        }
                        phoneEnterViewModel.setAuthPerson(authPerson)
                        navController.navigate(R.id.action_phoneEnterFragment_to_profileRegisterFragment)
                    } else if (sendCodeResponse.fetchStatus.isOnError()) {
                        setLoading(false)
                        if (sendCodeResponse.message.isNullOrEmpty()) {
                            notify(R.string.error_common_try_again)
                        } else {
                            notify(sendCodeResponse.message.toString())
                        }
                    }
                }
            })
    }

    /**
     * Only the loading indicator is driven here, and the resource's data is not read. Within this
     * file, countryPhoneCodes is filled only by observePhoneMaskLocally.
     */
    private fun observePhoneMask() {
        setLoading(true)
        phoneEnterViewModel.getCountriesPhoneCode()
            .observe(viewLifecycleOwner, { countriesPhoneCodeResource ->
                when {
                    countriesPhoneCodeResource.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                    }
                    countriesPhoneCodeResource.fetchStatus.isOnLast() -> {

                    }
                    countriesPhoneCodeResource.fetchStatus.isOnLoading() -> {
                        setLoading(false)
                    }
                    countriesPhoneCodeResource.fetchStatus.isOnError() -> {
                    }
                }
            })
    }

    /**
     * If the view model returns null, nothing is observed. An empty list appends the asset masks
     * without clearing, while a non-empty list replaces the current contents.
     */
    private fun observePhoneMaskLocally() {
        phoneEnterViewModel.getCountriesPhoneCodeLocally()?.observe(viewLifecycleOwner, { countriesPhoneCode ->
            if (countriesPhoneCode != null) {
                if (countriesPhoneCode.isEmpty()) {
                    countryPhoneCodes.addAll(retrieveMasks())
                } else {
                    countryPhoneCodes.clear()
                    countryPhoneCodes.addAll(countriesPhoneCode)
                }
            }
        })
    }

    /**
     * Applies a code chosen on the mask picker screen, but only when both its name and its mask
     * are non-empty, because setMask force-unwraps both.
     */
    private fun observePicketPhoneMask() {
        phoneEnterViewModel.pickedPhoneCode.observe(viewLifecycleOwner, { countryPhoneCode ->
            if (countryPhoneCode != null) {
                if (!countryPhoneCode.countryName.isNullOrEmpty() && !countryPhoneCode.phoneMask.isNullOrEmpty()) {
                    setMask(countryPhoneCode)
                }
            }
        })
    }

    /**
     * Parses assets/masks.json into Countries with Gson; a null countries field makes the !!
     * throw.
     */
    private fun retrieveMasks(): List<CountryPhoneCode> {
        val gson = Gson()
        val countries = gson.fromJson(
            AppUtils.getAssetsJSON(requireContext(), "masks.json"),
            Countries::class.java
        )
        return countries.countries!!
    }

    /**
     * The watcher is detached before setText so the programmatic code change does not rerun the
     * prefix scan and overwrite the picked country name. It is reattached afterwards.
     */
    private fun setMask(countryPhoneCode: CountryPhoneCode) {
        et_phone_code.removeTextChangedListener(phoneMaskSortTextWatcher)
        et_pin.text = countryPhoneCode.countryName!!.trim()
        // The picked mask, after AppUtils.removeMask, becomes the text of the code field.
        val pinValue = AppUtils.removeMask(countryPhoneCode.phoneMask!!.trim())
        et_phone_code.setText(pinValue)
        // The id on authPerson and the code on the view model record the selection for later
        // screens.
        authPerson.countryId = countryPhoneCode.id
        phoneEnterViewModel.countryPhoneCode = countryPhoneCode
        et_phone_code.addTextChangedListener(phoneMaskSortTextWatcher)
    }

    private fun initView() {
        // This is set before the watcher is attached, so the initial "1" does not trigger a
        // country lookup.
        et_phone_code.setText("1")
        et_phone_code.addTextChangedListener(phoneMaskSortTextWatcher)

        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The empty-number error is hidden as soon as any text is present.
            override fun afterTextChanged(p0: Editable?) {
                if (p0.toString().isNotEmpty()) {
                    hideEnterPhoneNumberError()
                }
            }
        })
    }

    private fun initListeners() {
        // Android's formatting watcher inserts separators while typing, which is why the number
        // passes through AppUtils.removeMask before it is sent.
        et_phone_number.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        btn_next.setOnClickListener {
            // Only an empty field is rejected here; no other validation happens before the
            // request.
            if (et_phone_number.length() == 0) {
                showEnterPhoneNumberError()
            } else {
                phoneNumberMasked = "${et_phone_code.text.toString()} ${et_phone_number.text}"
                // Code and number are joined with no space before removeMask, giving the single
                // string used by the existence check and by the code request.
                observeCheckPhone(AppUtils.removeMask("${et_phone_code.text.toString()}${et_phone_number.text}"))
            }
        }
        // Opens the country picker; the choice returns through pickedPhoneCode.
        tl_country_layout.setOnClickListener { navController.navigate(R.id.action_phoneEnterFragment_to_phoneMaskFragment) }
        tv_sign_in.setOnClickListener { navController.navigate(R.id.action_phoneEnterFragment_to_signInEmailFragment) }
        tv_sign_up.setOnClickListener { navController.navigate(R.id.action_phoneEnterFragment_to_signUpWithEmailFragment) }
        // Only switching on shows the dialog; switching off does nothing.
        swh_vpn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) showVpnDialog()
        }
    }

    // Shows the country whose phone code matches the typed code, or "unknown".
    private val phoneMaskSortTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        // The scan walks the list in order. An exact match of the unmasked code sets the name and
        // stops. Otherwise, any longer code that begins with the input sets the name and marks
        // prefixMatched, so the last prefix match wins. "unknown" is written only while no prefix
        // match has been seen. With masks "7", "44" and "49": the input "4" gives unknown, then
        // the 44 entry, then the 49 entry, so the label ends on the 49 entry. The input "44"
        // matches exactly and stops.
        override fun afterTextChanged(phoneMaskInput: Editable?) {
            var prefixMatched = false
            for (code in countryPhoneCodes) {
                if (code.phoneMask.isNullOrEmpty()) continue
                // Empty input skips every entry, leaving the label as it was.
                if (phoneMaskInput.isNullOrEmpty()) continue
                if (AppUtils.removeMask(code.phoneMask!!) == AppUtils.removeMask(phoneMaskInput.toString().trim())) {
                    et_pin.text = code.countryName!!.trim()
                    break
                } else {
                    // The code must be strictly longer than the input, so a shorter code never
                    // counts as a prefix match.
                    if (AppUtils.removeMask(code.phoneMask!!).length > AppUtils.removeMask(phoneMaskInput.toString()
                            .trim()).length &&
                        AppUtils.removeMask(code.phoneMask!!)
                            .substring(
                                0,
                                AppUtils.removeMask(phoneMaskInput.toString().trim()).length
                            ) == AppUtils.removeMask(phoneMaskInput.toString().trim())
                    ) {
                        et_pin.text = code.countryName!!.trim()
                        prefixMatched = true
                    } else if (!prefixMatched) {
                        et_pin.text = getString(R.string.unknown)
                    }
                }
            }
        }
    }

    /**
     * Toggles the progress view and the navigation and input controls; et_phone_number is not
     * among them and stays editable.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            tv_sign_up.isEnabled = false
            tv_sign_in.isEnabled = false
            tl_country_layout.isEnabled = false
            et_phone_code.isEnabled = false
            btn_next.isEnabled = false
        } else {
            hideProgress()
            tv_sign_up.isEnabled = true
            tv_sign_in.isEnabled = true
            tl_country_layout.isEnabled = true
            et_phone_code.isEnabled = true
            btn_next.isEnabled = true
        }
    }

    /**
     * Shows the error label and plays the base fragment's yoYoAnimation on the input card.
     */
    private fun showEnterPhoneNumberError() {
        tv_field_error.visibility = View.VISIBLE
        yoYoAnimation(cv_enter_phone)
    }

    private fun hideEnterPhoneNumberError() {
        tv_field_error.visibility = View.GONE
    }

    /**
     * A single-button dialog with a title and an empty message. The selector is set after show, so
     * the button press reaches onClick.
     */
    private fun showVpnDialog() {
        OptionsDialogFragment.newInstance(
            getString(R.string.vpn_dialog_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        ).also {
            it.show(requireActivity().supportFragmentManager, "default_stack")
            it.setSelector(this)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PhoneEnterFragment {
            return PhoneEnterFragment()
        }
    }
}
