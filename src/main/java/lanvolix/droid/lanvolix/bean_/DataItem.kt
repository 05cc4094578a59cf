package lanvolix.droid.lanvolix.bean_

import com.google.gson.annotations.SerializedName

/**
 * One day of the month calendar. Timings has no default, so Gson skips the constructor and a
 * missing key leaves it null.
 */
data class DataItem(
	@field:SerializedName("timings")
	val timings: Timings
)
