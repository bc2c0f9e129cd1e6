package com.norvatro.ooo.assistant.status;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

/** Manages status checks, when the application has been started
 * or installed.
 *
 */
public interface XAssistantInstallationRegistry extends XWeak
{
	/** Initializes, when a new installation has been done, the
	 *  configurations. */
	public abstract void			initialize();


	/** Returns the UNOTYPEINFO data for the interface based on the
	 * information in the type library.
	 */
	public static final TypeInfo UNOTYPEINFO[] =
	{
			new MethodTypeInfo("initialize", 0, 0)
	};
}
