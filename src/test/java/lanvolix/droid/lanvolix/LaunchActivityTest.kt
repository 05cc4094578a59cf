/*
 * Checks the splash screen: right after setup nothing has been started, then waitFor sees
 * MainActivity started, and the splash is finishing by then.
 */
package lanvolix.droid.lanvolix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @Test
    fun splashOpensMainActivityAfterItsPause() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        // peek leaves the intent in the queue, so nextStartedActivity can still take it
        // afterwards.
        assertEquals(null, shadow.peekNextStartedActivity())
        waitFor { shadow.peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
