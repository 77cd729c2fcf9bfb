/*
 * Stores a chosen language code in the default SharedPreferences and builds Contexts whose
 * resources use that language. Reading falls back to the current default Locale's language.
 * Applying a language persists it, sets the process-wide default Locale and returns a new Context
 * carrying that locale.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static String getPersistedLanguage(Context context) {
        // Get application locale from SP. Set system default if SP is empty
        String lang = loadLanguage(context, Locale.getDefault().getLanguage());
        return lang;
    }

    private static String loadLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    /**
     * Even when only reading, this writes the loaded value back through setLocale, so the first
     * call stores the system language.
     */
    public static Context getContextWithSavedLocale(Context context) {
        String lang = loadLanguage(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        // apply writes asynchronously: readers in the same process see the new value at once, but
        // it may reach disk later.
        editor.apply();
    }

    public static Context setLocale(Context context, String language) {
        persistLanguage(context, language);

        return updateResources(context, language);
    }

    @TargetApi(24)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

}
