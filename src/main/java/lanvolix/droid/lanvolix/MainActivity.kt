/*
 * Shows the main screen: cached prayer times, today's date and a weekday background, with a
 * navigation drawer for the app's other screens and dialogs. The private "AppData" preferences
 * pass data between the parts. The network callbacks write six time keys and then read them back
 * into the labels, and the location listener stores the city and country that getMonthlyNamazTimes
 * sends to its service. onCreate opens the preferences before anything reads spf, starts the
 * permission and location path, and enqueues the weekly fetch. Its callbacks refill the labels
 * later, and on failure the weekly and monthly services retry each other.
 */
package lanvolix.droid.lanvolix

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ShareCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import lanvolix.droid.lanvolix.bean_.NamazBean
import lanvolix.droid.lanvolix.beans.NamazBeans

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The activity is its own drawer item listener, and onCreate hands it to nav_view.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Created in onCreate and dereferenced with !! in onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, which all run after onCreate.
     */
    var mtoggle: ActionBarDrawerToggle? = null
    /**
     * Opened in onCreate; every later method and callback reads it with !!, so none of them may
     * run before onCreate assigns it.
     */
    var spf: SharedPreferences? = null
    var lManager: LocationManager? = null
    /**
     * lati and longi stay null until the first network fix reaches getLocation's listener, which
     * also saves them as strings under "lati" and "longi".
     */
    var lati: Double? = null
    var longi: Double? = null
    var calender: Calendar?=null
    /**
     * Holds Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday; backgroundChange
     * picks the image from it.
     */
    var currentday:Int? = null
    /**
     * Kept so onDestroy can unregister a listener that is still waiting for a fix.
     */
    var locationListener: LocationListener? = null
    /**
     * If coarse location is already granted this goes straight to getLocation. Otherwise it asks
     * for coarse and fine together under request code 10. The answer arrives later in
     * onRequestPermissionsResult, while onCreate carries on.
     */
    fun permissions() {

        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if(permission == PackageManager.PERMISSION_GRANTED)
            getLocation()
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),10)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result decides, which is coarse location in the order requested, and the
        // request code is not checked. An empty array, as when the request is interrupted, takes
        // the toast path.
        if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            getLocation()
        else
            Toast.makeText(this,"Can't access gps for location",Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        spf=getSharedPreferences("AppData",MODE_PRIVATE)
        val spe=spf!!.edit()
        // "AlarmStatus" is overwritten on every creation, and commit writes it synchronously.
        spe.putString("AlarmStatus","Defalut")
        spe.commit()
        // The labels first show the last cached times, or placeholders such as "00:00 am" on a
        // first run, so the screen is filled before either network call returns.
        fajarTxt.text= spf!!.getString("Fajar","00:00 am")
        sunriseTxt.text= spf!!.getString("Sunrise","00:00 am")
        duhurTxt.text= spf!!.getString("Dhuhr","00:00 pm")
        asrTxt.text= spf!!.getString("Asr","00:00 pm")
        magribTxt.text= spf!!.getString("Maghrib","00:00 pm")
        ishaTxt.text= spf!!.getString("Isha","00:00 pm")

        // Location and the weekly fetch run independently. A city found by this run's fix reaches
        // the monthly service only if it is stored before getMonthlyNamazTimes reads "city".
        permissions()
        mtoggle = ActionBarDrawerToggle(this, mydrawer, R.string.open, R.string.close)
        mydrawer.addDrawerListener(mtoggle!!)
        mtoggle!!.syncState()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        nav_view!!.setNavigationItemSelectedListener(this)
        getWeeklyNamazTimes()
        calender= Calendar.getInstance()
        // On a Wednesday this is 4, so backgroundChange shows img_4.
        currentday=calender!!.get(Calendar.DAY_OF_WEEK)
        backgroundChange()
        // FULL style spells out weekday, day, month and year in the device's default locale.
        currentDate.text=DateFormat.getDateInstance(DateFormat.FULL).format(calender!!.time)
        islamicDate.text=IslamicDate().writeIslamicDate()
        // TextClock applies this pattern only when the device is in 12-hour mode, giving for
        // example "5:07 PM".
        currentTime1.format12Hour = "h:mm aa"

        more.setOnClickListener {
            Toast.makeText(this,R.string.comming,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing again after state is restored makes the toggle icon match whether the drawer was
        // left open.
        mtoggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        mtoggle!!.onConfigurationChanged(newConfig);

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toggle handles the home button by opening or closing the drawer; other items go to
        // the default handling.
        if(mtoggle!!.onOptionsItemSelected(item))  return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * A value with no matching branch, including null, leaves the image as it is.
     */
    fun backgroundChange(){
        when(currentday){
            0 -> {iview.setImageResource(R.drawable.img_0)}
            1 -> {iview.setImageResource(R.drawable.img_1)}
            2 -> {iview.setImageResource(R.drawable.img_2)}
            3 -> {iview.setImageResource(R.drawable.img_3)}
            4 -> {iview.setImageResource(R.drawable.img_4)}
            5 -> {iview.setImageResource(R.drawable.img_5)}
            6 -> {iview.setImageResource(R.drawable.img_6)}
            7 -> {iview.setImageResource(R.drawable.img_7)}
        }
    }

    /**
     * The single View parameter matches the signature an android:onClick layout attribute needs;
     * the same holds for the other click methods below.
     */
    fun mosqueClick(v: View){
        startActivity(Intent(this,MosqueFinderActivity::class.java))
    }

    fun qiblaClick(v: View)
    {
        startActivity(Intent(this, QiblaActivity::class.java))
    }

    fun calendarClick(v: View)
    {
        // show(FragmentManager, tag) displays it as a dialog fragment over this screen.
        CalenderActivity().show(supportFragmentManager,"Islamic Calendar")
    }

    fun zakatClick(v: View) {
        startActivity(Intent(this, ZakatCalculatorActivity::class.java))
    }

    /**
     * Each listed branch closes the drawer, except language, which closes it only on OK. The
     * method returns true even for ids not listed here, so every selection is reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when(item.itemId)
        {

            R.id.about -> {
                AboutDialog().show(supportFragmentManager,"About Us")
                mydrawer.closeDrawer(Gravity.START)
                return true
            }
            R.id.contact -> {
                ContactDialog().show(supportFragmentManager,"Contact Us")
                mydrawer.closeDrawer(Gravity.START)

                return true


            }
            R.id.language -> {
                val builder = AlertDialog.Builder(this)
                // Shared by both dialog listeners. It stays null when OK is pressed with no row
                // chosen, and the toast then prints "null".
                var selected: String? = null
                builder.setTitle("Select Language")
                        .setSingleChoiceItems(items, -1, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (which == 0) {
                                    // LocaleHelper.setLocale runs as soon as a row is tapped,
                                    // before OK. The indices 0 to 2 follow the order of items.
                                    LocaleHelper.setLocale(this@MainActivity.baseContext, "en")
                                    selected = items[0]
                                } else if (which == 1) {
                                    LocaleHelper.setLocale(this@MainActivity.baseContext, "hi")
                                    selected = items[1]
                                } else if (which == 2) {
                                    LocaleHelper.setLocale(this@MainActivity.baseContext, "ur")
                                    selected = items[2]
                                }
                            }
                        })
                        .setPositiveButton("ok", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                Toast.makeText(this@MainActivity, "Selected Language " + selected, Toast.LENGTH_LONG).show()
                                mydrawer.closeDrawer(Gravity.START)
                                // restart starts a fresh instance, so the new context passes
                                // through attachBaseContext again.
                                this@MainActivity.restart()
                            }

                        })
                        .show()

                return true

            }
            R.id.prayer -> {
                NamazDialog(applicationContext).show(supportFragmentManager,"Namaz Times")
                mydrawer.closeDrawer(Gravity.START)
                return true


            }
            R.id.rate -> {
                val uri = Uri.parse("market://details?id=" + applicationContext.getPackageName())
                val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                // NEW_DOCUMENT together with MULTIPLE_TASK opens it in its own task.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                // If no installed app handles the market: scheme, startActivity throws
                // ActivityNotFoundException. It is caught here, and the store page opens over http
                // instead.
                try {
                    startActivity(myAppLinkToMarket)
                } catch (e: java.lang.Exception) {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationContext.getPackageName()))
                    startActivity(webIntent)
                }
                mydrawer.closeDrawer(Gravity.START)
                return true


            }
            R.id.settings -> {
                val intent= Intent(this,SettingsActivity::class.java)
                startActivity(intent)
                mydrawer.closeDrawer(Gravity.START)
                return true

            }
            R.id.share -> {
                // The shared text is the store link built from the app's package name, sent
                // through the system chooser.
                ShareCompat.IntentBuilder
                        .from(this)
                        .setType("text/plain")
                        .setChooserTitle("Muslim App")
                        .setText("http://play.google.com/store/apps/details?id=" + application.packageName)
                        .startChooser()
                mydrawer.closeDrawer(Gravity.START)
                return true


            }




        }
        return true
    }
    override fun attachBaseContext(newBase: Context?) {
        // Every instance's base context goes through LocaleHelper.onAttach before the activity
        // uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }
    fun restart() {
        val packageManager = baseContext.packageManager
        val intent = packageManager.getLaunchIntentForPackage(baseContext.packageName)
        // CLEAR_TOP on the launch intent removes activities above the launcher activity if it is
        // already in the task. The !! throws if the package has no launch intent.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * The order must match the which indices 0 to 2 tested in the language dialog.
     */
    var items = arrayOf("English", "हिंदी", "اردو")

    /**
     * Builds a new Retrofit instance on every call. The stored or default base URL must end in
     * "/", or Retrofit.Builder.baseUrl throws, and NamazAPI supplies the path.
     */
    fun getWeeklyNamazTimes() {
        val base: String = spf!!.getString("weeklyUrl","https://muslimsalat.com/")!!
        val retrofit = Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val api = retrofit.create(NamazAPI::class.java)
        val call = api.getNamazTimes()
        call.enqueue(object : Callback<NamazBeans> {
            override fun onResponse(call: Call<NamazBeans>?, response: Response<NamazBeans>?) {
                val body = response!!.body()
                // Entry 1 is the second item. An error answer, without a body, or fewer than two
                // items is handled as a failure.
                if ((body?.items?.size ?: 0) < 2) { onFailure(call, null); return }
                // Storing before displaying means the next onCreate shows these times even when
                // both services are unreachable. commit writes synchronously, so the reads below
                // get what was just stored.
                val spe = spf!!.edit()
                spe.putString("Fajar", body!!.items!!.get(1).fajr)
                spe.putString("Sunrise", body.items!!.get(1).shurooq)
                spe.putString("Dhuhr", body.items!!.get(1).dhuhr)
                spe.putString("Asr", body.items!!.get(1).asr)
                spe.putString("Maghrib", body.items!!.get(1).maghrib)
                spe.putString("Isha", body.items!!.get(1).isha)
                spe.commit()
                fajarTxt.text= spf!!.getString("Fajar","00:00 am")
                sunriseTxt.text= spf!!.getString("Sunrise","00:00 am")
                duhurTxt.text= spf!!.getString("Dhuhr","00:00 pm")
                asrTxt.text= spf!!.getString("Asr","00:00 pm")
                magribTxt.text= spf!!.getString("Maghrib","00:00 pm")
                ishaTxt.text= spf!!.getString("Isha","00:00 pm")
            }

            override fun onFailure(call: Call<NamazBeans>?, t: Throwable?) {
                // When reached from onResponse, t is null; nothing here reads it.
                fajarTxt.text= spf!!.getString("Fajar","00:00 am")
                sunriseTxt.text= spf!!.getString("Sunrise","00:00 am")
                duhurTxt.text= spf!!.getString("Dhuhr","00:00 pm")
                asrTxt.text= spf!!.getString("Asr","00:00 pm")
                magribTxt.text= spf!!.getString("Maghrib","00:00 pm")
                // On failure this falls back to getMonthlyNamazTimes, whose own failure calls
                // getWeeklyNamazTimes again, so the two services keep alternating until one of them
                // answers with times. Each failure first redisplays the cached times.
                ishaTxt.text= spf!!.getString("Isha","00:00 pm")
                // try the other prayer-time service
                getMonthlyNamazTimes()

            }

        })
    }

    fun getMonthlyNamazTimes() {
        // The base URL comes from "calendarUrl", with the same trailing-slash rule as the weekly
        // URL.
        val base: String = spf!!.getString("calendarUrl","https://api.aladhan.com/")!!
        val retrofit = Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val api = retrofit.create(NamazAPI_::class.java)

        val rightNow = Calendar.getInstance()

        // These hold the geocoded values saved by getLocation's listener, or the defaults
        // "Bhandara" and "India" until a fix with an address has been stored.
        val city = spf!!.getString("city","Bhandara")
        val country = spf!!.getString("country","India")
        // Calendar.MONTH is zero-based, so in March get returns 2 and 3 is sent. The third
        // argument, 1, is passed as it stands.
        val call = api.getTime(city!!,country!!,1,rightNow.get(Calendar.MONTH)+1,rightNow.get(Calendar.YEAR))
        call.enqueue(object : Callback<NamazBean> {
            override fun onResponse(call: Call<NamazBean>?, response: Response<NamazBean>?) {
                val body = response!!.body()
                // An error answer, for example for an unknown city, has no body and is handled as a
                // failure.
                if (body?.data.isNullOrEmpty()) { onFailure(call, null); return }
                // Only the first element of data is read.
                val arrayList=body!!.data
                val spe = spf!!.edit()
                // substring(0,5) keeps the leading "HH:mm", for example "05:12" from a longer
                // string, and throws if the value is shorter than five characters. Fajr and
                // Sunrise get a fixed suffix and are not converted.
                spe.putString("Fajar", arrayList!![0].timings.fajr!!.substring(0,5)+" AM")
                spe.putString("Sunrise", arrayList!![0].timings.sunrise!!.substring(0,5)+" AM")
                // From Dhuhr on, which may fall before noon, the prayers go through timeFormat, so
                // "18:05" is stored as "06:05 PM".
                spe.putString("Dhuhr", timeFormat(arrayList!![0].timings.dhuhr!!.substring(0,5)))
                spe.putString("Asr", timeFormat(arrayList!![0].timings.asr!!.substring(0,5)))
                spe.putString("Maghrib", timeFormat(arrayList!![0].timings.maghrib!!.substring(0,5)))
                spe.putString("Isha", timeFormat(arrayList!![0].timings.isha!!.substring(0,5)))
                spe.commit()
                fajarTxt.text= spf!!.getString("Fajar","00:00 am")
                sunriseTxt.text= spf!!.getString("Sunrise","00:00 am")
                duhurTxt.text= spf!!.getString("Dhuhr","00:00 pm")
                asrTxt.text= spf!!.getString("Asr","00:00 pm")
                magribTxt.text= spf!!.getString("Maghrib","00:00 pm")
                ishaTxt.text= spf!!.getString("Isha","00:00 pm")
            }

            override fun onFailure(call: Call<NamazBean>?, t: Throwable?) {
                fajarTxt.text= spf!!.getString("Fajar","00:00 am")
                sunriseTxt.text= spf!!.getString("Sunrise","00:00 am")
                duhurTxt.text= spf!!.getString("Dhuhr","00:00 pm")
                asrTxt.text= spf!!.getString("Asr","00:00 pm")
                magribTxt.text= spf!!.getString("Maghrib","00:00 pm")
                ishaTxt.text= spf!!.getString("Isha","00:00 pm")
                // try the other prayer-time service
                getWeeklyNamazTimes()
            }

        })
        }

    @SuppressLint("SimpleDateFormat")
    fun timeFormat(time: String): String {
        val _24HourSDF = SimpleDateFormat("HH:mm")
        val _12HourSDF = SimpleDateFormat("hh:mm a")
        val _24HourDt = _24HourSDF.parse(time)
        return _12HourSDF.format(_24HourDt)
    }

    @SuppressLint("MissingPermission")
    fun getLocation()
    {
        // Both GPS and network location must be on; if either is off, the settings prompt is shown
        // and no update is requested. Updates come only from the network provider, at most every
        // 1000 ms or every 1 m of movement.
        lManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if(!lManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            buildAlertMsg()
        }
        else if(!lManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            buildAlertMsg()
        }
        else
        {
            lManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,1f,object :LocationListener{
                override fun onLocationChanged(location: Location?) {
                    lManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    lati=location!!.latitude
                    longi=location.longitude
                    val geocoder= Geocoder(applicationContext,Locale.getDefault())
                    // One result at most. getFromLocation throws IOException when no geocoding
                    // backend or network is available; that becomes null here.
                    var addresses=try { geocoder.getFromLocation(lati!!,longi!!,1) } catch (e: IOException) { null }
                    var spe=spf!!.edit()
                    spe.putString("lati",lati!!.toString())
                    spe.putString("longi",longi!!.toString())
                    // Without a geocoder result, for example offline, the saved city and country
                    // stay.
                    if (!addresses.isNullOrEmpty()) {
                        spe.putString("city",addresses[0].locality)
                        spe.putString("country",addresses[0].countryName)
                    }
                    spe.commit()
                    // Unregistering after the first fix makes this a one-shot request.
                    // locationListener still points to it, so the removal in onDestroy then has
                    // nothing left to unregister.
                    lManager!!.removeUpdates(this)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    lManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }

                override fun onProviderEnabled(provider: String?) {
                    lManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }

                override fun onProviderDisabled(provider: String?) {
                    // Shown if the provider is switched off while the listener is registered.
                    Toast.makeText(this@MainActivity,"Please Enable GPS",Toast.LENGTH_LONG).show()
                }

            }.also { locationListener = it })

        }
    }
    /** A listener still waiting for its first fix is released with the screen. */
    override fun onDestroy() {
        super.onDestroy()
        // getLocation assigns lManager before locationListener, so lManager!! holds whenever a
        // listener was stored.
        locationListener?.let { lManager!!.removeUpdates(it) }
    }
    fun buildAlertMsg() {
        val bld= AlertDialog.Builder(this)
        // The dialog cannot be dismissed with back or an outside tap. Yes opens the system
        // location settings, and No cancels the dialog.
        bld.setMessage(R.string.gpswar).setCancelable(false)
                .setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                })
                .setNegativeButton(R.string.no, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.cancel()
                    }
                })
        val alert = bld.create()
        alert.show()
    }
}
