/*
 * Gson model of a profile, nesting the linked User and BackgroundImage, plus two client-only
 * fields with no Gson annotations. Every server field is nullable and stays null when the JSON
 * lacks it.
 */
package com.zalnetra.social.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalnetra.social.models.general.BackgroundImage

class Profile {

        @SerializedName("id")
        @Expose
        val id: Long? = null

        @SerializedName("username")
        @Expose
        val username: String? = null

        @SerializedName("name")
        @Expose
        val name: String? = null

        @SerializedName("aboutMe")
        @Expose
        val aboutMe: String? = null

        @SerializedName("bornAt")
        @Expose
        val bornAt: String? = null

        /**
         * Unlike the other server fields, email is a var, so the client can overwrite it in place.
         */
        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("innerPhoneNumber")
        @Expose
        val innerPhoneNumber: String? = null

        @SerializedName("user")
        @Expose
        val user: User? = null

        @SerializedName("backgroundImage")
        @Expose
        val backgroundImage: BackgroundImage? = null

        /**
         * Client-only: the email or phone number being changed to, kept until it is verified.
         */
        var newEmail: String? = null

        var newPhoneNumber: String? = null
}
