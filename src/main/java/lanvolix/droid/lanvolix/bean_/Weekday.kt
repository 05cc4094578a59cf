/*
 * Wraps a single weekday name read by Gson from the "en" key.
 */
package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

data class Weekday(

	@field:SerializedName("en")
	val en: String = ""
)
