/*
 * Stand-in for the assistant program that the workplace server delivers: it connects to the
 * running office over UNO, registers itself in the extension's assistant registry and serves the
 * files of the server stand-in (Workplace). Settings and start: see the README.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.AssistantState;
import com.norvatro.ooo.assistant.AssistantStateChangeEvent;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.XAssistantStateListener;
import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.assistant.ui.XDialogProvider;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.XModel;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubAssistant extends ComponentBase implements XAssistant {
    private final String name;
    private final String locale;
    private final StubFileManager fileManager;
    private final StubDialogs dialogs;
    private final List<XAssistantStateListener> listeners = new CopyOnWriteArrayList<XAssistantStateListener>();
    private volatile AssistantState state = AssistantState.ONLINE;

    /**
     * Settings: workplace (the server stand-in's folder), user, fullName, locale, installName,
     * dir (the folder below ~/.workplaceassistant), port (the office's), serverPort, path.
     */
    public StubAssistant(XComponentContext context, Properties settings) {
        name = settings.getProperty("installName", "Workplace");
        locale = settings.getProperty("locale", "en");
        String user = settings.getProperty("user", System.getProperty("user.name"));
        Workplace workplace = new Workplace(new File(settings.getProperty("workplace")), user,
                settings.getProperty("fullName", user), localFolder(settings));
        fileManager = new StubFileManager(workplace);
        dialogs = new StubDialogs(context, workplace, fileManager);
    }

    static File localFolder(Properties settings) {
        return new File(System.getProperty("user.home"), ".workplaceassistant/" + settings.getProperty("dir", "stub"));
    }

    /** as every disposed UNO component, a disposed assistant answers with DisposedException */
    public String getName() {
        if (bDisposed) {
            throw new DisposedException("assistant " + name + " is disposed", this);
        }
        return name;
    }

    public boolean isOnline() {
        return state == AssistantState.ONLINE;
    }

    public void goOnline(boolean online) {
        AssistantState old = state;
        state = online ? AssistantState.ONLINE : AssistantState.OFFLINE;
        for (XAssistantStateListener listener : listeners) {
            listener.stateChanged(new AssistantStateChangeEvent(this, old, state));
        }
    }

    public XFileManager getFileManager() {
        return fileManager;
    }

    public boolean hasModel(XModel model) {
        return fileManager.hasModel(model);
    }

    public boolean hasModelForUrl(String url) {
        return fileManager.hasModelForUrl(url);
    }

    public XDialogProvider getDialogProvider() {
        return dialogs;
    }

    public String getLocale() {
        return locale;
    }

    public AssistantState getCurrentState() {
        return state;
    }

    public void addAssistantStateListener(XAssistantStateListener listener) {
        listeners.add(listener);
    }

    public void removeAssistantStateListener(XAssistantStateListener listener) {
        listeners.remove(listener);
    }

    protected void postDisposing() {
        for (XAssistantStateListener listener : listeners) {
            listener.disposing(new EventObject(this));
        }
        listeners.clear();
        super.postDisposing();
    }

    /** writes ~/.workplaceassistant/<dir>/config.xml, through which the status menu lists this assistant */
    public static void writeConfig(Properties settings) throws IOException {
        File folder = localFolder(settings);
        folder.mkdirs();
        String path = settings.getProperty("path", "");
        try (Writer out = new java.io.OutputStreamWriter(new FileOutputStream(new File(folder, "config.xml")), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<assistant-config>\n  <server>\n"
                    + "    <install-name>" + escape(settings.getProperty("installName", "Workplace")) + "</install-name>\n"
                    + "    <secure>false</secure>\n    <host>127.0.0.1</host>\n"
                    + "    <port>" + settings.getProperty("serverPort", "8080") + "</port>\n"
                    + "    <context><path>" + escape(path) + "</path></context>\n  </server>\n</assistant-config>\n");
        }
        try (OutputStream out = new FileOutputStream(new File(folder, "assistant.properties"))) {
            settings.store(out, "settings of the assistant stand-in, started for " + jnlp(settings));
        }
    }

    static String jnlp(Properties settings) {
        String path = settings.getProperty("path", "");
        return "http://127.0.0.1:" + settings.getProperty("serverPort", "8080") + "/" + (path.isEmpty() ? "" : path + "/") + "assistant.jnlp";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** the office's component context on 127.0.0.1:port; when nothing accepts there, the running office is asked to */
    static XComponentContext connect(int port) throws Exception {
        XComponentContext local = Bootstrap.createInitialComponentContext(null);
        String url = "uno:socket,host=127.0.0.1,port=" + port + ";urp;StarOffice.ComponentContext";
        long end = System.currentTimeMillis() + 60000;
        boolean asked = false;
        while (true) {
            try {
                return UnoRuntime.queryInterface(XComponentContext.class, UnoUrlResolver.create(local).resolve(url));
            } catch (com.sun.star.connection.NoConnectException e) {
                if (!asked) {
                    askOfficeToAccept(port);
                    asked = true;
                } else if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** finds the running office by the ooo-<n>.properties file whose lock it holds, and has it accept on the port */
    private static void askOfficeToAccept(int port) throws IOException {
        File[] files = new File(System.getProperty("user.home"), ".workplaceassistant/ooo").listFiles((dir, n) -> n.endsWith(".properties"));
        for (File file : files == null ? new File[0] : files) {
            if (!heldByOffice(new File(file.getPath() + ".lock"))) {
                continue;
            }
            new ProcessBuilder(Workplace.read(file).getProperty("installdir") + "/program/soffice",
                    "--accept=socket,host=127.0.0.1,port=" + port + ";urp;").inheritIO().start();
            return;
        }
        throw new IOException("no running office found in ~/.workplaceassistant/ooo");
    }

    private static boolean heldByOffice(File lockFile) throws IOException {
        if (!lockFile.exists()) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw")) {
            return file.getChannel().tryLock() == null;
        } catch (OverlappingFileLockException e) {
            return true;
        }
    }

    /** the settings that --write-config stored for the assistant of this JNLP URL */
    static Properties forJnlp(String jnlp) throws IOException {
        File[] folders = new File(System.getProperty("user.home"), ".workplaceassistant").listFiles();
        for (File folder : folders == null ? new File[0] : folders) {
            File file = new File(folder, "assistant.properties");
            if (file.exists() && jnlp(Workplace.read(file)).equals(jnlp)) {
                return Workplace.read(file);
            }
        }
        throw new IOException("no assistant installed for " + jnlp);
    }

    /**
     * StubAssistant SETTINGS.properties: connects and registers until the office goes away.
     * StubAssistant --write-config SETTINGS.properties: writes config.xml for the status menu.
     * StubAssistant --jnlp URL: starts the assistant installed for that URL (see javaws.exe).
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--write-config")) {
            writeConfig(Workplace.read(new File(args[1])));
            return;
        }
        Properties settings = args.length == 2 && args[0].equals("--jnlp") ? forJnlp(args[1]) : Workplace.read(new File(args[0]));
        XComponentContext context = connect(Integer.parseInt(settings.getProperty("port", "2002")));
        XAssistantRegistry registry = theAssistantRegistry.get(context);
        StubAssistant assistant = new StubAssistant(context, settings);
        registry.addAssistant(assistant);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                registry.removeAssistant(assistant);
            } catch (RuntimeException e) {
                // the office is gone already
            }
            assistant.dispose();
        }));
        System.out.println("assistant " + assistant.getName() + " registered");
        while (true) {
            Thread.sleep(2000);
            try {
                registry.isRegistered(assistant);
            } catch (com.sun.star.lang.DisposedException e) {
                System.exit(0);
            }
        }
    }
}
