package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.XIcon;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/** This interface allows getting all available information about a filetype
 *  in the assistant.
 */
public abstract interface XFileType extends XInterface
{
	/** Describes the type. Like the extension that represents the file type
	 *  or a company name, when applications only are available from them.
	 * 
	 * @return The name of the filetype.
	 */
	String				getName();
	
	
	
	/** Returns the standard mime type, this filetype represents.
	 * 
	 * @return Returns the mime type.
	 */
	String				getMimeType();
	
	
	
	/** Returns the icon, which should be used for every file of this type.
	 * 
	 * @return Returns the icon.
	 */
	XIcon				getIcon();
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getName",		0, 0),
		new MethodTypeInfo("getMimeType",	1, 0),
		new MethodTypeInfo("getIcon",		2, 0)
	};
}
