package lanvolix.droid.lanvolix

import lanvolix.droid.lanvolix.bean_.NamazBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NamazAPI_ {
    /**
     * Fetches the prayer times of every day of one month for a city; method picks the calculation
     * method and month runs from 1 to 12.
     */
    @GET("v1/calendarByCity")
    fun getTime(@Query("city") city: String, @Query("country") country: String, @Query("method") method: Int,
                @Query("month") month: Int, @Query("year") year: Int): Call<NamazBean>
}
