/*
 * Wraps a context so its resources load in a chosen language. wrapContext builds a locale from the
 * language code, makes it the default, and writes it into the configuration with the setter for
 * the running API level. On API 17 and above it returns a wrapper around a new configuration
 * context; on older versions it updates the existing resources in place.
 */
package fortune.lovediary.mylovediary.Helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapContext(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();

        // An empty language leaves the configuration untouched, and the given context is wrapped
        // and returned unchanged.
        if(!language.equals("")) {
            Locale locale = new Locale(language);

            // The default locale is process-wide, so later formatting without an explicit locale,
            // such as String.format, follows this language.
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleApi24(config, locale);
            } else {
                setLocaleLegacy(config, locale);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale);
                context = context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
        return new LocaleContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static void setLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleApi24(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
