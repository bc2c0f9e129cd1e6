package com.norvatro.ooo.assistant.jobs;

import com.norvatro.ooo.Office;
import com.sun.star.beans.NamedValue;
import com.sun.star.task.XJob;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import static org.junit.Assert.*;

public class ApplicationStartJobIT {

    @Test
    public void startJobWritesInstallDirAndHoldsTheLock() throws Exception {
        XComponentContext context = Office.context();
        File locks = new File(Office.HOME, ".workplaceassistant/ooo");
        Set<String> before = new HashSet<>(Arrays.asList(list(locks)));

        XJob job = UnoRuntime.queryInterface(XJob.class, context.getServiceManager().createInstanceWithContext(
                "com.norvatro.ooo.assistant.jobs.ApplicationStartJob", context));
        job.execute(new NamedValue[0]);

        File written = null;
        for (String name : list(locks)) {
            if (name.endsWith(".properties") && !before.contains(name)) {
                written = new File(locks, name);
            }
        }
        assertNotNull("no new properties file in " + locks, written);
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(written)) {
            properties.load(in);
        }
        assertEquals(Office.OFFICE_HOME.getCanonicalPath(),
                new File(properties.getProperty("installdir")).getCanonicalPath());
        try (RandomAccessFile lockFile = new RandomAccessFile(new File(locks, written.getName() + ".lock"), "rw")) {
            FileLock lock = lockFile.getChannel().tryLock();
            assertNull("the office does not hold the lock", lock);
        }
    }

    private static String[] list(File dir) {
        String[] names = dir.list();
        return names == null ? new String[0] : names;
    }
}
