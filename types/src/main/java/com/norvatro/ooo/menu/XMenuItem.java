/*
 * Declares one menu entry as seen through UNO: its title, command, path, parent container and
 * contexts, plus registration of XMenuChangeListener callbacks for changes to it.
 */
package com.norvatro.ooo.menu;

import com.sun.star.container.XIndexContainer;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XWeak;

public interface XMenuItem extends XWeak {
   TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MethodTypeInfo("getIndex", 0, 0), new MethodTypeInfo("getTitle", 1, 0), new MethodTypeInfo("getCommand", 2, 0), new MethodTypeInfo("getPath", 3, 0), new MethodTypeInfo("getParent", 4, 0), new MethodTypeInfo("getContexts", 5, 0), new MethodTypeInfo("addChangeListener", 6, 0), new MethodTypeInfo("removeChangeListener", 7, 0)};

   /**
    * Takes an XIndexContainer argument, so the returned index is relative to the container the
    * caller supplies.
    */
   int getIndex(XIndexContainer container);

   String getTitle(XComponentContext context);

   String getCommand();

   String[] getPath();

   XMenuContainer getParent();

   String[] getContexts();

   void addChangeListener(XMenuChangeListener listener);

   void removeChangeListener(XMenuChangeListener listener);
}
