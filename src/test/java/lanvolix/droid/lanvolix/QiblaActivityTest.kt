/*
 * Checks the Qibla screen against adhan's own Qibla calculation for two saved locations, and
 * checks the message shown when no location is saved. Each call to shown builds a new activity, so
 * it reads whatever "AppData" holds at that moment.
 */
package lanvolix.droid.lanvolix

import android.widget.TextView
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.Qibla
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QiblaActivityTest {
    fun shown(): String {
        val activity = Robolectric.buildActivity(QiblaActivity::class.java).setup().get()
        return activity.findViewById<TextView>(R.id.qiblaTxt)!!.text.toString()
    }

    @Test
    fun savedLocationGivesTheBearingToTheKaaba() {
        // London lies north-west of Mecca, Jakarta south-east; adhan computes the same bearing on its own.
        for ((lati, longi) in listOf(51.5074 to -0.1278, -6.2088 to 106.8456)) {
            appData().edit().putString("lati", lati.toString()).putString("longi", longi.toString()).commit()
            val expected = Qibla(Coordinates(lati, longi)).direction
            // Both values are printed with %.1f, so the screen and adhan need only agree once
            // rounded to one decimal.
            assertEquals(String.format("The Qibla is %.1f° clockwise from North", expected), shown())
        }
    }

    @Test
    fun withoutASavedLocationItSaysSo() {
        // This test saves no coordinates, so the screen finds no "lati" or "longi".
        assertEquals("Your location is not known yet. Open the main screen with location on.", shown())
    }
}
