/*
 * Finds mosques near the device. Once location settings and permission allow, it takes one GPS fix
 * and saves the coordinates and the geocoded city to the "AppData" preferences. It then sends the
 * coordinates to a nearby-places search of type "mosque". The answer fills a list, and tapping a
 * row opens a maps navigation intent to that place. The lati and longi fields are shared by the
 * location callbacks and getData, which builds its query from them, so a search needs a fix first.
 */
package lanvolix.droid.lanvolix

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.io.IOException
import java.util.Locale
import lanvolix.droid.lanvolix.beans.PlacesBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MosqueFinderActivity : AppCompatActivity() {
    /**
     * Created only when onCreate finds both providers enabled. It is dismissed when list rows are
     * drawn or when the search fails.
     */
    var dialog: ProgressDialog? = null
    /**
     * Set in onCreate and kept for onDestroy, which unregisters the listener through it.
     * getLocation uses its own local manager instead.
     */
    var lManager : LocationManager? = null
    /**
     * Holds the GPS listener registered in getLocation, so onDestroy can remove it if no fix has
     * arrived.
     */
    var locationListener: LocationListener? = null

    /**
     * Null until the first GPS fix. getData joins them into the "lat,lng" query value, so 24.5 and
     * 67.1 give "24.5,67.1".
     */
    var lati : Double?=null
    var longi : Double?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mosque_finder)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.mosque_finder)
        lManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The GPS and network providers must both be enabled. If either is off, only the settings
        // alert appears: no progress dialog, no permission request.
        if (!lManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)||!lManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            buildAlertMsg()
        }else {
            dialog = ProgressDialog(this)
            dialog!!.setMessage(getString(R.string.waitmsg))
            dialog!!.setTitle(R.string.locationmsg)
            dialog!!.setCancelable(true)
            dialog!!.show()
            permissions()
        }
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }
    fun permissions(){
        // Only the coarse permission is checked here, but both coarse and fine are requested under
        // request code 10.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION), 10)
        }else{
            getLocation()
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, the coarse permission in request order, is examined. An empty
        // array counts as denied.
        if (grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            getLocation()
        }else{
            Toast.makeText(this, "Can't access gps for location", Toast.LENGTH_LONG).show()
        }
    }
    @SuppressLint("MissingPermission")
    fun getLocation(){
        val lManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Unlike onCreate, only the GPS provider is checked here, because updates are requested
        // from it alone.
        if (!lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMsg()
        }else {
            // Asks for updates at most every 1000 ms and after at least 1 metre of movement. The
            // listener removes itself on its first fix, so one fix drives the search.
            lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location?) {
                        lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        lati = location!!.latitude
                        longi = location.longitude
                        val geocoder = Geocoder(this@MosqueFinderActivity, Locale.getDefault())
                        // At most one address is asked for, and the city is read from that first
                        // entry. Without one, for example offline, the saved city stays.
                        val addresses = try { geocoder.getFromLocation(lati!!, longi!!, 1) } catch (e: IOException) { null }
                        // The coordinates are stored as strings under "lati" and "longi" alongside
                        // the optional city.
                        val spf = getSharedPreferences("AppData", Context.MODE_PRIVATE)
                        val edit = spf.edit()
                        edit.putString("lati", lati!!.toString())
                        edit.putString("longi", longi!!.toString())
                        if (!addresses.isNullOrEmpty()) edit.putString("city", addresses[0].locality)
                        // commit writes the values synchronously, before the search is started.
                        edit.commit()
                        // The listener is unregistered before searching, so a later fix cannot
                        // start a second request.
                        lManager.removeUpdates(this)
                        getData()
                    }

                    // These callbacks start a search from the current lati and longi fields
                    // without waiting for a new fix, once a fix has set them.
                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        if (lati != null) getData()
                    }

                    override fun onProviderEnabled(provider: String?) {
                        lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        if (lati != null) getData()
                    }

                    override fun onProviderDisabled(provider: String?) {
                        Toast.makeText(this@MosqueFinderActivity, "Please Enable GPS", Toast.LENGTH_LONG).show()
                    }
                }.also { locationListener = it }
            )
        }
    }
    fun getData(){
        // A "placesUrl" preference can replace the base URL. Retrofit needs it to end with '/', as
        // the default does.
        val base = getSharedPreferences("AppData", Context.MODE_PRIVATE).getString("placesUrl", "https://maps.googleapis.com/")
        val retrofit = Retrofit.Builder().baseUrl(base!!)
            .addConverterFactory(GsonConverterFactory.create()).build()
        val api = retrofit.create(PlacesAPI::class.java)
        val data = "$lati,$longi"
        // The location and the type "mosque" become query parameters added to the fixed path in
        // PlacesAPI.
        val call = api.getPlaces(data,"mosque")
        call.enqueue(object : Callback<PlacesBean> {
            override fun onResponse(call: Call<PlacesBean>?, response: Response<PlacesBean>?) {
                val places = response!!.body()
                // An error answer has no body and is handled as a failure.
                if (places == null) { onFailure(call, null); return }
                val results= places.results
                val lview = findViewById<ListView>(R.id.lview)
                // The adapter captures this answer's results list. Each row is inflated fresh on
                // every call, with no view reuse.
                lview.adapter = object : BaseAdapter() {
                    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                        @SuppressLint("ViewHolder", "InflateParams")
                        val view = LayoutInflater.from(this@MosqueFinderActivity).inflate(R.layout.indi_view,null)
                        val name = view.findViewById<TextView>(R.id.name)
                        name.text = results!![position].name
                        val vicinity = view.findViewById<TextView>(R.id.address)
                        vicinity.text = results!![position].vicinity
                        // Closing the progress dialog here ties it to rows being drawn, so it
                        // stays up while no row has been shown.
                        dialog!!.dismiss()
                        val gmaps = view.findViewById<LinearLayout>(R.id.gmaps)
                        gmaps.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The coordinates are read at click time from the same results
                                // entry that filled the row.
                                val latitude = results[position].geometry.location.lat
                                val longitude = results[position].geometry.location.lng
                                // Locale.ENGLISH keeps '.' as the decimal separator. 24.5 and 67.1
                                // give daddr=24.500000,67.100000 followed by the bracketed label.
                                val uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", latitude, longitude,"Mosque is at")
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                                // The intent is addressed to a single maps app package, so only
                                // that app handles it.
                                intent.setPackage("com.google.android.apps.maps")
                                startActivity(intent)
                            }
                        })
                        val mainLayout = findViewById<LinearLayout>(R.id.mainLayout)
                        // The hint from clickmsg is shown each time a row is drawn.
                        Snackbar.make(mainLayout,R.string.clickmsg,Snackbar.LENGTH_SHORT).show()
                        return view
                    }

                    // getItem and getItemId return 0 for every position. Rows take their data
                    // straight from results by position.
                    override fun getItem(position: Int): Any {
                        return  0
                    }

                    override fun getItemId(position: Int): Long {
                        return 0
                    }

                    override fun getCount(): Int {
                        // The row count equals the number of results in this answer.
                        return results!!.size
                    }

                }
            }

            override fun onFailure(call: Call<PlacesBean>?, t: Throwable?) {
                // This is also reached from onResponse for a bodiless answer, and then t is null.
                dialog!!.dismiss()
                Toast.makeText(this@MosqueFinderActivity, "Exception is Raised...", Toast.LENGTH_LONG).show()
            }

        })
    }
    /** A listener still waiting for its first fix is released with the screen. */
    override fun onDestroy() {
        super.onDestroy()
        locationListener?.let { lManager!!.removeUpdates(it) }
    }
    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped through LocaleHelper before the activity uses it, so
        // resources come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }
    /**
     * The alert cannot be cancelled: the user picks Yes, which opens the system location settings,
     * or No, which shows a toast. Nothing here repeats the provider check after the settings
     * screen closes.
     */
    fun buildAlertMsg() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Your Gps Is Disabled You Want To enable it?").setCancelable(false)
            .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }).setNegativeButton("No", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.cancel()
                    Toast.makeText(this@MosqueFinderActivity, "Cant't Get Mosques Near You", Toast.LENGTH_LONG).show()
                }

            })
        builder.create().show()
    }
}
