/*
 * Integration tests against the shared headless office. One test connects as a separate program
 * over the socket and registers a stub assistant. It checks the count, the lookup by URL, the
 * selector, the listener events and the Workplace status menu. Other tests check that a disposed
 * assistant disappears from the registry, and that the status commands toggle the assistant, the
 * menu and the enabled state of a Versions dispatch. Another checks that a disposed action logs
 * nothing when the assistant changes. status and value read the live menu through the frame's
 * layout manager, and Listener collects every event as a string in arrival order. Where the office
 * updates later, the tests poll with Office.await.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.ooo.Office;
import com.norvatro.ooo.assistant.actions.AbstractAssistantStatusAwareAction;
import com.norvatro.ooo.assistant.actions.OpenFileAction;
import com.norvatro.ooo.stub.StubAssistant;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.beans.XPropertySet;
import com.sun.star.ui.XUIElementSettings;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

/** The public assistant registry, the selector service and sign on / sign off, as an assistant uses them over UNO. */
public class AssistantRegistryIT {

    /** the title of the Workplace menu's status submenu and the command of its first entry */
    private static String status(XModel document) throws Exception {
        // The menu bar is read from the frame's LayoutManager property, and its settings are asked
        // for without write access.
        XPropertySet frame = UnoRuntime.queryInterface(XPropertySet.class, document.getCurrentController().getFrame());
        XLayoutManager layout = UnoRuntime.queryInterface(XLayoutManager.class, frame.getPropertyValue("LayoutManager"));
        XIndexAccess bar = UnoRuntime.queryInterface(XUIElementSettings.class, layout.getElement("private:resource/menubar/menubar")).getSettings(false);
        for (int i = 0; i < bar.getCount(); i++) {
            PropertyValue[] entry = (PropertyValue[]) bar.getByIndex(i);
            // Finds the top-level entry by command URL. It then takes the status submenu as the
            // Workplace menu's first item and the command as that submenu's first entry, for
            // example "Assistant online / Sign off". Without a Workplace menu it returns null,
            // which await treats as not yet true.
            if ("vnd.com.norvatro.ooo.assistant:Workplace".equals(value(entry, "CommandURL"))) {
                XIndexAccess workplace = UnoRuntime.queryInterface(XIndexAccess.class, value(entry, "ItemDescriptorContainer"));
                PropertyValue[] status = (PropertyValue[]) workplace.getByIndex(0);
                XIndexAccess items = UnoRuntime.queryInterface(XIndexAccess.class, value(status, "ItemDescriptorContainer"));
                return value(status, "Label") + " / " + value((PropertyValue[]) items.getByIndex(0), "Label");
            }
        }
        return null;
    }

    /**
     * Returns the value of the first property with that name, or null when there is none.
     */
    private static Object value(PropertyValue[] entry, String name) {
        for (PropertyValue value : entry) {
            if (value.Name.equals(name)) {
                return value.Value;
            }
        }
        return null;
    }

    /**
     * WeakBase supplies the UNO type information needed to pass the listener over the bridge. One
     * instance records registry and status events in a single ordered list.
     */
    private static class Listener extends WeakBase implements XAssistantRegistryListener, XStatusListener {
        final List<String> events = new ArrayList<>();

        public void assistantAdded(XAssistant assistant) {
            events.add("added " + assistant.getName());
        }

        public void assistantRemoved(XAssistant assistant) {
            events.add("removed " + assistant.getName());
        }

        public void statusChanged(FeatureStateEvent event) {
            events.add(event.IsEnabled ? "enabled" : "disabled");
        }

        /**
         * Nothing to release; disposing events are not recorded.
         */
        public void disposing(EventObject event) {
        }
    }

    @Test
    public void aSeparateProgramRegistersFindsAndRemovesItsAssistant() throws Exception {
        // A fresh bridge connection, so the registry is reached as a separate process reaches it.
        XComponentContext program = Office.connect();
        XAssistantRegistry registry = theAssistantRegistry.get(program);
        // Expects an empty registry, which holds only if earlier tests removed their assistants.
        assertEquals(0, registry.getAssistantCount());
        assertEquals(0, registry.listRegisteredAssistants().length);
        assertNull(AssistantSelector.create(program).selectAssistant());
        XModel document = Office.load("private:factory/swriter");
        // Without an assistant, the menu shows the not-started label and the install name to start
        // from.
        Office.await("the status menu", () -> "Assistant not started / Stub Workplace".equals(status(document)));

        Listener listener = new Listener();
        registry.addChangeListener(listener);
        StubAssistant assistant = new StubAssistant(program, Office.ASSISTANT);
        registry.addAssistant(assistant);
        assertTrue(registry.isRegistered(assistant));
        assertEquals(1, registry.getAssistantCount());
        assertEquals("Stub Workplace", registry.listRegisteredAssistants()[0].getName());
        assertEquals("Stub Workplace", AssistantSelector.create(program).selectAssistant().getName());
        // A URL under the assistant's working-copy folder resolves to it; a file elsewhere
        // resolves to null.
        String workingCopy = Office.url(Office.localFile("/any.odt"));
        assertEquals("Stub Workplace", registry.getAssistantByUrl(workingCopy).getName());
        assertNull(registry.getAssistantByUrl("file:///tmp/elsewhere.odt"));
        // Read straight after addAssistant without polling, so the menu must already have changed
        // by then.
        assertEquals("Assistant online / Sign off", status(document));

        registry.removeAssistant(assistant);
        assertEquals(0, registry.getAssistantCount());
        assertEquals("Assistant not started / Stub Workplace", status(document));
        // Adding and removing give exactly these two events in this order.
        assertEquals(List.of("added Stub Workplace", "removed Stub Workplace"), listener.events);
        registry.removeChangeListener(listener);
        Office.close(document);
    }

    @Test
    public void disposedAssistantsArePruned() throws Exception {
        XAssistantRegistry registry = theAssistantRegistry.get(Office.context());
        StubAssistant assistant = new StubAssistant(Office.context(), Office.ASSISTANT);
        registry.addAssistant(assistant);
        // Disposed without calling removeAssistant; both the list and the count must drop it
        // anyway.
        assistant.dispose();
        assertEquals(0, registry.listRegisteredAssistants().length);
        assertEquals(0, registry.getAssistantCount());
    }

    @Test
    public void signOffAndOnSwitchTheAssistantTheStatusMenuAndTheActions() throws Exception {
        StubAssistant assistant = Office.registerAssistant();
        Office.createDocument("status/doc.odt", "status");
        XModel document = Office.load(Office.checkout(assistant, "/status/doc.odt").getURL());
        XDispatchProvider frame = UnoRuntime.queryInterface(XDispatchProvider.class, document.getCurrentController().getFrame());
        XDispatch versions = frame.queryDispatch(Office.command("vnd.com.norvatro.ooo.assistant:Versions"), "", 0);
        Listener listener = new Listener();
        // Registering yields an initial "enabled" event; going offline and online add "disabled"
        // and "enabled", as the assertion below expects.
        versions.addStatusListener(listener, Office.command("vnd.com.norvatro.ooo.assistant:Versions"));
        Office.await("online", () -> "Assistant online / Sign off".equals(status(document)));

        Office.dispatch(document, "vnd.com.norvatro.ooo.assistant.status:AssistantOffline");
        // Polls until both the assistant's flag and the menu show the new state.
        Office.await("offline", () -> !assistant.isOnline() && "Assistant offline / Sign on".equals(status(document)));
        Office.dispatch(document, "vnd.com.norvatro.ooo.assistant.status:AssistantOnline");
        Office.await("online again", () -> assistant.isOnline() && "Assistant online / Sign off".equals(status(document)));
        assertEquals(List.of("enabled", "disabled", "enabled"), listener.events);
        Office.close(document);
        Office.removeAssistant(assistant);
    }

    /** an action closed with its window no longer listens to the assistant or the registry */
    @Test
    public void aDisposedActionFollowsNeitherTheAssistantNorTheRegistry() throws Exception {
        StubAssistant assistant = Office.registerAssistant();
        XModel document = Office.load("private:factory/swriter");
        com.sun.star.util.URL url = Office.command("vnd.com.norvatro.ooo.assistant:OpenFile");
        // The action is created and disposed at once, before the assistant changes state.
        new OpenFileAction(new ActionContext(document.getCurrentController().getFrame(), Office.context(), url)).dispose();
        List<String> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Any record logged through the status-aware base class while the assistant goes offline,
        // goes online and is removed counts as a sign that the disposed action still reacted.
        Logger logger = Logger.getLogger(AbstractAssistantStatusAwareAction.class.getName());
        logger.addHandler(handler);
        assistant.goOnline(false);
        assistant.goOnline(true);
        Office.removeAssistant(assistant);
        logger.removeHandler(handler);
        // Going offline and online and removing the assistant must log nothing here.
        assertEquals(List.of(), warnings);
        Office.close(document);
    }
}
