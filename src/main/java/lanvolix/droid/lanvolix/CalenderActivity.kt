/*
 * Shows a dialog holding a CalendarView and a TextView with a Hijri date. It opens with today's
 * date from IslamicDate. Each picked date is stored in iday, imonth and iyear, and mycalender
 * turns those into a Julian day number and then into a tabular Islamic date that writeIslamicDate
 * names. mycalender needs all three fields set, and it overwrites them with the Gregorian date
 * rebuilt from the day number.
 */
package lanvolix.droid.lanvolix

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.widget.CalendarView
import android.widget.TextView

class CalenderActivity: AppCompatDialogFragment(){
    /**
     * These stay null until the first date change; mycalender reads them with !! and throws before
     * then.
     */
    var iday: Double? = null
    var imonth: Double? = null
    var iyear: Double? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.calender_activity,null)
        val obj = IslamicDate()
        val iDate = obj.writeIslamicDate()
        val tv = view.findViewById<TextView>(R.id.textView2)
        tv.text = iDate

        val myView = view.findViewById<CalendarView>(R.id.mCalendarView)
        myView.setOnDateChangeListener { calendarView, year, month, dayOfMonth ->
            iday = dayOfMonth.toDouble()
            imonth = month.toDouble()
            iyear = year.toDouble()
            tv.text = writeIslamicDate()
        }

        builder.setView(view)
            .setTitle(R.string.islamic_calender)
            .setCancelable(true)
            .setPositiveButton("Ok",DialogInterface.OnClickListener { dialogInterface, i ->  })
        return builder.create()
    }

    fun mycalender(adjust : Boolean) : DoubleArray{

        // the calendar view supplies a zero-based month
        var month = imonth!! + (1)
        var year = iyear
        if (month < 3) {
            year = if (year != null) year - 1 else null
            month += 12
        }

            val a = Math.floor(year!! / 100)             // Extract century        e.g. 19
            val b1 = a / 4
            var b = (2 - a + Math.floor(b1))          // Correction for Gregorian Calendar
            b = if ((year <(1583))) 0.toDouble() else b
            if (year == 1582.0) {                     // Correct for days in October 1582
                if (month > 10) b = -10.0
                if (month == 10.0) b = if (iday!! > 4) -10.0 else 0.0
            }

            val jy = year + 4716
            var jm = month + 1
            val c = Math.floor((jy * 365.25))         // Number of days y, m
            val e = Math.floor((30.6001 * jm))        // Number of days m
            // For 1 January 2000: month 13 of 1999, a 19, b -13, c 2452653, e 428, so jd = 2452653
            // + 428 + 1 - 13 - 1524 = 2451545.
            val jd = c + e + iday!! + b - 1524          // jd= Julienus day number
            //========================================================================
            var d = Math.floor((  (jd - 1867216.25) / 36524.25  ))
            // alpha is applied only after day 2299160, the 1582 switch; the next lines turn jd
            // back into a Gregorian day, month and year and write them into the fields.
            val alpha = if ((jd > 2299160))  1+d-Math.floor(d/4) else 0.0
            //========================================================================
            val jb = jd+alpha+1524
            val jc = Math.floor((( jb - 122.1 ) / 365.25) )
            val jf = Math.floor( (365.25*jc) )
            jm = Math.floor((  (jb - jf) / 30.6001 ))
            iday = jb-jf-Math.floor((30.6001*jm))
            imonth = jm.toDouble() -1
            iyear = if ((jm> 13)) jc+1 else jc
            imonth = if ((jm>13)) jm-13 else imonth
            iyear = (iyear!! -4716)
            // For jd 2451545, gmod gives 6, so iwday is 7 and index 6 picks as-Sabt.
            val iwday = gmod(jd+1, 7.0)+1
            //-----------------------------------------------------------------------------------------------------
            d = Math.floor((jd-1948084)/10631)
            val inn = Math.floor(  (      jd - 1948084 - (d*10631)  - 0.1335  )/354.3666666666667  )
            val iyd =  ((30*d)+inn)
            val doy  = jd-1948084-(d*10631)-Math.floor((inn*354.3666666666667+0.1335))
            var hm = Math.floor( (doy+28.5001)/29.5 )
            // A doy past the twelfth 29.5-day step would give month 13, so it is held in the last
            // month.
            if (hm == 13.0) hm = 12.0
            // For doy 261, hm is 9 and idm = 261 - 236 = 25, which is shown as 25 Ramadan 1420.
            val idm = (doy- Math.floor( (29.5001*hm) -29  ))
            val iyy = iyd
            // writeIslamicDate reads only index 4 (weekday), 5 (Islamic day), 6 (zero-based
            // Islamic month) and 7 (Islamic year).
            return doubleArrayOf(iday!!,(imonth!! - 1),354.3666666666667,(jd-1),(iwday-1),idm,(hm-1),(iyy))
    }

    /**
     * This function returns Islamic date as a string.
     * This becomes useful when converting Gregorian Date to Islamic Date.
     */
    // FUNCTION TO CALCULATE ISLAMIC DATE AND RETURN AS A STRING
    fun writeIslamicDate(): String {

        val hmr = arrayOf(
            "al-Ahad",
            "al-lthnayn",
            "ath-Thalatha'",
            "al-Arbi'a'",
            "al-Khamees",
            "al-Jum'ah",
            "as-Sabt"
        )
        val hmn = arrayOf(
            "Muharram",
            "Safar",
            "Rabi'ul-Awwal",
            "Rabi'ul-Akhir",
            "Jumadal-Ula",
            "Jumadal-Akhira",
            "Rajab",
            "Sha'ban",
            "Ramadan",
            "Shawwal",
            "Dhul-Qa'ada",
            "Dhu'l-Hijja"
        )
            val cc = mycalender(true)
        val weday = hmr[(cc[4].toInt())]
        val date = cc[5].toInt()
        val imn = hmn[(cc[6].toInt())]
        val iyy = cc[7].toInt()
        val str = "$weday, $date $imn $iyy AH"
        return str
    }

    fun gmod(n: Double, m: Double): Double {
        // Kotlin's % keeps the sign of n, so adding m keeps the result non-negative: gmod(-3.0,
        // 7.0) = 4.
        return (n % m + m) % m
    }}
