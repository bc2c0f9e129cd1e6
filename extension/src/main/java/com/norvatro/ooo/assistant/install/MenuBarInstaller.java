/*
 * Defines the assistant's menu entries once as static items and adds or removes them through the
 * shared menu editor. The static block builds four top-level entries (three in the menu found via
 * the ".uno:PickList" path, plus the WORKPLACE container), then three children attached to
 * WORKPLACE with addSubItem. installMenuBindings first calls removeMenuBindings and then adds each
 * entry in insertItems, so running it again replaces the entries rather than adding a second copy.
 * The child items are not in insertItems and are added only as WORKPLACE's sub-items.
 */
package com.norvatro.ooo.assistant.install;

import com.norvatro.ooo.menu.MenuConfig;
import com.norvatro.ooo.menu.XMenuContainer;
import com.norvatro.ooo.menu.XMenuContainerImpl;
import com.norvatro.ooo.menu.XMenuEditor;
import com.norvatro.ooo.menu.XMenuItem;
import com.norvatro.ooo.menu.XMenuItemImpl;
import com.norvatro.ooo.menu.theMenuEditor;
import com.norvatro.ooo.util.OpenOfficeDocumentServiceNames;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.uno.Exception;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Logger;

public class MenuBarInstaller {

    private static final Logger logger = Logger.getLogger(MenuBarInstaller.class.getName());

    public static final String BASE_NAME = "/com.norvatro.ooo.Assistant.Localizations/Messages";
    
    /**
     * Although declared above the static fields, this instance field is filled after class
     * initialization, so all four references are already set; only top-level items belong here.
     */
    public XMenuItem[] insertItems = new XMenuItem[] {
        OPEN,
        PUBLISH,
        EXPORT,
        WORKPLACE,
    };

    public static final XMenuItem OPEN;
    public static final XMenuItem PUBLISH;
    public static final XMenuItem EXPORT;

    public static final XMenuContainer WORKPLACE;
    public static final XMenuItem COMMENTS;
    public static final XMenuItem VERSIONS;
    public static final XMenuItem MEMBERS;
    
    public static final String FILE_MENU_COMMAND_URL = ".uno:PickList";

    static {
        // Each item gets a fresh MenuConfig; reusing one would let later settings leak into items
        // already built from it.
        MenuConfig mc;

        mc = new MenuConfig();
        mc.path = new String[] { FILE_MENU_COMMAND_URL };
        mc.command = "vnd.com.norvatro.ooo.assistant:OpenFile";
        mc.titleKey = "open";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.ALL_MODULES;
        mc.relativeCommand = ".uno:Open";
        mc.index = 1;
        
        OPEN = new XMenuItemImpl(mc);

        mc = new MenuConfig();
        mc.path = new String[] { FILE_MENU_COMMAND_URL };
        mc.command = "vnd.com.norvatro.ooo.assistant:PublishFile";
        mc.titleKey = "publish";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.DEFAULT_MODULES;
        // PUBLISH references OPEN's command, so OPEN must be constructed before this line.
        mc.relativeCommand = OPEN.getCommand();
        mc.index = 1;
        
        PUBLISH = new XMenuItemImpl(mc);

        mc = new MenuConfig();
        mc.path = new String[] { FILE_MENU_COMMAND_URL };
        mc.command = "vnd.com.norvatro.ooo.assistant:ExportFile";
        mc.titleKey = "export";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.DEFAULT_MODULES;
        mc.relativeCommand = ".uno:ExportTo";
        mc.index = 1;

        EXPORT = new XMenuItemImpl(mc);

        mc = new MenuConfig();
        // An empty path, unlike the ".uno:PickList" path of the other top-level items.
        mc.path = new String[] { };
        mc.command = "vnd.com.norvatro.ooo.assistant:Workplace";
        mc.titleKey = "workplace";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.ALL_MODULES;
        mc.relativeCommand = ".uno:WindowList";
        mc.index = 0;
        
        WORKPLACE = new XMenuContainerImpl(mc);

        mc = new MenuConfig();
        // Children name their parent instead of a path and must also be registered with addSubItem
        // to be part of the container.
        mc.parent = WORKPLACE;
        mc.command = "vnd.com.norvatro.ooo.assistant:Reactions";
        mc.titleKey = "comments";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.DEFAULT_MODULES;
        mc.index = 0;

        COMMENTS = new XMenuItemImpl(mc);

        WORKPLACE.addSubItem(COMMENTS);

        mc = new MenuConfig();
        mc.parent = WORKPLACE;
        mc.command = "vnd.com.norvatro.ooo.assistant:Versions";
        mc.titleKey = "versions";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.DEFAULT_MODULES;
        mc.index = -1;

        VERSIONS = new XMenuItemImpl(mc);
        
        WORKPLACE.addSubItem(VERSIONS);

        mc = new MenuConfig();
        mc.parent = WORKPLACE;
        mc.command = "vnd.com.norvatro.ooo.assistant:Members";
        mc.titleKey = "members";
        mc.registryBaseName = BASE_NAME;
        mc.contexts = OpenOfficeDocumentServiceNames.DEFAULT_MODULES;
        mc.index = -1;
        
        MEMBERS = new XMenuItemImpl(mc);
        WORKPLACE.addSubItem(MEMBERS);
        
    }

    private final XComponentContext context;
    private UnoHelper unoHelper;
    
    public MenuBarInstaller(XComponentContext context) {
        this.context = context;
        
        unoHelper = new UnoHelper(context);
    }

    public void installMenuBindings() throws Exception {
        // Removing first keeps repeated installs from leaving duplicate entries.
        removeMenuBindings();

        XMenuEditor menuEditor = theMenuEditor.get(context);
        
        for (int i = 0; i < insertItems.length; i++) {
            menuEditor.addMenuItem(insertItems[i]);
        }
    }

    public void removeMenuBindings() throws Exception {
        XMenuEditor menuEditor = theMenuEditor.get(context);

        // Walks the same insertItems array as installMenuBindings, so the two stay symmetric when
        // items are added or removed from it.
        for (int i = 0; i < insertItems.length; i++) {
            menuEditor.removeMenuItem(insertItems[i]);
        }
    }
    
}
