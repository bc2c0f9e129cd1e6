/*
 * Decides, right after a document is loaded, whether the user may keep working on it. Models
 * already read-only are left alone. Otherwise the task checks that the assistant's file exists,
 * that the user may view and edit it, and whether the local copy matches the published version.
 * The outcome is one of these: closing the window, switching the model to read-only, reopening a
 * fresh or read-only copy of the published version in the same frame, or syncing the lock and
 * recording the open. Each instance is bound to one model, assistant and local file. execute
 * always returns null and leaves failures to dialogs, logging or a thrown OOFileSystemException.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.FileOpenerService;
import com.norvatro.ooo.assistant.files.FileSystemPermission;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.files.XFileOpenerService;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.configuration.ConfigurationHelper;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.XCallback;
import com.sun.star.awt.XRequestCallback;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XModel;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseable;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentLoadTask
{

	private final static Logger logger = Logger.getLogger(DocumentLoadTask.class.getName());
	
	private final XModel model;
	private final XAssistant assistant;
	private final XLocalFile localFile;
	private final UnoHelper unoHelper;
	private final LocalizedDialogHelper lDialogHelper;
	private final XComponentContext context;
	
	public DocumentLoadTask(XComponentContext context, XModel model, XAssistant assistant, XLocalFile localFile)
	{
		this.context = context;
		this.unoHelper = new UnoHelper(context);
		this.lDialogHelper = new LocalizedDialogHelper(context, model);
		this.model = model;
		this.assistant = assistant;
		this.localFile = localFile;
	}
	
	public Object execute() throws OOFileSystemException
	{
		
		if (logger.isLoggable( Level.FINE )) {
			logger.fine("Loading document. Model url: " + model.getURL());
		}


		// check if not opened in read only mode
		FileHelper fileHelper = new FileHelper(context);		
		// A model that is already read-only needs no checks and no lock, so it is left as it is.
		boolean readOnly = fileHelper.isReadOnly(model);
		if (readOnly) {
			return null;
		}		
 		
		
		XFile file = localFile.getFile();
		// Past the early return below, fileExists is true, so the later fileExists tests reduce to
		// the permission checks.
		boolean fileExists = file.exists();

		if (!fileExists)
		{
			lDialogHelper.showWarning("assistant.open.missing.title", "assistant.open.missing.message");    		
			return null;
		}
		
		
		// published version
		XVersion publishedVersion = file.getPublishedVersion();

		// current version
		XVersion currentVersion = localFile.getVersion();
		
		XFileManager fileManager = assistant.getFileManager();
		
		// Viewing is checked before editing. Without view rights the document must not stay open,
		// while without edit rights it stays open read-only.
		if (fileExists && !file.hasPermission(FileSystemPermission.CONTENTS_VIEW))
		{
			lDialogHelper.showError("assistant.noRights.title", "assistant.noRights.open.message");
			try {
				// The document's window is closed after this job (closing it inside its own load
				// crashes the office); a window that is still loading vetoes and closes itself once
				// the load is done. If that cannot be arranged, the model is disposed, so the
				// document never stays open.
				XRequestCallback callback = (XRequestCallback) unoHelper.createInstanceWithContext(XRequestCallback.class, "com.sun.star.awt.AsyncCallback");
				callback.addCallback(new XCallback() {
					// Runs after execute has returned, because the AsyncCallback service queues
					// the callback rather than calling it at once.
					public void notify(Object data) {
						try {
							((XCloseable) UnoRuntime.queryInterface(XCloseable.class, model.getCurrentController().getFrame())).close(true);
						} catch (CloseVetoException e) {
							logger.fine("The window closes once its load is done.");
						}
					}
				}, null);
			} catch (Exception e) {
				lDialogHelper.showError(e);
				model.dispose();
			}
			return null;
		} else if (fileExists && !file.hasPermission(FileSystemPermission.CONTENTS_EDIT)) {
			lDialogHelper.showWarning("assistant.noRights.title", "assistant.noRights.edit.message");
			makeModelReadOnly();
			return null;
		}

		// For example, a local copy at version 3 against a published version 4 leads to the yes/no
		// question, with the file name and both version numbers filled into the message.
		if (!publishedVersion.isEqualTo(currentVersion))
		{
			Object[] parts = {file.getName(), currentVersion.getVersionNumber().getFullQualified(), publishedVersion.getVersionNumber().getFullQualified()};
			short result = lDialogHelper.showConfirmation(
				"assistant.outdate.title", "assistant.outdate.message", parts, MessageBoxHelper.WINDOW_QUERY, MessageBoxHelper.BUTTON_YES_NO);
			
			if (logger.isLoggable( Level.FINE )) {
				logger.fine("Current version " + currentVersion.getVersionNumber().getFullQualified() 
					+ " is not the newest, ask for opening " + publishedVersion.getVersionNumber().getFullQualified() + "...");
			}

			// Yes reopens the published version in this frame; any other answer keeps this
			// copy read-only.
			if (result == MessageBoxHelper.RESULT_YES)
			{
				if (logger.isLoggable( Level.FINE )) {
					logger.fine("Download and open newest version while the users selected NO.");
				}
				try
				{					
					// Other OOFileSystemExceptions propagate; a lock failure falls back to a read-only
					// open, and a failed open keeps this copy read-only.
					XLocalFile newLocalFile = fileManager.getFreshFile(file, publishedVersion);
					if (openFile(newLocalFile)) {
						markOpened(newLocalFile);
					} else {
						makeModelReadOnly();
					}
				} catch (OOFileSystemLockException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					doLockError(file, publishedVersion, fileManager);
				}
			}
			else
			{
				if (logger.isLoggable( Level.FINE )) {
					logger.fine("Set the document as readonly while the user selected NO.");
				}
				makeModelReadOnly();
			}
		} else
		{
			if (logger.isLoggable( Level.FINE )) {
				logger.fine("Open document normally as requested read-only: " + readOnly);
			}

			// sync lock
			XLockManager lockManager = fileManager.getLockManager();
			// When the lock cannot be synced, the published version is reopened read-only, and the
			// original local file is not marked opened.
			if (!lockManager.synchronizeLock(file)) {
				doLockError(file, publishedVersion, fileManager);
			} else {
				markOpened(localFile);
			}
		}
		
		return null;
	}

	/**
	 * Delegates to MakeModelReadOnlyTask with the same model, assistant and local file held by
	 * this task.
	 */
	private void makeModelReadOnly()
	{
		new MakeModelReadOnlyTask(context, model, assistant, localFile).execute();
	}

	/**
	 * Records the open with a label made of the product name, a space and the about-box version,
	 * using ooSetupVersion when the about-box entry is null. Any failure here is only logged, so
	 * the open itself is unaffected.
	 */
	private void markOpened(XLocalFile openedFile) {
		try
		{
			ConfigurationHelper configHelper = new ConfigurationHelper(context);
			XNameAccess configNA = configHelper.getNameAccess("/org.openoffice.Setup/Product");
			String ooName = (String)configNA.getByName("ooName");
			String ooVersion = (String)configNA.getByName("ooSetupVersionAboutBox");
			if (ooVersion == null)
				ooVersion = (String)configNA.getByName("ooSetupVersion");
			
			openedFile.markOpened(ooName + " " + ooVersion);					
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
	}

	/**
	 * Shows the locking error, then fetches a read-only copy of the published version and opens
	 * it. An OOFileSystemException from getFileReadOnly propagates to the caller of execute.
	 */
	private void doLockError(XFile file, XVersion publishedVersion, XFileManager fileManager) throws OOFileSystemException {
		
		lDialogHelper.showError("assistant.open.locking.error.title", "assistant.open.locking.error.message");
		XLocalFile readOnlyFile = fileManager.getFileReadOnly(file, publishedVersion);
		openFileReadOnly(readOnlyFile);
	}

	/**
	 * Failures are logged and shown with the file's name, then swallowed, so this open never
	 * throws.
	 */
	private void openFileReadOnly(XLocalFile localFile)
	{
		try {
			openFile(localFile, true);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			lDialogHelper.showError("assistant.open.readOnly.error.title", "assistant.open.readOnly.error.message", e, new Object[] {localFile.getFile().getName()});    			
		}
	}
	
	/**
	 * Returns true when the open succeeded. On failure it shows an error dialog naming the file
	 * and returns false.
	 */
	private boolean openFile(XLocalFile localFile) {
		try {
			openFile(localFile, false);
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			lDialogHelper.showError("assistant.open.error.title", "assistant.open.error.message", e, new Object[] {localFile.getFile().getName()});    			
			return false;
		}
	}
	
	/**
	 * Both modes go through the file opener service, using its current-frame methods.
	 */
	private void openFile(XLocalFile localFile, boolean readOnly) throws Exception {		
		XFileOpenerService fos = FileOpenerService.create(context);
		if (readOnly) {
			fos.openFileReadOnlyInCurrentFrame(localFile);
		} else {
			fos.openFileInCurrentFrame(localFile);
		}
	}

}
