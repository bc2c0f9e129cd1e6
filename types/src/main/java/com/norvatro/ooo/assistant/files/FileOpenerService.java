/*
 * Obtains an XFileOpenerService from a UNO component context. create asks the context's service
 * manager for the implementation registered under the service name, then queries the returned
 * object for the interface. Every failure along that path surfaces as a DeploymentException naming
 * the context: a missing service manager, a UNO exception during instantiation, or an object
 * lacking the interface. As a result, create never returns null.
 */
package com.norvatro.ooo.assistant.files;

import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.XComponentContext;

/**
 * Constructs an opener service that can be used for all files and URLs
 * in the system. Files are presumed to be local, directories are not allowed.
 * (Documents in the Open Office.org system and single entities are allowed.)
 **/
public final class FileOpenerService
{

    public final static XFileOpenerService create(final XComponentContext xContext)
    {
        final XMultiComponentFactory xServiceManager = $getFactory(xContext);
        final Object xInstance;
        try {
            // Any com.sun.star.uno.Exception thrown here is rethrown as a DeploymentException with
            // the original text appended to the message; the original exception object itself is
            // not passed along.
            xInstance = xServiceManager.createInstanceWithContext("com.norvatro.ooo.assistant.files.FileOpenerService", xContext);
        } catch (com.sun.star.uno.Exception exception) {
            final String $message = exception.toString();
            throw new com.sun.star.uno.DeploymentException("component context fails to supply service com.norvatro.ooo.assistant.files.FileOpenerService of type com.norvatro.ooo.assistant.files.XFileOpenerService: " + $message, xContext);
        }

        return (XFileOpenerService)$castInstance(xInstance, xContext);
    }

    private final static XMultiComponentFactory $getFactory(final XComponentContext xContext)
    {
        final XMultiComponentFactory xServiceManager = xContext.getServiceManager();
        if (xServiceManager == null) {
            throw new com.sun.star.uno.DeploymentException("component context fails to supply service manager", xContext);
        }
        return xServiceManager;
    }

    private final static Object $castInstance(final Object xInstance, final XComponentContext xContext)
    {
        // A null result means the created object does not offer XFileOpenerService, and that case
        // is turned into the exception below instead of being returned.
        final Object $cast = com.sun.star.uno.UnoRuntime.queryInterface(new com.sun.star.uno.Type("com.norvatro.ooo.assistant.files.XFileOpenerService", com.sun.star.uno.TypeClass.INTERFACE), xInstance);
        if ($cast != null) {
            return $cast;
        }
        throw new com.sun.star.uno.DeploymentException("component context fails to supply service com.norvatro.ooo.assistant.files.FileOpenerService of type com.norvatro.ooo.assistant.files.XFileOpenerService", xContext);
    }

}
