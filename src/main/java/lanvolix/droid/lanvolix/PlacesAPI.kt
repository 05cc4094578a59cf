/*
 * A Retrofit endpoint for a nearby-places search within a 6000 metre radius, filtered by the
 * location and type query values.
 */
package lanvolix.droid.lanvolix

import lanvolix.droid.lanvolix.beans.PlacesBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PlacesAPI {
    @GET("maps/api/place/nearbysearch/json?radius=6000&key=YOUR_PLACES_API_KEY")
    fun getPlaces(@Query("location") loc:String, @Query("type") type : String) : Call<PlacesBean>
}
