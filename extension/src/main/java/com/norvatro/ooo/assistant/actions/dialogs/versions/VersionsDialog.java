/*
 * Shows a dialog that lists every stored version of the current document and wires up the buttons
 * and list that act on those versions. show() first checks that the document has a published file
 * and reads its versions, stopping with an error box if either step fails. It then loads the
 * dialog, sets the button icons, attaches the compare and open listeners and the list listener,
 * and fills one list row per version. The dialog is localized and run, and it is disposed in every
 * case once it has been created.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.ui.Image;
import com.norvatro.ooo.ui.ImageControlHelper;
import com.norvatro.ooo.util.awt.Dialog;
import com.norvatro.ooo.util.awt.DialogLocalizer;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XControlContainer;
import com.sun.star.awt.XListBox;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VersionsDialog
{

	public static final String BUTTON_RESTORE = "restore";
	public static final String BUTTON_DELETE = "delete";
	public static final String BUTTON_OPEN = "open";
	public static final String BUTTON_COMPARE = "compare";

	// logging --
	private static final Logger logger = Logger.getLogger(VersionsDialog.class
			.getName());
	// -- logging

	private final XAssistant assistant;
	private final XModel model;
	private final XLocalFile localFile;
	private final XFile file;
	private final XComponentContext context;

	public VersionsDialog(final XAssistant aAssistant, final XModel aModel,
			final XLocalFile aLocalFile, final XComponentContext aContext)
	{
		assistant = aAssistant;
		model = aModel;
		localFile = aLocalFile;
		// Resolved once here, but show() asks localFile for its file again rather than reading
		// this field.
		file = localFile != null ? localFile.getFile() : null;
		context = aContext;
	}

	/**
	 * Each call builds and disposes its own dialog, so show() can be called again on the same
	 * instance.
	 */
	public void show()
	{

		final MessageBoxHelper dialogHelper = new MessageBoxHelper(
				context);

		// A null local file means the document has no published counterpart, so no dialog is
		// built.
		if (localFile == null)
		{
			dialogHelper
					.showError(
							"The current document is not published on the Workplace.",
							new Exception());
			return;
		}

		if (localFile.getFile() == null)
		{
			dialogHelper.showError("The file is null.", new Exception());
			return;
		}
		// The same array is later handed to the listeners and used to build the list, so they all
		// see one snapshot of the versions.
		XVersion[] versions = null;
		try
		{
			versions = localFile.getFile().getVersions();

		} catch (final OOFileSystemException e1)
		{
			logger.log(Level.SEVERE, e1.getMessage(), e1);
			dialogHelper.showError(
					"Error retrieving version information.", e1);
			return;
		}
		Dialog dialog = null;
		try
		{
			// From here on the dialog exists, so every return below still passes through the
			// finally block that disposes it.
			dialog = Dialog.createDialog(context,
					"vnd.sun.star.script:WorkplaceDialogs.Versions?location=application");

			final ImageControlHelper imageControlHelper = new ImageControlHelper(
					context);

			// If any icon fails to load, the dialog is abandoned before any listener is attached
			// and before it is shown.
			try
			{
				final XControlContainer container = dialog
						.getXControlContainer();
				imageControlHelper.setImage(container, VersionsDialog.BUTTON_OPEN,
						Image.OPEN_VERSION_ICON);

				imageControlHelper.setImage(container, VersionsDialog.BUTTON_RESTORE,
						Image.RESTORE_VERSION_ICON);

				imageControlHelper.setImage(container, VersionsDialog.BUTTON_DELETE,
						Image.DELETE);

				imageControlHelper.setImage(container, VersionsDialog.BUTTON_COMPARE,
						Image.COMPARE_VERSION_ICON);

			} catch (final Exception e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
				dialogHelper.showError("Error", e);
				return;
			}

			final XListBox versionsBox = dialog
					.getUnoControlListBox("versions");

			XButton compareButton = dialog
					.getUnoControlButton(VersionsDialog.BUTTON_COMPARE);
			compareButton.addActionListener(new CompareAction(versions,
					versionsBox, localFile, assistant, context));

			XButton openButton = dialog
					.getUnoControlButton(VersionsDialog.BUTTON_OPEN);
			openButton.addActionListener(new OpenVersionAction(versions,
					versionsBox, localFile, assistant, context));
			
			versionsBox.addItemListener( new CompareListboxAction(versions,
					versionsBox, localFile, assistant, context, dialog, model));

			final ResourceBundle bundle = new LocalizationHelper(context).getBundle();

			// Row i is added at position i, so a row's position in the list is also its index in
			// the versions array given to the listeners.
			for (int i = 0; i < versions.length; i++)
			{
				final XVersion version = versions[i];
				
				final DateFormat formatter = 
					new SimpleDateFormat("dd-MM-yyyy HH:mm");
				// The creation date is passed to Date as milliseconds since the epoch.
				final String formattedDate = formatter.format(new Date(version.getCreationDate()));
					

				// A row reads as the localized version label, the full version number, the
				// formatted date and the creator's name, separated by " | ".
				String versionString = bundle
						.getString("dialogs.versions.list.version")
						+ " "
						+ version.getVersionNumber().getFullQualified()
						+ " | ";
				
				versionString = versionString + formattedDate + " | ";
				
				versionString = versionString
						+ version.getCreator().getFullName();

				// The current marker goes only on the row whose full version number equals the
				// local copy's version; if reading that version fails, the row is still added
				// without the marker.
				try
				{
					if (version
							.getVersionNumber()
							.getFullQualified()
							.equals(
									localFile.getVersion().getVersionNumber()
											.getFullQualified()))
					{
						versionString = versionString
								+ " | "
								+ bundle
										.getString("dialogs.versions.list.current");
					}

				} catch (final OOFileSystemException e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}

				versionsBox.addItem(versionString, (short) i);
			}

			final DialogLocalizer localizer = new DialogLocalizer(
					new LocalizationHelper(context).getOOLocalizationHelper());

			// Localizing runs before execute so that the labels are already translated when the
			// dialog appears.
			localizer.localize(dialog);
			dialog.execute();
		} finally
		{
			if (dialog != null)
			{
				dialog.dispose();
			}
		}
	}
}
