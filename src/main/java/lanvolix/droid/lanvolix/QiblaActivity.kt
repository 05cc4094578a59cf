package lanvolix.droid.lanvolix

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_qibla.*

/**
 * Shows the direction of the Kaaba from the location saved in "AppData" by the main screen or the
 * mosque finder.
 */
class QiblaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qibla)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.qibla)

        val spf = getSharedPreferences("AppData", MODE_PRIVATE)
        val lati = spf.getString("lati", null)
        val longi = spf.getString("longi", null)
        if (lati == null || longi == null)
            qiblaTxt.setText(R.string.location_unknown)
        else
            qiblaTxt.text = getString(R.string.qibla_direction, qiblaBearing(lati.toDouble(), longi.toDouble()))
    }

    /**
     * The initial great-circle bearing from the given point to the Kaaba (21.4225 N, 39.8262 E), in
     * degrees clockwise from North, 0 to 360.
     */
    fun qiblaBearing(lati: Double, longi: Double): Double {
        val from = Math.toRadians(lati)
        val kaaba = Math.toRadians(21.4225)
        val dLong = Math.toRadians(39.8262 - longi)
        val y = Math.sin(dLong) * Math.cos(kaaba)
        val x = Math.cos(from) * Math.sin(kaaba) - Math.sin(from) * Math.cos(kaaba) * Math.cos(dLong)
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }
}
