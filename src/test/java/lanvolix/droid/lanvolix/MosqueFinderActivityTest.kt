/*
 * Tests MosqueFinderActivity: a GPS fix in Bhandara leads to a nearby search on the server, whose
 * places fill the list nearest first, and a row's button asks Google Maps for directions. open
 * gives pointAt three urls, grants both location permissions, makes GeocoderAt answer "Bhandara"
 * and sets up the providers before setup. Other tests cover a failing geocoder, releasing the
 * location listener when the screen is left, failing searches and the prompt shown when GPS is
 * off.
 */
package lanvolix.droid.lanvolix

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.ListView
import android.widget.TextView
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderAt::class])
class MosqueFinderActivityTest {
    val server = StandInServer()

    @After
    fun stop() = server.stop()

    /** Starts the finder, before any fix. */
    fun open(places: String, gpsOn: Boolean = true): ActivityController<MosqueFinderActivity> {
        // The third url is the places address, so passing CLOSED or a nowhere/ path there makes
        // only the search fail.
        pointAt(server.url, server.url, places)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        GeocoderAt.address.locality = "Bhandara"
        GeocoderAt.answer = { listOf(GeocoderAt.address) }
        val controller = Robolectric.buildActivity(MosqueFinderActivity::class.java)
        providers(controller.get(), gpsOn)
        return controller.setup()
    }

    /** Hands the finder a GPS fix in Bhandara, where the stand-in lists mosques. */
    fun fixInBhandara(activity: MosqueFinderActivity): MosqueFinderActivity {
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = 21.1702
        fix.longitude = 79.6552
        shadowOf(activity.lManager).simulateLocation(fix)
        return activity
    }

    fun findFromBhandara(places: String) = fixInBhandara(open(places).get())

    @Test
    fun listsMosquesWithinTheRadiusNearestFirstAndAsksMapsForTheWay() {
        val activity = findFromBhandara(server.url)
        val list = activity.findViewById<ListView>(R.id.lview)!!
        waitFor { list.adapter != null }
        assertEquals("Bhandara", appData().getString("city", null))
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Jama Masjid", "Madina Masjid", "Noori Masjid"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals("Station Road, Bhandara", rows[1].findViewById<TextView>(R.id.address).text)
        // The dialog must be hidden once the list is filled.
        assertFalse(activity.dialog!!.isShowing)

        rows[1].findViewById<android.view.View>(R.id.gmaps).performClick()
        val way = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, way.action)
        assertEquals("com.google.android.apps.maps", way.`package`)
        // The destination carries the second row's place coordinates with six decimals each, not
        // the coordinates of the fix.
        assertEquals("http://maps.google.com/maps?daddr=21.180000,79.640000 (Mosque is at)", way.dataString)
    }

    @Test
    fun searchWaitsForTheFixAndGoesOnWithoutAnAddress() {
        val activity = open(server.url).get()
        // The geocoder now throws, and GPS is switched off and on before the fix. The search must
        // still run once the fix arrives, even without an address.
        GeocoderAt.answer = { throw IOException("offline") }
        shadowOf(activity.lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(activity.lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fixInBhandara(activity)
        val list = activity.findViewById<ListView>(R.id.lview)!!
        waitFor { list.adapter?.count == 3 }
        // Exactly one request, the nearby search, reaches the server; no prayer-time path is
        // asked.
        assertEquals(listOf("/maps/api/place/nearbysearch/json"), server.asked)
    }

    @Test
    fun leavingBeforeAFixReleasesTheGps() {
        val controller = open(server.url)
        val gps = shadowOf(controller.get().lManager)
        // One listener is registered while the activity waits for a fix, and destroying the
        // activity must remove it.
        assertEquals(1, gps.locationUpdateListeners.size)
        controller.pause().stop().destroy()
        assertEquals(0, gps.locationUpdateListeners.size)
    }

    @Test
    fun failedSearchShowsTheToast() {
        // A refused connection and an error answer must both end in the same toast. The reset
        // keeps an earlier toast from satisfying the wait.
        for (places in listOf(CLOSED, server.url + "nowhere/")) {
            ShadowToast.reset()
            findFromBhandara(places)
            waitFor { ShadowToast.getTextOfLatestToast() == "Exception is Raised..." }
        }
    }

    @Test
    fun gpsOffBringsThePrompt() {
        val activity = open(server.url, gpsOn = false).get()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // Declining the prompt shows the toast and leaves dialog null.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Cant't Get Mosques Near You", ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.dialog)
    }
}
