package com.norvatro.ooo.assistant.files.versions;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Represents a version number of a file or a version of an assistant
 *  server instance.
 */
public interface XVersionNumber extends XWeak
{
	/** Returns the major version number in the notation: a.b
	 *
	 * @return The major version number.
	 */
	public abstract int					getMajor();


	/** Returns the minor version number in the notation: a.b
	 * 
	 * @return The minor version number.
	 */
	public abstract int					getMinor();

	
	
	/** Returns the full qualified version number as a string in the
	 *  standard notation: major.minor
	 * 
	 * @return The full qualified version number.
	 */
	public abstract String				getFullQualified();
	
	
	
	/** Returns true, if the current version number is equal to the submitted
	 *  one.
	 * 
	 * @param ToBeChecked The version, which shall be checked for equal version.
	 * @return <true/>, if the same.
	 */
	public abstract boolean				isEqualTo(XVersionNumber ToBeChecked);



	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MethodTypeInfo("getMajor",				0, 0),
		new MethodTypeInfo("getMinor",				1, 0),
		new MethodTypeInfo("getFullQualified",		2, 0),
		new MethodTypeInfo("isEqualTo",				3, 0)
	};
}
