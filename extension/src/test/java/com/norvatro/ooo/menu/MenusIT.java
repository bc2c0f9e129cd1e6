/*
 * Integration tests of the menus the extension installs in office windows, its public menu editor,
 * its dialogs and its start-up log. Helpers read a frame's menu bar through its layout manager as
 * an index container of property arrays. They list each entry's CommandURL and step into submenus
 * by command, so tests can compare positions, labels and commands. The menus change only after a
 * window appears, so each window test waits with Office.await until the Workplace command shows
 * before reading the rest.
 */
package com.norvatro.ooo.menu;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.Office;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.awt.Dialog;
import com.norvatro.ooo.util.awt.DialogLocalizer;
import com.sun.star.awt.XControlContainer;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XDialogProvider;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.ui.XUIElementSettings;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class MenusIT {

    private static XIndexAccess menubar(XModel model) throws Exception {
        // Reads the menu bar of the frame that shows the model's current controller.
        return menubar(model.getCurrentController().getFrame());
    }

    private static XIndexAccess menubar(XFrame window) throws Exception {
        XPropertySet frame = UnoRuntime.queryInterface(XPropertySet.class, window);
        XLayoutManager layout = UnoRuntime.queryInterface(XLayoutManager.class, frame.getPropertyValue("LayoutManager"));
        // The frame's LayoutManager property gives the menu bar element. getSettings(false) asks
        // for its settings without write access, as an index container of entries.
        return UnoRuntime.queryInterface(XUIElementSettings.class, layout.getElement("private:resource/menubar/menubar")).getSettings(false);
    }

    private static PropertyValueSet entry(XIndexAccess menu, int index) throws Exception {
        // Each menu entry is a PropertyValue array; wrapping it allows lookup by property name.
        return new PropertyValueSet((PropertyValue[]) menu.getByIndex(index));
    }

    /**
     * Positions in the list match menu indexes, so indexOf on the result gives the index that
     * entry and getByIndex expect.
     */
    private static List<String> commands(XIndexAccess menu) throws Exception {
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            commands.add(entry(menu, i).findStringByName("CommandURL"));
        }
        return commands;
    }

    /**
     * Finds the entry by its command and returns its ItemDescriptorContainer. An absent command
     * gives index -1, which getByIndex rejects with an exception.
     */
    private static XIndexAccess submenu(XIndexAccess menu, String command) throws Exception {
        return UnoRuntime.queryInterface(XIndexAccess.class,
                entry(menu, commands(menu).indexOf(command)).findPropertyValueByName("ItemDescriptorContainer"));
    }

    private static String label(XIndexAccess menu, String command) throws Exception {
        return entry(menu, commands(menu).indexOf(command)).findStringByName("Label");
    }

    @Test
    public void documentWindowsGetTheFileEntriesAndTheWorkplaceMenu() throws Exception {
        XModel document = Office.load("private:factory/swriter");
        // The menu is read again on each poll, because the Workplace entries arrive some time
        // after the window opens.
        Office.await("the workplace menu", () -> commands(menubar(document)).contains("vnd.com.norvatro.ooo.assistant:Workplace"));
        XIndexAccess bar = menubar(document);
        List<String> top = commands(bar);
        // The Workplace menu must sit directly before the window list: if .uno:WindowList is at
        // index 8, Workplace must be at 7.
        assertEquals(top.indexOf(".uno:WindowList") - 1, top.indexOf("vnd.com.norvatro.ooo.assistant:Workplace"));
        assertEquals("~Workplace", label(bar, "vnd.com.norvatro.ooo.assistant:Workplace"));

        XIndexAccess file = submenu(bar, ".uno:PickList");
        List<String> fileCommands = commands(file);
        // The File menu's entries must follow their anchors: PublishFile right after OpenFile, and
        // ExportFile right after .uno:ExportTo.
        int open = fileCommands.indexOf("vnd.com.norvatro.ooo.assistant:OpenFile");
        assertEquals(open + 1, fileCommands.indexOf("vnd.com.norvatro.ooo.assistant:PublishFile"));
        assertEquals(fileCommands.indexOf(".uno:ExportTo") + 1, fileCommands.indexOf("vnd.com.norvatro.ooo.assistant:ExportFile"));
        assertEquals("Open from Workplace...", label(file, "vnd.com.norvatro.ooo.assistant:OpenFile"));
        assertEquals("Publish to Workplace...", label(file, "vnd.com.norvatro.ooo.assistant:PublishFile"));
        assertEquals("Export from Workplace...", label(file, "vnd.com.norvatro.ooo.assistant:ExportFile"));

        XIndexAccess workplace = submenu(bar, "vnd.com.norvatro.ooo.assistant:Workplace");
        assertEquals(Arrays.asList("vnd.com.norvatro.ooo.assistant.status:AssistantStatus", "vnd.com.norvatro.ooo.assistant:Reactions",
                "vnd.com.norvatro.ooo.assistant:Versions", "vnd.com.norvatro.ooo.assistant:Members"), commands(workplace));
        // With no assistant started, the status entry's label says so, while its submenu still
        // lists the installed assistant.
        assertEquals("Assistant not started", label(workplace, "vnd.com.norvatro.ooo.assistant.status:AssistantStatus"));
        XIndexAccess status = submenu(workplace, "vnd.com.norvatro.ooo.assistant.status:AssistantStatus");
        // The status submenu has exactly one entry, whose command carries the installed
        // assistant's start URL after the status protocol.
        assertEquals(Arrays.asList("vnd.com.norvatro.ooo.assistant.status:http://127.0.0.1:8080/wp/assistant.jnlp"), commands(status));
        assertEquals("Stub Workplace", label(status, "vnd.com.norvatro.ooo.assistant.status:http://127.0.0.1:8080/wp/assistant.jnlp"));

        XDispatchProvider frame = UnoRuntime.queryInterface(XDispatchProvider.class, document.getCurrentController().getFrame());
        // A non-null dispatch shows that the window's frame can handle the Versions command.
        assertNotNull(frame.queryDispatch(Office.command("vnd.com.norvatro.ooo.assistant:Versions"), "", 0));
        Office.close(document);
    }

    /** closing the last document puts the Start Center into its window, which must get the menus again */
    @Test
    public void theStartCenterAfterTheLastDocumentGetsTheWorkplaceMenu() throws Exception {
        // Closes every child frame of the desktop, so the document loaded next is the only one;
        // closing it then brings up the Start Center in the same frame.
        for (XFrame other : UnoRuntime.queryInterface(XFramesSupplier.class, Office.desktop()).getFrames().queryFrames(com.sun.star.frame.FrameSearchFlag.CHILDREN)) {
            UnoRuntime.queryInterface(XCloseable.class, other).close(true);
        }
        XModel document = Office.load("private:factory/swriter");
        XFrame frame = document.getCurrentController().getFrame();
        Office.await("the workplace menu", () -> commands(menubar(frame)).contains("vnd.com.norvatro.ooo.assistant:Workplace"));
        Office.dispatch(document, ".uno:CloseDoc");
        // The controller is checked for null first, because it can be absent while the frame
        // switches from the document to the Start Center.
        Office.await("the Start Center", () -> frame.getController() != null && "com.sun.star.comp.sfx2.BackingComp".equals(
                UnoRuntime.queryInterface(XServiceInfo.class, frame.getController()).getImplementationName()));
        // The same frame object is read again, because the Start Center needs the Workplace menu
        // installed anew after it replaces the document.
        Office.await("the workplace menu in the Start Center", () -> commands(menubar(frame)).contains("vnd.com.norvatro.ooo.assistant:Workplace"));
        UnoRuntime.queryInterface(XCloseable.class, frame).close(true);
    }

    @Test
    public void choosingAnInstalledAssistantStartsItThroughJavaWebStart() throws Exception {
        XModel document = Office.load("private:factory/swriter");
        Office.await("the workplace menu", () -> commands(menubar(document)).contains("vnd.com.norvatro.ooo.assistant:Workplace"));
        // Dispatching the status command with the assistant's start URL starts that assistant; the
        // test then waits until the registry counts exactly one.
        Office.dispatch(document, "vnd.com.norvatro.ooo.assistant.status:http://127.0.0.1:8080/wp/assistant.jnlp");
        XAssistantRegistry registry = theAssistantRegistry.get(Office.context());
        Office.await("the assistant registered", () -> registry.getAssistantCount() == 1);
        XAssistant started = registry.listRegisteredAssistants()[0];
        assertEquals("Stub Workplace", started.getName());
        // the registry counts it before its listeners rebuild the menus; reading the menus while the
        // office changes them from the assistant's connection can crash the office, so wait instead
        Thread.sleep(2000);
        registry.removeAssistant(started);
        Office.close(document);
    }

    @Test
    public void itemsOfThePublicMenuEditorAppearAndVanishInEveryWindow() throws Exception {
        XModel first = Office.load("private:factory/swriter");
        XModel second = Office.load("private:factory/swriter");
        for (XModel document : Arrays.asList(first, second)) {
            Office.await("the workplace menu", () -> commands(menubar(document)).contains("vnd.com.norvatro.ooo.assistant:Workplace"));
        }
        XMenuEditor editor = theMenuEditor.get(Office.context());
        // Items configured with every module name, so they apply in all document windows.
        String[] all = com.norvatro.ooo.util.OpenOfficeDocumentServiceNames.ALL_MODULES;
        // A container entry labelled More with command vnd.test:More, configured under
        // .uno:PickList, the File menu.
        XMenuContainer container = editor.createMenuContainer(new MenuConfig(new String[]{".uno:PickList"}, null,
                MenuItemType.CONTAINER, "More", "", "vnd.test:More", all, "", -1));
        editor.addMenuItem(container);
        // The item names the container as its parent. Added after the container is installed, it
        // must still reach the menus of both open windows.
        XMenuItem item = editor.createMenuItem(new MenuConfig(new String[0], container, MenuItemType.ITEM, "Extra", "", "vnd.test:Extra", all, "", -1));
        container.addSubItem(item);
        for (XModel document : Arrays.asList(first, second)) {
            XIndexAccess more = submenu(submenu(menubar(document), ".uno:PickList"), "vnd.test:More");
            assertEquals(Arrays.asList("vnd.test:Extra"), commands(more));
        }
        // Removal runs in reverse order, item first and then container, and afterwards neither
        // window may list More.
        container.removeItem(item);
        editor.removeMenuItem(container);
        for (XModel document : Arrays.asList(first, second)) {
            assertFalse(commands(submenu(menubar(document), ".uno:PickList")).contains("vnd.test:More"));
        }
        Office.close(first);
        Office.close(second);
    }

    /** the Start Center's menu has no Window menu: the Workplace menu must still get a valid place */
    @Test
    public void anItemWhoseAnchorIsMissingGetsAValidPosition() throws Exception {
        XComponentContext context = Office.context();
        com.sun.star.ui.XModuleUIConfigurationManagerSupplier supplier = UnoRuntime.queryInterface(
                com.sun.star.ui.XModuleUIConfigurationManagerSupplier.class, context.getServiceManager()
                        .createInstanceWithContext("com.sun.star.ui.ModuleUIConfigurationManagerSupplier", context));
        // createSettings gives a new empty menu container, so no anchor entry exists in it.
        com.sun.star.container.XIndexContainer menu = supplier.getUIConfigurationManager("com.sun.star.frame.StartModule").createSettings();
        // With no anchor, the only position that is valid in an empty menu is 0, which is what the
        // install position must give.
        assertEquals(0, com.norvatro.ooo.assistant.install.MenuBarInstaller.WORKPLACE.getIndex(menu));
    }

    @Test
    public void theFourDialogsHaveTheirControlsAndLocalizedTitles() throws Exception {
        XComponentContext context = Office.context();
        XDialogProvider provider = UnoRuntime.queryInterface(XDialogProvider.class,
                context.getServiceManager().createInstanceWithContext("com.sun.star.awt.DialogProvider", context));
        // Each row holds the dialog's library name, its expected title after localization, then
        // the names of the controls it must contain, checked from index 2 on.
        String[][] dialogs = {
                {"Versions", "Versions", "versions", "open", "restore", "delete", "compare"},
                {"Reactions", "Comments", "reactions", "add", "reactionText", "author", "created", "version"},
                {"AddReaction", "Add Comment", "filename", "version", "foldername", "comment", "fileicon"},
                {"Members", "Members", "members"}};
        for (String[] names : dialogs) {
            // The dialog is loaded from the WorkplaceDialogs library in application storage, under
            // the name from the row's first column.
            XDialog dialog = provider.createDialog("vnd.sun.star.script:WorkplaceDialogs." + names[0] + "?location=application");
            XControlContainer controls = UnoRuntime.queryInterface(XControlContainer.class, dialog);
            for (int i = 2; i < names.length; i++) {
                assertNotNull(names[0] + " lacks " + names[i], controls.getControl(names[i]));
            }
            new DialogLocalizer(new LocalizationHelper(context).getOOLocalizationHelper()).localize(new Dialog(context, dialog));
            // The title is compared only after localization, so the localized string, not the raw
            // one, must match.
            assertEquals(names[1], dialog.getTitle());
        }
    }

    @Test
    public void theStartJobLogsNoSevereLine() throws Exception {
        // Called only for its effect, so the office has started and the start job has written to
        // the log before it is read.
        Office.context();
        List<String> lines = Files.readAllLines(new File(Office.HOME, ".workplaceassistant/ooo-plugin.0.0.log").toPath());
        // The loop starts at 1 because each SEVERE line is checked against the line before it,
        // which must name one of the start-up components for the test to fail.
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).startsWith("SEVERE") && lines.get(i - 1).matches(".*(ApplicationStartJob|MenuBarInstaller|AssistantInstallationRegistryImpl initialize|OfficeLockCreator).*")) {
                fail(lines.get(i - 1) + "\n" + lines.get(i));
            }
        }
    }
}
