/*
 * A Retrofit endpoint that fetches the weekly prayer-times JSON, parsed into NamazBeans.
 */
package lanvolix.droid.lanvolix

import lanvolix.droid.lanvolix.beans.NamazBeans
import retrofit2.Call
import retrofit2.http.GET

interface NamazAPI {
    @GET("india/weekly.json?key=YOUR_API_KEY")
    fun getNamazTimes():Call<NamazBeans>
}
