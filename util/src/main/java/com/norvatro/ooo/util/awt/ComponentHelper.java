package com.norvatro.ooo.util.awt;

import com.sun.star.awt.XButton;
import com.sun.star.awt.XTextComponent;
import com.sun.star.awt.XWindow;
import com.sun.star.uno.UnoRuntime;

public class ComponentHelper {

  /**
   * Default constructor.
   */
  public ComponentHelper() {
    super();
  }

  /**
   * Disables or enables this component.
   *
   * @param xComponent The component<br><br>
   * @param bEnable <code>true</code> to enable this component; <code>false</code> to disable this component.<br><br>
   */
  public static void setEnabled(XTextComponent xComponent, boolean bEnable) {

    // XTextComponent and XButton have no enable switch of their own, so the same peer is queried
    // for XWindow, which does.
    XWindow xWindow = (XWindow)UnoRuntime.queryInterface(XWindow.class, xComponent);
    xWindow.setEnable(bEnable);
  }

  /**
   * Disables or enables this component.
   *
   * @param xComponent The component<br><br>
   * @param bEnable <code>true</code> to enable this component; <code>false</code> to disable this component.<br><br>
   */
  public static void setEnabled(XButton xComponent, boolean bEnable) {

    // Same pattern as the text overload: the button's peer is queried for XWindow to reach
    // setEnable.
    XWindow xWindow = (XWindow)UnoRuntime.queryInterface(XWindow.class, xComponent);
    xWindow.setEnable(bEnable);
  }
}
