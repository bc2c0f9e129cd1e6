/*
 * Runs the Add Reaction dialog, which records a comment on a local file. execute loads the dialog,
 * fills in the file name, version, folder path and file-type icon, localizes its labels, and then
 * hands it to doDialog. doDialog shows the dialog again each time OK is pressed with a blank
 * comment. A non-blank comment is stored through the file manager's reaction factory. The dialog
 * is always disposed when execute ends, and errors are logged and shown.
 */
package com.norvatro.ooo.assistant.actions.dialogs;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XIcon;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.awt.Dialog;
import com.norvatro.ooo.util.awt.DialogLocalizer;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.XFixedText;
import com.sun.star.awt.XTextComponent;
import com.sun.star.beans.XPropertySet;
import com.sun.star.graphic.XGraphic;
import com.sun.star.graphic.XGraphicProvider;
import com.sun.star.ui.dialogs.ExecutableDialogResults;
import com.sun.star.uno.XComponentContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AddReactionDialog {

    private static final Logger logger = Logger.getLogger(AddReactionDialog.class.getName());

    private final XComponentContext context;
    private final XAssistant assistant;
    private final XLocalFile localFile;

    private UnoHelper unoHelper;
    /**
     * Set during execute, so getComment works only after execute has loaded the dialog.
     */
    private XTextComponent comment;

    public AddReactionDialog(XComponentContext context, XAssistant assistant, XLocalFile localFile) {
        this.context = context;
        this.assistant = assistant;
        this.localFile = localFile;

        unoHelper = new UnoHelper(context);
    }

    /**
     * Returns the dialog's final result code, or -1 if building the dialog or saving the reaction
     * threw.
     */
    public short execute() {
        Dialog dialog = null;

        try {
            dialog = Dialog.createDialog(context, "vnd.sun.star.script:WorkplaceDialogs.AddReaction?location=application");

            XFixedText fileName = dialog.getUnoControlFixedText("filename");
            XFixedText version = dialog.getUnoControlFixedText("version");
            XFixedText path = dialog.getUnoControlFixedText("foldername");
            comment = dialog.getUnoControlEdit("comment");

            XPropertySet fileIconModel = dialog.getUnoControlModel("fileicon");
            XGraphic fileIcon = getFileIcon();
            // The icon is applied through the control model's Graphic property.
            fileIconModel.setPropertyValue("Graphic", fileIcon);

            fileName.setText(localFile.getFile().getName());
            version.setText(localFile.getVersion().getVersionNumber().getFullQualified());
            path.setText(localFile.getFile().getAbsolutePath());

            // Localization runs after the file texts are filled in and before the dialog is shown.
            new DialogLocalizer(new LocalizationHelper(context).getOOLocalizationHelper()).localize(dialog);

            return doDialog(dialog);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            new LocalizedDialogHelper(context).showError(e);
        } finally {
            // Disposal happens in finally, so it also covers the error path and every repeated
            // showing.
            if (dialog != null) {
                dialog.dispose();
            }
        }
        // This is reached only after an exception, because the try block returns on success.
        return -1;
    }

    /**
     * Recurses on the same dialog instance, so each blank submission adds one level of recursion
     * until the user cancels or a comment is saved.
     */
    private short doDialog(Dialog dialog) throws OOFileSystemException {
        short result = dialog.execute();

        // Show the dialog again until a non-empty comment has been saved or it is cancelled
        if (ExecutableDialogResults.OK == result) {
            if (!saveComment()) {
                return doDialog(dialog);
            }
        }

        return result;
    }

    private boolean saveComment() throws OOFileSystemException {
        // This local variable shadows the field and holds the text read from the edit control.
        String comment = getComment();

        // Trimming makes whitespace-only input count as empty, so "   " shows the warning and the
        // dialog reopens.
        if ("".equals(comment.trim())) {
            new LocalizationHelper(context).getLocalizedDialogHelper().showWarning("dialogs.addreaction.empty.title", "dialogs.addreaction.empty.message");
            return false;
        }

        // The reaction is created only after the emptiness check, so a blank comment is never
        // passed to the factory.
        assistant.getFileManager().getReactionFactory().createReaction(localFile, comment);

        return true;
    }

    /**
     * Creates a UNO GraphicProvider and reads the file type's icon from an input stream into a
     * graphic.
     */
    private XGraphic getFileIcon() throws Exception {
        XGraphicProvider graphicProvider = (XGraphicProvider) unoHelper.createInstanceWithContext(XGraphicProvider.class, "com.sun.star.graphic.GraphicProvider");

        XIcon icon = localFile.getFile().getFileType().getIcon();

        PropertyValueSet mediaProperties = new PropertyValueSet();
        // The graphic provider reads the image from the media descriptor's InputStream property.
        mediaProperties.setProperty("InputStream", icon.getInputStream());

        return graphicProvider.queryGraphic(mediaProperties.getPropertyValues());
    }

    public String getComment() {
        return comment.getText();
    }
}
