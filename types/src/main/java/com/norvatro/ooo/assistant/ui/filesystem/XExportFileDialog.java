package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Enables to export a document or a version to a local filesystem.
 * 
 */
public abstract interface XExportFileDialog extends XWeak
{
	/** Opens the dialog and tries to retreive the user wishes to export the
	 *  file/version.
	 */
	void			exportFile() throws OOFileSystemException;
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("exportFile",		0, 0)
	};
}
