package com.norvatro.ooo.util;

import com.norvatro.ooo.util.configuration.ConfigurationHelper;
import com.sun.star.uno.XComponentContext;

import java.util.Locale;

/** A utility class containing methods for dealing with the different types of Locales used with the
 * Openoffice API and java */
public class LocaleUtil {
    private final XComponentContext context;

    public LocaleUtil(XComponentContext context) {
        this.context = context;
    }

    /** Returns the current user locale.
     */
    public Locale getLocale() {
        // extract locale from openoffice configuration
        try {
            ConfigurationHelper configurationHelper = new ConfigurationHelper(context);
            String loc = configurationHelper.getStringValue("/org.openoffice.Setup/L10N", "ooLocale");
            // "en-US" gives language en and country US; "de" gives only the language.
            String[] localeParts = loc.split("\\-");
            // split drops trailing empty parts, so a value made only of dashes yields no parts.
            if(localeParts.length == 0) {
                return Locale.getDefault();
            }
            else {
                String language = localeParts[0];
                if(localeParts.length > 1 && localeParts[1].trim().length() > 0) {
                    String country = localeParts[1];
                    return new Locale(language, country);
                }
                else {
                    return new Locale(language, "");
                }
            }
        }
        catch(Exception e) {
            return Locale.getDefault();
        }
    }
}
