/*
 * Maps the JSON meta object to nested method and offset objects plus location and mode fields,
 * each bound to its key through Gson's SerializedName.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

/**
 * Only method and offset lack defaults, so any direct construction must pass both.
 */
data class Meta(
    @SerializedName("method")
    val method: Method,
    @SerializedName("offset")
    val offset: Offset,
    @SerializedName("school")
    val school: String = "",
    @SerializedName("timezone")
    val timezone: String = "",
    @SerializedName("midnightMode")
    val midnightMode: String = "",
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("latitudeAdjustmentMethod")
    val latitudeAdjustmentMethod: String = ""
)
