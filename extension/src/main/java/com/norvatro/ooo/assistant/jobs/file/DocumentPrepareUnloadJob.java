/*
 * Warns before a document is unloaded when no usable assistant is available for it. The offline
 * handler and the no-assistant handler both ask FileHelper whether the model is read-only. Only
 * for a writable model do they show the same localized offline working-copy warning, and read-only
 * models close without a dialog.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.FileHelper;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs before a document is unloaded. Warns the user when a writable assistant
 * document is closed while its assistant is offline or not connected.
 */
public class DocumentPrepareUnloadJob extends AbstractFileJob {

    /**
     * Mandatory implementation name for this class.
     */
    public static final String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentPrepareUnloadJob";

    private static final Logger logger = Logger.getLogger(DocumentPrepareUnloadJob.class.getName());


    public DocumentPrepareUnloadJob( final XComponentContext context ) {
        super( context, true );
    }

    /**
     * Nothing is done for a resolved assistant and file; this job acts only through the two
     * handlers below.
     */
    public Object execute( final NamedValue[] parameters, final XModel model, final XAssistant assistant, final XLocalFile localFile ) {

        return null;
    }

    @Override
    protected Object handleAssistantOffline( final NamedValue[] parameters, final XModel model, final XAssistant assistant ) {

        final FileHelper fileHelper = new FileHelper( context );

        // The warning is shown only for writable models, the same rule handleNoAssistant applies.
        if ( !fileHelper.isReadOnly( model ) ){
            new LocalizedDialogHelper( context, model )
            .showWarning( "assistant.offline.title", "assistant.offline.workingCopy.message" );
        }

        return null;
    }


    @Override
    protected Object handleNoAssistant( final NamedValue[] parameters, final XModel model ) {
        if ( logger.isLoggable( Level.FINE ) ) {
            logger.fine( "Assistant document, but no assistant connected..." );
        }

        final FileHelper fileHelper = new FileHelper( context );

        // Returns early for read-only models, so the warning below is reached only for writable
        // ones.
        if ( fileHelper.isReadOnly( model ) ) {
            if ( logger.isLoggable( Level.FINE ) ) {
                logger.fine( "assistant is not connected, but the file is read only." );
            }

            return null;
        }

        new LocalizedDialogHelper( context, model )
        .showWarning( "assistant.offline.title", "assistant.offline.workingCopy.message" );

        return null;
    }
}
