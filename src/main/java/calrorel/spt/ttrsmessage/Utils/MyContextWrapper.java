/*
 * Returns a context whose resources use a given language. wrap builds a Locale from the language
 * code, sets it on the current configuration and creates a configuration context, which is then
 * wrapped. From Android N a one-entry LocaleList becomes the default. On older versions the locale
 * field, layout direction and default Locale are set, and the base resources are also updated in
 * place.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {
    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        Context ctx = context;
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            // This default is process-wide, so it also applies outside the returned context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            ctx = ctx.createConfigurationContext(configuration);

        } else {
            configuration.setLocale(locale);
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            Locale.setDefault(locale);

            ctx = ctx.createConfigurationContext(configuration);
            // Updating the base resources means strings read through the unwrapped context switch
            // language too.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return new MyContextWrapper(ctx);
    }
}
