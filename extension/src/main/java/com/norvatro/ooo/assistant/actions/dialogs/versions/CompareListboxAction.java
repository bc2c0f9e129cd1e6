/*
 * Reacts to selection changes in the versions list by setting which of the dialog's buttons are
 * enabled. Each change disables delete and restore, and nothing here enables them again. Compare
 * and open are disabled when nothing is selected or the selection equals the local file's own
 * version. Otherwise open is enabled, and compare is enabled only for a writable text or
 * spreadsheet document.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.util.awt.ComponentHelper;
import com.norvatro.ooo.util.awt.Dialog;
import com.sun.star.awt.ItemEvent;
import com.sun.star.awt.XItemListener;
import com.sun.star.awt.XListBox;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.EventObject;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CompareListboxAction extends AbstractVersionsHandler implements XItemListener {
	/** the log */
	private static final Logger logger = Logger.getLogger(CompareListboxAction.class
			.getName());

	/**
	 * Dialog holding the buttons, looked up by name on each change.
	 */
	private Dialog dialog;

	/**
	 * Open document, used to check its type and whether it is read-only.
	 */
	private XModel model;

	public CompareListboxAction(XVersion versions[], XListBox listbox, XLocalFile file,
            XAssistant assistant, XComponentContext context, Dialog dialog, XModel model) {
		super(versions, listbox, file, assistant, context);

		this.dialog = dialog;
		this.model = model;
	}

	private void disableButton(String button) {
		ComponentHelper.setEnabled(dialog.getUnoControlButton(button), false);
	}

	private void enableButton(String button) {
		ComponentHelper.setEnabled(dialog.getUnoControlButton(button), true);
	}

	public void itemStateChanged(ItemEvent event) {
		// Runs before any check, so these two stay disabled whichever branch follows or if an
		// error is thrown.
		disableButton("delete");
		disableButton("restore");

		XVersion selectedVersion = getSelectedVersion();

		try {
			// Comparing or opening the version the local file already holds is pointless, so both
			// buttons go off.
			if (selectedVersion == null || selectedVersion.isEqualTo(localFile.getVersion())) {
				disableButton("compare");
				disableButton("open");
			} else {
				enableButton("open");

				boolean isText = UnoRuntime.queryInterface(
						XTextDocument.class, model) != null;
				boolean isCalc = UnoRuntime.queryInterface(
						XSpreadsheetDocument.class, model) != null;
				// Only text and spreadsheet documents count as valid for comparing; a drawing, for
				// example, gets compare disabled.
				boolean notValidContext = !isText && !isCalc;

				XStorable storable = (XStorable) UnoRuntime.queryInterface(
						XStorable.class, model);
				// A read-only document also gets compare disabled, even though opening stays
				// enabled.
				boolean readOnly = storable.isReadonly();

				if (readOnly || notValidContext)
					disableButton("compare");
				else
					enableButton("compare");
			}
		} catch (OOFileSystemException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);

			dialogHelper.showError("Error", e);
		}
	}

    /**
     * @see com.norvatro.ooo.assistant.actions.dialogs.versions.AbstractVersionsHandler#disposing(
     *          com.sun.star.lang.EventObject)
     */
    @Override
    public void disposing(EventObject event) {
		// Clears the base references first, then the two this subclass adds.
		super.disposing(event);
		
		this.dialog = null;
		this.model = null;
	}
}
