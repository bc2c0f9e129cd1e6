/*
 * Pairs a UNO implementation class with the service name it provides, and writes that pair into a
 * registry key through Factory.writeRegistryServiceInfo. The write uses the class's fully
 * qualified name and a one-element service array. The boolean from Factory is passed back
 * unchanged.
 */
package com.norvatro.ooo.assistant;

import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.registry.XRegistryKey;

public class ServiceMapping {
  private final String service;
  private final Class implementation;

  public ServiceMapping( Class implementation, String service ) {
    super();
    this.implementation = implementation;
    this.service = service;
  }

  /**
   * @return Returns the implementation.
   */
  public Class getImplementation() {
    return implementation;
  }

  /**
   * @return Returns the service.
   */
  public String getService() {
    return service;
  }

  /**
   * @see Factory#writeRegistryServiceInfo(String,String[],XRegistryKey)
   */
  public boolean writeRegistryServiceInfo( XRegistryKey xRegistryKey ) {
    return Factory.writeRegistryServiceInfo( getImplementation().getName(),
                                             new String[] { getService() }, xRegistryKey );
  }
}
