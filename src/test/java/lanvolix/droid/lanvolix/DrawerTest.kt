/*
 * Drives MainActivity's navigation drawer under Robolectric and checks what each item leads to:
 * the about and contact dialogs, the saved-times dialog and how it comes back after recreation,
 * the share chooser, the settings screen, the rate fallback and the language choice. Each test
 * builds the activity after pointAt is given the server's url. select hands a menu item to
 * onNavigationItemSelected, drains the main looper, and returns the latest alert dialog's view
 * when that view is a TextView. The server is stopped after every test.
 */
package lanvolix.droid.lanvolix

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    val server = StandInServer()
    val app = RuntimeEnvironment.getApplication()
    /**
     * Both the shared text and the rate fallback's data must equal this address exactly.
     */
    val store = "http://play.google.com/store/apps/details?id=lanvolix.droid.lanvolix"

    @After
    fun stop() = server.stop()

    fun open(): ActivityController<MainActivity> {
        pointAt(server.url)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    fun start() = open().get()

    /**
     * The main looper is idled first so that pending work, such as a dialog fragment's
     * transaction, runs before the dialog is read. The safe cast returns null when the dialog's
     * view is not a single TextView, as with the times dialog.
     */
    fun MainActivity.select(id: Int): TextView? {
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).view as? TextView }
    }

    @Test
    fun dialogsShowTheirTextAndTheSavedTimes() {
        val controller = open()
        val activity = controller.get()
        assertEquals(activity.getString(R.string.about_text), activity.select(R.id.about)!!.text)
        assertEquals(activity.getString(R.string.contact_text), activity.select(R.id.contact)!!.text)
        // The time is saved only after setup, so the dialog must read it from "AppData" when it is
        // opened, not when the activity starts.
        appData().edit().putString("Fajar", "5:01 am").commit()
        activity.select(R.id.prayer)
        val times = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view
        assertEquals("5:01 am", times.findViewById<TextView>(R.id.fajarTxt).text)
        // The times dialog is made again when the screen is, after a rotation for example.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked up by tag on the recreated activity, which shows that the fragment
        // manager restored the NamazDialog without the test opening it again.
        val again = controller.get().supportFragmentManager.findFragmentByTag("Namaz Times") as NamazDialog
        assertEquals("5:01 am", again.dialog!!.findViewById<TextView>(R.id.fajarTxt).text)
    }

    @Test
    fun shareOffersTheStoreLinkAndSettingsOpens() {
        val activity = start()
        activity.select(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(store, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        activity.select(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        val activity = start()
        val browser = ComponentName("org.browser", "org.browser.Browser")
        // Robolectric knows no browser unless one is registered. With a browser filtered for http
        // VIEW intents and checkActivities on, a start with no matching activity throws, so only
        // an http link can succeed.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        shadowOf(app).checkActivities(true)
        activity.select(R.id.rate)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(store, started.dataString)
    }

    @Test
    fun chosenLanguageIsSavedAndShownAfterTheRestart() {
        // Each call builds a new screen, so its title is resolved under the language saved at that
        // moment. The first check fixes the English title before any choice is made.
        val zakatTitle = { Robolectric.buildActivity(ZakatCalculatorActivity::class.java).setup().get().supportActionBar!!.title }
        assertEquals("Zakat Calculator", zakatTitle())
        val activity = start()
        activity.select(R.id.language)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the language list is picked and the positive button confirms it. The toast,
        // the restart through LaunchActivity and the saved "hi" follow from that.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Selected Language हिंदी", ShadowToast.getTextOfLatestToast())
        assertEquals(LaunchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("hi", appData().getString("Language", null))
        assertEquals("ज़कात कैलकुलेटर", zakatTitle())
    }
}
