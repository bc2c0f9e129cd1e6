package com.norvatro.ooo.util.configuration;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * <p>A helper class for OpenOffice configurations.</p>
 */
public class ConfigurationHelper
{
	private final XComponentContext context;

	/**
	 * Holds only the context; a new configuration provider is created on each getNameAccess call.
	 */
	public ConfigurationHelper(XComponentContext context)
	{
		this.context = context;
	}

	/**
	 * Returns a configuration node with read-only access.
	 *
	 * @param nodePath The configuration node path<br><br>
	 * @return The configuration node with read-only access<br><br>
	 * @throws Exception If the configuration node cannot be accessed<br>
	 */
	public XNameAccess getNameAccess(String nodePath) throws Exception
	{
		return getNameAccess(nodePath, false);
	}

	/**
	 * Returns a configuration node.
	 *
	 * @param nodePath The configuration node path<br>
	 * @param update   <code>true</code> to set the node access level as update access; <code>false</code> to set the
	 *                 node access level as read-only access.<br><br>
	 * @return The configuration node<br><br>
	 * @throws Exception If the configuration node cannot be accessed<br>
	 */
	public XNameAccess getNameAccess(String nodePath, boolean update) throws Exception
	{
		UnoHelper unoHelper = new UnoHelper(context);

		XMultiServiceFactory configServiceFactory = (XMultiServiceFactory)unoHelper
				.createInstanceWithContext(XMultiServiceFactory.class,
						"com.sun.star.configuration.ConfigurationProvider");

		// The single "nodepath" argument names the configuration node that the access object
		// opens.
		PropertyValue nodePathProp[] =
				{new PropertyValue("nodepath", 0, nodePath, PropertyState.DEFAULT_VALUE)};

		// The service name is built from the flag: false gives ConfigurationAccess, which is
		// read-only, and true gives ConfigurationUpdateAccess, which also allows changes.
		Object oRegKey = configServiceFactory.createInstanceWithArguments(
				"com.sun.star.configuration.Configuration" + ((update) ? "Update" : "") + "Access",
				nodePathProp);

		// queryInterface yields null if the created instance does not offer XNameAccess.
		return (XNameAccess)UnoRuntime.queryInterface(XNameAccess.class, oRegKey);
	}

	/**
	 * Retrieves a string value from the OpenOffice configuration tree.
	 *
	 * @param nodePath     The name of the node in the registry (configuration tree) whose contents should be read<br><br>
	 * @param propertyName The name of the property whose value is to be read<br><br>
	 * @return Returns the string value of the property in the registry<br><br>
	 */
	public String getStringValue(String nodePath, String propertyName) throws Exception
	{
		XNameAccess xName = getNameAccess(nodePath);
		// The cast assumes the property holds a string; any other type throws a
		// ClassCastException.
		return (String)xName.getByName(propertyName);
	}
}
