/*
 * Shows the members of the workspace that holds the given file in a list dialog. dispatch climbs
 * the file's parent chain to the nearest workspace and reads its members, but only when that
 * workspace permits viewing them. It then builds the Members dialog from the application dialog
 * library, fills its "members" list box, runs the dialog modally and disposes of it. If the dialog
 * cannot be created, the error is logged and shown, and nothing else happens.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.workspace.XWorkspace;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.awt.XControlContainer;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XDialogProvider;
import com.sun.star.awt.XListBox;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MembersAction extends AbstractFileAction {

    private static final Logger logger = Logger.getLogger(MembersAction.class.getName());

    public MembersAction(ActionContext context) {
        super(context);
    }

    @Override
    public void dispatch(XAssistant assistant, XModel model, XLocalFile file) {

        // Starting from an empty array means the dialog still opens with an empty list when no
        // workspace is found or viewing members is not permitted.
        XEntity[] members = new XEntity[0];
        // The file's workspace is the first XWorkspace among its parents.
        for (XWorkplaceBase parent = file.getFile().getParent(); parent != null; parent = parent.getParent()) {
            XWorkspace workspace = (XWorkspace) UnoRuntime.queryInterface(XWorkspace.class, parent);
            if (workspace != null) {
                if (workspace.mayViewMembers()) {
                    members = workspace.listMembers();
                }
                // The loop stops at the nearest workspace even when it denies viewing members, so
                // workspaces further up the chain are never consulted.
                break;
            }
        }
        XDialog theDialog;

        try {
            XDialogProvider xDialogProvider = (XDialogProvider) unoHelper.createInstanceWithContext(XDialogProvider.class, "com.sun.star.awt.DialogProvider");
            // The script URL names the Members dialog in the WorkplaceDialogs library stored at
            // application level.
            theDialog = xDialogProvider.createDialog("vnd.sun.star.script:WorkplaceDialogs.Members?location=application");
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            lDialogHelper.showError(e);
            // The method returns here because there is no dialog to fill.
            return;
        }

        XControlContainer container = (XControlContainer) UnoRuntime.queryInterface(XControlContainer.class, theDialog);
        XListBox membersBox = (XListBox) UnoRuntime.queryInterface(XListBox.class, container.getControl("members"));

        for (int i = 0; i < members.length; i++) {
            // Each member is inserted at position i, so the list keeps the order listMembers
            // returned.
            membersBox.addItem(members[i].getFullName(), (short) i);
        }

        // execute blocks until the user closes the dialog, and only then is the dialog component
        // disposed.
        theDialog.execute();
        ((XComponent) UnoRuntime.queryInterface(XComponent.class, theDialog)).dispose();
    }
}
