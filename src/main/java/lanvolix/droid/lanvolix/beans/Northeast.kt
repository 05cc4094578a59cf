/*
 * Holds one latitude and longitude pair parsed from JSON, both defaulting to 0.0.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

data class Northeast(

	@field:SerializedName("lng")
	val lng: Double = 0.0,

	@field:SerializedName("lat")
	val lat: Double = 0.0
)
