/*
 * Defines the UNO enum of menu entry kinds: CONTAINER (0), which is the default, or ITEM (1).
 */
package com.norvatro.ooo.menu;

public final class MenuItemType extends com.sun.star.uno.Enum {
   public static final int CONTAINER_value = 0;
   public static final MenuItemType CONTAINER = new MenuItemType(0);
   public static final int ITEM_value = 1;
   public static final MenuItemType ITEM = new MenuItemType(1);

   private MenuItemType(int value) {
      super(value);
   }

   public static MenuItemType getDefault() {
      return CONTAINER;
   }

   /**
    * Maps a raw value to its shared constant; any value other than 0 or 1 yields null.
    */
   public static MenuItemType fromInt(int value) {
      switch(value) {
         case 0:
            return CONTAINER;
         case 1:
            return ITEM;
         default:
            return null;
      }
   }
}
