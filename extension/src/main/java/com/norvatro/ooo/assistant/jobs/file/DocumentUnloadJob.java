/*
 * Cleans up when a document is unloaded. For a resolved assistant file, execute releases the lock
 * only when three conditions hold: the file exists, the model is writable and the lock is held
 * locally. It then marks the local file closed. If the assistant is offline,
 * handleAssistantOffline resolves the file through getFile and still marks it closed, showing a
 * communication error if that fails. FINEST entering and exiting entries bracket execute through
 * try/finally.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.util.FileHelper;
import com.sun.star.beans.NamedValue;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs when a document is unloaded. Releases the local lock of an existing,
 * writable assistant file and marks the file as closed.
 */
public class DocumentUnloadJob extends AbstractFileJob {

    private static final Logger logger = Logger.getLogger( DocumentUnloadJob.class.getName() );

    public final static String __serviceName = "com.norvatro.ooo.assistant.jobs.DocumentUnloadJob";


    public DocumentUnloadJob( final XComponentContext context ) {
        super( context, true );
    }

    @Override
    public Object execute( final NamedValue[] args, final XModel model, final XAssistant assistant, final XLocalFile localFile )
            throws OOFileSystemException {

        if ( logger.isLoggable( Level.FINEST ) ) {
            logger.entering( getClass().getName(), "execute" );
        }

        try {

            // The read-only state is read once, so the log line and the unlock decision use the
            // same value.
            final boolean readOnly = new FileHelper( context ).isReadOnly( model );

            final XFile file = localFile.getFile();

            if ( logger.isLoggable( Level.FINE ) ) {
                logger.fine( "Unloading document. File:" + file.getName() + " Model url: " + model.getURL() + " Document is readonly: " + readOnly );
            }

            // A file that no longer exists is not unlocked, but it is still marked closed below.
            if ( file.exists() ) {
                final XLockManager manager = assistant.getFileManager().getLockManager();

                if ( !readOnly ) {
                    // isLocalLocked gates the call, so unlockFile runs only for a lock the manager
                    // reports as local.
                    if ( manager.isLocalLocked( file ) ) {
                        manager.unlockFile( file );
                    }
                }
            } else {
                if ( logger.isLoggable( Level.FINE ) ) {
                    logger.fine( "Unloading document. File:" + file.getName() + " Model url: " + model.getURL() + " does not exist, don't unlock" );
                }
            }

            // Runs whether or not the file exists or is read-only; an exception from the steps
            // above skips it.
            localFile.markClosed();

            return null;
        } finally {
            if ( logger.isLoggable( Level.FINEST ) ) {
                logger.exiting( getClass().getName(), "execute" );
            }
        }
    }

    @Override
    protected Object handleAssistantOffline( final NamedValue[] parameters, final XModel model, final XAssistant assistant ) {
        try {
            logger.log(Level.INFO,"assistant is offline, but marking file as closed nonetheless...");
            final XLocalFile localFile = getFile(parameters, model, assistant);
            localFile.markClosed();
        } catch ( OOFileSystemException e ) {
            logger.log( Level.SEVERE, e.getMessage(), e );
            showCommunicationError( e );
        }
        return null;
    }
}
