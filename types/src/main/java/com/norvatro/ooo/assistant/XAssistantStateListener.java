package com.norvatro.ooo.assistant;

/**
 * The generic interface for listening to the status of the
 * Assistant.
 **/
public interface XAssistantStateListener extends com.sun.star.lang.XEventListener, com.sun.star.uno.XWeak
{

    /**
     * Called when the state of the assistant changes.
     **/
    public void stateChanged(final AssistantStateChangeEvent $_Evt);

    /**
     * stateChanged is the only entry. Inherited listener methods are not listed.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("stateChanged", 0, 0)
    };
}
