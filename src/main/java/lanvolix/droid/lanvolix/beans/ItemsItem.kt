/*
 * Holds prayer times and a date_for value as strings, read by Gson from lowercase JSON keys.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to an empty string, so a key absent from the JSON leaves that time blank.
 */
data class ItemsItem(

	@field:SerializedName("asr")
	val asr: String = "",

	@field:SerializedName("isha")
	val isha: String = "",

	@field:SerializedName("shurooq")
	val shurooq: String = "",

	@field:SerializedName("date_for")
	val dateFor: String = "",

	@field:SerializedName("dhuhr")
	val dhuhr: String = "",

	@field:SerializedName("fajr")
	val fajr: String = "",

	@field:SerializedName("maghrib")
	val maghrib: String = ""
)
