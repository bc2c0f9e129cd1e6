/*
 * Looks up the installation registry singleton in a UNO component context and returns it as
 * XAssistantInstallationRegistry, throwing DeploymentException when the context supplies no usable
 * object.
 */
package com.norvatro.ooo.assistant.status;

import com.sun.star.uno.XComponentContext;

/** Implements the singleton provider for the installation registry object.
 * 
 */
public final class theAssistantInstallationRegistry
{
	public static XAssistantInstallationRegistry get(XComponentContext context)
	{
		// The value may come back wrapped in an Any or as a plain object, so the Any case is
		// unwrapped first.
		Object o = context.getValueByName("/singletons/com.norvatro.ooo.assistant.status.theAssistantInstallationRegistry");
		if (o instanceof com.sun.star.uno.Any)
		{
			com.sun.star.uno.Any any = (com.sun.star.uno.Any) o;
			// only an interface value can supply the singleton
			if (any.getType().getTypeClass() == com.sun.star.uno.TypeClass.INTERFACE)
			{
				o = any.getObject();
			}
			else
			{
				o = null;
			}
		}
		com.sun.star.uno.Type type = new com.sun.star.uno.Type(
		"com.norvatro.ooo.assistant.status.XAssistantInstallationRegistry", com.sun.star.uno.TypeClass.INTERFACE);
		// A missing value and an object lacking the interface both leave null here, so either one
		// ends in the exception.
		if (o != null && (o = com.sun.star.uno.UnoRuntime.queryInterface(type, o)) != null)
		{
			return (XAssistantInstallationRegistry) o;
		}
		else
		{
			throw new com.sun.star.uno.DeploymentException(
			"component context fails to supply singleton com.norvatro.ooo.assistant.status.theAssistantInstallationRegistry of type com.norvatro.ooo.assistant.status.XAssistantInstallationRegistry", context);
		}
	}
}
