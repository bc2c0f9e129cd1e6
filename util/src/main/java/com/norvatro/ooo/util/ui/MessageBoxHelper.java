package com.norvatro.ooo.util.ui;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.WindowAttribute;
import com.sun.star.awt.WindowClass;
import com.sun.star.awt.WindowDescriptor;
import com.sun.star.awt.XMessageBox;
import com.sun.star.awt.XToolkit;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * Functions for providing message boxes with basic facilities for an easy error display mechanism.
 */
public class MessageBoxHelper {

  private static final Logger logger = Logger.getLogger(MessageBoxHelper.class.getName());

  /** Indicates that an error has occurred, and no result was returned by the message box.*/
  public static final short RESULT_ERROR = -1;

  /** Indicates that the message box was canceled or could not be shown.*/
  public static final short RESULT_CLOSED = 0;

  /** Indicates that the Ok button of the message box has been pressed.*/
  public static final short RESULT_OK = 1;

  /** Indicates that the Yes button of the message box has been pressed.*/
  public static final short RESULT_YES = 2;

  /** Indicates that the No button of the message box has been pressed.*/
  public static final short RESULT_NO = 3;

  /** The message box will have an OK button.*/
  public static final int BUTTON_OK = 0x00400000;

  /** The message box will have OK and Cancel buttons.*/
  public static final int BUTTON_OK_CANCEL = 0x00800000;

  /** The message box will have Yes and No buttons.*/
  public static final int BUTTON_YES_NO = 0x01000000;

  /** The message box will contain an informational message.*/
  public static final String WINDOW_INFO = "infobox";

  /** The message box will contain a warning message.*/
  public static final String WINDOW_WARNING = "warningbox";

  /** The message box will contain an error message.*/
  public static final String WINDOW_ERROR = "errorbox";

  /** The message box will display a question.*/
  public static final String WINDOW_QUERY = "querybox";

  private final XComponentContext context;

  /**
   * Constructor.
   *
   * @param context The context<br><br>
   */
  public MessageBoxHelper(XComponentContext context) {
    super();
    this.context = context;
  }

  /**
   * Shows an information message.
   *
   * @param title   The title<br>
   * @param message The message<br><br>
   */
  public void showInfo(String title, String message) {
    showMessageBox(title, message, WINDOW_INFO, BUTTON_OK);
  }

  /**
   * Shows an error message with details.
   *
   * @param message The message<br>
   * @param t       The Throwable instance<br><br>
   */
  public void showError(String message, Throwable t) {
    showError("Error", message, "Do you want to see details?", t);
  }

  /**
   * Shows an error message with details.
   *
   * @param title   The title<br>
   * @param message The message<br>
   * @param t       The Throwable instance<br><br>
   */
  public void showError(String title, String message, Throwable t) {
    showError(title, message, "Do you want to see details?", t);
  }

  /**
   * Shows an error message with details.
   *
   * @param title   The title<br>
   * @param message The message<br>
   * @param details The details message<br>
   * @param t       The Throwable instance<br><br>
   */
  public void showError(String title, String message, String details, Throwable t) {
    // The first box shows the message, a newline, then the details question; its Yes and No
    // buttons let the user choose whether to see the stack trace.
    String newMessage = (message + "\n");
    newMessage += details;
    short result = showMessageBox(title, newMessage, WINDOW_ERROR, BUTTON_YES_NO);
    // Only Yes shows the trace. No, a closed box or RESULT_ERROR ends here, so t is only used once
    // the user has chosen Yes.
    if (result == RESULT_YES) {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      // The second box repeats the message, adds a blank line, then the full stack trace, with a
      // single OK button.
      String showMessage = (message + "\n\n");
      showMessage += sw.toString();
      showMessageBox(title, showMessage, WINDOW_ERROR, BUTTON_OK);
    }
  }

  /**
   * Shows an error message.
   *
   * @param title   The title<br>
   * @param message The message<br><br>
   */
  public void showError(String title, String message) {
    showMessageBox(title, message, WINDOW_ERROR, BUTTON_OK);
  }

  /**
   * Shows an error message.
   *
   * @param message The message<br><br>
   */
  public void showError(String message) {
    showError("Error", message);
  }

  /**
   * Shows a message box.
   *
   * @param title   The title<br>
   * @param message The message<br>
   * @param buttons The buttons<br><br>
   * @return The result<br><br>
   */
  public short showMessageBox(String title, String message, int buttons) {
    // Defaults to a query box; buttons is expected to be one of the BUTTON_ constants.
    return showMessageBox(title, message, WINDOW_QUERY, buttons);
  }

  /**
   * Shows a message box.
   *
   * @param title             The title<br>
   * @param message           The message<br>
   * @param windowServiceName The window service name<br>
   * @param buttons           The buttons<br><br>
   * @return The result<br><br>
   */
  public short showMessageBox(String title, String message, String windowServiceName, int buttons) {
    try {
      UnoHelper unoHelper = new UnoHelper(context);

      XToolkit xKit = (XToolkit)unoHelper.createInstanceWithContext(XToolkit.class, "com.sun.star.awt.Toolkit");

      WindowDescriptor aDescriptor = new WindowDescriptor();
      aDescriptor.WindowServiceName = windowServiceName;
      // The button constant is ORed into the window attributes together with the border, move and
      // close flags, so it must be a single bit flag, for example BUTTON_YES_NO with the value
      // 0x01000000.
      aDescriptor.WindowAttributes = (WindowAttribute.BORDER | WindowAttribute.MOVEABLE
          | WindowAttribute.CLOSEABLE | buttons);
      // MODALTOP makes the box modal, so execute blocks until the user answers.
      aDescriptor.Type = WindowClass.MODALTOP;
      aDescriptor.ParentIndex = 1;
      // The box is parented to the current frame's container window; if there is no current frame,
      // the resulting exception is caught below and RESULT_ERROR is returned.
      aDescriptor.Parent = (XWindowPeer)UnoRuntime.queryInterface(XWindowPeer.class,
              unoHelper.getDesktop().getCurrentFrame().getContainerWindow());

      XWindowPeer xPeer = xKit.createWindow(aDescriptor);
      XMessageBox xMessageBox = (XMessageBox)UnoRuntime.queryInterface(XMessageBox.class, xPeer);
      // A peer without XMessageBox is reported as RESULT_CLOSED, not RESULT_ERROR.
      if (xMessageBox == null) {
        return RESULT_CLOSED;
      }
      xMessageBox.setCaptionText(title);
      xMessageBox.setMessageText(message);
      // The raw execute result is returned, and callers compare it against the RESULT_ constants.
      short result = xMessageBox.execute();
      xPeer.dispose();
      return result;
    } catch (Throwable e){
      logger.severe(e.getMessage());
      return RESULT_ERROR;
    }
  }

  /**
   * Shows a warning message.
   *
   * @param title   The title<br>
   * @param message The message<br><br>
   */
  public void showWarning(String title, String message) {
    showMessageBox(title, message, WINDOW_WARNING, BUTTON_OK);
  }
}
