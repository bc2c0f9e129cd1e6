package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.DialogSpy;
import com.norvatro.ooo.Office;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.stub.StubAssistant;
import com.norvatro.ooo.util.actions.AbstractAction;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.awt.ActionEvent;
import com.sun.star.awt.ItemEvent;
import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XFixedText;
import com.sun.star.awt.XItemListener;
import com.sun.star.awt.XListBox;
import com.sun.star.awt.XTextComponent;
import com.sun.star.awt.XWindow2;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.util.URL;
import com.sun.star.uno.UnoRuntime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The menu commands with the assistant stand-in. Dialogs run with a DialogSpy standing in for the
 * person at the office; the dialog commands are built on the document's window as the protocol
 * handler builds them, with the spy as their context.
 */
public class MenuCommandsIT {
    /**
     * A new spy per test, so the user function and the file queue never carry over to the next
     * test.
     */
    private DialogSpy spy;
    private StubAssistant assistant;
    /**
     * Models closed in remove; a test that closes one itself leaves it here.
     */
    private final List<XModel> opened = new ArrayList<>();

    @Before
    public void register() throws Exception {
        spy = new DialogSpy(Office.context());
        // Registered with the spy as its context, so dialogs and pickers the assistant requests go
        // through the interception.
        assistant = Office.registerAssistant(spy);
    }

    @After
    public void remove() throws Exception {
        for (XModel model : opened) {
            try {
                Office.close(model);
            } catch (RuntimeException e) {
                // closed by the test already
            }
        }
        Office.removeAssistant(assistant);
    }

    /**
     * Stores the document in the workplace, checks out its working copy and loads it into the
     * active window. Workplace paths start with a slash, so "cmd/export.odt" becomes
     * "/cmd/export.odt".
     */
    private XModel open(String path, String text) throws Exception {
        Office.createDocument(path, text);
        XModel model = Office.loadActive(Office.checkout(assistant, "/" + path).getURL());
        opened.add(model);
        return model;
    }

    private static boolean enabled(DialogSpy.Shown shown, String control) {
        // Shown.control returns the real control, so this reads the state the dialog code actually
        // set.
        return shown.control(XWindow2.class, control).isEnabled();
    }

    private static String text(DialogSpy.Shown shown, String control) {
        XFixedText fixed = shown.control(XFixedText.class, control);
        // Labels and edit fields are read alike: fixed text first, otherwise the text component.
        return fixed != null ? fixed.getText() : shown.control(XTextComponent.class, control).getText();
    }

    /**
     * Reads the button's Label from its model. The UNO exception is rethrown unchecked because
     * this runs inside spy.user, a Function, which cannot throw checked exceptions.
     */
    private static String label(DialogSpy.Shown shown, String button) {
        try {
            return (String) UnoRuntime.queryInterface(com.sun.star.beans.XPropertySet.class,
                    shown.control(com.sun.star.awt.XControl.class, button).getModel()).getPropertyValue("Label");
        } catch (com.sun.star.uno.Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Selects on the real list box and then calls the captured listener itself, with an event
     * whose only field set is Selected.
     */
    private static void select(DialogSpy.Shown shown, String listBox, int position) {
        shown.control(XListBox.class, listBox).selectItemPos((short) position, true);
        ItemEvent event = new ItemEvent();
        event.Selected = position;
        shown.listener(XItemListener.class, listBox).itemStateChanged(event);
    }

    private static void press(DialogSpy.Shown shown, String button) {
        // Calls the captured action listener with an empty event; a button without a registered
        // listener makes this throw NullPointerException.
        shown.listener(XActionListener.class, button).actionPerformed(new ActionEvent());
    }

    /**
     * Dispatches on the test thread, and the tests assert right after it returns, relying on the
     * dialogs having run inside this call.
     */
    private void run(AbstractAction action, URL url) {
        action.dispatch(url, new PropertyValue[0]);
    }

    @Test
    public void openShowsTheChosenFilesWorkingCopyInANewWindow() throws Exception {
        File file = Office.createDocument("cmd/open.odt", "open me");
        XModel current = Office.load("private:factory/swriter");
        opened.add(current);
        // The picker returns this URL, so OpenFile checks out this document instead of prompting.
        spy.chosenFiles.add(Office.url(file));
        Office.dispatch(current, "vnd.com.norvatro.ooo.assistant:OpenFile");
        String workingCopy = Office.url(Office.localFile("/cmd/open.odt"));
        Office.await("the working copy opened", () -> Office.openDocuments().contains(workingCopy));
        // Opening takes the lock for the signed-on user.
        assertEquals("alice", Office.meta("cmd/open.odt").getProperty("lock"));
    }

    @Test
    public void publishMakesANewDocumentsFirstVersionAndAWorkingCopysNextOne() throws Exception {
        XModel document = Office.load("private:factory/swriter");
        opened.add(document);
        // The chosen URL does not exist yet; publishing creates it in the workplace as version
        // 1.0.
        spy.chosenFiles.add(Office.url(new File(Office.workplace(), "cmd/published.odt")));
        Office.dispatch(document, "vnd.com.norvatro.ooo.assistant:PublishFile");
        Office.await("published", () -> "1.0".equals(Office.meta("cmd/published.odt").getProperty("published")));
        assertEquals("default", Office.meta("cmd/published.odt").getProperty("opened.alice"));
        // After publishing, the new document is the working copy, so its URL points into the local
        // folder.
        assertEquals(Office.url(Office.localFile("/cmd/published.odt")), document.getURL());
        Office.close(document);
        // Closing the window must release the lock before the working copy can be published again.
        Office.await("the lock released", () -> Office.meta("cmd/published.odt").getProperty("lock") == null);

        XModel workingCopy = Office.load(Office.url(Office.localFile("/cmd/published.odt")));
        opened.add(workingCopy);
        Office.dispatch(workingCopy, "vnd.com.norvatro.ooo.assistant:PublishFile");
        // Publishing the working copy adds version 1.1 after 1.0.
        Office.await("published again", () -> "1.1".equals(Office.meta("cmd/published.odt").getProperty("published")));
        assertEquals("1.0,1.1", Office.meta("cmd/published.odt").getProperty("versions"));
    }

    @Test
    public void exportWritesTheDocumentWhereTheUserPicks() throws Exception {
        XModel document = open("cmd/export.odt", "export me");
        // The export target lies outside the workplace, so only the written file proves the
        // export.
        File target = new File(Office.WORK, "exported.odt");
        spy.chosenFiles.add(Office.url(target));
        Office.dispatch(document, "vnd.com.norvatro.ooo.assistant:ExportFile");
        Office.await("exported", target::isFile);
    }

    @Test
    public void commentsListShowAndAdd() throws Exception {
        XModel document = open("cmd/comments.odt", "comment me");
        // Two comments: a long one by bob on 1.0, and one by alice on 0.9, which is not among the
        // versions and so shows as "deleted version".
        Office.setMeta("cmd/comments.odt", "comment.0.author", "bob");
        Office.setMeta("cmd/comments.odt", "comment.0.date", "0");
        Office.setMeta("cmd/comments.odt", "comment.0.version", "1.0");
        Office.setMeta("cmd/comments.odt", "comment.0.text", "A long remark that goes on and on well past the sixty characters shown");
        Office.setMeta("cmd/comments.odt", "comment.1.author", "alice");
        Office.setMeta("cmd/comments.odt", "comment.1.date", "0");
        Office.setMeta("cmd/comments.odt", "comment.1.version", "0.9");
        Office.setMeta("cmd/comments.odt", "comment.1.text", "on a deleted version");
        List<String> seen = new ArrayList<>();
        // Counts the add dialog's showings across calls of the user function.
        int[] addShown = {0};
        spy.user = shown -> {
            // The list dialog is told apart by its "reactions" list box; every other dialog here
            // is the add dialog.
            if (shown.control(XListBox.class, "reactions") != null) {
                seen.add(text(shown, "author"));
                seen.addAll(Arrays.asList(shown.control(XListBox.class, "reactions").getItems()));
                select(shown, "reactions", 0);
                seen.add(text(shown, "author") + " / " + text(shown, "version") + " / " + text(shown, "reactionText"));
                select(shown, "reactions", 1);
                seen.add(text(shown, "version"));
                // Pressing add opens the add dialog twice: the blank text is refused and the
                // dialog comes back, which is why its header appears twice in the expected list.
                press(shown, "add");
                seen.addAll(Arrays.asList(shown.control(XListBox.class, "reactions").getItems()));
                return (short) 0;
            }
            // the add dialog: blank first, which is refused, then a comment
            seen.add(text(shown, "filename") + " / " + text(shown, "version") + " / " + text(shown, "foldername"));
            // Two spaces on the first showing and the real comment after that; returning 1
            // confirms the dialog each time.
            shown.control(XTextComponent.class, "comment").setText(addShown[0]++ == 0 ? "  " : "Looks fine");
            return (short) 1;
        };
        URL url = Office.command("vnd.com.norvatro.ooo.assistant:Reactions");
        run(new ReactionsAction(new ActionContext(document.getCurrentController().getFrame(), spy, url)), url);

        // An entry is the full name, " | " and the text, cut to 60 characters plus "...". "Bob
        // Builder | " takes 14 characters, so 46 of the remark remain.
        String cut = ("Bob Builder | A long remark that goes on and on well past the sixty characters shown").substring(0, 60) + "...";
        assertEquals(Arrays.asList(
                "Bob Builder",
                cut,
                "Alice Example | on a deleted version",
                "Bob Builder / 1.0 / A long remark that goes on and on well past the sixty characters shown",
                "deleted version",
                "comments.odt / 1.0 / /cmd",
                "comments.odt / 1.0 / /cmd",
                cut,
                "Alice Example | on a deleted version",
                "Alice Example | Looks fine"), seen);
        // The new comment gets the next index after 0 and 1.
        assertEquals("Looks fine", Office.meta("cmd/comments.odt").getProperty("comment.2.text"));
    }

    @Test
    public void commentsWithoutAddRightCannotBeAddedAndWithoutViewRightAreDisabled() throws Exception {
        XModel document = open("cmd/readcomments.odt", "read only comments");
        // Without the right to add, the dialog registers no add listener and the comment field
        // stays disabled.
        Office.setMeta("cmd/readcomments.odt", "denied", "REACTIONS_ADD");
        List<Object> seen = new ArrayList<>();
        spy.user = shown -> {
            seen.add(shown.listeners.containsKey("add"));
            seen.add(enabled(shown, "reactionText"));
            return (short) 0;
        };
        URL url = Office.command("vnd.com.norvatro.ooo.assistant:Reactions");
        ActionContext context = new ActionContext(document.getCurrentController().getFrame(), spy, url);
        run(new ReactionsAction(context), url);
        assertEquals(Arrays.asList(false, false), seen);

        Office.setMeta("cmd/readcomments.odt", "denied", "REACTIONS_VIEW");
        // Without the right to view, a new action on the same context reports the command as
        // disabled, and nothing is dispatched.
        assertFalse(new ReactionsAction(context).isEnabled(url));
    }

    @Test
    public void versionsListAndTheFirstVersionCanBeOpenedAndCompared() throws Exception {
        XModel document = open("cmd/versions.odt", "second version");
        Office.createDocument("cmd/versions.odt.wp.d/1.0", "first version");
        Office.setMeta("cmd/versions.odt", "versions", "1.0,1.1");
        Office.setMeta("cmd/versions.odt", "published", "1.1");
        Office.setMeta("cmd/versions.odt", "version.1.0.creator", "bob");
        Office.setMeta("cmd/versions.odt", "version.1.0.date", "0");
        Office.setMeta("cmd/versions.odt", "version.1.1.date", "0");
        new File(Office.HOME, ".workplaceassistant/stub/work.properties").delete();
        List<Object> seen = new ArrayList<>();
        spy.user = shown -> {
            seen.addAll(Arrays.asList(shown.control(XListBox.class, "versions").getItems()));
            // Selecting version 1.0 enables both buttons; compare runs before open, on the working
            // copy.
            select(shown, "versions", 0);
            seen.add(enabled(shown, "open"));
            seen.add(enabled(shown, "compare"));
            press(shown, "compare");
            press(shown, "open");
            return (short) 0;
        };
        URL url = Office.command("vnd.com.norvatro.ooo.assistant:Versions");
        run(new VersionsAction(new ActionContext(document.getCurrentController().getFrame(), spy, url)), url);
        // Formatted with the test JVM's default time zone for time 0, as the dates stored in the
        // metadata above.
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date(0));
        assertEquals(Arrays.asList("Version 1.0 | " + date + " | Bob Builder",
                "Version 1.1 | " + date + " | Alice Example | current", true, true), seen);
        // Read-only versions go under java.io.tmpdir, which Office.start points at the run's
        // temporary folder.
        String firstVersion = Office.url(new File(System.getProperty("java.io.tmpdir"), "workplace-alice/stub/1.0/cmd/versions.odt"));
        Office.await("the first version opened", () -> Office.openDocuments().contains(firstVersion));
        // The comparison leaves tracked changes in the working copy, so at least one redline must
        // exist.
        assertTrue("no changes from the comparison", UnoRuntime.queryInterface(com.sun.star.document.XRedlinesSupplier.class, document)
                .getRedlines().createEnumeration().hasMoreElements());
    }

    @Test
    public void membersListsTheWorkspacesMembers() throws Exception {
        XModel document = open("cmd/members.odt", "members");
        List<String> seen = new ArrayList<>();
        spy.user = shown -> {
            seen.addAll(Arrays.asList(shown.control(XListBox.class, "members").getItems()));
            seen.add(label(shown, "close"));
            return (short) 0;
        };
        URL url = Office.command("vnd.com.norvatro.ooo.assistant:Members");
        run(new MembersAction(new ActionContext(document.getCurrentController().getFrame(), spy, url)), url);
        // The members come from the file Office.start writes, listed by full name, followed by the
        // close button's label.
        assertEquals(Arrays.asList("Alice Example", "Bob Builder", "Close"), seen);
    }
}
