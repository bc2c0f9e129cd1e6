/*
 * Narrows the base job to documents backed by an assistant-managed local file. On the online path,
 * getFile resolves that file and it is handed to the subclass's four-argument execute. A null file
 * ends the job with null. An OOFileSystemException from the subclass is logged, shown through
 * showCommunicationError and also turned into null, which the base job returns as Any.VOID.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.jobs.AbstractJob;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFileJob extends AbstractJob
{

	private static final Logger logger = Logger.getLogger(AbstractFileJob.class.getName());

	public AbstractFileJob(XComponentContext context, boolean ignoreException)
	{
		super(context, ignoreException);
	}
	
	public Object execute(NamedValue[] args, XModel model, XAssistant assistant)
	{

		
		if (logger.isLoggable( Level.FINEST ))
			logger.entering( "com.norvatro.ooo.assistant.jobs.file.AbstractFileJob", "execute");

		try {
			
			XLocalFile file = getFile(args, model, assistant);

			if (file == null)
			{
				logger.fine("The file is null for model (URL = " + model.getURL() + ")");
				return null;
			}

			try {
				return execute(args, model, assistant, file);
			}
			catch (OOFileSystemException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				showCommunicationError(e);		
			}

			return null;
		}
		finally {
			if (logger.isLoggable(Level.FINEST))
				logger.exiting( "com.norvatro.ooo.assistant.jobs.file.AbstractFileJob", "execute");
		}

	}

	/**
	 * Overridable lookup that asks the assistant's file manager for the model's file. On failure
	 * it shows the communication error itself and returns null, so callers receive null rather
	 * than an exception.
	 */
	protected XLocalFile getFile(NamedValue[] args, XModel model,
		XAssistant assistant)
	{
		try
		{
			return assistant.getFileManager().getFileForModel(model);
		}
		catch (OOFileSystemException e)
		{
			logger.log( Level.SEVERE, e.getMessage(), e );
			showCommunicationError(e);
			return null;
		}
		
	}
	
	public abstract Object execute(NamedValue[] args, XModel model,
		XAssistant assistant, XLocalFile file) throws OOFileSystemException;

}
