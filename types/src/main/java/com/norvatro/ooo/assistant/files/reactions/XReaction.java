package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Represents a single access on a file (commenting, opening, ...) */
public abstract interface XReaction extends XWeak
{
	/** Returns the text, which has been written by the user.
	 * 
	 * @return Returns the content.
	 */
	public abstract String			getText();
	
	
	
	/** Returns the author of the reaction.
	 * 
	 * @return The author.
	 */
	public abstract XEntity			getAuthor();
	
	
	
	/** Returns the date the reaction was created.
	 * 
	 * @return The creation date.
	 */
	public abstract long			getCreationDate();
	
	
	
	/** Returns the version the file had, when this reaction
	 *  was executed, to have the context.
	 * 
	 * @return The version of the reaction.
	 */
	public abstract XVersion		getVersion();
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getText",			0, 0),
		new MethodTypeInfo("getAuthor",			1, 0),
		new MethodTypeInfo("getCreationDate",	2, 0),
		new MethodTypeInfo("getVersion",		3, 0)
	};
}
