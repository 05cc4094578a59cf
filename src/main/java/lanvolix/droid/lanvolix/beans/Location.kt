/*
 * Holds lat and lng values parsed by Gson from same-named keys, each defaulting to 0.0.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

data class Location(

	@field:SerializedName("lng")
	val lng: Double = 0.0,

	@field:SerializedName("lat")
	val lat: Double = 0.0
)
