/*
 * Integration tests that the office ran the extension's start job and registered its components.
 * The first test reads the single properties file the job wrote under the home's lock directory
 * and compares its installdir with the office home. It then checks that the companion .lock file
 * is already locked by another process. The second test creates each named service through the
 * service manager and gets each of the three singletons, failing on the first null.
 */
package com.norvatro.ooo.assistant.jobs;

import com.norvatro.ooo.Office;
import com.sun.star.uno.XComponentContext;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Properties;

import static org.junit.Assert.*;

public class ApplicationStartJobIT {

    /** the office runs the start job when it starts (OnStartApp) */
    @Test
    public void startJobWritesInstallDirAndHoldsTheLock() throws Exception {
        // Called only for its effect and its result is dropped, so the office is running and its
        // start job has had its chance before the directory is read.
        Office.context();
        File locks = new File(Office.HOME, ".workplaceassistant/ooo");
        String[] written = locks.list((dir, name) -> name.endsWith(".properties"));
        // Exactly one properties file must exist; a second one would make the choice of written[0]
        // arbitrary.
        assertEquals(1, written.length);
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(locks, written[0]))) {
            properties.load(in);
        }
        // Canonical paths are compared, so links or relative segments in either path do not cause
        // a false mismatch.
        assertEquals(Office.OFFICE_HOME.getCanonicalPath(),
                new File(properties.getProperty("installdir")).getCanonicalPath());
        try (RandomAccessFile lockFile = new RandomAccessFile(new File(locks, written[0] + ".lock"), "rw")) {
            // tryLock returns null when another program holds the lock, so a null result shows
            // that the office process holds it.
            FileLock lock = lockFile.getChannel().tryLock();
            assertNull("the office does not hold the lock", lock);
        }
    }

    @Test
    public void thePackageRegistersEveryServiceAndTheThreeSingletons() throws Exception {
        XComponentContext context = Office.context();
        String[] services = {"com.norvatro.ooo.assistant.jobs.ApplicationStartJob", "com.norvatro.ooo.assistant.jobs.DocumentLoadJob",
                "com.norvatro.ooo.assistant.jobs.DocumentNewJob", "com.norvatro.ooo.assistant.jobs.DocumentPrepareUnloadJob",
                "com.norvatro.ooo.assistant.jobs.DocumentSaveDoneJob", "com.norvatro.ooo.assistant.jobs.DocumentSaveAsJob",
                "com.norvatro.ooo.assistant.jobs.DocumentUnloadJob", "com.norvatro.ooo.assistant.ProtocolHandler",
                "com.norvatro.ooo.assistant.status.StatusProtocolHandler", "com.norvatro.ooo.assistant.files.FileOpenerService",
                "com.norvatro.ooo.assistant.AssistantSelector"};
        for (String service : services) {
            // A null instance means the service manager knows no implementation under that name;
            // the service name is the failure message.
            assertNotNull(service, context.getServiceManager().createInstanceWithContext(service, context));
        }
        assertNotNull(com.norvatro.ooo.assistant.theAssistantRegistry.get(context));
        assertNotNull(com.norvatro.ooo.menu.theMenuEditor.get(context));
        assertNotNull(com.norvatro.ooo.assistant.status.theAssistantInstallationRegistry.get(context));
    }
}
