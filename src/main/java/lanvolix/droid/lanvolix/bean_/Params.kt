/*
 * Binds the Isha and Fajr integer parameters of a method.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

data class Params(
    @SerializedName("Isha")
    val isha: Int = 0,
    @SerializedName("Fajr")
    val fajr: Int = 0
)
