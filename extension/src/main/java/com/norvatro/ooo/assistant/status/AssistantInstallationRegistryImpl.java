/*
 * Keeps one status submenu under MenuBarInstaller.WORKPLACE in step with the connection state of a
 * running assistant. The constructor subscribes to theAssistantRegistry, and the inner listener
 * turns each add or remove into assistantConnected or assistantDisconnected. Those swap the state
 * listener and rebuild the menu through setCurrentMenuEntry. That rebuild needs menuEditor and
 * imageHelper, which only initialize sets, and initialize also fills the list of installations by
 * reading config.xml files under the user's home directory. With no assistant connected, the
 * submenu lists those installations, each as a command carrying its JNLP address; with one
 * connected, it offers a single sign-on or sign-off command.
 */
package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.assistant.AssistantStateChangeEvent;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistryListener;
import com.norvatro.ooo.assistant.XAssistantStateListener;
import com.norvatro.ooo.assistant.install.MenuBarInstaller;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.menu.MenuConfig;
import com.norvatro.ooo.menu.XMenuContainer;
import com.norvatro.ooo.menu.XMenuEditor;
import com.norvatro.ooo.menu.theMenuEditor;
import com.norvatro.ooo.ui.Image;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.ImageHelper;
import com.norvatro.ooo.util.OpenOfficeDocumentServiceNames;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.io.XInputStream;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.ucb.XSimpleFileAccess;
import com.sun.star.uno.XComponentContext;
import com.sun.star.xml.dom.XDocument;
import com.sun.star.xml.dom.XDocumentBuilder;
import com.sun.star.xml.dom.XNode;
import com.sun.star.xml.xpath.XXPathAPI;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssistantInstallationRegistryImpl extends WeakBase implements XAssistantInstallationRegistry, XServiceInfo {

    private static final Logger logger = Logger.getLogger(AssistantInstallationRegistryImpl.class.getName());

    /**
     * Service name answered by supportsService and getSupportedServiceNames; no other name is
     * accepted.
     */
    public final static String __serviceName = "com.norvatro.ooo.assistant.status.AssistantInstallationRegistry";

    private XMenuEditor menuEditor;
    /**
     * The one assistant whose state drives the menu, or null when none is connected; each connect
     * replaces it.
     */
    private XAssistant assistant;
    /**
     * Container currently attached to WORKPLACE; every rebuild removes it and assigns a fresh one
     * in addMenuContainer.
     */
    private XMenuContainer currentMenuItem;
    /**
     * Holds InstalledAssistant entries, filled by searchAssistants during initialize and read on
     * each rebuild while no assistant is connected.
     */
    private List assistants = new ArrayList();
    private UnoHelper unoHelper;
    /**
     * Both listeners are kept in fields so that the same instance passed to an add call can later
     * be passed to the matching remove call.
     */
    private AssistantRegistryListener assistantRegistryListener = new AssistantRegistryListener();
    private AssistantStateListener assistantStateListener = new AssistantStateListener();

    public String getImplementationName() {
        return this.getClass().getName();
    }

    public boolean supportsService(String sService) {
        return __serviceName.equals(sService);
    }

    public String[] getSupportedServiceNames() {
        return new String[]{__serviceName};
    }

    private final XComponentContext context;
    private ImageHelper imageHelper;

    /**
     * Registration happens here, before initialize; a registry callback arriving earlier reaches
     * setCurrentMenuEntry with menuEditor and imageHelper still null, and the resulting exception
     * is caught and logged there.
     */
    public AssistantInstallationRegistryImpl(XComponentContext context) {
        this.context = context;
        unoHelper = new UnoHelper(context);

        theAssistantRegistry.get(context).addChangeListener(assistantRegistryListener);
    }

    /**
     * Reached through AssistantStateListener when the connected assistant changes state; the menu
     * is rebuilt so its title and command match isOnline, and any failure is logged rather than
     * thrown back to the caller of the listener.
     */
    public void assistantStateChange(AssistantStateChangeEvent event) {
        try {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest(AssistantStateHelper.toString(event));
            }

            setCurrentMenuEntry();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Whatever assistant is passed, the stored one is detached and cleared, so the rebuilt menu
     * falls back to listing the installations.
     */
    public synchronized void assistantDisconnected(XAssistant assistant) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Assistant disconnected");
        }

        // Detaching before dropping the reference stops later state events from the old assistant
        // from triggering rebuilds.
        if (this.assistant != null) {
            this.assistant.removeAssistantStateListener(assistantStateListener);
        }
        this.assistant = null;
        try {
            setCurrentMenuEntry();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Shares this object's monitor with setCurrentMenuEntry; the nested call simply re-enters the
     * lock.
     */
    public synchronized void assistantConnected(XAssistant assistant) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Assistant connected");
        }

        // Only one assistant is observed at a time, so the previous one's listener is removed
        // first.
        if (this.assistant != null) {
            this.assistant.removeAssistantStateListener(assistantStateListener);
        }
        this.assistant = assistant;
        // Runs outside the try block, so a null argument throws here instead of being logged.
        assistant.addAssistantStateListener(assistantStateListener);

        try {
            setCurrentMenuEntry();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * The order matters: the editor and image helper must exist before searchAssistants and
     * setCurrentMenuEntry use them. Any failure is logged and rethrown unchecked.
     */
    public void initialize() {
        try {
            menuEditor = theMenuEditor.get(context);
            imageHelper = new ImageHelper(context);
            searchAssistants();
            setCurrentMenuEntry();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to handle menu.", e);
            throw new RuntimeException("Failed to handle menu", e);
        }
    }

    /**
     * Rebuilds from scratch: the old container is removed, then a new one is created with a title
     * for not started, online or offline. Synchronization keeps a state event and a connect or
     * disconnect from interleaving removal and creation.
     */
    private synchronized void setCurrentMenuEntry() throws Exception {
        if (currentMenuItem != null) {
            MenuBarInstaller.WORKPLACE.removeItem(currentMenuItem);
        }
        if (assistant == null) {
            // The status command's icon switches to the disabled image whenever no assistant is
            // connected.
            imageHelper.replaceImage(Image.ASSISTANT_DISABLED, "vnd.com.norvatro.ooo.assistant.status:AssistantStatus");
            addMenuContainer("menubar.workplaceAssistantStatus.notStarted");
            for (Iterator assistantsIterator = assistants.iterator(); assistantsIterator.hasNext();) {
                InstalledAssistant assistant = (InstalledAssistant) assistantsIterator.next();
                addAssistantMenuItem(assistant);
            }
        } else {
            // The title key gains a suffix, for example "menubar.workplaceAssistantStatus.online"
            // when isOnline returns true.
            addMenuContainer("menubar.workplaceAssistantStatus." + (assistant.isOnline() ? "online" : "offline"));

            // The single child item is placed inside the container that addMenuContainer just
            // created.
            MenuConfig menuConfig = new MenuConfig();
            menuConfig.parent = currentMenuItem;
            menuConfig.contexts = OpenOfficeDocumentServiceNames.ALL_MODULES;
            menuConfig.index = 0;
            menuConfig.registryBaseName = "/com.norvatro.ooo.Assistant.Localizations/Messages";

            // When online, the item offers sign-off through the AssistantOffline command; when
            // offline, it offers sign-on through AssistantOnline, each with its own icon.
            if (assistant.isOnline()) {
                imageHelper.replaceImage(Image.ASSISTANT, "vnd.com.norvatro.ooo.assistant.status:AssistantStatus");
                imageHelper.addImage(Image.LOGOFF, "vnd.com.norvatro.ooo.assistant.status:AssistantOffline");
                menuConfig.titleKey = "menubar.workplaceAssistantStatus.action.signoff";
                menuConfig.command = "vnd.com.norvatro.ooo.assistant.status:AssistantOffline";
            } else {
                imageHelper.replaceImage(Image.ASSISTANT_DISABLED, "vnd.com.norvatro.ooo.assistant.status:AssistantStatus");
                imageHelper.addImage(Image.LOGON, "vnd.com.norvatro.ooo.assistant.status:AssistantOnline");
                menuConfig.titleKey = "menubar.workplaceAssistantStatus.action.signon";
                menuConfig.command = "vnd.com.norvatro.ooo.assistant.status:AssistantOnline";
            }

            currentMenuItem.addSubItem(menuEditor.createMenuItem(menuConfig));
        }
    }

    /**
     * currentMenuItem is assigned before being attached, so the next rebuild removes exactly this
     * container.
     */
    private void addMenuContainer(final String titleKey) {
        MenuConfig menuConfig = new MenuConfig();
        menuConfig.parent = MenuBarInstaller.WORKPLACE;
        menuConfig.contexts = OpenOfficeDocumentServiceNames.ALL_MODULES;
        menuConfig.registryBaseName = "/com.norvatro.ooo.Assistant.Localizations/Messages";
        menuConfig.titleKey = titleKey;
        menuConfig.command = "vnd.com.norvatro.ooo.assistant.status:AssistantStatus";
        menuConfig.index = 0;

        currentMenuItem = menuEditor.createMenuContainer(menuConfig);
        MenuBarInstaller.WORKPLACE.addSubItem(currentMenuItem);
    }

    private void addAssistantMenuItem(final InstalledAssistant assistant) throws Exception {
        String command = "vnd.com.norvatro.ooo.assistant.status:" + assistant.getJnlp();
        imageHelper.addImage(Image.ASSISTANT, command);

        MenuConfig connectConfig = new MenuConfig();
        connectConfig.parent = currentMenuItem;
        connectConfig.contexts = OpenOfficeDocumentServiceNames.ALL_MODULES;
        connectConfig.titleKey = assistant.getName();
        connectConfig.command = command;
        connectConfig.index = 0;
        currentMenuItem.addSubItem(menuEditor.createMenuItem(connectConfig));
    }

    /**
     * Only subdirectories of ~/.workplaceassistant that contain a config.xml are accepted; each
     * yields one InstalledAssistant.
     */
    private void searchAssistants() throws Exception {
        File assistantDir = new File(new File(System.getProperty("user.home")), ".workplaceassistant");
        File[] assistantDirs = assistantDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (!pathname.isDirectory()) {
                    return false;
                }
                return new File(pathname, "config.xml").exists();
            }
        });

        // no assistant installation directory present
        if (assistantDirs == null) {
            // listFiles returns null when the directory is missing or is not a directory, so the
            // list stays empty and the menu shows only the not-started container.
            return;
        }

        for (int i = 0; i < assistantDirs.length; i++) {
            File configFile = new File(assistantDirs[i], "config.xml");
            XSimpleFileAccess fileAccess = (XSimpleFileAccess) unoHelper.createInstanceWithContext(XSimpleFileAccess.class,
                    "com.sun.star.ucb.SimpleFileAccess");

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Config file found: " + configFile.getAbsolutePath());
            }

            // The stream is opened before the try block, so the finally clause closes it on every
            // path once it is open.
            XInputStream configStream = fileAccess.openFileRead(new FileHelper(context).createOOFilePath(configFile));

            try {
                XDocumentBuilder db = (XDocumentBuilder) unoHelper.createInstanceWithContext(XDocumentBuilder.class,
                        "com.sun.star.xml.dom.DocumentBuilder");
                XDocument document = db.parse(configStream);
                XXPathAPI xpath = (XXPathAPI) unoHelper.createInstanceWithContext(XXPathAPI.class, "com.sun.star.xml.xpath.XPathAPI");
                // install-name, secure, host and port must each exist with a text child; a missing
                // one throws out of the loop, so later directories are skipped and initialize
                // fails.
                XNode serverNode = xpath.selectSingleNode(document, "/assistant-config/server");
                String installName = xpath.selectSingleNode(serverNode, "install-name").getFirstChild().getNodeValue();
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // means plain http.
                boolean secure = Boolean.valueOf(xpath.selectSingleNode(serverNode, "secure").getFirstChild().getNodeValue()).booleanValue();
                String host = xpath.selectSingleNode(serverNode, "host").getFirstChild().getNodeValue();
                String port = xpath.selectSingleNode(serverNode, "port").getFirstChild().getNodeValue();
                // context/path may be an empty element, which leaves path empty.
                XNode pathNode = xpath.selectSingleNode(serverNode, "context/path");
                String path = "";
                if (pathNode.hasChildNodes()) {
                    path = pathNode.getFirstChild().getNodeValue();
                }
                // A non-empty path gets a trailing slash so it joins the file name; a null or
                // empty value becomes "" so no double slash appears.
                if (path != null && !path.equals("")) {
                    path = path.concat("/");
                } else {
                    path = "";
                }

                String jnlp = "http" + (secure ? "s" : "") + "://" + host + ":" + port + "/" + path + "assistant.jnlp";

                assistants.add(new InstalledAssistant(installName, jnlp));
            } finally {
                if (configStream != null) {
                    configStream.closeInput();
                }
            }
        }
    }

    /**
     * Immutable pair of display name and JNLP address for one installation found on disk.
     */
    private class InstalledAssistant {
        private final String name;
        private final String jnlp;


        public InstalledAssistant(String name, String jnlp) {
            this.name = name;
            this.jnlp = jnlp;
        }

        public String getJnlp() {
            return jnlp;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return "Assistant: [Name: " + getName() + ", JNLP: " + getJnlp() + "]";
        }
    }

    /**
     * Forwards each state change of the connected assistant to the outer rebuild; disposing does
     * nothing.
     */
    private class AssistantStateListener extends WeakBase implements XAssistantStateListener {
        public void stateChanged(AssistantStateChangeEvent event) {
            assistantStateChange(event);
        }

        public void disposing(EventObject eventObject) {

        }

    }

    /**
     * Turns registry additions and removals into connect and disconnect, which attach or detach
     * the state listener.
     */
    private class AssistantRegistryListener extends WeakBase implements XAssistantRegistryListener {

        public void assistantAdded(XAssistant assistant) {
            assistantConnected(assistant);
        }

        public void assistantRemoved(XAssistant assistant) {
            assistantDisconnected(assistant);
        }

        public void disposing(EventObject event) {
        }
    }
}
