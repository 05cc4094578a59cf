/*
 * Checks the Settings screen end to end: turning the Fajr switch on schedules a daily alarm at the
 * saved time, firing that alarm posts a notification that opens MainActivity, a new screen shows
 * the switch still on, and turning it off removes the alarm. A second test sends broadcasts
 * directly and expects a notification only for the Dhuhr action.
 */
package lanvolix.droid.lanvolix

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Switch
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    val app = RuntimeEnvironment.getApplication()
    val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The controller's activity exists before setup, so the alarm manager's shadow can be taken
     * when the field is set.
     */
    val settings = Robolectric.buildActivity(SettingsActivity::class.java)
    val alarms = shadowOf(settings.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    fun fajrSwitch(screen: SettingsActivity) = screen.findViewById<Switch>(R.id.fajrSwitch)!!

    /**
     * The looper is idled first so that queued broadcasts reach the receiver before the
     * notifications are read.
     */
    fun posted(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return notifications.allNotifications.map { shadowOf(it).contentText.toString() }
    }

    @Test
    fun fajrSwitchSchedulesTheDailyAlarmWhoseBroadcastNotifies() {
        appData().edit().putString("Fajar", "4:52 am").commit()
        val fajr = fajrSwitch(settings.setup().get())
        fajr.isChecked = true
        val alarm = alarms.peekNextScheduledAlarm()!!
        val next = Calendar.getInstance()
        next.set(Calendar.HOUR_OF_DAY, 4)
        next.set(Calendar.MINUTE, 52)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // Follows setAlarm's rule: a time already past today moves to tomorrow. At 10:00, for
        // example, the 4:52 alarm is due the next day.
        if (next.timeInMillis <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1)
        assertEquals(next.timeInMillis, alarm.triggerAtTime)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)

        // Sending the alarm's PendingIntent delivers its broadcast just as the alarm going off
        // would.
        alarm.operation!!.send()
        assertEquals(listOf(" Fajar Nmaz Time"), posted())
        val tap = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        // A new screen reads the saved "FajrAlarm" value.
        assertTrue(fajrSwitch(Robolectric.buildActivity(SettingsActivity::class.java).setup().get()).isChecked)
        fajr.isChecked = false
        // Cancelling with an equal PendingIntent removes the scheduled alarm.
        assertEquals(emptyList<Any>(), alarms.scheduledAlarms)
    }

    @Test
    fun onlyTheDhuhrActionOfTheOthersNotifies() {
        // An action the receiver does not handle must post nothing.
        app.sendBroadcast(Intent("com.droids.other"))
        assertEquals(emptyList<String>(), posted())
        app.sendBroadcast(Intent("com.droids.duhurtime"))
        assertEquals(listOf(" Dhuhr Nmaz Time"), posted())
    }
}
