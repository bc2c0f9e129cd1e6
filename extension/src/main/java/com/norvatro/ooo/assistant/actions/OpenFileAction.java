/*
 * Lets the user pick a file through the assistant's file system open dialog and opens the choice
 * with the file opener service. The opener service is created only after a file is selected. Any
 * failure along the way is logged and shown to the user as an error dialog.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.FileOpenerService;
import com.norvatro.ooo.assistant.files.XFileOpenerService;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.ui.filesystem.XOpenFileDialog;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.XModel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OpenFileAction extends AbstractNonFileAction {

    private static final Logger logger = Logger.getLogger(OpenFileAction.class.getName());

    public OpenFileAction(ActionContext context) {
        super(context);
    }

    @Override
    public void dispatch(XAssistant assistant, XModel model) {
        try {
            XOpenFileDialog dialog = assistant.getDialogProvider().getFileSystemDialogProvider().createOpenFileDialog();
            // A null result, such as when the selection is abandoned, skips the opening step.
            XLocalFile selectedLocalFile = dialog.selectFile();

            if (selectedLocalFile != null) {
                // The opener service is created from the component context for each dispatch
                // rather than kept between calls.
                XFileOpenerService openerService = FileOpenerService.create(context.getComponentContext());
                openerService.openFile(selectedLocalFile);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            lDialogHelper.showError(e);
        }
    }
}
