/*
 * Holds one integer offset per named time, each bound to the capitalised JSON key of that name.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

/**
 * Property names are lowercase while the JSON keys are capitalised, so SerializedName must stay
 * for Gson to match them.
 */
data class Offset(
    @SerializedName("Sunset")
    val sunset: Int = 0,
    @SerializedName("Asr")
    val asr: Int = 0,
    @SerializedName("Isha")
    val isha: Int = 0,
    @SerializedName("Fajr")
    val fajr: Int = 0,
    @SerializedName("Dhuhr")
    val dhuhr: Int = 0,
    @SerializedName("Maghrib")
    val maghrib: Int = 0,
    @SerializedName("Sunrise")
    val sunrise: Int = 0,
    @SerializedName("Midnight")
    val midnight: Int = 0,
    @SerializedName("Imsak")
    val imsak: Int = 0
)
