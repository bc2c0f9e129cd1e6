package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Opens a dialog and gathers the users intention, where and how the selected file should be opened.
 */
public abstract interface XOpenFileDialog extends XWeak
{
	/** Opens the dialog with the UI and tries to take the users selection on
	 *  the selected source.
	 * 
	 * @return The user selected file.
	 */
	public abstract XLocalFile			selectFile() throws OOFileSystemException;
	
	
	
	/** Defines the default location of the open dialog.
	 * 
	 * @param LocationText The text, which shall be in the location box.
	 */
	public abstract void				setLocation(String LocationText);
	
	
	
	/** Sets possible filters for the types on this requestor.
	 * 
	 * @param FileFilters The possible file filters.
	 */
	public abstract void				setFilters(PropertyValue[][] FileFilters);
	
	
	
	/** Sets, whether the file shall be opened as ReadOnly.
	 * 
	 * @param Truth The boolean value, wheter the file should be opened only as ReadOnly document.
	 */
	public abstract void				setReadOnly(boolean Truth);
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("selectFile",		0, 0),
		new MethodTypeInfo("setLocation",		1, 0),
		new MethodTypeInfo("setFilters",		2, 0),
		new MethodTypeInfo("setReadOnly",		3, 0)
	};
}
