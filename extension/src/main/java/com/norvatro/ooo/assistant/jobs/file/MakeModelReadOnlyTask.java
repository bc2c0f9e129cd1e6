/*
 * Replaces the document shown in the current frame with a read-only copy of the same file version.
 * execute first opens an empty URL in the current frame. It then asks the assistant's file manager
 * for a read-only local file matching the stored file and version, and opens that file's URL in
 * the same frame. Any UNO exception is logged and reported through a localized dialog that names
 * the original URL.
 */
package com.norvatro.ooo.assistant.jobs.file;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.FileOpenerService;
import com.norvatro.ooo.assistant.files.XFileOpenerService;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task that replaces the document in the current frame by a read-only copy of
 * the same file version.
 */
public class MakeModelReadOnlyTask {
    private final static Logger logger = Logger.getLogger( MakeModelReadOnlyTask.class.getName() );

    private final XComponentContext context;
    private final XModel model;
    private final UnoHelper unoHelper;
    private final LocalizedDialogHelper lDialogHelper;
    private final XLocalFile localFile;
    private final XAssistant assistant;

    public MakeModelReadOnlyTask( final XComponentContext context, final XModel model, final XAssistant assistant, final XLocalFile localFile ) {

        this.context = context;
        this.model = model;
        this.assistant = assistant;
        this.localFile = localFile;

        // Built here from the model, before execute changes what the frame shows.
        lDialogHelper = new LocalizedDialogHelper( context, model );
        unoHelper = new UnoHelper( context );
    }

    public void execute() {

        // The URL is captured here, for logging and for the error message once the model is gone.
        final String url = model.getURL();
        try {

            if ( logger.isLoggable( Level.FINE ) ) {
                logger.fine( "make model read-only: " + url );
            }

            final XFileOpenerService openerService = FileOpenerService.create( context );

            // The frame is given an empty URL first; only afterwards is the read-only copy
            // requested and opened in the same frame.
            openerService.openUrlInCurrentFrame( "" );

            // File and version come from the stored localFile, not from the model, so the copy
            // matches the version that was open.
            final XLocalFile readOnlyFile = assistant.getFileManager().getFileReadOnly(localFile.getFile(), localFile.getVersion());
            openerService.openUrlInCurrentFrame( readOnlyFile.getURL() );

        } catch ( final com.sun.star.uno.Exception e ) {
            logger.log( Level.SEVERE, "Error while opening the file in read only mode.", e );
            lDialogHelper.showError( "assistant.open.readOnly.error.title", "assistant.open.readOnly.error.message", e, new Object[] { url } );
        }
    }
}
