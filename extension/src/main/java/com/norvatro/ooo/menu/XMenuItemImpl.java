package com.norvatro.ooo.menu;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.util.XIndexContainerHelper;
import com.sun.star.container.XIndexContainer;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMenuItemImpl extends WeakBase implements XMenuItem {
    private static final Logger logger = Logger.getLogger(XMenuItemImpl.class
            .getName());
    protected List changeListeners;
    private final MenuConfig config;

    public XMenuItemImpl(MenuConfig config) {
        this.changeListeners = new ArrayList();
        this.config = config;
    }

    public String getCommand() {
        return this.config.command;
    }

    public String[] getContexts() {
        return this.config.contexts;
    }

    /**
     * With no registry base name, titleKey is returned as the literal title and no lookup is made.
     */
    public String getTitle(XComponentContext context) {
        if ((this.config.registryBaseName == null)
                || (this.config.registryBaseName.length() == 0)) {
            return this.config.titleKey;
        }

        LocalizationHelper stringHelper = new LocalizationHelper(context, null);
        return stringHelper.getOOString(this.config.registryBaseName,
                this.config.titleKey);
    }

    /**
     * With no relative command, an index of -1 means "append at the end" and any other index is
     * used as an absolute position. With a relative command, the index is an offset from that
     * entry's position: if the entry is at 3 and the index is 1, the result is 4. A menu without
     * that entry (the Start Center's has no Window menu) gives no position below 0.
     */
    public int getIndex(XIndexContainer parentContainer) {
        int newIndex = 0;
        String relativeCommand = this.config.relativeCommand;
        int index = this.config.index;

        if ((relativeCommand == null) || (relativeCommand.length() == 0)) {
            if (index == -1) {
                return parentContainer.getCount();
            }
        } else
            try {
                newIndex = XIndexContainerHelper.getIndexOfEntry(
                        parentContainer, relativeCommand);
            } catch (Exception e) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }

        return Math.max(0, newIndex + index);
    }

    public XMenuContainer getParent() {
        return this.config.parent;
    }

    /**
     * The path of a child is derived from its parent: a parent with path ["a"] and command "b"
     * gives ["a", "b"]. Only items without a parent use the configured path.
     */
    public String[] getPath() {
        XMenuContainer parent = getParent();
        if (parent == null) {
            return this.config.path;
        }

        List newPath = new ArrayList(Arrays.asList(parent.getPath()));
        newPath.add(parent.getCommand());
        return (String[]) newPath.toArray(new String[newPath.size()]);
    }

    /**
     * Duplicates are kept; a remove drops only one occurrence.
     */
    public void addChangeListener(XMenuChangeListener listener) {
        this.changeListeners.add(listener);
    }

    public void removeChangeListener(XMenuChangeListener listener) {
        this.changeListeners.remove(listener);
    }
}
