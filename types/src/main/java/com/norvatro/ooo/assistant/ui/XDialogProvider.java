package com.norvatro.ooo.assistant.ui;

import com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProvider;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Provides all available dialogs for commanding the current document in the assistant.
 * 
 */
public abstract interface XDialogProvider extends XWeak
{
	/** Returns the provider for the filesystem dialogs.
	 * 
	 * @return A provider, which creates dialogs for the filesystem.
	 */
	XFileSystemDialogProvider		getFileSystemDialogProvider();
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getFileSystemDialogProvider",		0, 0)
	};
}
