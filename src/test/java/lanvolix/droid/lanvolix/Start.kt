package lanvolix.droid.lanvolix

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer

/**
 * Starts the app in its host, Robolectric, against the stand-in server of stubs/, and prints what
 * the main screen shows: `mvn test -Dtest=Start`. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = StandInServer()
        pointAt(server.url)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { shadowOf(launch).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        val text = { id: Int -> main.findViewById<TextView>(id)!!.text.toString() }
        waitFor { text(R.id.ishaTxt) != "00:00 pm" }
        println("${main.title}\n${text(R.id.currentDate)}\n${text(R.id.islamicDate)}")
        listOf(R.string.fajr to R.id.fajarTxt, R.string.sunrise to R.id.sunriseTxt, R.string.dhuhr to R.id.duhurTxt,
                R.string.asr to R.id.asrTxt, R.string.maghrib to R.id.magribTxt, R.string.isha to R.id.ishaTxt)
            .forEach { (label, id) -> println("${main.getString(label)}: ${text(id)}") }
        server.stop()
    }
}
