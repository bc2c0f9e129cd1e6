package com.norvatro.ooo.assistant.files.versions;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Represents a single version of a file.
 * 
 */
public abstract interface XVersion extends XWeak
{
	/** Returns the version number, to sort it with others.
	 * 
	 * @return The version number.
	 */
	public abstract XVersionNumber			getVersionNumber();
	
	
	
	/** Returns the creator of this version.
	 * 
	 * @return The creator.
	 */
	public abstract XEntity					getCreator();
	
	
	
	/** Returns the creation date of the version.
	 * 
	 * @return The creation date.
	 */
	public abstract long					getCreationDate();
	
	
	
	/** Returns true, if the version has been published to the users.
	 * 
	 * @return The flag, if the version is published.
	 */
	public abstract boolean					isPublished();
	
	
	
	/** Returns true, if this version references the other version.
	 * 
	 * @param ToBeReferenced The object, which shall be referenced.
	 * @return True, if it equals the other version.
	 */
	public abstract boolean					isEqualTo(XVersion ToBeReferenced);
	
	
	
	
	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getVersionNumber",	0, 0),
		new MethodTypeInfo("getCreator",		1, 0),
		new MethodTypeInfo("getCreationDate",	2, 0),
		new MethodTypeInfo("isPublished",		3, 0),
		new MethodTypeInfo("isEqualTo",			4, 0)
	};
}
