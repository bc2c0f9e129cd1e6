/*
 * Handles the open button: it fetches the selected version as a read-only local copy through the
 * file manager and opens that copy read-only through the file opener service. With no selection or
 * no copy it does nothing. Errors from fetching and from opening are caught separately, and each
 * is logged and shown.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.FileOpenerService;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.awt.ActionEvent;
import com.sun.star.awt.XListBox;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OpenVersionAction extends AbstractVersionsAction {
	/** the log */
	private static final Logger logger = Logger.getLogger(OpenVersionAction.class.getName());

	public OpenVersionAction(XVersion versions[], XListBox listbox, XLocalFile file,
            XAssistant assistant, XComponentContext context) {
		super(versions, listbox, file, assistant, context);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		XVersion version = getSelectedVersion();
		if (version == null)
			return;

		try {
			// A null copy ends the action without a message.
			XLocalFile openFile = assistant.getFileManager().getFileReadOnly(localFile.getFile(),
				version);

			if (openFile == null)
				return;

			// Catches open failures on their own so that they are reported apart from file system
			// errors raised while fetching the copy.
			try {
			    FileOpenerService.create(context).openFileReadOnly(openFile);
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				dialogHelper.showError("Error", e);
			}
		} catch (OOFileSystemException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			dialogHelper.showError("Error", e);
		}
	}
}
