package com.norvatro.ooo.assistant;

import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.ui.XDialogProvider;

/**
 * The assistant represents a service object provided by a particular vendor.
 * The assistant brokers between Workplace and the Open Office.org application. Individual assistants may
 * be either locally- or network-hosted.
 * <p>
 * The assistant is configured based on the user's workplace.  There is
 * exlicitly one assistant for each Workplace service.
 **/
public interface XAssistant extends com.sun.star.uno.XWeak, com.sun.star.lang.XComponent
{

    /**
     * Obtain the name of the assistant.
     **/
    public String getName();

    /**
     * Determines whether the assistant is online.  In order to use
     * Assistant services, #isOnline must return <i>true</i>.  If
     * #isOnline is <i>false</i> the assistant will be placed into
     * only read-only mode.  (Specifics depend on the specific
     * assistant.)
     **/
    public boolean isOnline();

    /**
     * Asynchronously attempt to bring the Assistant online.
     * @param show_UI  If set, allows the assistant to show UI as necessary.
     **/
    public void goOnline(final boolean show_UI);

    /**
     * Returns the currently active versio of the assistant's XFileManager.
     * This function may return null if the user is not logged in.
     **/
    public XFileManager getFileManager();

    /**
     * Determine whether there is an active model associated with this assistant.
     * @param $_Model  The model to look for.
     **/
    public boolean hasModel(final com.sun.star.frame.XModel $_Model);

    /**
     * Determine whether there is an active model associated with this assistant.
     * @param $_Url  The url associated with the model.
     **/
    public boolean hasModelForUrl(final String $_Url);

    /**
     * Return the implementation of the dialog provider that
     * should be used in interacting with the user.  This may
     * vary depending on the specific implementation of the Assistant.
     *
     * This interface must always provide visual indication that
     * the user's identity is being spoofed by an assistant.
     **/
    public XDialogProvider getDialogProvider();

    /**
     * Obtain the current locale.
     **/
    public String getLocale();

    /**
     * Determine the current state of the assistant.
     **/
    public AssistantState getCurrentState();

    /**
     * Add a listener to listen for changes to the assistant.
     **/
    public void addAssistantStateListener(final XAssistantStateListener $_Listener);

    /**
     * Remove a listener.
     **/
    public void removeAssistantStateListener(final XAssistantStateListener $_Listener);

    /**
     * Lists the eleven methods declared in this interface by exact name, with indexes 0 to 10 in
     * declaration order. Renaming, adding or reordering a method means updating this table to
     * match. Methods inherited from XWeak and XComponent are not listed here.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getName", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("isOnline", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("goOnline", 2, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileManager", 3, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("hasModel", 4, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("hasModelForUrl", 5, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getDialogProvider", 6, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getLocale", 7, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getCurrentState", 8, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("addAssistantStateListener", 9, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("removeAssistantStateListener", 10, 0)
    };
}
