/*
 * Looks up the per-context assistant registry singleton by its name in the component context and
 * returns it as an XAssistantRegistry. When no usable object is found, it throws a
 * DeploymentException.
 */
package com.norvatro.ooo.assistant;

import com.sun.star.uno.XComponentContext;

/**
 * Singleton for retrieving the Assistant Registry for the current context.
 **/
public final class theAssistantRegistry
{

    public final static XAssistantRegistry get(final XComponentContext xContext)
    {
        // The context may return either a wrapped Any or the object itself; both paths end at the
        // queryInterface call below.
        Object xInstance = xContext.getValueByName("/singletons/com.norvatro.ooo.assistant.theAssistantRegistry");
        find: {
        if (xInstance instanceof com.sun.star.uno.Any) {
            final com.sun.star.uno.Any any = (com.sun.star.uno.Any)xInstance;
            // only interface-typed values can hold the registry
            if (any.getType().getTypeClass() != com.sun.star.uno.TypeClass.INTERFACE) {
                // Breaking out of the labeled block skips the interface query and goes straight to
                // the exception.
                break find;
            }
            xInstance = any.getObject();
        }
        final Object $cast = com.sun.star.uno.UnoRuntime.queryInterface(new com.sun.star.uno.Type("com.norvatro.ooo.assistant.XAssistantRegistry", com.sun.star.uno.TypeClass.INTERFACE), xInstance);
        // A null from queryInterface also falls out of the block to the throw, so get never
        // returns null.
        if ($cast != null) return (XAssistantRegistry)$cast;
        }
        throw new com.sun.star.uno.DeploymentException("component context fails to supply singleton com.norvatro.ooo.assistant.theAssistantRegistry of type com.norvatro.ooo.assistant.XAssistantRegistry", xContext);
    }

}
