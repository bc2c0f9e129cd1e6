/*
 * Start-up job. The constructor creates the office lock creator and logs the installation
 * directory. execute then installs the menu bindings, initializes the assistant installation
 * registry and runs the lock creator. The first two steps each sit in their own try block, so a
 * failure in one is only logged and the next still runs.
 */
package com.norvatro.ooo.assistant.jobs;

import com.norvatro.ooo.assistant.OfficeLockCreator;
import com.norvatro.ooo.assistant.install.MenuBarInstaller;
import com.norvatro.ooo.assistant.status.theAssistantInstallationRegistry;
import com.norvatro.ooo.util.NamedValueSet;
import com.sun.star.beans.NamedValue;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.task.XJob;
import com.sun.star.uno.Any;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationStartJob extends WeakBase implements XJob {
    
	private static final Logger logger = Logger.getLogger(ApplicationStartJob.class.getName());

	public static final String __serviceName = "com.norvatro.ooo.assistant.jobs.ApplicationStartJob";

	// keep a reference to the lock creator for the lifetime of the job
	private OfficeLockCreator lockCreator;
	private final XComponentContext context;
	
	public ApplicationStartJob(XComponentContext xComponentContext)
	{		
		context = xComponentContext;		
		
		lockCreator = new OfficeLockCreator(xComponentContext);		
		// If the directory cannot be read, the failure is only logged and construction still
		// succeeds.
		try
		{

			logger.info("Current install dir: "
						+ lockCreator.getInstallationDirPath());

		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Failed to determine installation directory", e);
		}
	}


	public Object execute(NamedValue[] args)
	throws com.sun.star.lang.IllegalArgumentException,
	com.sun.star.uno.Exception
	{

		if (logger.isLoggable( Level.FINER )) {
			logger.entering( this.getClass().getName(), "execute", args );
		}


		if (logger.isLoggable( Level.FINE )) {
			// Dumping the arguments is guarded, so a failure while formatting them cannot stop the
			// start-up.
			try {
				NamedValueSet argSet = new NamedValueSet(args);
				logger.fine("StartApp Job with arguments: " + argSet.toString());
			}
			catch (Exception ex ) {
				logger.log(Level.SEVERE, ex.getMessage(), ex);
			}
		}

		logger.info("Starting the init");

		try {
			new MenuBarInstaller(context).installMenuBindings();
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		try {
			theAssistantInstallationRegistry.get(context).initialize();
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		// Runs last and outside any try block, so an exception from it propagates out of execute.
		lockCreator.run();

		if (logger.isLoggable( Level.FINER )) {
			logger.exiting( this.getClass().getName(), "execute" );
		}

		return Any.VOID;
	}

}
