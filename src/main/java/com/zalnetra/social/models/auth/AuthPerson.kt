/*
 * Carries user sign-up and login fields as one mutable, Java-serializable object, each mapped to a
 * JSON key through Gson annotations. Every field starts with a non-null default, so an instance
 * can be built empty and filled in step by step.
 */
package com.zalnetra.social.models.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AuthPerson : Serializable {
    @SerializedName("countryId")
    @Expose
    var countryId: Int = 0
    @SerializedName("firstName")
    @Expose
    var firstName: String = ""
    @SerializedName("lastName")
    @Expose
    var lastName: String = ""
    @SerializedName("password")
    @Expose
    var password: String = ""
    @SerializedName("email")
    @Expose
    var email: String = ""
    @SerializedName("phoneNumber")
    @Expose
    var phoneNumber: String = ""
    @SerializedName("phoneNumberMasked")
    @Expose
    var phoneNumberMasked: String = ""
    @SerializedName("nickName")
    @Expose
    var nickName: String = ""
    @SerializedName("entryCode")
    @Expose
    var entryCode: String = ""
    @SerializedName("filePath")
    @Expose
    var filePath: String = ""
    @SerializedName("fileName")
    @Expose
    var fileName: String = ""
    @SerializedName("loginType")
    @Expose
    var loginType: String = ""

    /**
     * Defaults to -1 rather than 0 as countryId does, so a check for an unset value must compare
     * against -1.
     */
    @SerializedName("codeId")
    @Expose
    var codeId: Int = -1

    @SerializedName("code")
    @Expose
    var code: String = ""

    /**
     * The JSON key "username" differs in case from the property name, and renaming the property
     * leaves the JSON key unchanged.
     */
    @SerializedName("username")
    @Expose
    var userName: String = ""
}
