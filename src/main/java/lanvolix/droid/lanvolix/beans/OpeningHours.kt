/*
 * Holds the open_now flag parsed from JSON, false by default.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

data class OpeningHours(
        @field:SerializedName("open_now")
        val openNow: Boolean = false
)
