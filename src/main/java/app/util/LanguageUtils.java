/*
 * Gives the default locale's three-letter ISO 639 language code, or "err" when the runtime has no
 * such code.
 */
package app.util;

import java.util.Locale;
import java.util.MissingResourceException;

public class LanguageUtils {

    public static String getIso3Language() {
        String iso3 = null;
        try {
            iso3 = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            e.printStackTrace();
            iso3 = "err";
        }
        return iso3;
    }

}
