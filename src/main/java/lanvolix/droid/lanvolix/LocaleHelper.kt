package lanvolix.droid.lanvolix

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language chosen in the drawer in the "AppData" preferences and wraps each screen's
 * base context in it.
 */
object LocaleHelper {

    /**
     * The saved language, or the device's when none is saved yet.
     */
    fun onAttach(context: Context): Context {
        val language = context.getSharedPreferences("AppData", Context.MODE_PRIVATE)
                .getString("Language", Locale.getDefault().language)
        return wrap(context, language!!)
    }

    fun setLocale(context: Context, language: String): Context {
        context.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit().putString("Language", language).commit()
        return wrap(context, language)
    }

    private fun wrap(context: Context, language: String): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale(language))
        return context.createConfigurationContext(config)
    }
}
