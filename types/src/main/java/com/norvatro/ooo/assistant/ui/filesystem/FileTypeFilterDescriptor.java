package com.norvatro.ooo.assistant.ui.filesystem;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Describes a single file type for a filtering by the user.
 * 
 */
public class FileTypeFilterDescriptor
{
	/** The description for the file type, which shall be shown to the user.
	 */
	public String								description;

	
	/** Contains all extensions, that should be displayed in the file dialog.
	 */
	public String[]								extensions;
	
	/** Contains the raw filter query for the special case, that the user
	 *  cannot define a list of extensions.
	 */
	public String								regex;
	
	
	
	/** Creates an empty ui filter descriptor.
	 */
	public FileTypeFilterDescriptor()
	{
		// Starts with empty values rather than null, so a default descriptor can be read without
		// null checks.
		description	= "";
		extensions	= new String[]{};
		regex		= "";
	}
	
	
	
	/** Creates an filled interface of the filter.
	 * 
	 * @param description The description of the filter itself.
	 * @param extensions The extensions to be in the filter.
	 * @param regex The regex query, which needs to be executed for unspecific searches.
	 */
	public FileTypeFilterDescriptor(String description, String[] extensions, String regex)
	{
		this.description	= description;
		// Keeps the caller's array itself, not a copy, so later changes to that array show up in
		// this descriptor.
		this.extensions		= extensions;
		this.regex			= regex;
	}



	/**
	 * The member indices 0 to 2 follow the field order declared above.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
		new MemberTypeInfo("description",	0, 0),
		new MemberTypeInfo("extensions",	1, 0),
		new MemberTypeInfo("regex",			2, 0),
	};
}
