package com.norvatro.ooo;

import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.stub.StubAssistant;
import com.norvatro.ooo.stub.StubFile;
import com.norvatro.ooo.stub.StubLocalFile;
import com.norvatro.ooo.stub.Workplace;
import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Test helper: one headless office for the whole test run, with a fresh profile, the just-built
 * package installed and its own home folder (the office's Java sees it as user.home). It accepts
 * on a loopback socket and is ended by its process id when the tests' JVM exits.
 */
public final class Office {
    public static final File OFFICE_HOME = new File(System.getProperty("office.home", "/usr/lib/libreoffice"));
    public static final File WORK = new File("target/office-test").getAbsoluteFile();
    public static final File HOME = new File(WORK, "home");

    private static XComponentContext context;
    private static int port;
    private static Process process;

    private Office() {
    }

    /** Starts the office on first use and returns its component context, connected over the socket. */
    public static synchronized XComponentContext context() throws Exception {
        if (context == null) {
            start();
        }
        return context;
    }

    /** A new connection over the office's socket, as a separate program (an assistant) makes one. */
    public static XComponentContext connect() throws Exception {
        context();
        return connect(port);
    }

    private static XComponentContext connect(int port) throws Exception {
        XComponentContext local = Bootstrap.createInitialComponentContext(null);
        Object remote = UnoUrlResolver.create(local).resolve(
                "uno:socket,host=127.0.0.1,port=" + port + ";urp;StarOffice.ComponentContext");
        return UnoRuntime.queryInterface(XComponentContext.class, remote);
    }

    /** The settings of the assistant stand-in that is installed for the tests' user. */
    public static final Properties ASSISTANT = new Properties();

    static {
        ASSISTANT.setProperty("workplace", new File(WORK, "workplace").getPath());
        ASSISTANT.setProperty("user", "alice");
        ASSISTANT.setProperty("fullName", "Alice Example");
        ASSISTANT.setProperty("locale", "en");
        ASSISTANT.setProperty("installName", "Stub Workplace");
        ASSISTANT.setProperty("dir", "stub");
        ASSISTANT.setProperty("path", "wp");
    }

    public static File workplace() {
        return new File(ASSISTANT.getProperty("workplace"));
    }

    public static XDesktop desktop() throws Exception {
        return UnoRuntime.queryInterface(XDesktop.class, context().getServiceManager()
                .createInstanceWithContext("com.sun.star.frame.Desktop", context()));
    }

    /** loads a document into a new window; "private:factory/swriter" makes a new one */
    public static XModel load(String url, PropertyValue... arguments) throws Exception {
        XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class, desktop());
        return UnoRuntime.queryInterface(XModel.class, loader.loadComponentFromURL(url, "_blank", 0, arguments));
    }

    /**
     * loads a document into the active window, as a person opens one: the load job replaces a
     * document in the office's current window
     */
    public static XModel loadActive(String url) throws Exception {
        com.sun.star.frame.XFrame frame = load("private:factory/swriter").getCurrentController().getFrame();
        frame.activate();
        XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class, frame);
        return UnoRuntime.queryInterface(XModel.class, loader.loadComponentFromURL(url, "_self", 0, new PropertyValue[0]));
    }

    /** the URLs of the documents the office has open */
    public static java.util.List<String> openDocuments() throws Exception {
        java.util.List<String> urls = new java.util.ArrayList<>();
        com.sun.star.container.XEnumeration documents = desktop().getComponents().createEnumeration();
        while (documents.hasMoreElements()) {
            XModel model = UnoRuntime.queryInterface(XModel.class, documents.nextElement());
            if (model != null) {
                urls.add(model.getURL());
            }
        }
        return urls;
    }

    /** a command URL, parsed as the office parses it */
    public static com.sun.star.util.URL command(String command) throws Exception {
        com.sun.star.util.URL[] url = {new com.sun.star.util.URL()};
        url[0].Complete = command;
        UnoRuntime.queryInterface(com.sun.star.util.XURLTransformer.class, context().getServiceManager()
                .createInstanceWithContext("com.sun.star.util.URLTransformer", context())).parseStrict(url);
        return url[0];
    }

    /** dispatches a command on the document's window, as its menu does */
    public static void dispatch(XModel model, String command) throws Exception {
        com.sun.star.util.URL url = command(command);
        UnoRuntime.queryInterface(com.sun.star.frame.XDispatchProvider.class, model.getCurrentController().getFrame())
                .queryDispatch(url, "", 0).dispatch(url, new PropertyValue[0]);
    }

    public static PropertyValue property(String name, Object value) {
        return new PropertyValue(name, 0, value, PropertyState.DIRECT_VALUE);
    }

    /** a text document with the given text, stored at the workplace path */
    public static File createDocument(String path, String text) throws Exception {
        XModel model = load("private:factory/swriter", property("Hidden", Boolean.TRUE));
        UnoRuntime.queryInterface(XTextDocument.class, model).getText().setString(text);
        File file = new File(workplace(), path);
        file.getParentFile().mkdirs();
        UnoRuntime.queryInterface(XStorable.class, model).storeToURL(url(file), new PropertyValue[0]);
        close(model);
        return file;
    }

    public static String url(File file) {
        return StubLocalFile.url(file);
    }

    public static void close(XModel model) throws Exception {
        UnoRuntime.queryInterface(XCloseable.class, model).close(true);
    }

    /** the stand-in's record of a workplace file: versions, lock, permissions, comments, opened-by */
    public static Properties meta(String path) {
        return Workplace.read(new File(workplace(), path + Workplace.META));
    }

    public static void setMeta(String path, String key, String value) throws IOException {
        Properties meta = meta(path);
        meta.setProperty(key, value);
        try (java.io.OutputStream out = new java.io.FileOutputStream(new File(workplace(), path + Workplace.META))) {
            meta.store(out, null);
        }
    }

    /** the assistant stand-in, registered in the extension's registry */
    public static StubAssistant registerAssistant() throws Exception {
        return registerAssistant(context());
    }

    /** the stand-in working with the office through the given context, e.g. a DialogSpy */
    public static StubAssistant registerAssistant(XComponentContext context) throws Exception {
        StubAssistant assistant = new StubAssistant(context, ASSISTANT);
        theAssistantRegistry.get(context()).addAssistant(assistant);
        return assistant;
    }

    /** a working copy of the published version, as the assistant's open dialog makes it */
    public static XLocalFile checkout(StubAssistant assistant, String path) throws Exception {
        StubFile file = new StubFile(new Workplace(workplace(), ASSISTANT.getProperty("user"),
                ASSISTANT.getProperty("fullName"), new File(HOME, ".workplaceassistant/stub")), path);
        return assistant.getFileManager().getFile(file, file.getPublishedVersion());
    }

    /** the working copy of a workplace path */
    public static File localFile(String path) {
        return new File(HOME, ".workplaceassistant/stub/work" + path);
    }

    /** waits up to 20 seconds for the condition, which the office's jobs make true */
    public static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(200);
        }
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    public static void removeAssistant(StubAssistant assistant) throws Exception {
        theAssistantRegistry.get(context()).removeAssistant(assistant);
        assistant.dispose();
    }

    private static void start() throws Exception {
        deleteTree(WORK);
        File profile = new File(WORK, "profile");
        // the tests and the office's Java run as one user with this home
        System.setProperty("user.home", HOME.getPath());
        // read-only copies go to a temporary folder of this run, free of earlier runs' lock files
        File temporary = new File(WORK, "tmp");
        temporary.mkdirs();
        System.setProperty("java.io.tmpdir", temporary.getPath());
        workplace().mkdirs();
        Files.write(new File(workplace(), Workplace.MEMBERS).toPath(), "alice = Alice Example\nbob = Bob Builder\n".getBytes());
        String oxt = System.getProperty("oxt.file");
        String profileUrl = "-env:UserInstallation=" + profile.toURI();
        boolean root = "root".equals(System.getProperty("user.name"));
        run(new ProcessBuilder(new File(OFFICE_HOME, "program/unopkg").getPath(), "add", "--force",
                root ? "--shared" : profileUrl, oxt));
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ASSISTANT.setProperty("port", Integer.toString(port));
        StubAssistant.writeConfig(ASSISTANT);
        ProcessBuilder builder = new ProcessBuilder(new File(OFFICE_HOME, "program/soffice.bin").getPath(),
                "--headless", "--invisible", "--norestore", "--nologo", "--nodefault", profileUrl,
                "--accept=socket,host=127.0.0.1,port=" + port + ";urp;");
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + HOME + " -Djava.home=" + javaWithWebStart());
        builder.environment().put("STUB_JAR", System.getProperty("stub.jar"));
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(WORK, "office.log")));
        process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(Office::stop));
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                context = connect(port);
                return;
            } catch (Exception e) {
                if (!process.isAlive() && process.exitValue() == 81) {
                    // the first start with newly installed extensions asks to be restarted
                    process = builder.start();
                } else if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("office did not accept, see " + new File(WORK, "office.log"), e);
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * The JRE the office runs, as the README has it set up for starting assistants: the tests' own
     * JRE, mirrored by links, with the Java Web Start stand-in in its bin folder.
     */
    private static File javaWithWebStart() throws IOException {
        File real = new File(System.getProperty("java.home"));
        File mirror = new File(WORK, "jre");
        new File(mirror, "bin").mkdirs();
        for (File child : real.listFiles()) {
            if (!child.getName().equals("bin")) {
                Files.createSymbolicLink(new File(mirror, child.getName()).toPath(), child.toPath());
            }
        }
        for (File tool : new File(real, "bin").listFiles()) {
            Files.createSymbolicLink(new File(mirror, "bin/" + tool.getName()).toPath(), tool.toPath());
        }
        File javaws = new File(mirror, "bin/javaws.exe");
        Files.copy(new File(System.getProperty("javaws")).toPath(), javaws.toPath());
        javaws.setExecutable(true);
        return mirror;
    }

    private static void stop() {
        process.destroy();
        try {
            if (!process.waitFor(20, java.util.concurrent.TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
        }
    }

    private static void run(ProcessBuilder builder) throws IOException, InterruptedException {
        Process process = builder.redirectErrorStream(true).redirectOutput(new File(WORK, "unopkg.log")).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + builder.command() + ", see " + new File(WORK, "unopkg.log"));
        }
    }

    /** deletes a folder tree; a link is deleted, never followed */
    static void deleteTree(File file) throws IOException {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }
}
