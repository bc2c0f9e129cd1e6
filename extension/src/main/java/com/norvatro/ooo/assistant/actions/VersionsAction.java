/*
 * Opens the versions dialog for the local file of the current document.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.actions.dialogs.versions.VersionsDialog;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.XModel;

public class VersionsAction extends AbstractFileAction {

    public VersionsAction(ActionContext context) {
        super(context);
    }

    @Override
    public void dispatch(XAssistant assistant, XModel model, XLocalFile localFile) {
        // The dialog receives the assistant, the model, the file and the component context.
        VersionsDialog versionsDialog = new VersionsDialog(assistant, model, localFile, context.getComponentContext());
        versionsDialog.show();
    }
}
