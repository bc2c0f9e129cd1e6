package com.norvatro.ooo.assistant;

/**
 * The abstract notion of an Assistant selector.  The user is
 * shown a list of available assistants, and picks one.  Note
 * that this is different from the <code>AssistantSelector</code>
 * service, which identifies the best assistant for the current
 * system context.
 **/
public interface XAssistantSelector extends com.sun.star.uno.XInterface
{

    /**
     * Allows user selection of an assistant.
     **/
    public XAssistant selectAssistant();

    /**
     * A single entry at index 0, because selectAssistant is the only method this interface
     * declares beyond XInterface.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("selectAssistant", 0, 0)
    };
}
