/*
 * Binds a calculation method's name, numeric id and nested params from JSON.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

data class Method(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("params")
    val params: Params
)
