/*
 * Fetches the singleton XMenuEditor from a UNO component context, unwrapping an Any when needed,
 * and throws DeploymentException when the entry is missing or has the wrong type.
 */
package com.norvatro.ooo.menu;

import com.sun.star.uno.Any;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.Type;
import com.sun.star.uno.TypeClass;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

public final class theMenuEditor {
   public static XMenuEditor get(XComponentContext context) {
      Object value = context.getValueByName("/singletons/com.norvatro.ooo.menu.theMenuEditor");
      if(value instanceof Any) {
         Any any;
         // An Any holding anything other than an interface cannot be the editor.
         if((any = (Any)value).getType().getTypeClass() != TypeClass.INTERFACE) {
            throw new DeploymentException("component context fails to supply singleton com.norvatro.ooo.menu.theMenuEditor of type com.norvatro.ooo.menu.XMenuEditor", context);
         }

         value = any.getObject();
      }

      Object editor;
      // A null result means the object does not implement XMenuEditor, so the same exception is
      // thrown.
      if((editor = UnoRuntime.queryInterface(new Type("com.norvatro.ooo.menu.XMenuEditor", TypeClass.INTERFACE), value)) == null) {
         throw new DeploymentException("component context fails to supply singleton com.norvatro.ooo.menu.theMenuEditor of type com.norvatro.ooo.menu.XMenuEditor", context);
      } else {
         return (XMenuEditor)editor;
      }
   }
}
