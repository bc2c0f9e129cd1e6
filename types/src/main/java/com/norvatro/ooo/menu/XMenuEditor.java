/*
 * Declares the UNO service that creates menu containers and items from a MenuConfig and adds or
 * removes items. theMenuEditor.get returns its shared instance.
 */
package com.norvatro.ooo.menu;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

public interface XMenuEditor extends XWeak {
   TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MethodTypeInfo("removeMenuItem", 0, 0), new MethodTypeInfo("addMenuItem", 1, 0), new MethodTypeInfo("createMenuContainer", 2, 0), new MethodTypeInfo("createMenuItem", 3, 0)};

   void removeMenuItem(XMenuItem item);

   void addMenuItem(XMenuItem item);

   XMenuContainer createMenuContainer(MenuConfig config);

   XMenuItem createMenuItem(MenuConfig config);
}
