package com.norvatro.ooo;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides helper functions for accessing localized UI strings and related dialogs.
 */
public class LocalizationHelper {
   public static final String OOO_BASE_NAME = "/com.norvatro.ooo.Assistant.Localizations/Messages";
   private static final Logger logger = Logger.getLogger(LocalizationHelper.class.getName());
    private static Object[] EMPTY_ARRAY = new Object[0];
    private final XComponentContext context;
    private final XModel model;
    private UnoHelper helper;

    public LocalizationHelper(XComponentContext context, XModel model) {
        this.context = context;
        this.model = model;
        this.helper = new UnoHelper(context);
    }

    public LocalizationHelper(XComponentContext context) {
        this(context, null);
    }

    public String getString(String key) {
        return getString(key, EMPTY_ARRAY);
    }

    public String getString(String key, Object[] replacements) {
        // A key missing from the bundle makes getString throw MissingResourceException; unlike
        // getOOString, nothing falls back to the key itself.
        String translation = getBundle().getString(key);
        // The text always passes through MessageFormat, even with no replacements, so a literal
        // apostrophe must be written twice; for example "Saved {0} files" with {3} gives "Saved 3
        // files".
        return MessageFormat.format(translation, replacements);
    }

    public ResourceBundle getBundle() {
        // Looked up on every call with the current locale, so each string follows whichever
        // assistant is registered for the model at that moment.
        return ResourceBundle.getBundle("workplace-ooo-plugin", getLocale(), getClass().getClassLoader());
    }

    private Locale getLocale() {
        if (model != null) {
            // The assistant registered for this document decides the UI language.
            XAssistantRegistry registry = theAssistantRegistry.get(context);
            XAssistant assistant = registry.getAssistantByModel(model);
            if (assistant != null) {
                String localeString = assistant.getLocale();
                // The whole assistant locale string becomes the language code, so it must be a
                // bare language such as "de"; no country part is split off.
                return new Locale(localeString);
            }
        }
        // otherwise, fall back to the UNO helper's locale.
        return helper.getLocale();
    }

    /**
     * Returns a {@link LocalizedDialogHelper} for this helper's context and model.
     * @return the helper
     */
    public LocalizedDialogHelper getLocalizedDialogHelper() {
        return new LocalizedDialogHelper(context, model);
    }

    /**
     * Returns a helper based on the base registry node: /com.norvatro.ooo.Assistant.Localizations/Messages.
     */
    public OOLocalizationHelper getOOLocalizationHelper() {
        return new OOLocalizationHelper(LocalizationHelper.OOO_BASE_NAME);
    }

    /**
     * Returns a helper that uses the given registry base node.
     * @param registryBase the base registry node
     */
    public OOLocalizationHelper getOOLocalizationHelper(String registryBase) {
        return new OOLocalizationHelper(registryBase);
    }

    /**
     * Helper that uses the /com.norvatro.ooo.Assistant.Localizations/Messages
     * base registry node.
     */
    public String getOOString(String keyName) {
        return getOOLocalizationHelper().getString(keyName);
    }

    /**
     * Service method for using the {@link LocalizationHelper.OOLocalizationHelper}.
     */
    public String getOOString(String registryBase, String keyName) {
        return getOOLocalizationHelper(registryBase).getString(keyName);
    }

    /**
     * Enables access to the extension's registry.
     */
    public class OOLocalizationHelper {
        private final String registryBase;

        /**
         * Creates a new instance with the given registry base node.
         */
        public OOLocalizationHelper(String registryBase) {
            this.registryBase = registryBase;
        }

        /**
         * Returns the "Text" value stored under the given key below the registry base node.
         *
         * If the key cannot be found the key itself is returned. Configuration errors are
         * logged and rethrown as a RuntimeException.
         */
        public String getString(String keyName) {
            try {
                // A new configuration provider and view are created for every lookup; nothing is
                // cached between calls.
                XMultiServiceFactory xSMgr = (XMultiServiceFactory) helper.createInstanceWithContext(
                        XMultiServiceFactory.class,
                        "com.sun.star.configuration.ConfigurationProvider");
                PropertyValueSet args = new PropertyValueSet();
                // registryBase is the configuration node path whose child nodes are the message
                // keys.
                args.setProperty("nodepath", registryBase);
                XNameAccess xView = (XNameAccess) UnoRuntime.queryInterface(XNameAccess.class,
                        xSMgr.createInstanceWithArguments("com.sun.star.configuration.ConfigurationAccess", args.getPropertyValues()));
                if (xView.hasByName(keyName)) {
                    return (String) ((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xView.getByName(keyName))).getPropertyValue("Text");
                }
                else {
                    return keyName;
                }
            }
            catch (com.sun.star.uno.Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
    }
}
