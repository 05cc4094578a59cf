/*
 * Builds the about dialog by inflating the about_dialog layout into a cancelable AlertDialog
 * titled with the about string; the Ok button's empty listener leaves closing the dialog to the
 * default button behaviour.
 */
package lanvolix.droid.lanvolix

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment

class AboutDialog : AppCompatDialogFragment(){

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.about_dialog,null)
        builder.setView(view)
            .setTitle(R.string.about)
            .setCancelable(true)
            .setPositiveButton("Ok", DialogInterface.OnClickListener { dialogInterface, i ->  })
        return builder.create()
    }
}
