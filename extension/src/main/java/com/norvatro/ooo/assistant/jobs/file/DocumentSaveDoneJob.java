/*
 * After a document is saved, calls store() on the local file resolved for the assistant, logging
 * the file name and model URL at FINE.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentSaveDoneJob extends AbstractFileJob {

    private static final Logger logger = Logger.getLogger( DocumentSaveDoneJob.class.getName() );

    public final static String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentSaveDoneJob";

    public DocumentSaveDoneJob( final XComponentContext context ) {
        super( context, true );
    }

    @Override
    public Object execute( NamedValue[] args, final XModel model, final XAssistant assistant, final XLocalFile localFile )
            throws OOFileSystemException {

        // The guard avoids building the message, which calls getName and getURL, when FINE is off.
        if ( logger.isLoggable( Level.FINE ) ) {
            logger.fine( "Saving document. File:" + localFile.getFile().getName() + " Model url: " + model.getURL() );
        }

        // store() may throw OOFileSystemException, which is declared rather than caught here,
        // leaving its handling to the caller.
        localFile.store();

        return null;
    }
}
