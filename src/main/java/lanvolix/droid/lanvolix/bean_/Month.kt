/*
 * Binds a month's number and its en label from JSON.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

data class Month(
    @SerializedName("number")
    val number: Int = 0,
    @SerializedName("en")
    val en: String = ""
)
