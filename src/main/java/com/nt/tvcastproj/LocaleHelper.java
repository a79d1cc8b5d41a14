package com.nt.tvcastproj;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Saves the language under "Selected_language" in the "TvCast" preferences and returns a
     * context whose resources use it. An empty code gives the default resources.
     */
    public static Context setLocale(Context context, String language) {
        context.getSharedPreferences("TvCast", Context.MODE_PRIVATE).edit()
                .putString("Selected_language", language).apply();
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
