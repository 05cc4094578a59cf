package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * The north-east corner of the box that shows a place. Without a default, a missing corner stays
 * null.
 */
data class Viewport(

	@field:SerializedName("northeast")
	val northeast: Northeast
)
