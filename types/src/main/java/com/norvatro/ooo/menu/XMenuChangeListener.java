/*
 * Declares the weakly referenceable UNO callback registered through XMenuItem.addChangeListener,
 * told when an item is added, removed or changed.
 */
package com.norvatro.ooo.menu;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

public interface XMenuChangeListener extends XWeak {
   TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MethodTypeInfo("itemAdded", 0, 0), new MethodTypeInfo("itemRemoved", 1, 0), new MethodTypeInfo("itemChanged", 2, 0)};

   void itemAdded(XMenuItem item);

   void itemRemoved(XMenuItem item);

   void itemChanged(XMenuItem item);
}
