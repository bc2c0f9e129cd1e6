/*
 * Adds a singleton entry to service registration: after the base registration succeeds, it creates
 * the key "<implementation class>/UNO/SINGLETONS/<singleton class>" under the given key and stores
 * the service name as its value.
 */
package com.norvatro.ooo.assistant;

import com.sun.star.registry.InvalidRegistryException;
import com.sun.star.registry.XRegistryKey;

public class SingletonServiceMapping extends ServiceMapping {
  private final Class singleton;

  public SingletonServiceMapping( Class implementation, String service, Class singleton ) {
    super( implementation, service );
    this.singleton = singleton;
  }

  /**
   * @see com.norvatro.ooo.assistant.ServiceMapping#writeRegistryServiceInfo(com.sun.star.registry.XRegistryKey)
   */
  public boolean writeRegistryServiceInfo( XRegistryKey xRegistryKey ) {
    // Returns true only when both steps succeed; a failed base write or an
    // InvalidRegistryException gives false. For example, implementation a.Impl with singleton a.S
    // yields the key "a.Impl/UNO/SINGLETONS/a.S".
    if( super.writeRegistryServiceInfo( xRegistryKey ) ) {
      try {
        XRegistryKey newKey = xRegistryKey.createKey( getImplementation().getName()
            + "/UNO/SINGLETONS/" + singleton.getName() );

        newKey.setStringValue( getService() );
      } catch( InvalidRegistryException e ) {
        // in case something goes wrong
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

}
