package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * The weather sent beside the weekly times. Both fields have defaults, so absent keys stay empty.
 */
data class TodayWeather(

	@field:SerializedName("pressure")
	val pressure: String = "",

	@field:SerializedName("temperature")
	val temperature: String = ""
)
