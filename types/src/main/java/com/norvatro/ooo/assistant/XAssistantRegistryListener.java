package com.norvatro.ooo.assistant;

/**
 * Listen to changes to registered assistants.
 **/
public interface XAssistantRegistryListener extends com.sun.star.lang.XEventListener, com.sun.star.uno.XWeak
{

    /**
     * Called when an assistant is added.
     **/
    public void assistantAdded(final XAssistant $_Assistant);

    /**
     * Called when an assistant is removed.
     **/
    public void assistantRemoved(final XAssistant $_Assistant);

    /**
     * Only assistantAdded at 0 and assistantRemoved at 1 are listed. The disposing method
     * inherited from XEventListener is not part of this table.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("assistantAdded", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("assistantRemoved", 1, 0)
    };
}
