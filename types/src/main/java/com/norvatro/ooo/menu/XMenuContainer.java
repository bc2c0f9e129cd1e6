/*
 * Declares a menu item that also holds child items, which can be listed, added, removed one at a
 * time or all cleared at once.
 */
package com.norvatro.ooo.menu;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public interface XMenuContainer extends XMenuItem {
   TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MethodTypeInfo("getSubItems", 0, 0), new MethodTypeInfo("addSubItem", 1, 0), new MethodTypeInfo("removeItem", 2, 0), new MethodTypeInfo("clear", 3, 0)};

   XMenuItem[] getSubItems();

   void addSubItem(XMenuItem item);

   void removeItem(XMenuItem item);

   void clear();
}
