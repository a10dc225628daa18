/*
 * Adds an image path, read from the "imagePath" key, to BaseResponse's fields.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalnetra.social.network.models.BaseResponse
import java.io.Serializable

class ImageResponse : BaseResponse(), Serializable {

    @SerializedName("imagePath")
    @Expose
    var imagePath: String? = null
        /**
         * Outside code can read the path but not set it; Gson still writes the backing field.
         */
        private set

}
