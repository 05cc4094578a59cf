/*
 * Posts a notification with the given text. It opens MainActivity when tapped, clears itself after
 * the tap, and can be shown on the lock screen. A "Notified" toast confirms each call.
 */
package lanvolix.droid.lanvolix

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.widget.Toast

class NamazNotifications {
   fun notifyme(context: Context,msg:String){
       val notificationId = 0
       @SuppressLint("NotificationTrampoline") val notBuilder = NotificationCompat.Builder(context)
           .setSmallIcon(R.drawable.ic_prayer)
           .setContentTitle("Notification!")
           .setContentText(msg)
           .setAutoCancel(true)
           .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
       val intent = Intent(context,MainActivity::class.java)
       // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
       // always uses this fresh intent.
       val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
       notBuilder.setContentIntent(pIntent)
       val notManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
       // The id is always 0, so each new notification replaces the previous one.
       notManager.notify(notificationId, notBuilder.build())
       Toast.makeText(context,"Notified",Toast.LENGTH_LONG).show()
   }
}
