/*
 * Shows the launch layout with the action bar hidden. A background thread then waits 1400 ms,
 * starts MainActivity and finishes this activity so it leaves the back stack; an exception during
 * the wait is only printed.
 */
package lanvolix.droid.lanvolix

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        supportActionBar!!.hide()

        object : Thread(){
            override fun run() {
                super.run()
                try {
                    Thread.sleep(1400)
                    val intent = Intent(this@LaunchActivity,MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
