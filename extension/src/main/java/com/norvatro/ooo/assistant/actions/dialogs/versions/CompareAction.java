/*
 * Handles the compare button: it fetches the selected version as a read-only local copy and asks
 * the current frame to compare the open document against that copy's URL through the
 * CompareDocuments dispatch. With no selection or no copy it does nothing, and failures are logged
 * and shown as an error.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.util.PropertyValueSet;
import com.sun.star.awt.ActionEvent;
import com.sun.star.awt.XListBox;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CompareAction extends AbstractVersionsAction {
	private static final Logger logger = Logger.getLogger(CompareAction.class.getName());

	public CompareAction(XVersion versions[], XListBox listbox, XLocalFile file,
            XAssistant assistant, XComponentContext context) {
		super(versions, listbox, file, assistant, context);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		XVersion version = getSelectedVersion();
		if (version == null)
			return;

		try {
			// Returns a read-only local copy of the remote file at the chosen version; a null
			// result ends the action quietly.
			XLocalFile compareFile = assistant.getFileManager().getFileReadOnly(localFile.getFile(),
				version);

			if (compareFile == null)
				return;

			PropertyValueSet p = new PropertyValueSet();
			// The dispatch receives the copy's location as its URL property.
			p.setProperty("URL", compareFile.getURL());

			unoHelper.executeDispatchOnCurrentProvider(".uno:CompareDocuments", p);
		} catch (OOFileSystemException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			dialogHelper.showError("Error", e);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			dialogHelper.showError("Error", e);
		}
	}
	
}
