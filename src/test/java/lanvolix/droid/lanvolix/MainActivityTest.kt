/*
 * Tests MainActivity's home screen: the dates, the clock format, the picture for the weekday, the
 * buttons, and the source of the prayer times. The times come from the weekly service, from the
 * month calendar of the saved city when the weekly request fails, or from "AppData" when both
 * answer with errors. pointAt takes the weekly address first and the calendar address second.
 * Expected values are read from the same server through calendarDay or the weekly json, so the
 * tests follow whatever data it serves. start prepares the geocoder and the location providers
 * before setup.
 */
package lanvolix.droid.lanvolix

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import com.google.gson.Gson
import java.net.URL
import java.text.DateFormat
import java.util.Calendar
import lanvolix.droid.lanvolix.bean_.NamazBean
import lanvolix.droid.lanvolix.beans.NamazBeans
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderAt::class])
class MainActivityTest {
    val server = StandInServer()
    val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    fun start(gpsOn: Boolean = true): MainActivity {
        // The answer is reset on every start because another test replaces it with an empty list.
        GeocoderAt.answer = { listOf(GeocoderAt.address) }
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // providers runs before setup, so onCreate's location check already sees the chosen
        // provider state.
        providers(controller.get(), gpsOn)
        return controller.setup().get()
    }

    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks the first Button whose text matches the string. first throws NoSuchElementException
     * when no such button exists.
     */
    fun MainActivity.click(label: Int) {
        val found = ArrayList<View>()
        window.decorView.findViewsWithText(found, getString(label), View.FIND_VIEWS_WITH_TEXT)
        found.first { it is Button }.performClick()
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Day 0 of the month is used, not today. Fajr is
     * cut to its first five characters and given " AM", the form the screen shows: a value
     * beginning "05:12" gives "05:12 AM". Asr stays in 24-hour form, so callers pass it through
     * timeFormat.
     */
    fun calendarDay(city: String): Map<String, String> {
        val json = URL(server.url + "v1/calendarByCity?city=$city&country=India&method=1&month=${Calendar.getInstance().get(Calendar.MONTH) + 1}&year=${Calendar.getInstance().get(Calendar.YEAR)}").readText()
        val timings = Gson().fromJson(json, NamazBean::class.java).data!![0].timings
        return mapOf("Fajar" to timings.fajr.substring(0, 5) + " AM", "Asr" to timings.asr.substring(0, 5))
    }

    @Test
    fun mainScreenShowsDatesClockPictureAndOpensEachScreen() {
        pointAt(server.url)
        val activity = start()
        val today = Calendar.getInstance()
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(today.time), activity.text(R.id.currentDate))
        assertEquals(IslamicDate().writeIslamicDate(), activity.text(R.id.islamicDate))
        assertEquals("h:mm aa", activity.findViewById<TextClock>(R.id.currentTime1).format12Hour)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index day - 1 maps Sunday to
        // img_1 and Saturday to img_7.
        val pictures = intArrayOf(R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4, R.drawable.img_5, R.drawable.img_6, R.drawable.img_7)
        val picture = { shadowOf(activity.findViewById<ImageView>(R.id.iview).drawable).createdFromResId }
        assertEquals(pictures[today.get(Calendar.DAY_OF_WEEK) - 1], picture())
        for (day in 1..7) {
            activity.currentday = day
            activity.backgroundChange()
            assertEquals(pictures[day - 1], picture())
        }

        activity.findViewById<TextView>(R.id.more).performClick()
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        for ((label, screen) in listOf(R.string.mosque_finder to MosqueFinderActivity::class.java, R.string.qibla to QiblaActivity::class.java,
                R.string.zakat_calculator to ZakatCalculatorActivity::class.java)) {
            activity.click(label)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The calendar opens through a fragment transaction, which is committed only when the
        // looper runs.
        activity.click(R.string.islamic_calender)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("Islamic Calendar")!!.isAdded)
    }

    @Test
    fun weeklyTimesAreSavedAndShown() {
        pointAt(server.url)
        val activity = start()
        val expected = Gson().fromJson(URL(server.url + "india/weekly.json").readText(), NamazBeans::class.java).items!![1]
        // The times arrive asynchronously, so the test waits for Isha before it reads the other
        // fields.
        waitFor { activity.text(R.id.ishaTxt) == expected.isha }
        assertEquals(expected.fajr, activity.text(R.id.fajarTxt))
        assertEquals(expected.maghrib, appData().getString("Maghrib", null))
        // Weekly times use lowercase "am", unlike the calendar's "AM" and "PM".
        assertTrue(expected.fajr.matches(Regex("\\d{1,2}:\\d\\d am")))
    }

    @Test
    fun monthCalendarOfSavedCityIsShownWhenWeeklyFails() {
        // With CLOSED as the weekly address that request fails, so only the month calendar for the
        // saved "Nagpur" can fill the screen.
        pointAt(CLOSED, server.url)
        appData().edit().putString("city", "Nagpur").commit()
        val activity = start()
        val expected = calendarDay("Nagpur")
        waitFor { activity.text(R.id.fajarTxt) == expected["Fajar"] }
        assertEquals(activity.timeFormat(expected["Asr"]!!), activity.text(R.id.asrTxt))
        assertTrue(activity.text(R.id.asrTxt).matches(Regex("\\d\\d:\\d\\d PM")))
    }

    @Test
    fun errorAnswersOfBothServicesFallBackToTheOtherWithoutACrash() {
        // Both addresses reach the server but answer with errors: the weekly path does not exist
        // and "Atlantis" is unknown. The saved 5:01 am must survive at least two calendar
        // requests. Switching the city to Nagpur then lets a later request succeed.
        pointAt(server.url + "nowhere/", server.url)
        appData().edit().putString("city", "Atlantis").putString("Fajar", "5:01 am").commit()
        val activity = start()
        waitFor { server.asked.count { it.startsWith("/v1/") } >= 2 }
        assertEquals("5:01 am", activity.text(R.id.fajarTxt))
        appData().edit().putString("city", "Nagpur").commit()
        waitFor { activity.text(R.id.fajarTxt) == calendarDay("Nagpur")["Fajar"] }
    }

    @Test
    fun timeFormatTurns24HourTimesInto12HourOnes() {
        // Built without setup, so onCreate never runs. Midnight becomes 12 AM and noon 12 PM, as
        // the cases show.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        assertEquals("06:05 PM", activity.timeFormat("18:05"))
        assertEquals("12:30 AM", activity.timeFormat("00:30"))
        assertEquals("12:00 PM", activity.timeFormat("12:00"))
    }

    @Test
    fun locationFixIsSavedAndAskedForByTheMonthCalendar() {
        pointAt(server.url)
        // The permission is granted before start, so the activity listens for location instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        GeocoderAt.address.locality = "Nagpur"
        GeocoderAt.address.countryName = "India"
        val activity = start()
        // Waiting for the weekly "am" times first lets the later switch to the calendar's "AM"
        // form be told apart.
        waitFor { activity.text(R.id.fajarTxt).endsWith("am") }

        val fix = Location(LocationManager.NETWORK_PROVIDER)
        fix.latitude = 21.1458
        fix.longitude = 79.0882
        // simulateLocation hands the fix to the listeners registered on lManager.
        shadowOf(activity.lManager).simulateLocation(fix)
        waitFor { appData().getString("city", null) == "Nagpur" }
        assertEquals("21.1458", appData().getString("lati", null))
        assertEquals("79.0882", appData().getString("longi", null))
        assertEquals("India", appData().getString("country", null))

        activity.getMonthlyNamazTimes()
        waitFor { activity.text(R.id.fajarTxt) == calendarDay("Nagpur")["Fajar"] }

        // A fix where the geocoder finds no address keeps the saved city.
        GeocoderAt.answer = { emptyList() }
        activity.getLocation()
        fix.latitude = 21.2
        shadowOf(activity.lManager).simulateLocation(fix)
        // The wait is on the new latitude because the city is expected to stay the same.
        waitFor { appData().getString("lati", null) == "21.2" }
        assertEquals("Nagpur", appData().getString("city", null))
    }

    @Test
    fun providerOffBringsTheGpsPrompt() {
        pointAt(server.url)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // With the providers off, onCreate shows the prompt, and its positive button opens the
        // location source settings.
        val activity = start(gpsOn = false)
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun refusedPermissionShowsTheToast() {
        pointAt(server.url)
        val activity = start()
        // No permission is granted in this test, so setup leaves a request behind. Denying it
        // produces the toast.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0])
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Can't access gps for location", ShadowToast.getTextOfLatestToast())
    }
}
