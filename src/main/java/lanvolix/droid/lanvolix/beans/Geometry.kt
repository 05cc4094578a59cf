/*
 * Groups a Viewport and a Location parsed by Gson; neither field has a default value.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

data class Geometry(

	@field:SerializedName("viewport")
	val viewport: Viewport,

	@field:SerializedName("location")
	val location: Location
)
