package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * One place of a nearby search. Geometry has no default, so Gson skips the constructor and a
 * missing key leaves it null.
 */
data class ResultsItem(

	@field:SerializedName("name")
	val name: String = "",

	@field:SerializedName("vicinity")
	val vicinity: String = "",

	@field:SerializedName("geometry")
	val geometry: Geometry
)
