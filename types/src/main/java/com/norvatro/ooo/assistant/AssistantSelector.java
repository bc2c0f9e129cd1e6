package com.norvatro.ooo.assistant;

import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.XComponentContext;

/**
 * Constructs an assistant selector.  The assistant selector is a
 * one-time use object that returns the preferred assistant for the
 * current context.  The preference may be determined by user
 * preference or by detection of the current editing document.  It
 * returns an Assistant to function as that particular assistant.
 **/
public final class AssistantSelector
{

    /**
     * Creates the service through the context's service manager. Checked UNO exceptions from
     * creation are rethrown as an unchecked DeploymentException that keeps the original text, so
     * callers handle one failure type and never receive null.
     */
    public final static XAssistantSelector create(final XComponentContext xContext)
    {
        final XMultiComponentFactory xServiceManager = $getFactory(xContext);
        final Object xInstance;
        try {
            xInstance = xServiceManager.createInstanceWithContext("com.norvatro.ooo.assistant.AssistantSelector", xContext);
        } catch (com.sun.star.uno.Exception exception) {
            final String $message = exception.toString();
            throw new com.sun.star.uno.DeploymentException("component context fails to supply service com.norvatro.ooo.assistant.AssistantSelector of type com.norvatro.ooo.assistant.XAssistantSelector: " + $message, xContext);
        }

        return (XAssistantSelector)$castInstance(xInstance, xContext);
    }

    /**
     * Throws instead of returning null when the context supplies no service manager, so create
     * never calls through a null factory.
     */
    private final static XMultiComponentFactory $getFactory(final XComponentContext xContext)
    {
        final XMultiComponentFactory xServiceManager = xContext.getServiceManager();
        if (xServiceManager == null) {
            throw new com.sun.star.uno.DeploymentException("component context fails to supply service manager", xContext);
        }
        return xServiceManager;
    }

    /**
     * queryInterface gives null when the created object does not provide XAssistantSelector, and
     * that case also becomes a DeploymentException.
     */
    private final static Object $castInstance(final Object xInstance, final XComponentContext xContext)
    {
        final Object $cast = com.sun.star.uno.UnoRuntime.queryInterface(new com.sun.star.uno.Type("com.norvatro.ooo.assistant.XAssistantSelector", com.sun.star.uno.TypeClass.INTERFACE), xInstance);
        if ($cast != null) {
            return $cast;
        }
        throw new com.sun.star.uno.DeploymentException("component context fails to supply service com.norvatro.ooo.assistant.AssistantSelector of type com.norvatro.ooo.assistant.XAssistantSelector", xContext);
    }

}
