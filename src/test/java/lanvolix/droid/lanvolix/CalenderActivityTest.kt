package lanvolix.droid.lanvolix

import android.os.Looper
import android.widget.CalendarView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
class CalenderActivityTest {
    val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun showsTodaysHijriDateThenThePickedDays() {
        pointAt(server.url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.calendarClick(activity.findViewById(R.id.more)!!)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("Islamic Calendar") as CalenderActivity).dialog!!
        val text = dialog.findViewById<TextView>(R.id.textView2)
        assertEquals(IslamicDate().writeIslamicDate(), text.text)

        // What a tap on a day hands on, the month zero-based. In the arithmetical Islamic calendar of the
        // astronomical (Thursday) epoch, worked out by hand, 25 March 2024 is 16 Ramadan 1445 and
        // 1 January 2025 (a month counted as the 13th of the year before) is 2 Rajab 1446.
        val calendar = dialog.findViewById<CalendarView>(R.id.mCalendarView)!!
        val delegate = ReflectionHelpers.getField<Any>(calendar, "mDelegate")
        val pick = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(delegate, "mOnDateChangeListener")
        pick.onSelectedDayChange(calendar, 2024, 2, 25)
        assertEquals("al-lthnayn, 16 Ramadan 1445 AH", text.text)
        pick.onSelectedDayChange(calendar, 2025, 0, 1)
        assertEquals("al-Arbi'a', 2 Rajab 1446 AH", text.text)
    }
}
