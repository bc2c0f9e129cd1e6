package com.norvatro.ooo.util.uno;

import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.sun.star.awt.XDialogProvider;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XTypeProvider;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XStringSubstitution;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Helper methode for handling the Uno XComponentContext
 */
public class UnoHelper {

    private static final Logger logger = Logger.getLogger(UnoHelper.class.getName());
    /**
     * The XComponentContext which was passed to the extension by the
     * loader
     */
    private final XComponentContext context;

    /**
     * Constructor
     * @param context the XComponentContext which was passed to the extension by the loader
     */
    public UnoHelper(XComponentContext context) {
        this.context = context;
    }

    /**
     * @return Returns the XComponentContext which was passed to the extension by the loader
     */
    public XComponentContext getContext() {
        return context;
    }

    /**
     * Creates an uno object with the given context and has the given interface.
     * <p/>
     * InterfaceClass  Interface to be queried from the object
     * ServiceSpecifier     Creates this service using the current ComponentContext
     * return  Object specified by the service Specifier and interface class, null if it could not be created
     */
    public Object createInstanceWithContext(Class theInterface, String serviceSpecifier) throws com.sun.star.uno.Exception {
        XMultiComponentFactory serviceManager = context.getServiceManager();
        // Without a service manager the method returns null instead of throwing.
        if (serviceManager == null) return null;

        Object object =   serviceManager.createInstanceWithContext(serviceSpecifier, context);
        // UnoRuntime.queryInterface returns null if the created object does not support the
        // requested interface, so callers receive null in that case as well.
        return UnoRuntime.queryInterface(theInterface, object);
    }

    /**
     * Create an Uno object using the given arguments and has the given interface.
     * @param theInterface the interface class of which the returned object should support
     * @param serviceSpecifier - Creates this service using the current ComponentContext
     * @param arguments An Array of Objects
     * @return The Uno Object
     * @throws com.sun.star.uno.Exception -
     */
    public Object createInstanceWithContextAndArguments(Class theInterface, String serviceSpecifier, Object[] arguments) throws com.sun.star.uno.Exception {
        Object object = context.getServiceManager().createInstanceWithArgumentsAndContext(serviceSpecifier, arguments, context);
        return UnoRuntime.queryInterface(theInterface, object);
    }

    /**
     * Convenience method to retrieve the current desktop object.
     * @return the desktop
     */
    public XDesktop getDesktop() {
        try {
            // Creation errors are logged and swallowed, so this method returns null on failure and
            // callers must check the result.
            return (XDesktop) createInstanceWithContext(XDesktop.class, "com.sun.star.frame.Desktop");
        } catch (com.sun.star.uno.Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Convenience method to retrieve a XDispatchHelper
     * Which can be used to dispatch any kind of command
     * to the current ooo-instance
     *
     * @return XDispatchHelper interface instance.
     * @throws com.sun.star.uno.Exception  when the helper interface couln't be created.
     */
    public XDispatchHelper getDispatchHelper() throws com.sun.star.uno.Exception {
        return (XDispatchHelper) createInstanceWithContext(XDispatchHelper.class, "com.sun.star.frame.DispatchHelper");
    }

    /**
     * Convenience method to retrieve a XDialogProvider instance to create dynamic dialogues.
     *
     * @return XDialogProvider instance which can be used to create dynamic dialogs
     * @throws com.sun.star.uno.Exception  when the helper interface couldn't be created.
     */
    public XDialogProvider getDialogProvider() throws com.sun.star.uno.Exception {
        return (XDialogProvider) createInstanceWithContext(XDialogProvider.class, "com.sun.star.awt.DialogProvider");
    }

    /**
     * Executes a dispatch command using the current ooo instance as the dispatch provider.
     *
     * @param command          the dispatch command.
     * @param targetFrameName  name of the target frame
     * @param flags            frame search flags
     * @param properties       the dispatch parameters.
     */
    public Object executeDispatchOnCurrentProvider(String command, String targetFrameName, int flags, PropertyValueSet properties) {
        // The desktop's current frame is the dispatch provider, so the command goes to whichever
        // frame is current at call time.
        XDispatchProvider provider =
                (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class,
                        getDesktop().getCurrentFrame());
        try {
            return getDispatchHelper().executeDispatch(provider, command, targetFrameName, flags, properties.getPropertyValues());
        } catch (com.sun.star.uno.Exception e) {
            // Dispatch failures are shown to the user in a message box instead of being thrown,
            // and the method then returns null.
            new MessageBoxHelper(context).showError("Error dispatching", "Error dispatching for command "+command+".", e);
        }
        return null;

    }

    /**
     * Executes a dispatch command using the current ooo instance as the dispatch provider,
     * with an empty target frame name and no flags.
     *
     * @param command     the dispatch command.
     * @param properties  the dispatch parameters.
     */
    public Object executeDispatchOnCurrentProvider(String command, PropertyValueSet properties) {
        // The empty target frame name and zero search flags are passed to executeDispatch
        // unchanged.
        return executeDispatchOnCurrentProvider(command, "", 0x0, properties);
    }


    /**
     * Returns a file representing a certain ooo-path.
     *
     * @param variable     ooo-path variable
     * @return the file representing the desired ooo-path.
     * @throws com.sun.star.uno.Exception  when this file can't be provided throws such an exceptions.
     */
    public File getSubstitutedPath(String variable) throws com.sun.star.uno.Exception {
        // The substituted value is passed through FileHelper.stripOOFilePath before it is turned
        // into a File.
        final XStringSubstitution pathSub = (XStringSubstitution) createInstanceWithContext(XStringSubstitution.class, "com.sun.star.comp.framework.PathSubstitution");
        final String path = pathSub.getSubstituteVariableValue(variable);
        return new File(new FileHelper(context).stripOOFilePath(path));
    }

    /**
     * Returns true if there are opened any frames/documents.
     *
     * @return true, if any opened frames or documents can be found. Otherwise false in case that everything is closed.
     */
    public boolean hasOpenDocuments() {
        final XDesktop desktop = getDesktop();
        if (desktop == null) return false;
        final XFrame currentFrame = desktop.getCurrentFrame();
        // A document counts as open only if the desktop reports a current frame. A missing desktop
        // counts as no open documents.
        return (currentFrame != null);
    }

    /**
     * Returns a list of info strings of opened frames and their documents.
     *
     * @return the list of opened frames. Empty list of zero opened frames.
     */
    public List queryFrames() {
        // At most one title is returned, the one from the current frame. Other open frames are not
        // inspected, and the loop stops at the first "Title" property.
        final List result = new ArrayList();
        final XFrame currentFrame = getDesktop().getCurrentFrame();
        if (currentFrame == null) {
            return result;
        }
        final PropertyValue[] properties = currentFrame.getController().getModel().getArgs();
        for (int ii = 0; ii < properties.length; ii++) {
            if ("Title".equals(properties[ii].Name)) {
                result.add(properties[ii].Value.toString());
                break;
            }
        }
        // The level is checked first so the per-property strings are built only when FINE logging
        // is enabled.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Unclosed frame: ");
            for (int ii = 0; ii < properties.length; ii++) {
                logger.fine(properties[ii].Name + ":" + properties[ii].Value);
            }
        }
        return result;
    }

    /**
     * Tries to retrieve the currently-set document locale from the ooo-configuration
     * provider. If that fails receiving the locale from VM.
     *
     * @return the document-locale either taken from latest ooo-configuration or directly from the VM.
     */
    public Locale getLocale() {
        try {
            final XMultiServiceFactory xProvider = (XMultiServiceFactory) createInstanceWithContext(XMultiServiceFactory.class, "com.sun.star.configuration.ConfigurationProvider");
            final PropertyValueSet args = new PropertyValueSet();
            // The locale is read from the "ooLocale" entry below this configuration node.
            args.setProperty("nodepath", "/org.openoffice.Setup/L10N");

            final Object xViewRoot = xProvider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationAccess",
                    args.getPropertyValues());
            final XHierarchicalPropertySet xProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class, xViewRoot);
            final String loc = (String) xProperties.getHierarchicalPropertyValue("ooLocale");
            // The configured value is split on hyphens, and only the first two parts are used. For
            // example, "en-US" gives language "en" and country "US", "de" gives language "de" with
            // no country, and in "sr-Latn-RS" the parts after the second are ignored.
            final String[] localeParts = loc.split("-");
            // This applies when the value consists only of hyphens. For example, "-".split("-")
            // yields no parts because split drops trailing empty strings.
            if (localeParts.length == 0) {
                return Locale.getDefault();
            }
            final String language = localeParts[0];
            // A second part that is blank after trimming is treated as no country.
            if (localeParts.length > 1 && localeParts[1].trim().length() > 0) {
                final String country = localeParts[1];
                return new Locale(language, country);
            } else {
                return new Locale(language, "");
            }
        } catch (com.sun.star.uno.Exception e) {
            return Locale.getDefault();
        }
    }

    /**
     * Logs the supported service names of a XServiceInfo and the supported
     * types of a XTypeProvider of the given object.
     *
     * @param object     Uno object
     */
    public void logUnoInformation(Object object) {
        // A null object only produces a log entry. The type and service queries below are skipped.
        if (object == null) {
            logger.info("cannot log uno information, object is null");
            return;
        }
        // The type list and the service list are queried independently, so an object lacking one
        // interface still has the other logged.
        final XTypeProvider typeProvider = (XTypeProvider) UnoRuntime.queryInterface(XTypeProvider.class, object);
        if (typeProvider == null) {
            logger.info("The object '" + object.toString() + "' has no XTypeProvider.");
        } else {
            final List keys = Arrays.asList(typeProvider.getTypes());
            logger.info("Types of the object '" + object.toString() + "':" + keys);
        }

        final XServiceInfo serviceInfo = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, object);
        if (serviceInfo == null) {
            logger.info("The object '" + object.toString() + "' has no XServiceInfo.");
        } else {
            final List keys = Arrays.asList(serviceInfo.getSupportedServiceNames());
            logger.info("Services of the object '" + object.toString() + "':" + keys);
        }
    }


}
