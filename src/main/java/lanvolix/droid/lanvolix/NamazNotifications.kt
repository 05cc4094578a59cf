package lanvolix.droid.lanvolix

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.widget.Toast

/**
 * Posts one auto-cancelling notification that opens MainActivity when tapped.
 */
class NamazNotifications {
   @SuppressLint("WrongConstant")
   fun notifyme(context: Context,msg:String){
       val notificationId = 0
       @SuppressLint("NotificationTrampoline") val notBuilder = NotificationCompat.Builder(context)
           .setSmallIcon(R.drawable.ic_prayer)
           .setContentTitle("Notification!")
           .setContentText(msg)
           .setAutoCancel(true)
           .setVisibility(1)
       val intent = Intent(context,MainActivity::class.java)
       val pIntent = PendingIntent.getActivity(context, 0, intent, 0x10000000)
       notBuilder.setContentIntent(pIntent)
       val notManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
       // The id is the hash of 0, which is always 0, so each new notification replaces the
       // previous one.
       notManager.notify(notificationId.hashCode(), notBuilder.build())
       Toast.makeText(context,"Notified",Toast.LENGTH_LONG).show()
   }
}
