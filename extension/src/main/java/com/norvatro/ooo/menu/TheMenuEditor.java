/*
 * Keeps a list of menu items and inserts each one into the menubar of every office frame whose
 * module type appears among that item's contexts. Frames are found in two ways: top window open or
 * activate events schedule a rescan of all desktop frames, and "OnViewCreated" document events
 * report new views directly. Each frame is recorded with its module service name and then receives
 * every stored item. One shared change listener on every item and sub-item turns item edits into
 * remove-and-add passes over all known frames. When a frame is disposed, it is dropped from the
 * registry.
 */
package com.norvatro.ooo.menu;

import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.XIndexContainerHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.XCallback;
import com.sun.star.awt.XExtendedToolkit;
import com.sun.star.awt.XRequestCallback;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XTopWindowListener;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XIndexContainer;
import com.sun.star.document.EventObject;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.FrameSearchFlag;
import com.sun.star.frame.UnknownModuleException;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFrames;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XLayoutManager;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XModuleManager;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.ui.ItemType;
import com.sun.star.ui.XModuleUIConfigurationManagerSupplier;
import com.sun.star.ui.XUIConfigurationManager;
import com.sun.star.ui.XUIElement;
import com.sun.star.ui.XUIElementSettings;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TheMenuEditor extends WeakBase implements XMenuEditor {
	public static final String __serviceName = "com.norvatro.ooo.menu.TheMenuEditor";
	private final static Logger logger = Logger.getLogger(TheMenuEditor.class.getName());
	
	private final XComponentContext context;
	private UnoHelper unoHelper;
	
	//Map<XFrame, type>
	private Map frames = new ConcurrentHashMap();
	/**
	 * Held by addFrame and removeFrame so that a frame's map entry and its menu insertion or
	 * removal happen as one step; addItem and removeItem for all frames do not take it.
	 */
	private final Object lockObject = new Object();
	/**
	 * A single listener instance, registered on every stored item and all of its sub-items through
	 * addListener.
	 */
	private XMenuChangeListener listener = new ListenerImpl();
	/**
	 * Copy-on-write, so addMenusInFrame and removeMenuItems can iterate while items are added or
	 * removed on another thread without a ConcurrentModificationException.
	 */
	private final List menuItems = new CopyOnWriteArrayList();

	private XModuleUIConfigurationManagerSupplier configurationManagerSupplier;
	
	/**
	 * Covers documents that open in an existing window: it asks the module manager for the new
	 * view's module type and registers the current controller's frame under that type.
	 */
	private XEventListener documentEventListener = new XEventListener() {
		public void notifyEvent(EventObject event) {
			if("OnViewCreated".equals(event.EventName)) {
				XModel model = (XModel)UnoRuntime.queryInterface(XModel.class, event.Source);
				XModuleManager manager;
				try {
					manager = (XModuleManager) unoHelper.createInstanceWithContext(XModuleManager.class, "com.sun.star.frame.ModuleManager");
					final String type = manager.identify(model);
					logger.fine("Found newly created view for menu, found by globalbroadcast event, the type is " + type + ".");
					XFrame frame = model.getCurrentController().getFrame();
					if(frame != null) {
						addFrame(frame, type);
					}else {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("But there was no frame found for the new view.");
						}
					}
				} catch (com.sun.star.uno.Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		
		public void disposing(com.sun.star.lang.EventObject arg0) {
		}
	};
	
	private TopWindowHandler topWindowHandler;

	/**
	 * Cached so that startTopwindowListening creates the toolkit only on its first call.
	 */
	private XExtendedToolkit extToolkit;
	/**
	 * Constructor for TheMenuEditor.
	 */
	public TheMenuEditor(XComponentContext context) {
		super();
		this.context = context;
		this.unoHelper = new UnoHelper(context);
		
		this.topWindowHandler = new TopWindowHandler();
		// The toolkit listener is attached before the configuration supplier below is created; a
		// failure below makes construction throw, with the checked UNO exception wrapped as
		// unchecked.
		startTopwindowListening();
		try {
			this.configurationManagerSupplier = (XModuleUIConfigurationManagerSupplier) unoHelper.createInstanceWithContext(XModuleUIConfigurationManagerSupplier.class, "com.sun.star.ui.ModuleUIConfigurationManagerSupplier");
			// documents loaded into an existing window open no top window; their new views are
			// reported by the global event broadcaster
			((XEventBroadcaster) unoHelper.createInstanceWithContext(XEventBroadcaster.class, "com.sun.star.frame.GlobalEventBroadcaster")).addEventListener(documentEventListener);
		} catch (com.sun.star.uno.Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Start listening for windows.
	 */
	protected void startTopwindowListening() {
		if(extToolkit == null) {
			extToolkit = this.getExtendedToolkit();
		}
		extToolkit.addTopWindowListener(topWindowHandler);
	}
	/**
	 * The result is null when the toolkit does not support XExtendedToolkit; creation failures are
	 * logged and rethrown unchecked.
	 */
	private XExtendedToolkit getExtendedToolkit() {
		try {
			XToolkit toolkit = (XToolkit)unoHelper.createInstanceWithContext(XToolkit.class, "com.sun.star.awt.Toolkit");
			logger.fine("New Toolkit created");
			XExtendedToolkit extendedToolkit = (XExtendedToolkit)UnoRuntime.queryInterface(XExtendedToolkit.class, toolkit);
			logger.fine("ExtendedToolkit created: " + (extendedToolkit != null));
			return extendedToolkit;
		} catch (com.sun.star.uno.Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Reconciles the frames map with the given list. Known frames that are missing from the list
	 * are removed first. Then each listed frame is identified: frames the module manager rejects
	 * are skipped, new frames are added, and frames whose type changed are rebuilt. For example, a
	 * frame stored as a text document type but now identified as a spreadsheet type has its items
	 * removed and then re-added, so only items whose contexts list the spreadsheet type come back.
	 */
	private void testFrames(List testFrames) throws com.sun.star.uno.Exception {
		final XModuleManager manager;
		manager = (XModuleManager) unoHelper.createInstanceWithContext(XModuleManager.class, "com.sun.star.frame.ModuleManager");
		//test for removed frames
		List tempList = new LinkedList(frames.keySet());
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			XFrame frame = (XFrame) iterator.next();
			if(!testFrames.contains(frame)) {
				removeFrame(frame);
			}
		}
		for (int i = 0; i < testFrames.size(); i++) {
			XFrame frame = (XFrame) testFrames.get(i);
			String type = null;
			try {
				type = manager.identify(frame);
			} catch (UnknownModuleException e) {
				continue;
			}
			if(frames.containsKey(frame)) {
				if(!frames.get(frame).equals(type)) {
					// Removal finds entries by command and ignores the type, so it is safe to run
					// it while the old type is still mapped.
					removeMenuItems(frame);
					addFrame(frame, type);
				}
			}else {
				addFrame(frame, type);
			}
		}
	}
	private void removeFrame(XFrame frame) {
		synchronized (lockObject) {
			frames.remove(frame);
			removeMenuItems(frame);
		}
	}
	/**
	 * Removes the entry of each stored top-level item from this frame's menubar; items that were
	 * never inserted are skipped because their command is not found.
	 */
	private void removeMenuItems(XFrame frame) {
		for (Iterator iterator = menuItems.iterator(); iterator.hasNext();) {
			XMenuItem item = (XMenuItem) iterator.next();
			removeItem(frame, item);
		}
	}
	/**
	 * Retrieve the layoutmanager from the given frame and return it, or null if there is none. 
	 */
	private XLayoutManager getLayoutManager(XFrame frame) {
		XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, frame);
		boolean hasLayoutManager = xPropSet.getPropertySetInfo().hasPropertyByName("LayoutManager");
		if(hasLayoutManager){
			try {
				return (XLayoutManager)UnoRuntime.queryInterface(XLayoutManager.class, xPropSet.getPropertyValue("LayoutManager"));
			} catch (UnknownPropertyException e) {
				logger.log(Level.FINE, e.getMessage(), e);
			} catch (WrappedTargetException e) {
				logger.log(Level.FINE, e.getMessage(), e);
			}
		}		
		return null;
	}
	/**
	 * @param frame
	 * @param type type as returned by {@link XModuleManager#identify(Object)}, so this is a service name.
	 */
	private void addFrame(XFrame frame, String type) {
		synchronized (lockObject) {
			frames.put(frame, type);
			frame.addEventListener(new FrameDisposingListener(frame));
			addMenusInFrame(frame);
		}
	}
	/**
	 * Add all current stored menuitems in the given frame. 
	 */
	private void addMenusInFrame(XFrame frame) {
		logger.finest("Add menus in frame");
		for (Iterator iterator = menuItems.iterator(); iterator.hasNext();) {
			XMenuItem item = (XMenuItem) iterator.next();
			addItem(frame, item);
		}
	}
	
	/**
	 * Add the given item in all known frames. 
	 */
	protected void addItem(XMenuItem item) {
		logger.finest("Add item: " + Arrays.asList(item.getPath()));
		for (Iterator iterator = frames.keySet().iterator(); iterator.hasNext();) {
			XFrame frame = (XFrame) iterator.next();
			addItem(frame, item);
		}
	}
	/**
	 * Remove the given item from every known frame 
	 */
	protected void removeItem(XMenuItem item) {
		for (Iterator iterator = frames.keySet().iterator(); iterator.hasNext();) {
			XFrame frame = (XFrame) iterator.next();
			removeItem(frame, item);
		}
	}
	/**
	 * add the given item in the given frame.
	 */
	private void addItem(XFrame frame, XMenuItem item) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Add item to frame: " + item.getCommand());
		}
		modifyMenu(frame, item, true);
	}
	/**
	 * Gets the frame's menubar, asking the layout manager to create it if it is missing. It then
	 * edits a writable copy of the settings and writes them back with setSettings; the edit has no
	 * visible effect without that write. The parent container is located by following
	 * item.getPath(). Every failure is logged and not propagated, so one broken frame does not
	 * stop the loops over the other frames.
	 */
	private void modifyMenu(XFrame frame, XMenuItem item, boolean add) {
		try {
			XLayoutManager layoutManager = getLayoutManager(frame);
			//get menubar, "private:resource/menubar/menubar"
			XUIElement menubar = layoutManager.getElement("private:resource/menubar/menubar");
			if(menubar == null) {
				layoutManager.requestElement("private:resource/menubar/menubar");
				menubar = layoutManager.getElement("private:resource/menubar/menubar");
			}
			XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, menubar);
			if(props != null) {
				logger.info("Found frame with properties, so modifying the menu");
				// With Persistent false, the edited menubar is not saved into the module's stored
				// UI configuration.
				props.setPropertyValue("Persistent", Boolean.FALSE);
				XUIElementSettings xoMenuBarSettings = (XUIElementSettings)UnoRuntime.queryInterface(XUIElementSettings.class, menubar);
				// Passing true requests a writable copy of the settings, which is needed for the
				// insert or remove below.
				XIndexContainer menuBarSettings = (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, xoMenuBarSettings.getSettings(true));
				XIndexContainer parent =  XIndexContainerHelper.findIndexContainer(menuBarSettings, item.getPath());
				if(add) {
					String type = (String)frames.get(frame); //retrieve the type
					addIndexContainer(frame, parent, type, configurationManagerSupplier.getUIConfigurationManager(type), item, menuBarSettings);
				} else {
					// The lookup uses only the command URL; an index of -1 means the entry is
					// absent and nothing is removed.
					int index = XIndexContainerHelper.getIndexOfEntry(parent, item.getCommand());
					if(index > - 1) {
						parent.removeByIndex(index);
					}
				}
				xoMenuBarSettings.setSettings(menuBarSettings);
			}else {
				logger.warning("The menubar properties were null, so ignore this menubar");
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Builds the descriptor (label, command, type) for an item and inserts it at the position the
	 * item picks within its parent. A container gets a fresh child container filled recursively.
	 * Any item whose contexts exclude the frame type is skipped, and a skipped container skips all
	 * of its children.
	 */
	private void addIndexContainer(XFrame frame, XIndexContainer parent, String type, XUIConfigurationManager configurationManager, XMenuItem item, XIndexContainer menuBarSettings) throws com.sun.star.lang.IndexOutOfBoundsException,
			WrappedTargetException, NoSuchElementException, com.sun.star.lang.IllegalArgumentException {
		if(!itemAcceptsType(item, type)) {
			// the item doesn't accept this type, so stop here
			return;
		}
		int index = item.getIndex(parent);
		PropertyValueSet newMenu = new PropertyValueSet();
		newMenu.setProperty("Label", item.getTitle(context));
		newMenu.setProperty("CommandURL", item.getCommand());
		newMenu.setProperty("Type", ItemType.DEFAULT);
		if(item instanceof XMenuContainer) {
			// The module's configuration manager provides an empty container of the kind the
			// menubar accepts as ItemDescriptorContainer.
			XIndexContainer newParent = configurationManager.createSettings();
			newMenu.setProperty("ItemDescriptorContainer", newParent);
				XMenuContainer container = (XMenuContainer)item;
				XMenuItem[] subItems = container.getSubItems();
				for (int i=0; i < subItems.length;i++) {
					addIndexContainer(frame ,newParent, type, configurationManager, subItems[i], menuBarSettings);
				}
		}
		parent.insertByIndex(index, newMenu.getPropertyValues());
	}
	/**
	 * Exact string match against each context; an item with an empty contexts array is never
	 * shown. For example, contexts {"com.sun.star.text.TextDocument"} accept only frames
	 * identified as exactly that service.
	 */
	private boolean itemAcceptsType(XMenuItem item, String type) {
		String[] contexts = item.getContexts();
		for (int i = 0; i < contexts.length; i++) {
			if(type.equals(contexts[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Remove the given item from the frame. 
	 */
	private void removeItem(XFrame frame, XMenuItem item) {
		modifyMenu(frame, item, false);
	}
	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuEditor#addMenuItem(com.norvatro.ooo.menu.XMenuItem)
	 */
	public void addMenuItem(XMenuItem menuItem) {
		addListener(menuItem);
		menuItems.add(menuItem);
		addItem(menuItem);
	}
	
	/**
	 * Recurses through containers so that changes to nested sub-items also reach this editor.
	 */
	private void addListener(XMenuItem menuGroup) {
		menuGroup.addChangeListener(listener);
		if(menuGroup instanceof XMenuContainer) {
			XMenuItem[] subItems = ((XMenuContainer)menuGroup).getSubItems();
			for (int i = 0; i < subItems.length; i++) {
				addListener(subItems[i]);
			}
		}
	}
	private void removeListener(XMenuItem menuGroup) {
		menuGroup.removeChangeListener(listener);
		if(menuGroup instanceof XMenuContainer) {
			XMenuItem[] subItems = ((XMenuContainer)menuGroup).getSubItems();
			for (int i = 0; i < subItems.length; i++) {
				removeListener(subItems[i]);
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuEditor#removeMenuItem(com.norvatro.ooo.menu.XMenuItem)
	 */
	public void removeMenuItem(XMenuItem menuItem) {
		removeListener(menuItem);
		menuItems.remove(menuItem);
		removeItem(menuItem);
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuEditor#createMenuContainer(com.norvatro.ooo.menu.MenuConfig)
	 */
	public XMenuContainer createMenuContainer(MenuConfig config) {
		return new XMenuContainerImpl(config);
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ooo.menu.XMenuEditor#createMenuItem(com.norvatro.ooo.menu.MenuConfig)
	 */
	public XMenuItem createMenuItem(MenuConfig config) {
		return new XMenuItemImpl(config);
	}

	/**
	 * Keeps only frames that have a LayoutManager property, which modifyMenu relies on. With no
	 * desktop the list is empty, and testFrames then drops every known frame.
	 */
	private List listAllFrames() {
		List resultFrames = new ArrayList();
		XDesktop desktop = unoHelper.getDesktop();
		if(desktop == null) {
			return Collections.EMPTY_LIST;
		}
		XFramesSupplier supplier = (XFramesSupplier)UnoRuntime.queryInterface(XFramesSupplier.class, desktop);
		XFrames containerFrames = supplier.getFrames();
		XFrame[] frames = containerFrames.queryFrames(FrameSearchFlag.ALL);
		for (int i = 0; i < frames.length; i++) {
			XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, frames[i]);
			boolean hasLayoutManager = xPropSet.getPropertySetInfo().hasPropertyByName("LayoutManager");
			if(hasLayoutManager) {
				resultFrames.add(frames[i]);
			}
		}
		return resultFrames;
	}
	/**
	 * Only open and activate events trigger a rescan; the other window events are ignored.
	 */
	private class TopWindowHandler implements XTopWindowListener {

		public void windowOpened(com.sun.star.lang.EventObject arg0) {
			updateMenus();
		}

		public void windowClosed(com.sun.star.lang.EventObject arg0) {
		}

		public void windowActivated(com.sun.star.lang.EventObject arg0) {
			updateMenus();
		}
		private void updateMenus() {
			try {
				// The office reports a window before it has built its menubar (the Start Center that
				// takes the window of the last document), so the frames are tested once it is done.
				XRequestCallback callback = (XRequestCallback) unoHelper.createInstanceWithContext(XRequestCallback.class, "com.sun.star.awt.AsyncCallback");
				// AsyncCallback runs this later, after the current event has been handled, and
				// every window event schedules a full rescan.
				callback.addCallback(new XCallback() {
					public void notify(Object data) {
						try {
							List resultFrames = listAllFrames();
							testFrames(resultFrames);
						} catch (com.sun.star.uno.Exception e) {
							logger.log(Level.SEVERE, e.getMessage(), e);
						}
					}
				}, null);
			} catch (com.sun.star.uno.Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}

		public void windowClosing(com.sun.star.lang.EventObject arg0) {
		}

		public void windowDeactivated(com.sun.star.lang.EventObject arg0) {
		}

		public void windowMinimized(com.sun.star.lang.EventObject arg0) {
		}

		public void windowNormalized(com.sun.star.lang.EventObject arg0) {
		}

		/* (non-Javadoc)
		 * @see com.sun.star.lang.XEventListener#disposing(com.sun.star.lang.EventObject)
		 */
		public void disposing(com.sun.star.lang.EventObject arg0) {
		}
		
	}
	/**
	 * @see com.norvatro.ooo.menu.XMenuChangeListener
	 */
	private class ListenerImpl extends WeakBase implements XMenuChangeListener {
		public void itemAdded(XMenuItem item) {
			addItem(item);
			addListener(item);
		}
		public void itemRemoved(XMenuItem item) {
			removeItem(item);
			removeListener(item);
		}
		/**
		 * A change is applied as removal by command followed by insertion, so the updated title
		 * and position take effect.
		 */
		public void itemChanged(XMenuItem item) {
			removeItem(item);
			addItem(item);
		}
	}
	/**
	 * Bound to one frame so that disposal can remove exactly that frame's entry.
	 */
	private class FrameDisposingListener implements com.sun.star.lang.XEventListener {
		private final XFrame frame;

		public FrameDisposingListener(XFrame frame) {
			this.frame = frame;
		}

		public void disposing(com.sun.star.lang.EventObject arg0) {
			removeFrame(frame);
		}
		
	}
}
