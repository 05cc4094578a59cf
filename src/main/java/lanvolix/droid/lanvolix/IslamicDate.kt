/*
 * Converts the current java.util.Calendar date into a tabular Islamic date. mycalender turns the
 * Gregorian day into a Julian day number. It then rebuilds the Gregorian parts from that number
 * and splits it into 30-year cycles, year, month and day, packing everything into a DoubleArray.
 * writeIslamicDate reads indices 4 to 7 of that array and formats them with weekday and month
 * names.
 */
package lanvolix.droid.lanvolix

import java.util.Calendar

class IslamicDate{

    fun mycalender(adjust : Boolean) : DoubleArray {

            val calendar = Calendar.getInstance()
            var myMode = 0
            val time = calendar.getTimeInMillis()
            if (!adjust)
            {
                myMode = 1
            }
            // myMode is 0 whenever this branch runs, so the calendar keeps the time just read.
            if (adjust)
            {
                calendar.setTimeInMillis(time + myMode * 86400000) //myMode is 1 or 0
            }

            var iday = calendar.get(Calendar.DAY_OF_MONTH).toDouble()
            // Calendar.MONTH is zero-based, so January becomes 1.
            var imonth = (calendar.get(Calendar.MONTH)).toDouble() + (1)
            var iyear = calendar.get(Calendar.YEAR).toDouble()

            val myMode1 = imonth <(3) // January and February count as months 13 and 14 of the previous year
            imonth = if (myMode1) imonth + (12) else imonth
            iyear = if (myMode1) iyear - 1 else iyear

            val a = Math.floor(iyear / 100)             // Extract century        e.g. 19
            val b1 = a / 4
            var b = (2 - a + Math.floor(b1))          // Correction for Gregorian Calendar
            // Before 1583 no Gregorian correction is applied, and in 1582 it takes effect only
            // after 4 October.
            b = if ((iyear <(1583))) 0.toDouble() else b
            if (iyear == 1582.0) {                     // Correct for days in October 1582
                if (imonth > 10) b = -10.0
                if (imonth == 10.0) b = if (iday > 4) -10.0 else 0.0
            }

            val jy = iyear + 4716
            var jm = imonth + 1
            val c = Math.floor((jy * 365.25))         // Number of days y, m
            val e = Math.floor((30.6001 * jm))        // Number of days m
            // For 15 March 2024: a 20, b -13, c 2461785, e 122, so jd = 2461785 + 122 + 15 - 13 -
            // 1524 = 2460385.
            val jd = c + e + iday + b - 1524          // jd= Julienus day number
            //========================================================================
            var d = Math.floor((  (jd - 1867216.25) / 36524.25  ))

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

            iyear = (iyear -4716)
            // gmod(2460386, 7) is 5, so index 5 picks al-Jum'ah for that date.
            val iwday = gmod(jd+1, 7.0)+1
            //-----------------------------------------------------------------------------------------------------
            d = Math.floor((jd-1948084)/10631)
            val inn = Math.floor(  (      jd - 1948084 - (d*10631)  - 0.1335  )/354.3666666666667  )
            val iyd =  ((30*d)+inn)
            val doy  = jd-1948084-(d*10631)-Math.floor((inn*354.3666666666667+0.1335))

            var hm = Math.floor( (doy+28.5001)/29.5 )

            // This keeps the month index within the twelve names of hmn.
            if (hm == 13.0) hm = 12.0

            // For doy 242, hm is 9 and idm = 242 - 236 = 6, which gives 6 Ramadan 1445.
            val idm = (doy- Math.floor( (29.5001*hm) -29  ))

            val iyy = iyd
            // Indices 0 to 2 hold the rebuilt Gregorian day, zero-based month and year;
            // writeIslamicDate uses only indices 4 to 7.
            return doubleArrayOf(iday,(imonth - 1),iyear,(jd-1),(iwday-1),idm,(hm-1),(iyy))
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



        val cc = mycalender(true);
        val weday = hmr[(cc[4].toInt())]
        val date = cc[5].toInt()
        val imn = hmn[(cc[6].toInt())]
        val iyy = cc[7].toInt()
        val str = "$weday, $date $imn $iyy AH"
        return str
    }

    fun gmod(n: Double, m: Double): Double {  //function for gmod
        return (n % m + m) % m
    }

}
