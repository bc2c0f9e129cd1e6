/*
 * Handles document loading in all three assistant states. When the assistant is online, the
 * resolved file goes to DocumentLoadTask. When it is offline, a warning is shown for writable
 * documents and the same task still runs. When there is no assistant (for matching URLs), only a
 * working-copy warning is shown, and only for documents not already read-only. The constructor
 * passes false for ignoreException, so exceptions reach the error dialog.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentLoadJob extends AbstractFileJob
{

	public static final String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentLoadJob";

	private static final Logger logger = Logger.getLogger(DocumentLoadJob.class.getName());

    public DocumentLoadJob(XComponentContext xComponentContext)
    {
		super(xComponentContext, false);
    }

    public Object execute(NamedValue[] args, XModel model,
			XAssistant assistant, XLocalFile localFile) throws OOFileSystemException
	{
		DocumentLoadTask documentLoadTask = new DocumentLoadTask(context, model, assistant, localFile);
		return documentLoadTask.execute();
	}
	
    protected Object handleAssistantOffline(NamedValue[] args,
			XModel model, XAssistant assistant) {
		
		FileHelper fileHelper = new FileHelper(context);
		if (!fileHelper.isReadOnly(model)) {
			LocalizedDialogHelper dialogHelper = new LocalizedDialogHelper(context);
			dialogHelper.showError("assistant.offline.title", "assistant.offline.workingCopy.message");
		}

		XLocalFile localFile = getFile(args, model, assistant);

		DocumentLoadTask documentLoadTask = new DocumentLoadTask(context, model, assistant, localFile);
		try {
			return documentLoadTask.execute();
		} catch (OOFileSystemException e) {
			// Wrapping the checked exception lets it reach the base class's general catch, which
			// logs it and shows the communication error dialog.
			throw new RuntimeException(e.getMessage(), e);
		}

	}

    protected Object handleNoAssistant(NamedValue[] args, XModel model) {
		// if model is already opened in readonly mode, skip dialog
		FileHelper fileHelper = new FileHelper(context);
		// Two read-only tests are made: the helper's check on the model and the ReadOnly entry in
		// the model's load arguments. Either one suppresses the warning.
		if (fileHelper.isReadOnly(model)) {
			return null;
		}
		PropertyValueSet modelArgs = new PropertyValueSet(model.getArgs());
		if (modelArgs.findBooleanByName("ReadOnly")) {
			return null;
		}
    	
 		LocalizedDialogHelper dialogHelper = new LocalizedDialogHelper(context, model);
 		dialogHelper.showWarning("assistant.offline.title", "assistant.offline.workingCopy.message");    		
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("no assistant, open model in read only mode.");
		}
		
		// Returning null makes the base job answer Any.VOID.
		return null;
	}

}
