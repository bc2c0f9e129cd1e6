/*
 * Publishes the document behind the given model through the assistant's publish dialog. Before the
 * dialog opens, dispatch looks up the local file already tied to the model. If publishing yields a
 * file at a different path, the previous file's local lock is released. The new file is then
 * marked as opened by default.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.assistant.ui.filesystem.XPublishFileDialog;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.XModel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PublishFileAction extends AbstractNonFileAction {

    private static final Logger logger = Logger.getLogger(PublishFileAction.class.getName());

    public PublishFileAction(ActionContext context) {
        super(context);
    }

    @Override
    public void dispatch(XAssistant assistant, XModel model) {
        XLocalFile previousLocalFile = null;
        try {
            // A failed lookup is only logged, and publishing goes on with no previous file, so no
            // unlock is attempted.
            previousLocalFile = assistant.getFileManager().getFileForModel(model);
        } catch (OOFileSystemException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        XPublishFileDialog dialog = assistant.getDialogProvider().getFileSystemDialogProvider().createPublishFileDialog(model);
        try {
            // A null result means nothing was published, so the lock and default-open steps are
            // skipped.
            XLocalFile localFile = dialog.publishFile();

            if (localFile != null) {
                // Paths are compared so that republishing to the same location keeps the existing
                // lock.
                if (previousLocalFile != null && !previousLocalFile.getJavaPath().equals(localFile.getJavaPath())) {
                    XLockManager lockManager = assistant.getFileManager().getLockManager();
                    XFile oldFile = previousLocalFile.getFile();
                    // The unlock happens only when this client holds the lock locally.
                    if (lockManager.isLocalLocked(oldFile)) {
                        lockManager.unlockFile(oldFile);
                    }
                }
                localFile.markOpenedDefault();
            }
        } catch (OOFileSystemException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            lDialogHelper.showError(e);
        }
    }
}
