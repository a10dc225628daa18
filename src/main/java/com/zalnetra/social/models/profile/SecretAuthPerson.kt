/*
 * Gson model holding a username, an entry code, an image path and an image name.
 */
package com.zalnetra.social.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SecretAuthPerson {
    @SerializedName("username")
    @Expose
    var userName: String = ""


    @SerializedName("entryCode")
    @Expose
    var entryCode: String = ""


    /**
     * imagePath is read from and written to the JSON key image, not imagePath.
     */
    @SerializedName("image")
    @Expose
    var imagePath: String = ""


    @SerializedName("imageName")
    @Expose
    var imageName: String = ""
}
