package com.norvatro.ooo.assistant;

import com.norvatro.ooo.assistant.comp.AssistantRegistryImpl;
import com.norvatro.ooo.assistant.files.FileOpenerServiceImpl;
import com.norvatro.ooo.assistant.jobs.ApplicationStartJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentLoadJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentNewJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentPrepareUnloadJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentSaveAsJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentSaveDoneJob;
import com.norvatro.ooo.assistant.jobs.file.DocumentUnloadJob;
import com.norvatro.ooo.assistant.status.AssistantInstallationRegistryImpl;
import com.norvatro.ooo.assistant.status.StatusProtocolHandler;
import com.norvatro.ooo.assistant.status.theAssistantInstallationRegistry;
import com.norvatro.ooo.menu.TheMenuEditor;
import com.norvatro.ooo.menu.theMenuEditor;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.registry.XRegistryKey;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
     * This class is a main jar component loader.
     * It has a static function which purpose it is to return a factory for a
     * given UNO service implementation.
     */
public class ComponentRegistration {
    /**
     * Keyed by implementation class name, the name the loader passes to __getComponentFactory;
     * every value must be a ServiceMapping or a subclass of it, as the casts below assume.
     */
    private static final Map services = new HashMap();

    private static final Logger logger;

    static {
        // Handlers go on the shared "com.norvatro" parent logger, so the loggers of every class
        // below that package inherit them.
        Logger packageLogger = Logger.getLogger("com.norvatro");
        try {
            // set up the log file 1MB x 5 files deep.
            FileHandler handler = new FileHandler("%h/.workplaceassistant/ooo-plugin.%u.%g.log", 1024 * 1024, 5, true);
            handler.setFormatter(new SimpleFormatter());
            handler.setLevel(Level.INFO);
            // log INFO and above
            packageLogger.setLevel(Level.INFO);
            // add the handler
            packageLogger.addHandler(handler);
        }
        catch (IOException e) {
            // couldn't make this log, so log to the console.
            packageLogger.addHandler(new ConsoleHandler());
            packageLogger.severe("Failed to initialize logger: " + e.getMessage());
        }

        logger = Logger.getLogger(ComponentRegistration.class.getName());

        services.put(ApplicationStartJob.class.getName(),
                new ServiceMapping(ApplicationStartJob.class, "com.norvatro.ooo.assistant.jobs.ApplicationStartJob"));

        services.put(DocumentLoadJob.class.getName(),
                new ServiceMapping(DocumentLoadJob.class, "com.norvatro.ooo.assistant.jobs.DocumentLoadJob"));

        services.put(DocumentNewJob.class.getName(),
                new ServiceMapping(DocumentNewJob.class, "com.norvatro.ooo.assistant.jobs.DocumentNewJob"));

        services.put(DocumentPrepareUnloadJob.class.getName(),
                new ServiceMapping(DocumentPrepareUnloadJob.class, "com.norvatro.ooo.assistant.jobs.DocumentPrepareUnloadJob"));

        services.put(DocumentSaveDoneJob.class.getName(),
                new ServiceMapping(DocumentSaveDoneJob.class, "com.norvatro.ooo.assistant.jobs.DocumentSaveDoneJob"));

        services.put(DocumentSaveAsJob.class.getName(),
                new ServiceMapping(DocumentSaveAsJob.class, "com.norvatro.ooo.assistant.jobs.DocumentSaveAsJob"));

        services.put(DocumentUnloadJob.class.getName(),
                new ServiceMapping(DocumentUnloadJob.class, "com.norvatro.ooo.assistant.jobs.DocumentUnloadJob"));

        // singletons: the implementation, its service name and the singleton class
        services.put(AssistantRegistryImpl.class.getName(),
                new SingletonServiceMapping(AssistantRegistryImpl.class, "com.norvatro.ooo.assistant.AssistantRegistry", theAssistantRegistry.class));

        services.put(AssistantInstallationRegistryImpl.class.getName(),
                new SingletonServiceMapping(AssistantInstallationRegistryImpl.class, "com.norvatro.ooo.assistant.status.AssistantInstallationRegistry", theAssistantInstallationRegistry.class));

        // Both protocol handlers offer the same service name; they stay separate entries because
        // the keys are their class names.
        services.put(ProtocolHandler.class.getName(),
                new ServiceMapping(ProtocolHandler.class, "com.sun.star.frame.ProtocolHandler"));
        services.put(StatusProtocolHandler.class.getName(),
                new ServiceMapping(StatusProtocolHandler.class, "com.sun.star.frame.ProtocolHandler"));

        services.put(FileOpenerServiceImpl.class.getName(),
                new ServiceMapping(FileOpenerServiceImpl.class, "com.norvatro.ooo.assistant.files.FileOpenerService"));

        services.put(AssistantSelectorImpl.class.getName(),
                new ServiceMapping(AssistantSelectorImpl.class, AssistantSelectorImpl.__serviceName));

        services.put(TheMenuEditor.class.getName(),
                new SingletonServiceMapping(TheMenuEditor.class, "com.norvatro.ooo.menu.TheMenuEditor", theMenuEditor.class));
    }

    /**
     * Returns a factory for creating the service.
     * This method is called by the <code>JavaLoader</code>
     * <p>
     * @return  returns a <code>XSingleComponentFactory</code> for creating
     *          the component, or <code>null</code> if the implementation is unknown
     * @param   sImplementationName the name of the implementation for which a
     *          service is desired
     * @see     com.sun.star.comp.loader.JavaLoader
     */
    public static XSingleComponentFactory __getComponentFactory(String sImplementationName) {
        XSingleComponentFactory factory = null;
        ServiceMapping mapping = (ServiceMapping) services.get(sImplementationName);
        if (mapping != null) {
            // With the package level set to INFO above, this FINER message is skipped unless the
            // level is lowered elsewhere.
            if (logger.isLoggable(Level.FINER))
                logger.finer("retrieving: " + sImplementationName);
            // The factory advertises exactly one service name per implementation.
            factory = Factory.createComponentFactory(mapping.getImplementation(),
                    new String[]{mapping.getService()});
        }

        // Unknown implementation names yield null, telling the loader this jar does not provide
        // them.
        return factory;
    }

    /**
     * This method is a component helper function to register the service info
     * into the registry key, which gets passed to this method.
     * <p> This method is called by the <code>JavaLoader</code>
     * <p>
     * @return  returns <code>true</code> if the operation succeeded
     * @param   xRegistryKey the registryKey
     * @see     com.sun.star.comp.loader.JavaLoader
     */
    public static boolean __writeRegistryServiceInfo(XRegistryKey xRegistryKey) {
        boolean result = true;
        Iterator iter = services.values().iterator();
        while (iter.hasNext()) {
            ServiceMapping mapping = (ServiceMapping) iter.next();
            if (!mapping.writeRegistryServiceInfo(xRegistryKey)) {
                result = false;
                // Stops at the first mapping that fails; since HashMap order is unspecified, which
                // mappings were written before it varies.
                break;
            }
        }
        return result;
    }
}
