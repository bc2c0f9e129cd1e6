/*
 * Builds and runs the reactions dialog for one local file: show() creates the dialog from its
 * script URL, wires the list, the detail fields and the add button, loads the reactions, localizes
 * and executes the dialog, and disposes it at the end. updateReactions() fetches the file's
 * reactions from the assistant's reaction factory into the shared reactions array and rebuilds the
 * list from it, so list positions match array indices. The item listener reads that array to fill
 * in author, date, version and text for the selected entry. The add listener runs the add-reaction
 * dialog and reloads the list when it returns OK, and fetch errors are logged and shown in a
 * message box.
 */
package com.norvatro.ooo.assistant.actions.dialogs;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.FileSystemPermission;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.reactions.XReaction;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionNumber;
import com.norvatro.ooo.ui.Image;
import com.norvatro.ooo.util.ImageHelper;
import com.norvatro.ooo.util.awt.ComponentHelper;
import com.norvatro.ooo.util.awt.Dialog;
import com.norvatro.ooo.util.awt.DialogLocalizer;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.sun.star.awt.ActionEvent;
import com.sun.star.awt.ItemEvent;
import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XFixedText;
import com.sun.star.awt.XItemListener;
import com.sun.star.awt.XListBox;
import com.sun.star.awt.XTextComponent;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XModel;
import com.sun.star.lang.EventObject;
import com.sun.star.ui.dialogs.ExecutableDialogResults;
import com.sun.star.uno.XComponentContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reactions dialog.
 *
 */
public class ReactionsDialog
{
    /** The log. */
    private static final Logger logger = Logger.getLogger(ReactionsDialog.class.getName());

    /** The X assistant. */
    private final XAssistant assistant;
    /** The model. */
    private final XModel model;
    /** The local file. */
    private final XLocalFile localFile;
    /** The file. */
    private final XFile file;
    /** The context. */
    private final XComponentContext context;
    /** The localization helper. */
    private LocalizationHelper localizationHelper;
    /** The reactions. */
    private XReaction[] reactions;

    /** The add action listener. */
    private XActionListener actionListener = new XActionListener()
    {
        // Runs the add-reaction dialog for the same local file; only an OK result triggers a
        // reload, so a cancelled dialog leaves the list and its selection as they were.
        public void actionPerformed(final ActionEvent e)
        {
            if (logger.isLoggable(Level.FINER))
                logger.fine("Executing add reactions dialog.");
            AddReactionDialog dialog = new AddReactionDialog(context, assistant, localFile);
            if (ExecutableDialogResults.OK == dialog.execute())
                try
                {
                    // Refetches from the file cached in the constructor, which replaces the
                    // reactions array, rebuilds the list and selects the first entry again.
                    updateReactions(file);
                }
                catch (OOFileSystemException ex)
                {
                    // A failed reload is reported while the reactions dialog stays open; since the
                    // fetch runs before anything is replaced, the old array and list remain as
                    // they were.
                    logger.log(Level.WARNING, ex.getMessage(), ex);
                    new MessageBoxHelper(context).showInfo("Error", "Error while fetching file reactions:\n"
                            + ex.getMessage());
                }
        }


        public void disposing(final EventObject e)
        {
        }
    };

    /** The reactions item listener. */
    private XItemListener reactionsItemListener = new XItemListener()
    {
        public void disposing(final EventObject arg0)
        {
        }


        // Fills the detail fields from the reactions array at the selected position, so list
        // position 2 reads reactions[2]; this relies on updateReactions adding the entries in
        // array order.
        public void itemStateChanged(final ItemEvent event)
        {
            if (logger.isLoggable(Level.FINE))
                logger.fine("Item selected: " + event.Selected);
            XReaction reaction = reactions[event.Selected];
            authorField.setText(reaction.getAuthor().getFullName());
            // The creation date is treated as epoch milliseconds and shown as two-digit day and
            // month, a four-digit year and a 24-hour time, in the default time zone.
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String formattedDate = formatter.format(new Date(reaction.getCreationDate()));
            creationDateField.setText(formattedDate);
            final XVersion version = reaction.getVersion();
            // A reaction without a version gets the localized deleted-version text instead of a
            // version number.
            if (version == null)
            {
                String versionText =
                        localizationHelper.getBundle().getString("dialogs.reactions.deletedVersion");
                versionField.setText(versionText);
            }
            else
            {
                // Otherwise the field shows the version's fully qualified number string.
                XVersionNumber versionNumber = version.getVersionNumber();
                String fullQualified = versionNumber.getFullQualified();
                versionField.setText(fullQualified);
            }
            textField.setText(reaction.getText());
        }
    };

    /** The Reactions box. */
    private XListBox reactionsBox;


    /** The text field. */
    private XTextComponent textField;
    /** The author field. */
    private XFixedText authorField;
    /** The creation date field. */
    private XFixedText creationDateField;
    /** The version field. */
    private XFixedText versionField;


    /**
     * Instantiates a new reactions dialog.
     *
     * @param assistant the assistant
     * @param model the model
     * @param localFile the local file
     * @param context the context
     */
    public ReactionsDialog(final XAssistant assistant, final XModel model, final XLocalFile localFile,
            final XComponentContext context)
    {
        this.assistant = assistant;
        this.model = model;
        this.localFile = localFile;
        // The remote file is resolved once here and reused by every later reload.
        this.file = localFile.getFile();
        this.context = context;
        // Supplies both the deleted-version text and the labels applied to the dialog before it
        // runs.
        this.localizationHelper = new LocalizationHelper(context);

    }


    /**
     * Shows the dialog.
     */
    public void show()
    {
        // Created before the try so that both catch blocks can report errors even when the dialog
        // was never built.
        MessageBoxHelper dialogHelper = new MessageBoxHelper(context);
        Dialog dialog = null;
        try
        {
            // Get the dialog instance by passing dialog URL & UNO context.
            // The dialog is returned as common instance of the dialog object.
            dialog = Dialog.createDialog(context,
                    "vnd.sun.star.script:WorkplaceDialogs.Reactions?location=application");

            // These control names must match the ones in the dialog definition loaded above.
            reactionsBox = dialog.getUnoControlListBox("reactions");

            XButton addButton = dialog.getUnoControlButton("add");
            XPropertySet addButtonModel = dialog.getUnoControlModel("add");
            String imagePath =
                    new ImageHelper(context).getPath(Image.ADD_REACTION_ICON);
            // The icon is set through the button's model rather than through the control.
            addButtonModel.setPropertyValue("ImageURL", imagePath);

            this.textField = dialog.getUnoControlEdit("reactionText");
            this.authorField = dialog.getUnoControlFixedText("author");
            this.creationDateField = dialog.getUnoControlFixedText("created");
            this.versionField = dialog.getUnoControlFixedText("version");

            // The item listener is attached before the list is filled, so the first selection
            // shows its details.
            this.reactionsBox.addItemListener(this.reactionsItemListener);
            // Loads the reactions and selects the first one; a file system failure here skips the
            // permission wiring and execute and lands in the first catch.
            updateReactions(file);

            // Listeners
            boolean hasAddPermission =
                    localFile.getFile().hasPermission(FileSystemPermission.REACTIONS_ADD);
            // Without REACTIONS_ADD the add button gets no listener and the text field is
            // disabled; this comes after the load because the load enables the field whenever
            // reactions exist.
            if (hasAddPermission)
                addButton.addActionListener(this.actionListener);
            else
                ComponentHelper.setEnabled(textField, false);

            // Localization
            DialogLocalizer dialogLocalizer =
                    new DialogLocalizer(localizationHelper.getOOLocalizationHelper());
            dialogLocalizer.localize(dialog);

            // The result is ignored; the finally block disposes the dialog afterwards.
            dialog.execute();
        }
        catch (OOFileSystemException e)
        {
            logger.log(Level.WARNING, e.getMessage(), e);
            dialogHelper.showInfo("Error",
                    "Error while fetching file reactions:\n" + e.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure, such as a property error while setting the image URL, is logged
            // as severe.
            logger.log(Level.SEVERE, e.getMessage(), e);
            dialogHelper.showInfo("Error", "Error while constructing reactions dialog:\n"
                    + e.getMessage());
        }
        finally
        {
            // The dialog is null only when createDialog itself failed.
            if (dialog != null)
                dialog.dispose();
        }
    }

    /**
     * Replaces the shared reactions array with a fresh fetch and rebuilds the list from it;
     * because the fetch comes first, a fetch that throws leaves both unchanged.
     */
    private void updateReactions(final XFile file) throws OOFileSystemException {
        this.reactions = this.assistant.getFileManager().getReactionFactory().getReactions(file);
        // Clears every existing entry from position 0 before refilling, so repeated reloads do not
        // pile up duplicates.
        this.reactionsBox.removeItems((short) 0, reactionsBox.getItemCount());
        for (int i = 0; i < this.reactions.length; i++)
        {
            XReaction reaction = this.reactions[i];
            String entry =
                    reaction.getAuthor().getFullName() + " | " + reaction.getText();
            // Long entries are cut: an author and text of 75 characters in total show the first 60
            // plus three dots, 63 characters in all, while the detail field still gets the full
            // text.
            if (entry.length() > 60)
                entry = entry.substring(0, 60) + "...";
            // Entry i goes to position i, which keeps list positions equal to array indices for
            // the item listener.
            this.reactionsBox.addItem(entry, (short) i);
        }

        // Selects position 0 only when the list has entries, since an empty list has nothing to
        // select.
        if (this.reactionsBox.getItemCount() > 0)
            this.reactionsBox.selectItemPos((short) 0, true);

        // The text field is disabled when there are no reactions to show.
        ComponentHelper.setEnabled(textField, reactionsBox.getItemCount() > 0);
    }
}
