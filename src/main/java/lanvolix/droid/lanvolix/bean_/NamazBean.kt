/*
 * Top-level response holding a code, a status string and a nullable DataItem list that callers
 * must null-check.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

data class NamazBean(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: List<DataItem>?,
    @SerializedName("status")
    val status: String = ""
)
