package lanvolix.droid.lanvolix

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Looper
import java.util.Locale
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A port of this machine where nothing listens, for a web service that fails. */
const val CLOSED = "http://127.0.0.1:9/"

fun appData(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("AppData", Context.MODE_PRIVATE)

/** Points the app's three web services at the given base URLs, as a run on this machine does. */
fun pointAt(weekly: String, calendar: String = weekly, places: String = weekly) {
    appData().edit().putString("weeklyUrl", weekly).putString("calendarUrl", calendar).putString("placesUrl", places).commit()
}

/** Sets the host's location providers as the given screen sees them, before it starts. */
fun providers(screen: Activity, gpsOn: Boolean) {
    val location = shadowOf(screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    location.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn)
    location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
}

/** Runs the main looper, where Retrofit posts its callbacks, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The host's geocoder, answering every fix with the address a test gives (tests use it through @Config). */
@Implements(Geocoder::class)
class GeocoderAt {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> = answer()

    companion object {
        val address = Address(Locale.US)
        var answer: () -> List<Address> = { listOf(address) }
    }
}
