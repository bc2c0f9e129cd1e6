/*
 * Integration tests of the document jobs, driven by loading, saving and closing documents in a
 * running office. A stub assistant, registered before and removed after each test, serves a
 * workplace whose per-file metadata the tests set and read through Office. Each test checks out a
 * document as a working copy and arranges lock, version or rights metadata. It then triggers a job
 * and polls with Office.await until the metadata or the set of open documents shows the job's
 * result. The opened record under opened.alice and the lock property are the state the tests
 * mainly watch.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.Office;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.stub.StubAssistant;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** The document jobs (load, save, save as, close, new from template) with the assistant stand-in. */
public class DocumentJobsIT {
    /**
     * A new stub for each test, set by register and removed by remove, so no test sees another's
     * registration.
     */
    private StubAssistant assistant;

    @Before
    public void register() throws Exception {
        assistant = Office.registerAssistant();
    }

    @After
    public void remove() throws Exception {
        Office.removeAssistant(assistant);
    }

    /**
     * Creates the document in the workplace under a relative path, then checks it out under the
     * same path made absolute with a leading slash.
     */
    private XLocalFile checkout(String path, String text) throws Exception {
        Office.createDocument(path, text);
        return Office.checkout(assistant, "/" + path);
    }

    private static String opened(String path) throws Exception {
        // An empty string means no opened record. The tests read a value starting with
        // "LibreOffice 7" as opened and an empty one as closed again.
        return Office.meta(path).getProperty("opened.alice", "");
    }

    /** waits until the load job has replaced the working copy by the given document */
    private static void awaitReplaced(XLocalFile local, String by) throws Exception {
        // Both halves must hold: the replacement is open and the working copy's URL is no longer
        // open, so a still-open working copy keeps the wait going.
        Office.await("the load job", () -> Office.openDocuments().contains(by) && !Office.openDocuments().contains(local.getURL()));
    }

    private static String readOnlyCopy(String path, String version) {
        // The path under the temporary directory where the stub keeps read-only copies. For
        // example, ("docs/locked.odt", "1.0") gives
        // <tmpdir>/workplace-alice/stub/1.0/docs/locked.odt as a URL.
        return Office.url(new File(System.getProperty("java.io.tmpdir"), "workplace-alice/stub/" + version + "/" + path));
    }

    @Test
    public void loadingACurrentWorkingCopyKeepsTheLockAndMarksItOpened() throws Exception {
        XModel model = Office.load(checkout("docs/current.odt", "current").getURL());
        Office.await("opened record", () -> opened("docs/current.odt").startsWith("LibreOffice 7"));
        // The lock still names the checking-out user, so loading a current copy neither released
        // nor changed it.
        assertEquals("alice", Office.meta("docs/current.odt").getProperty("lock"));
        Office.close(model);
    }

    @Test
    public void anOutdatedWorkingCopyIsReopenedReadOnlyWhenTheNewestIsDeclined() throws Exception {
        XLocalFile local = checkout("docs/outdated.odt", "1.0");
        // Version 1.0 gets its own stored copy in the version directory, so there is a read-only
        // 1.0 copy to reopen.
        Office.createDocument("docs/outdated.odt.wp.d/1.0", "1.0");
        // With versions 1.0 and 1.1 and 1.1 published, the checked-out 1.0 copy is outdated. The
        // expected result is the 1.0 copy, not the published 1.1.
        Office.setMeta("docs/outdated.odt", "versions", "1.0,1.1");
        Office.setMeta("docs/outdated.odt", "published", "1.1");
        Office.loadActive(local.getURL());
        awaitReplaced(local, readOnlyCopy("docs/outdated.odt", "1.0"));
    }

    @Test
    public void aFileLockedByAnotherUserOpensThePublishedVersionReadOnly() throws Exception {
        XLocalFile local = checkout("docs/locked.odt", "locked");
        // Another user's lock, which must still stand after the job has reopened the published
        // copy.
        Office.setMeta("docs/locked.odt", "lock", "bob");
        Office.loadActive(local.getURL());
        awaitReplaced(local, readOnlyCopy("docs/locked.odt", "1.0"));
        assertEquals("bob", Office.meta("docs/locked.odt").getProperty("lock"));
    }

    @Test
    public void withoutEditRightsTheWorkingCopyIsReopenedReadOnly() throws Exception {
        XLocalFile local = checkout("docs/noedit.odt", "no edit");
        // Only edit rights are denied, so the document can still be shown, but only as the
        // read-only 1.0 copy.
        Office.setMeta("docs/noedit.odt", "denied", "CONTENTS_EDIT");
        Office.loadActive(local.getURL());
        awaitReplaced(local, readOnlyCopy("docs/noedit.odt", "1.0"));
    }

    @Test
    public void withoutViewRightsTheDocumentIsNotMarkedOpened() throws Exception {
        XLocalFile local = checkout("docs/noview.odt", "no view");
        Office.setMeta("docs/noview.odt", "denied", "CONTENTS_VIEW");
        // With view rights denied, the job closes the window, possibly while the load call is
        // still running, so the resulting DisposedException is tolerated.
        try {
            Office.load(local.getURL());
        } catch (com.sun.star.lang.DisposedException e) {
            // the load job closed the window before the office's load call returned
        }
        Office.await("the document closed", () -> !Office.openDocuments().contains(local.getURL()));
        // An empty record shows the job never marked the document opened before closing it.
        assertEquals("", opened("docs/noview.odt"));
    }

    @Test
    public void anOfflineAssistantStillChecksAndMarksOpened() throws Exception {
        XLocalFile local = checkout("docs/offline.odt", "offline");
        // Taking the stub offline after checkout; the opened record below must still appear.
        assistant.goOnline(false);
        XModel model = Office.load(local.getURL());
        Office.await("opened record", () -> opened("docs/offline.odt").startsWith("LibreOffice 7"));
        Office.close(model);
    }

    @Test
    public void savingStoresTheWorkingCopyBack() throws Exception {
        XModel model = Office.load(checkout("docs/saved.odt", "before").getURL());
        UnoRuntime.queryInterface(XTextDocument.class, model).getText().setString("after");
        UnoRuntime.queryInterface(XStorable.class, model).store();
        File local = Office.localFile("/docs/saved.odt");
        File published = new File(Office.workplace(), "docs/saved.odt");
        // Files.mismatch returns -1 only when both files have identical bytes, so this waits until
        // the stored working copy has reached the workplace.
        Office.await("the workplace copy updated", () -> Files.mismatch(local.toPath(), published.toPath()) == -1);
        Office.close(model);
    }

    @Test
    public void savingAsOutsideTheWorkplaceReleasesTheWorkingCopysLock() throws Exception {
        XModel model = Office.load(checkout("docs/savedas.odt", "saved as").getURL());
        // Waiting for the opened record first means the load job has run before the save-as takes
        // place.
        Office.await("opened record", () -> !opened("docs/savedas.odt").isEmpty());
        String elsewhere = Office.url(new File(Office.WORK, "elsewhere/savedas.odt"));
        UnoRuntime.queryInterface(XStorable.class, model).storeAsURL(elsewhere, new com.sun.star.beans.PropertyValue[0]);
        // A null lock property means the working copy's lock was released.
        Office.await("the lock released", () -> Office.meta("docs/savedas.odt").getProperty("lock") == null);
        Office.close(model);
    }

    @Test
    public void closingReleasesTheLockAndMarksClosed() throws Exception {
        XModel model = Office.load(checkout("docs/closed.odt", "closed").getURL());
        Office.await("opened record", () -> !opened("docs/closed.odt").isEmpty());
        Office.close(model);
        Office.await("closed record", () -> opened("docs/closed.odt").isEmpty());
        // The lock is checked only after the closed record appears.
        assertNull(Office.meta("docs/closed.odt").getProperty("lock"));
    }

    @Test
    public void closingWhileOfflineOnlyMarksClosed() throws Exception {
        XModel model = Office.load(checkout("docs/closedoffline.odt", "closed").getURL());
        Office.await("opened record", () -> !opened("docs/closedoffline.odt").isEmpty());
        assistant.goOnline(false);
        Office.close(model);
        // Offline, the close still clears the opened record locally.
        Office.await("closed record", () -> opened("docs/closedoffline.odt").isEmpty());
        // The lock still names alice, because releasing it needs the assistant online.
        assertEquals("alice", Office.meta("docs/closedoffline.odt").getProperty("lock"));
    }

    @Test
    public void aDocumentFromAWorkplaceTemplateReleasesTheTemplatesLock() throws Exception {
        XLocalFile template = checkout("docs/template.odt", "template");
        // AsTemplate makes the office open a new document based on the working copy, which
        // triggers the new-from-template job.
        XModel model = Office.load(template.getURL(), Office.property("AsTemplate", Boolean.TRUE));
        Office.await("the template's lock released", () -> Office.meta("docs/template.odt").getProperty("lock") == null);
        Office.close(model);
    }

    @Test
    public void aTemplateLockedByAnotherUserStaysLocked() throws Exception {
        XLocalFile template = checkout("docs/lockedtemplate.odt", "template");
        Office.setMeta("docs/lockedtemplate.odt", "lock", "bob");
        XModel model = Office.load(template.getURL(), Office.property("AsTemplate", Boolean.TRUE));
        // Nothing changes in this case, so there is nothing to poll for; a fixed pause gives the
        // job time to run before the lock is checked.
        Thread.sleep(1000);
        assertEquals("bob", Office.meta("docs/lockedtemplate.odt").getProperty("lock"));
        // the lock exception crossed the bridge and left it working
        assertEquals(1, com.norvatro.ooo.assistant.theAssistantRegistry.get(Office.context()).getAssistantCount());
        Office.close(model);
    }
}
