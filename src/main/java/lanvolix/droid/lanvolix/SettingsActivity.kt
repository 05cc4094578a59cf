package lanvolix.droid.lanvolix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.CompoundButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * Turns the daily Fajr and Dhuhr notifications on and off. Each switch sets or cancels a repeating
 * alarm that broadcasts its action to NamazReceiver at the saved prayer time.
 */
class SettingsActivity : AppCompatActivity() {
    var spf: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.settings)

        spf = getSharedPreferences("AppData", MODE_PRIVATE)
        // The states are restored before the listeners are set, so opening the screen changes no alarm.
        fajrSwitch.isChecked = spf!!.getBoolean("FajrAlarm", false)
        duhurSwitch.isChecked = spf!!.getBoolean("DhuhrAlarm", false)
        fajrSwitch.setOnCheckedChangeListener { _: CompoundButton, on: Boolean ->
            setAlarm("FajrAlarm", "com.droids.fajrtime", spf!!.getString("Fajar", "00:00 am")!!, on)
        }
        duhurSwitch.setOnCheckedChangeListener { _: CompoundButton, on: Boolean ->
            setAlarm("DhuhrAlarm", "com.droids.duhurtime", spf!!.getString("Dhuhr", "00:00 pm")!!, on)
        }
    }

    /**
     * The time is read like "4:52 am" or "05:12 AM"; the first alarm rings at its next occurrence,
     * then once a day.
     */
    fun setAlarm(key: String, action: String, time: String, on: Boolean) {
        spf!!.edit().putBoolean(key, on).commit()
        val intent = Intent(this, NamazReceiver::class.java).setAction(action)
        val pIntent = PendingIntent.getBroadcast(this, 0, intent, 0)
        val aManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (!on) {
            aManager.cancel(pIntent)
            return
        }
        val prayer = Calendar.getInstance()
        prayer.time = SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(time)
        val alarm = Calendar.getInstance()
        alarm.set(Calendar.HOUR_OF_DAY, prayer.get(Calendar.HOUR_OF_DAY))
        alarm.set(Calendar.MINUTE, prayer.get(Calendar.MINUTE))
        alarm.set(Calendar.SECOND, 0)
        alarm.set(Calendar.MILLISECOND, 0)
        if (alarm.timeInMillis <= System.currentTimeMillis()) alarm.add(Calendar.DAY_OF_MONTH, 1)
        aManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm.timeInMillis, AlarmManager.INTERVAL_DAY, pIntent)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }
}
