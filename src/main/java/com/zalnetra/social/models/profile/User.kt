/*
 * Gson model of a user profile whose properties are all nullable and default to null, so a freshly
 * built User carries no data and callers must null-check each field they read.
 */
package com.zalnetra.social.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover all thirteen properties, and because each
 * one is a var, changing a User held as a map key or set element changes its hash.
 */
data class User(

        @SerializedName("profileId")
        @Expose
        var profileId: Int? = null,
        @SerializedName("nickName")
        @Expose
        var nickName: String? = null,


        @SerializedName("phoneNumber")
        @Expose
        var phoneNumber: String? = null,


        @SerializedName("email")
        @Expose
        var email: String? = null,


        @SerializedName("profileMainImage")
        @Expose
        var profileMainImage: String? = null,


        @SerializedName("aboutMe")
        @Expose
        var aboutMe: String? = null,
        @SerializedName("description")
        @Expose
        var description: String? = null,


        @SerializedName("firstName")
        @Expose
        var firstName: String? = null,


        @SerializedName("lastName")
        @Expose
        var lastName: String? = null,


        @SerializedName("genderId")
        @Expose
        var genderId: Int? = null,


        @SerializedName("username")
        @Expose
        var username: String? = null,
        @SerializedName("name")
        @Expose
        var name: String? = null,


        @SerializedName("bornAt")
        @Expose
        var bornAt: String? = null
)
