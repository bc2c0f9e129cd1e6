/*
 * Chooses an assistant by asking the context's assistant registry for its registered assistants
 * and returning the first, or null when none are listed; XServiceInfo reports one fixed service
 * name.
 */
package com.norvatro.ooo.assistant;

import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

public class AssistantSelectorImpl extends WeakBase
        implements XAssistantSelector, XServiceInfo
{
	public static final String __serviceName = "com.norvatro.ooo.assistant.AssistantSelector";
    private final XComponentContext context;

    public AssistantSelectorImpl(XComponentContext context) {
        this.context = context;
    }

    /**
     * Queries the registry on every call instead of caching it, so the registry's list order
     * decides which assistant is returned.
     */
    public XAssistant selectAssistant() {
        XAssistantRegistry registry = theAssistantRegistry.get(context);
        XAssistant[] assistants = registry.listRegisteredAssistants();
        // use the first one found
        if (assistants.length > 0) {
            return assistants[0];
        }
        else {
            // nothing found
            return null;
        }
    }

    // XServiceInfo
	public String getImplementationName() {
		return getClass().getName();
    }

	public boolean supportsService(String sService) {
		// Exact, case-sensitive match against the single service name; null yields false.
		return (__serviceName.equals(sService));
    }

	public String[] getSupportedServiceNames() {
		return new String[]{__serviceName};
    }
}
