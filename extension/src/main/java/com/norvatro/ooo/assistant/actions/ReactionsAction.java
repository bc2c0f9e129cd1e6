/*
 * Opens the reactions dialog for a document's local file. It is enabled only when the base class
 * enables it and the file grants the reactions-view permission.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.actions.dialogs.ReactionsDialog;
import com.norvatro.ooo.assistant.files.FileSystemPermission;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.XModel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReactionsAction extends AbstractFileAction {

    private static final Logger logger = Logger.getLogger(ReactionsAction.class.getName());

    public ReactionsAction(ActionContext context) {
        super(context);
    }

    @Override
    public void dispatch(XAssistant assistant, XModel model, XLocalFile localFile) {
        ReactionsDialog reactionsDialog = new ReactionsDialog(assistant, model, localFile, context.getComponentContext());
        reactionsDialog.show();
    }

    @Override
    protected boolean calculateEnabledState() {
        // The base class check runs first, so the file lookup happens only for an action that
        // could otherwise be enabled.
        if (!super.calculateEnabledState()) {
            return false;
        }

        XModel model = getModel();
        XAssistant assistant = getAssistant(model);
        try {
            XLocalFile localFile = assistant.getFileManager().getFileForModel(model);
            // The permission is checked on the underlying file, not on the local copy.
            return localFile.getFile().hasPermission(FileSystemPermission.REACTIONS_VIEW);
        } catch (OOFileSystemException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            // A lookup failure is logged and shown to the user, and the action stays disabled.
            new LocalizedDialogHelper(context.getComponentContext()).showError(e);
        }
        return false;
    }
}
