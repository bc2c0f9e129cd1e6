package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** The factory to handle reactions of the assistant users.
 * 
 */
public abstract interface XReactionFactory extends XWeak
{
	/** Receives all reactions from this document.
	 * 
	 * @param FileToReceiveReactions The file, which reactions should be delivered.
	 * @return All available reactions of this document.
	 * @throws OOFileSystemException
	 */
	public abstract XReaction[]		getReactions(XFile FileToReceiveReactions) throws OOFileSystemException;
	
	
	
	
	/** Creates a new reaction for a file.
	 * 
	 * @param FileToReact The file, which shall be commented.
	 * @param ReactionText The text of the comment.
	 */
	public abstract void			createReaction(XLocalFile FileToReact, String ReactionText) throws OOFileSystemException;
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getReactions",		0, 0),
		new MethodTypeInfo("createReaction",	1, 0)
	};
}
