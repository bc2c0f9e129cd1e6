package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Releases the local lock of an assistant file when the document is saved to
 * another location and the document is not read-only.
 */
public class DocumentSaveAsJob extends AbstractFileJob {

	private static final Logger logger = Logger.getLogger(DocumentSaveAsJob.class
			.getName());

	/**
	 * Mandatory implementation name for this class.
	 */
	public final static String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentSaveAsJob";

	public DocumentSaveAsJob(XComponentContext context) {
		super(context, true);
	}

	/**
	 * Before a save to another location, the lock on the assistant file is released. This happens
	 * only when the lock is held locally and the document is writable.
	 */
	@Override
	public Object execute(NamedValue[] args, final XModel model,
			final XAssistant assistant, final XLocalFile localFile)
			throws OOFileSystemException {

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Workplace file saved as to other location.");
		}

		// The readonly state is taken from the model's XStorable interface, not from FileHelper.
		XStorable store = UnoRuntime.queryInterface(XStorable.class,model);

		final XLockManager manager = assistant.getFileManager().getLockManager();

		if (manager.isLocalLocked(localFile.getFile()) && !store.isReadonly()) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Releasing lock for file.");
			}
			manager.unlockFile(localFile.getFile());
		} else {
			// This branch only logs which of the two conditions kept the lock.
			if (logger.isLoggable(Level.FINE)) {
				if (!manager.isLocalLocked(localFile.getFile())) {
					logger.fine("Not local locked.");
				} else if (store.isReadonly()) {
					logger.fine("File was readonly.");
				}
			}
		}

		return null;
	}
}
