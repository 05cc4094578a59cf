/*
 * Zakat screen that reads five whole-number entries (gold, silver, money, current gold rate and
 * current silver rate) and shows 2.5% of their total. The calculate button first runs getZakat,
 * which parses the entries into the shared fields below and sets to zero any holding at or below
 * its threshold. Only when getZakat returns true does calculateZakat run. calculateZakat unwraps
 * those fields with !!, so it depends on that call order. The clear button empties the inputs,
 * errors and result and hides itself again.
 */
package lanvolix.droid.lanvolix

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlinx.android.synthetic.main.activity_zakat_calculator.*

class ZakatCalculatorActivity : AppCompatActivity() {

    // These fields are written by getZakat and read by calculateZakat. They stay null until the
    // first parse that gets past each assignment.
    var goldval: Int? = null
    var silverval: Int? = null
    var money: Int? = null
    var moneyvalue: Double? = null
    var currentgoldval: Int? = null
    var currentsilverval: Int? = null

    // Holds the result of the most recent calculation. It is only set after getZakat has
    // succeeded.
    var totalZakat: Double? = null


    //extension function for String to convert it as editable format
    fun String.toEditable(): Editable =  Editable.Factory.getInstance().newEditable(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zakat_calculator)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.zakat_calculator)

        // Tapping an input clears its error text. The other inputs below do the same.
        goldText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                goldTextInput.error=""
            }
        })
        silverText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                silverTextInput.error=""
            }
        })
        moneyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                moneyTextInput.error=""
            }
        })
        currentgoldText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                currentgoldTextInput.error=""
            }
        })
        currentsilverText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                currentsilverTextInput.error=""
            }
        })

        // If any entry fails to parse, every input is marked with the same error, because the code
        // does not track which one failed. The clear button is shown so the user can reset the
        // form.
        calculate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(getZakat()) {
                    calculateZakat()
                    //hiding soft keyboard
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mainLayout.windowToken, 0)
                } else{
                    goldTextInput.error = getString(R.string.input_err)
                    silverTextInput.error = getString(R.string.input_err)
                    moneyTextInput.error = getString(R.string.input_err)
                    currentgoldTextInput.error = getString(R.string.input_err)
                    currentsilverTextInput.error = getString(R.string.input_err)
                    clearbtn.visibility=View.VISIBLE

                    //hiding soft keyboard
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mainLayout.windowToken, 0)
                }
            }
        })

        // Resets every input to empty, clears all errors and hides the result and the clear
        // button. The next calculation then starts from blank fields.
        clearbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                zakatmsg.text=""
                goldTextInput.error=""
                silverTextInput.error=""
                moneyTextInput.error=""
                currentgoldTextInput.error=""
                currentsilverTextInput.error=""

                goldText.text="".toEditable()
                currentgoldText.text="".toEditable()
                silverText.text="".toEditable()
                currentsilverText.text="".toEditable()
                moneyText.text="".toEditable()
                zakatmsg.visibility=View.GONE
                clearbtn.visibility=View.GONE

                //hiding soft keyboard
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mainLayout.windowToken, 0)
            }
        })
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun getZakat(): Boolean {
        try {
            // toInt throws on empty text, non-digits or values outside Int range, and the catch
            // below turns that into false. This applies to the current silver entry too. Fields
            // assigned before the failing line keep their new values.
            goldval = goldText.text.toString().toInt()
            silverval = silverText.text.toString().toInt()
            money = moneyText.text.toString().toInt()

            currentgoldval = currentgoldText.text.toString().toInt()
            currentsilverval = currentsilverText.text.toString().toInt()

            // The value of 80 g from the value of 10 g, for example 125 / 10.0 * 80 = 1000.0.
            moneyvalue = currentgoldval!! / 10.0 * 80

            //condition to check value of gold
            if (goldval!! <= 80) {
                // A gold amount of 80 or less is replaced by 0 in both the field and the variable,
                // and a warning is shown. Because getZakat still returns true, the calculation
                // continues with 0. For example, 80 becomes 0, while 81 is kept.
                goldText.text="0".toEditable()
                goldval = 0
                goldTextInput.error=getString(R.string.golderr)
            }

            //condition to check value of silver
            if (silverval!! <= 520) {
                // Silver is handled the same way with a limit of 520. For example, 520 becomes 0,
                // while 521 is kept.
                silverText.text="0".toEditable()
                silverval = 0
                silverTextInput.error=getString(R.string.silvererr)
            }

            //condition to check value of money
            if (money!!.toDouble() <= moneyvalue!!) {
                println(money!!)
                println(moneyvalue!!)
                // Money is compared with moneyvalue. With a current gold value of 125, moneyvalue
                // is 1000.0, so a money entry of 1000 becomes 0 and 1001 is kept.
                moneyText.text="0".toEditable()
                money = 0
                moneyTextInput.error=getString(R.string.moneyerr)
            }

        } catch (e: Exception) {
            println(e)
            return false
        }
        return true
    }

    fun calculateZakat() {
        // Takes 2.5% of each holding and adds the results. For example, gold 100, silver 600 and
        // money 2000 give 2.5 + 15.0 + 50.0 = 67.5.
        totalZakat = (goldval!!.toDouble() * 2.5 / 100) + (silverval!!.toDouble() * 2.5 / 100) + (money!!.toDouble() * 2.5 / 100)
        zakatmsg.visibility=View.VISIBLE
        clearbtn.visibility=View.VISIBLE
        // The Double is joined into the text as is, so the message shows values such as '67.5'.
        zakatmsg.text = " '" + totalZakat + "' " +getString(R.string.totalZakat)+ " :)"

    }

    //declare for translation
    override fun attachBaseContext(newBase: Context?) {
        // The base context is passed through LocaleHelper.onAttach before the activity attaches.
        // The !! throws if newBase is null.
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }
}
