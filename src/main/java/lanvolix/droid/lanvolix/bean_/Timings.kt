/*
 * Holds prayer and sun times as strings, filled by Gson from the capitalized JSON keys named on
 * each field.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent keys stay empty
 * strings.
 */
data class Timings(

	@field:SerializedName("Sunset")
	val sunset: String = "",

	@field:SerializedName("Asr")
	val asr: String = "",

	@field:SerializedName("Isha")
	val isha: String = "",

	@field:SerializedName("Fajr")
	val fajr: String = "",

	@field:SerializedName("Dhuhr")
	val dhuhr: String = "",

	@field:SerializedName("Maghrib")
	val maghrib: String = "",

	@field:SerializedName("Sunrise")
	val sunrise: String = "",

	@field:SerializedName("Midnight")
	val midnight: String = "",

	@field:SerializedName("Imsak")
	val imsak: String = ""
)
