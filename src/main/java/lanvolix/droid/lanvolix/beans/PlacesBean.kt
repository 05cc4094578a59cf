package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * A nearby search answer. Results is nullable, so a missing key reads null.
 */
data class PlacesBean(

	@field:SerializedName("results")
	val results: List<ResultsItem>?,

	@field:SerializedName("status")
	val status: String = ""
)
