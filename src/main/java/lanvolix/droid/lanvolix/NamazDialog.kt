/*
 * Shows a dialog listing six prayer times, from Fajar through Isha, read from stored preferences.
 * Each time falls back to a zero time such as "00:00 am" or "00:00 pm" when nothing has been saved
 * under its key. The view is inflated from namaz_dialog, and the Ok button simply closes the
 * dialog.
 */
package lanvolix.droid.lanvolix

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.widget.TextView

/**
 * Times are read from the "AppData" preferences of the context given at construction, or of the
 * activity when the fragment manager makes the dialog again, after a rotation for example.
 */
class NamazDialog(c : Context? = null) : AppCompatDialogFragment() {
    /**
     * lazy defers the lookup to its first use in onCreateDialog, when activity is attached.
     * Reading it earlier with no context given would throw.
     */
    val spf by lazy { (c ?: activity!!).getSharedPreferences("AppData", Context.MODE_PRIVATE) }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val layoutInflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.namaz_dialog,null)
        val fajarTxt = view.findViewById<TextView>(R.id.fajarTxt)
        fajarTxt.text = spf.getString("Fajar","00:00 am")
        val sunriseTxt = view.findViewById<TextView>(R.id.sunriseTxt)
        sunriseTxt.text = spf.getString("Sunrise","00:00 am")
        val duhurTxt = view.findViewById<TextView>(R.id.duhurTxt)
        duhurTxt.text = spf.getString("Dhuhr","00:00 pm")
        val asrTxt = view.findViewById<TextView>(R.id.asrTxt)
        asrTxt.text = spf.getString("Asr","00:00 pm")
        val magribTxt = view.findViewById<TextView>(R.id.magribTxt)
        magribTxt.text = spf.getString("Maghrib","00:00 pm")
        val ishaTxt = view.findViewById<TextView>(R.id.ishaTxt)
        ishaTxt.text = spf.getString("Isha","00:00 pm")
        builder.setView(view).setTitle(R.string.prayer_times).setCancelable(true)
            .setPositiveButton("Ok", object : DialogInterface.OnClickListener{
                // Left empty: the positive button dismisses the dialog by itself.
                override fun onClick(dialog: DialogInterface?, which: Int) {
                }

            })
        return builder.create()
    }
}
