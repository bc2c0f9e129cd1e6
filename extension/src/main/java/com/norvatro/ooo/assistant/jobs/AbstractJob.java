/*
 * Common entry point for UNO jobs bound to a document. execute takes the Environment set from the
 * job arguments, reads its Model, and looks up the assistant registered for that model. With no
 * assistant it may call handleNoAssistant, with an offline assistant handleAssistantOffline, and
 * otherwise the subclass's three-argument execute. A non-null result from these is returned, and
 * anything else becomes Any.VOID. Argument errors are rethrown, while other exceptions are either
 * logged quietly or logged and shown in an error dialog, depending on ignoreException.
 */
package com.norvatro.ooo.assistant.jobs;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.util.NamedValueSet;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.task.XJob;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractJob extends WeakBase implements XJob
{

	/**
	 * Shared by all job instances. Each call pre-increments it, so the first call gets
	 * Long.MIN_VALUE + 1, and that number tags both the entering and exiting log lines of that
	 * call.
	 */
	private static transient volatile long uniqueNumber = Long.MIN_VALUE;
	private static final Logger logger = Logger.getLogger( AbstractJob.class
			.getName() );

	protected final XComponentContext context;
	protected final UnoHelper unoHelper;
	protected final MessageBoxHelper dialogHelper;
	
	private LocalizationHelper localizationHelper;
	/**
	 * When true, failures other than argument errors are logged at INFO and swallowed. When false
	 * they are logged as SEVERE and shown through showCommunicationError.
	 */
	private boolean ignoreException = false;

	public AbstractJob(XComponentContext context, boolean ignoreException)
	{
		this.context = context;
		this.ignoreException = ignoreException;
		this.unoHelper = new UnoHelper( context );
		this.dialogHelper = new MessageBoxHelper( context );
		this.localizationHelper = new LocalizationHelper( context, null );
	}

	public Object execute(NamedValue[] args)
	{

		final long number = ++uniqueNumber;
		XModel model = null;
		try
		{

			if ( logger.isLoggable( Level.FINER ) )
				logger.entering( getClass().getName(), "execute | " + number,
						args );

			NamedValueSet argsSet = new NamedValueSet( args );

			if (logger.isLoggable(Level.FINE))
			{
				logger.fine( "Job execute with arguments: "
						+ ( ( args == null ) ? "null" : argsSet.toString() ) );
			}

			NamedValueSet environment = argsSet
					.findNamedValueSetByName( "Environment" );

			// The first catch block rethrows IllegalArgumentException unchanged, so a missing
			// Environment escapes the ignoreException handling.
			if ( environment == null )
			{
				logger.severe( "Evironment was null, throw illegalstate." );
				throw new IllegalArgumentException( "Environment may not null" );
			}

			// queryInterface yields null when the Model value does not provide XModel, and the job
			// then ends with Any.VOID.
			model = (XModel) UnoRuntime.queryInterface( XModel.class,
					environment.findValueByName( "Model" ) );

			if ( model == null )
			{
				logger.fine( "Model was null." );
				return Any.VOID;
			}

			if (logger.isLoggable(Level.FINE))
			{
				logger.fine( "Model url is " + model.getURL() );
			}

			XAssistant assistant = theAssistantRegistry.get(context).getAssistantByModel(model);

			if (assistant == null)
			{
				logger.fine("Assistant is null.");
				// The hook runs only when ".workplaceassistant" occurs in the URL past its first
				// character. Otherwise execution falls through to Any.VOID.
				if (model.getURL().indexOf(".workplaceassistant") > 0) {
					Object returnValue = handleNoAssistant(args, model);
					if (returnValue != null) {
						return returnValue;
					}
				}
			}
			else
			{
				Object returnValue = null;
				if (!assistant.isOnline())
				{
					returnValue = handleAssistantOffline(args, model, assistant);
				}
				else
				{
					returnValue = execute(args, model, assistant);
				}
				// A null from either branch means no specific result, and it becomes Any.VOID
				// below.
				if (returnValue != null)
				{
					return returnValue;
				}
			}

			return Any.VOID;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (Exception e)
		{

			if (ignoreException)
			{				
				logger.log(Level.INFO, e.getMessage(), e);
				return Any.VOID;				
			}
			
			logger.log( Level.SEVERE, e.getMessage(), e );			
			showCommunicationError( e );
			
			return Any.VOID;

		}
		finally
		{

			if ( logger.isLoggable( Level.FINER ) )
			{
				logger.exiting( getClass().getName(), "execute | " + number );
			}

		}

	}
	
	/**
	 * The default hook returns null, so the job ends with Any.VOID.
	 */
	protected Object handleNoAssistant(NamedValue[] args, XModel model) {
		return null;
	}
	
	protected Object handleAssistantOffline(NamedValue[] args, XModel model, XAssistant assistant) {
		dialogHelper.showError(localizationHelper.getString("assistant.offline.title"),
			localizationHelper.getString("assistant.offline.message"));		
		return null;
	}
	
	/**
	 * Called only when an assistant exists for the model and reports itself online.
	 */
	public abstract Object execute(NamedValue[] args, XModel model, XAssistant assistant);

	protected void showCommunicationError(Throwable t) {
		dialogHelper.showError("Workplace Assistant Error",
			"Error while communicating with the Assistant.", t);
	}
	
}
