/*
 * Pairs an image path with a nested Profile, both filled by Gson from the imagePath and profile
 * JSON keys.
 */
package com.zalnetra.social.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileFull {


        @SerializedName("imagePath")
        @Expose
        val imagePath: String? = null

        @SerializedName("profile")
        @Expose
        val profile: Profile? = null



}
