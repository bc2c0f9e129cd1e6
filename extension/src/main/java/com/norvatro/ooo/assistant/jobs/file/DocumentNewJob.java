/*
 * Reacts to the creation of a new document by releasing the assistant lock on the template it came
 * from. The job arguments are wrapped in a NamedValueSet. Their Environment set supplies the
 * Model, and the model's load arguments supply the URL and the AsTemplate flag. The file is
 * unlocked through the assistant's lock manager only when three things hold: AsTemplate is true,
 * the registry maps the URL to an assistant, and FileHelper does not report that URL as read-only.
 * Every path returns Any.VOID, and failures are logged and shown as error dialogs instead of
 * propagating.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.NamedValueSet;
import com.norvatro.ooo.util.PropertyValueSet;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.task.XJob;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the creation of a new document. When the document was created from
 * an assistant template, the lock on that template is released again.
 */
public class DocumentNewJob extends WeakBase implements XJob {

	private static final Logger logger = Logger.getLogger(DocumentNewJob.class
			.getName());
	/**
	 * Mandatory implementation name for this class.
	 */
	public static final String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentNewJob";
	/**
	 * Office context shared by the registry lookup, FileHelper and both error dialogs.
	 */
	private final XComponentContext context;
	
	public DocumentNewJob(final XComponentContext xOfficeContext) {
		super();
		this.context = xOfficeContext;
	}

	/**
	 * @see com.sun.star.task.XJob#execute(NamedValue[] arguments)
	 */
	public Object execute(final NamedValue[] arguments)
			throws com.sun.star.lang.IllegalArgumentException {
		try {
			final NamedValueSet args = new NamedValueSet(arguments);

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Job execute with arguments: "
						+ (arguments == null ? "null" : args.toString()));
			}

			final NamedValueSet environment = args
					.findNamedValueSetByName("Environment");

			if (environment == null) {
				logger.severe("Evironment was null, throw illegalstate.");
				// This exception is thrown inside the outer try, so the catch at the end turns it
				// into a logged error dialog and Any.VOID; the caller never receives it.
				throw new com.sun.star.lang.IllegalArgumentException(
						"Environment may not null");
			}

			// queryInterface yields null when Model is absent or is not an XModel, which ends the
			// job quietly below.
			final XModel model = (XModel) UnoRuntime.queryInterface(
					XModel.class, environment.findValueByName("Model"));

			if (model == null) {
				logger.fine("Model was null");
				return Any.VOID;
			}
			final PropertyValueSet modelArgs = new PropertyValueSet(model
					.getArgs());

			logger.fine("Arguments of OnNew event model.getArgs():" + modelArgs);

			String modelUrl = modelArgs.findStringByName("URL");

			logger.fine("Template url is " + modelUrl);

			if (modelUrl == null) {
				logger.fine("Template url was null");
				return Any.VOID;
			}

			// A missing AsTemplate property and a false one both skip the unlock; they differ only
			// in the log message.
			if (modelArgs.hasValueByname("AsTemplate")) {

				logger.fine("Template property found.");

				if (modelArgs.findBooleanByName("AsTemplate")) {

					logger.fine("Document loaded as template.");

					XAssistant assistant = theAssistantRegistry.get(context).getAssistantByUrl(modelUrl);

					if (assistant == null) {
						logger.fine("Template is not an assistant file.");
						return Any.VOID;
					}
					XLocalFile file = assistant.getFileManager().getFileForUrl(
							modelUrl);

					logger.fine("Unlocking template "+file.getFile().getName());

					try {
						FileHelper helper = new FileHelper(this.context);
						
						
						if(!helper.isReadOnly(modelUrl))
						{
							assistant.getFileManager().getLockManager()
							.unlockFile(file.getFile());
							logger.fine("Template unlocked.");
						}else{
							logger.fine("Template opened read-only, so no unlock.");
						}
					} catch (Exception e1) {
						logger.log(Level.SEVERE, e1.getMessage(), e1);
						new LocalizedDialogHelper(this.context, null).showError(
								"assistant.template.unlock.error.title",
								"assistant.template.unlock.error.message", e1);
					}
				} else {
					logger.fine("Document not loaded as template.");
				}
			} else {
				logger
						.fine("Document not loaded as template, the AsTemplate property was not found.");
			}

			return Any.VOID;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			new LocalizedDialogHelper(this.context, null).showError(e);
			return Any.VOID;
		}
	}
}
