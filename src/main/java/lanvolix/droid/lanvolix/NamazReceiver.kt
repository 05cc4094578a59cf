/*
 * Turns two custom broadcast actions into notifications: the fajr action posts a Fajar message and
 * the duhur action a Dhuhr message. Any other action is ignored.
 */
package lanvolix.droid.lanvolix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NamazReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
   if(intent!!.action =="com.droids.fajrtime"){
       val notifications = NamazNotifications()
       notifications.notifyme(context!!," Fajar Nmaz Time")
   }else if (intent.action == "com.droids.duhurtime"){
       val notifications = NamazNotifications()
       notifications.notifyme(context!!," Dhuhr Nmaz Time")
   }
    }
}
