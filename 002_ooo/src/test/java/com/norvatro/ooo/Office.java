package com.norvatro.ooo;

import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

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

    public static int port() throws Exception {
        context();
        return port;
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
        return com.sun.star.uno.UnoRuntime.queryInterface(XComponentContext.class, remote);
    }

    /** Hook for preparing the home folder before the office starts (installed assistants). */
    public static Runnable beforeStart = () -> { };

    private static void start() throws Exception {
        deleteTree(WORK);
        File profile = new File(WORK, "profile");
        new File(HOME, ".workplaceassistant").mkdirs();
        beforeStart.run();
        String oxt = System.getProperty("oxt.file");
        String profileUrl = "-env:UserInstallation=" + profile.toURI();
        boolean root = "root".equals(System.getProperty("user.name"));
        run(new ProcessBuilder(new File(OFFICE_HOME, "program/unopkg").getPath(), "add", "--force",
                root ? "--shared" : profileUrl, oxt));
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder(new File(OFFICE_HOME, "program/soffice.bin").getPath(),
                "--headless", "--invisible", "--norestore", "--nologo", "--nodefault", profileUrl,
                "--accept=socket,host=127.0.0.1,port=" + port + ";urp;");
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + HOME);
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

    static void deleteTree(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }
}
