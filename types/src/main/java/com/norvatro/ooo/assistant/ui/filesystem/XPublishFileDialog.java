package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Publishes a new version of the current file.
 */
public abstract interface XPublishFileDialog extends XWeak
{
	/** Publishes the file and returns, when finished the actual file, which has
	 *  been published.
	 * 
	 * @return The file, which has been published.
	 */
	public abstract XLocalFile			publishFile() throws OOFileSystemException;


	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("publishFile",		0, 0)
	};
}
