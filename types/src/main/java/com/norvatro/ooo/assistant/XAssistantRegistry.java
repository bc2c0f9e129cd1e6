package com.norvatro.ooo.assistant;

/**
 * The Registry that manages assistants.  This class guarantees that
 * there is no more than one assistant per service.
 **/
public interface XAssistantRegistry extends com.sun.star.uno.XWeak
{

    /**
     * Returns the assistant associated with a given $_Model, or null
     * if no registered assistant is managing the URL.
     * @param $_Model  A valid model.
     **/
    public XAssistant getAssistantByModel(final com.sun.star.frame.XModel $_Model);

    /**
     * Returns the assistant associated with a given $_Url, or null
     * if no registered assistant is managing the Model.
     * @param $_Url  The URL that points to the model.
     **/
    public XAssistant getAssistantByUrl(final String $_Url);

    /**
     * Provides a list of all currently registered assistants.
     **/
    public XAssistant[] listRegisteredAssistants();

    /**
     * Add an assistant to the registry. Any currently active assistant
     * will receive closing notification.
     *
     * @param $_Assistant  The assistant to register.
     **/
    public void addAssistant(final XAssistant $_Assistant);

    /**
     * Removes an assistant from the active list.  Any outstanding
     * references to contained file managers should be closed.  Any
     * unsaved documents in the model will be closed.
     *
     * @param $_Assistant  The assistant object to remove.
     **/
    public void removeAssistant(final XAssistant $_Assistant);

    /**
     * Determine whether an assistant is currently registered.
     **/
    public boolean isRegistered(final XAssistant $_Assistant);

    /**
     * Return the number of registered assistants.
     **/
    public int getAssistantCount();

    /**
     * Add a configured change listener.
     **/
    public void addChangeListener(final XAssistantRegistryListener $_Listener);

    /**
     * Remove a change listener.
     **/
    public void removeChangeListener(final XAssistantRegistryListener $_Listener);

    /**
     * Indexes 0 to 8 follow the order in which the methods are declared above, and each name must
     * match its Java method exactly. Only this interface's own methods appear, and XWeak's are not
     * repeated. A method appended at the end takes index 9.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getAssistantByModel", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getAssistantByUrl", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("listRegisteredAssistants", 2, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("addAssistant", 3, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("removeAssistant", 4, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("isRegistered", 5, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getAssistantCount", 6, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("addChangeListener", 7, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("removeChangeListener", 8, 0)
    };
}
