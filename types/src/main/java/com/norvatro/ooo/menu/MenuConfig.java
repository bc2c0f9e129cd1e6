/*
 * Holds the UNO struct of settings that XMenuEditor uses to create menu containers and items.
 * Every field is public and mutable, and the two constructors either fill in defaults or store
 * each argument as given.
 */
package com.norvatro.ooo.menu;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public class MenuConfig {
   public String[] path;
   public XMenuContainer parent;
   public MenuItemType menuType;
   public String titleKey;
   public String registryBaseName;
   public String command;
   public String[] contexts;
   public String relativeCommand;
   public int index;
   /**
    * Lists the nine fields with positions 0 to 8, in the same order as their declarations.
    */
   public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MemberTypeInfo("path", 0, 0), new MemberTypeInfo("parent", 1, 0), new MemberTypeInfo("menuType", 2, 0), new MemberTypeInfo("titleKey", 3, 0), new MemberTypeInfo("registryBaseName", 4, 0), new MemberTypeInfo("command", 5, 0), new MemberTypeInfo("contexts", 6, 0), new MemberTypeInfo("relativeCommand", 7, 0), new MemberTypeInfo("index", 8, 0)};

   /**
    * Sets the strings and arrays to empty values rather than null and the type to CONTAINER, while
    * parent stays null and index stays 0.
    */
   public MenuConfig() {
      this.path = new String[0];
      this.menuType = MenuItemType.CONTAINER;
      this.titleKey = "";
      this.registryBaseName = "";
      this.command = "";
      this.contexts = new String[0];
      this.relativeCommand = "";
   }

   /**
    * Stores each argument unchecked, so nulls pass straight through.
    */
   public MenuConfig(String[] path, XMenuContainer parent, MenuItemType menuType, String titleKey, String registryBaseName, String command, String[] contexts, String relativeCommand, int index) {
      this.path = path;
      this.parent = parent;
      this.menuType = menuType;
      this.titleKey = titleKey;
      this.registryBaseName = registryBaseName;
      this.command = command;
      this.contexts = contexts;
      this.relativeCommand = relativeCommand;
      this.index = index;
   }
}
