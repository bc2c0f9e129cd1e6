/*
 * Holds the state that the versions dialog listeners share: the versions array, the list box that
 * shows them, the local file, the assistant and helpers built from the context. getSelectedVersion
 * maps the list's selected position to the versions array, which assumes both are in the same
 * order, and disposing clears every reference.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.XListBox;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.XComponentContext;

public abstract class AbstractVersionsHandler {
	protected XVersion versions[];
	protected XListBox listbox;
	protected XLocalFile localFile;
	protected XAssistant assistant;
	protected UnoHelper unoHelper;
	protected MessageBoxHelper dialogHelper;
    protected XComponentContext context;
	
    public AbstractVersionsHandler(XVersion versions[], XListBox listbox, XLocalFile file,
            XAssistant assistant, XComponentContext context) {
		this.versions = versions;
		this.listbox = listbox;
		this.localFile = file;
		this.assistant = assistant;
		this.context = context;
		this.unoHelper = new UnoHelper(context);
		this.dialogHelper = new MessageBoxHelper(context);
    }
	
    /**
     * Drops all references when the event source goes away; the handler cannot be used after this.
     */
    public void disposing(EventObject event) {
    	versions = null;
    	listbox = null;
    	localFile = null;
    	assistant = null;
    	unoHelper = null;
    	dialogHelper = null;
    	context = null;
    }
    
    protected XVersion getSelectedVersion() {
		short pos = listbox.getSelectedItemPos();
		// A negative position, as when nothing is selected, or one at or beyond the item count
		// yields null instead of an array lookup.
		if (pos >= 0 && pos < listbox.getItemCount())
			return versions[pos];

		return null;
    }
}
