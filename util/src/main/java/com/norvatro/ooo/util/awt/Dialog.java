package com.norvatro.ooo.util.awt;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlContainer;
import com.sun.star.awt.XControlModel;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XDialogProvider;
import com.sun.star.awt.XFixedText;
import com.sun.star.awt.XListBox;
import com.sun.star.awt.XTextComponent;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Wraps a UNO dialog and forwards the XDialog, XControlContainer and XComponent calls to it, so
 * one object serves all three roles.
 */
public class Dialog implements XDialog, XControlContainer, XComponent
{
	private final XDialog dialog;
	private final XComponentContext context;
	private UnoHelper unoHelper;

	public Dialog(XComponentContext context, XDialog dialog)
	{
		this.context = context;
		this.dialog = dialog;
		this.unoHelper = new UnoHelper(context);
	}

	/**
	 * Creates a new dialog from the given resource url.
	 *
	 * @param context The component context<br><br>
	 * @param url     The URL<br><br>
	 * @return The dialog<br><br>
	 */
	public static Dialog createDialog(XComponentContext context, String url)
	{
		try
		{
			// Any exception from the provider or from createDialog is rethrown unchecked with the
			// URL in the message, so callers need no checked handling.
			XDialogProvider xDialogProvider = new UnoHelper(context).getDialogProvider();
			XDialog xDialog = xDialogProvider.createDialog(url);

			return new Dialog(context, xDialog);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error while creating dialog from url: " + url,
				e);
		}
	}

	public XControlContainer getXControlContainer()
	{
		// Queried on every call rather than cached; queryInterface yields null if the dialog does
		// not support the interface.
		return (XControlContainer)UnoRuntime.queryInterface(XControlContainer.class, dialog);
	}

	public XComponent getXComponent()
	{
		return (XComponent)UnoRuntime.queryInterface(XComponent.class, dialog);
	}

	/**
	 * Retrieves an edit control with the given name.
	 *
	 * @param name The control name<br><br>
	 * @return The control or <code>null</code> if the control does not exist.<br><br>
	 */
	public XTextComponent getUnoControlEdit(String name)
	{
		// A control that exists but lacks the requested interface also yields null here, as in the
		// other typed getters.
		return (XTextComponent)UnoRuntime.queryInterface(XTextComponent.class, getControl(name));
	}

	/**
	 * Retrieves a fixed text control with the given name.
	 *
	 * @param name The control name<br><br>
	 * @return The control or <code>null</code> if the control does not exist.<br><br>
	 */
	public XFixedText getUnoControlFixedText(String name)
	{
		return (XFixedText)UnoRuntime.queryInterface(XFixedText.class, getControl(name));
	}

	/**
	 * Retrieves a list box control with the given name.
	 *
	 * @param name The control name<br><br>
	 * @return The control or <code>null</code> if the control does not exist.<br><br>
	 */
	public XListBox getUnoControlListBox(String name)
	{
		return (XListBox)UnoRuntime.queryInterface(XListBox.class, getControl(name));
	}

	/**
	 * Retrieves a button control with the given name.
	 *
	 * @param name The control name<br><br>
	 * @return The control or <code>null</code> if the control does not exist.<br><br>
	 */
	public XButton getUnoControlButton(String name)
	{
		return (XButton)UnoRuntime.queryInterface(XButton.class, getControl(name));
	}

	/**
	 * Retrieves a model with the given name.
	 *
	 * @param name The control name<br><br>
	 * @return The model or <code>null</code> if the model does not exist.<br><br>
	 */
	public XPropertySet getUnoControlModel(String name)
	{
		XControl xControl = getControl(name);
		// The properties live on the model, not on the control, which is why the property set is
		// queried from the model.
		XControlModel xControlModel = xControl == null ? null : xControl.getModel();

		return (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xControlModel);
	}

	/**
	 * The following methods forward unchanged to the wrapped dialog, or to its container or
	 * component view.
	 */
	public void endExecute()
	{
		dialog.endExecute();
	}

	public short execute()
	{
		// Runs the dialog modally; calling endExecute, for example from a button handler, ends it
		// and returns the result.
		return dialog.execute();
	}

	public String getTitle()
	{
		return dialog.getTitle();
	}

	public void setTitle(String aTitle)
	{
		dialog.setTitle(aTitle);
	}

	public void addControl(String name, XControl xControl)
	{
		getXControlContainer().addControl(name, xControl);
	}

	public XControl getControl(String aName)
	{
		return getXControlContainer().getControl(aName);
	}

	public XControl[] getControls()
	{
		return getXControlContainer().getControls();
	}

	public void removeControl(XControl xControl)
	{
		getXControlContainer().removeControl(xControl);
	}

	public void setStatusText(String statusText)
	{
		getXControlContainer().setStatusText(statusText);
	}

	public void addEventListener(XEventListener listener)
	{
		// Listeners and disposal go through the dialog's own XComponent view, so they attach to
		// the underlying UNO dialog, not to this wrapper.
		getXComponent().addEventListener(listener);
	}

	public void dispose()
	{
		getXComponent().dispose();
	}

	public void removeEventListener(XEventListener listener)
	{
		getXComponent().removeEventListener(listener);
	}
}
