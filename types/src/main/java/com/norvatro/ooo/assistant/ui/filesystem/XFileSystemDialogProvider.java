package com.norvatro.ooo.assistant.ui.filesystem;

import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Creates all dialogs, that are necessary to manipulate the filesystem of the
 *  assistant.
 */
public abstract interface XFileSystemDialogProvider extends XWeak
{
	/**
	 * Creates the dialog in which the user picks a file to open.
	 */
	XOpenFileDialog						createOpenFileDialog();
	
	
	
	/**
	 * Creates the dialog that exports the given document model.
	 */
	XExportFileDialog					createExportFileDialog(XModel ModelToExport);
	
	
	
	/**
	 * Creates the dialog that publishes the given model as a new version.
	 */
	XPublishFileDialog					createPublishFileDialog(XModel ModelToPublish);
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("createOpenFileDialog",		0, 0),
		new MethodTypeInfo("createExportFileDialog",	1, 0),
		new MethodTypeInfo("createPublishFileDialog",	2, 0)
	};
}
