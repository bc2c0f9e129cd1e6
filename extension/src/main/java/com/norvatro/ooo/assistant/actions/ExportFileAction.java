/*
 * Exports the current document through the file-system export dialog supplied by the selected
 * assistant; it is enabled whenever any registered assistant is online.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.ui.filesystem.XExportFileDialog;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.XModel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportFileAction extends AbstractNonFileAction {

	private static final Logger logger = 
		Logger.getLogger(ExportFileAction.class.getName());


	public ExportFileAction(ActionContext context) {
		super(context);
	}
	

	/**
	 * OOFileSystemException is shown here; any other exception reaches the base dispatch, which
	 * logs it and shows an error dialog.
	 */
	public void dispatch(XAssistant assistant, XModel model) {
		XExportFileDialog dialog = assistant.getDialogProvider().getFileSystemDialogProvider()
			.createExportFileDialog(model);
		try {
			dialog.exportFile();
		} catch(OOFileSystemException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			lDialogHelper.showError(e);
		}
	}

}
