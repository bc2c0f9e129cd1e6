/*
 * A menu item that also holds an ordered list of sub-items. Adding or removing a sub-item informs
 * each change listener registered on this container, which lets an editor mirror the change into
 * menubars. The mutators are synchronized on the instance.
 */
package com.norvatro.ooo.menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XMenuContainerImpl extends XMenuItemImpl implements
		XMenuContainer {
	private List subItems = new ArrayList();
	
	public XMenuContainerImpl(MenuConfig config) {
		super(config);
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuContainer#addSubItem(com.norvatro.ooo.menu.XMenuItem)
	 */
	public synchronized void addSubItem(XMenuItem item) {
		subItems.add(item);
		for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
			XMenuChangeListener listener = (XMenuChangeListener) iterator.next();
			listener.itemAdded(item);
		}
	}
	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuContainer#removeItem(com.norvatro.ooo.menu.XMenuItem)
	 */
	public synchronized void removeItem(XMenuItem item) {
		subItems.remove(item);
		for (Iterator iterator = changeListeners.iterator(); iterator.hasNext();) {
			XMenuChangeListener listener = (XMenuChangeListener) iterator.next();
			listener.itemRemoved(item);
		}
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuContainer#clear()
	 */
	public synchronized void clear() {
		// The copy lets removeItem shrink subItems during the loop, and each removal notifies the
		// listeners separately.
		ArrayList tempList = new ArrayList(subItems);
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			XMenuItem item = (XMenuItem) iterator.next();
			removeItem(item);
		}
	}

	/**
	 * @see com.norvatro.ooo.menu.XMenuContainer#getSubItems()
	 */
	public XMenuItem[] getSubItems() {
		// Returns a new array snapshot; this method is not synchronized with the mutators.
		return (XMenuItem[]) subItems.toArray(new XMenuItem[subItems.size()]);
	}
}
