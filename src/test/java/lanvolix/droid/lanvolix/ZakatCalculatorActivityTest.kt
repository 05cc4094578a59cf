/*
 * Drives the zakat calculator screen under Robolectric. The calculate helper types values into the
 * five inputs in layout order and clicks the calculate button. The tests then read back the result
 * message, the input layouts' error texts and the visibility of the clear button. They cover the
 * 2.5% result with the clear reset, the nisab limits where amounts are zeroed and flagged, and
 * input that cannot be read.
 */
package lanvolix.droid.lanvolix

import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZakatCalculatorActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a freshly set up screen.
     */
    val activity = Robolectric.buildActivity(ZakatCalculatorActivity::class.java).setup().get()
    val fields = listOf(R.id.goldText, R.id.silverText, R.id.moneyText, R.id.currentgoldText, R.id.currentsilverText)
    val layouts = listOf(R.id.goldTextInput, R.id.silverTextInput, R.id.moneyTextInput, R.id.currentgoldTextInput, R.id.currentsilverTextInput)

    /**
     * Values pair with fields by position: gold, silver, money, current gold value, current silver
     * value. zip stops at the shorter list, so passing fewer values leaves the later fields as
     * they were.
     */
    fun calculate(vararg values: String) {
        fields.zip(values).forEach { (id, value) -> activity.findViewById<EditText>(id)!!.setText(value) }
        activity.findViewById<View>(R.id.calculate)!!.performClick()
    }

    fun error(id: Int) = activity.findViewById<TextInputLayout>(id)!!.error?.toString()
    fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun givesTwoAndAHalfPercentAndClearResets() {
        // The first three amounts add to 100 + 600 + 1000 = 1700, and 2.5% of 1700 is 42.5.
        calculate("100", "600", "1000", "100", "10")
        assertEquals(" '42.5' is your total zakat :)", text(R.id.zakatmsg))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clearbtn)!!.visibility)
        activity.findViewById<View>(R.id.clearbtn)!!.performClick()
        assertEquals(listOf("", "", "", "", ""), fields.map { text(it) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.zakatmsg)!!.visibility)
    }

    @Test
    fun amountsAtOrBelowNisabAreZeroedAndFlagged() {
        // Money is checked against the value of 80 g of gold, at the given value of 10 g: 120 / 10 * 80 = 960.
        calculate("81", "521", "961", "120", "10")
        // One above each limit (80 g gold, 520 g silver, 960 money) sets no error on any of the
        // three layouts.
        assertEquals(listOf(null, null, null), layouts.take(3).map { error(it) })
        calculate("80", "520", "960", "120", "10")
        assertEquals(listOf("0", "0", "0"), fields.take(3).map { text(it) })
        assertEquals(" '0.0' is your total zakat :)", text(R.id.zakatmsg))
        assertEquals(activity.getString(R.string.golderr), error(R.id.goldTextInput))
        assertEquals(activity.getString(R.string.silvererr), error(R.id.silverTextInput))
        assertEquals(activity.getString(R.string.moneyerr), error(R.id.moneyTextInput))
    }

    @Test
    fun badOrEmptyInputFlagsEveryFieldAndShowsClear() {
        // One empty field and one unreadable field are enough for all five layouts to be flagged,
        // the valid ones included.
        calculate("100", "", "1000", "100", "x")
        assertEquals(List(5) { activity.getString(R.string.input_err) }, layouts.map { error(it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clearbtn)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.zakatmsg)!!.visibility)
    }
}
