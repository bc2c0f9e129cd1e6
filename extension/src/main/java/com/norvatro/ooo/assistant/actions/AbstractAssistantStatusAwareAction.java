/*
 * Keeps an action's enabled flag tied to whether the assistant registry holds any assistant, and
 * runs a command against an assistant picked at dispatch time. The flag is cached in a field,
 * recomputed by calculateEnabledState, and published to status listeners through fireStatusChange
 * only when it changes. A registry listener recomputes the flag whenever an assistant is added or
 * removed. dispatch selects an assistant and hands it to the subclass's two-argument dispatch. If
 * no assistant is selected, it disables the feature and shows an offline error instead. Subclasses
 * narrow the enabled rule by overriding calculateEnabledState, which the constructor already
 * calls, before a subclass's own fields are initialised.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.assistant.AssistantSelector;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistryListener;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.actions.AbstractAction;
import com.norvatro.ooo.util.actions.ActionContext;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XModel;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.util.URL;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractAssistantStatusAwareAction extends AbstractAction {

	private static final Logger logger =
		Logger.getLogger(AbstractAssistantStatusAwareAction.class.getName());

	protected MessageBoxHelper dialogHelper;

	/**
	 * Cached enabled flag: isEnabled returns it, and setEnabled changes it and fires an event.
	 */
	private boolean enabled = true;

	private XAssistantRegistryListener registryListener = 
		new XAssistantRegistryListenerImpl();
	
	protected LocalizationHelper localizationHelper;
	
	protected LocalizedDialogHelper lDialogHelper;


	public AbstractAssistantStatusAwareAction(ActionContext context) {
		super(context);
		
		// Assigned directly rather than through setEnabled, so no status event is fired for the
		// initial value.
		enabled = this.calculateEnabledState();
		theAssistantRegistry.get(context.getComponentContext()).addChangeListener(
			registryListener);
		
		dialogHelper = new MessageBoxHelper(context.getComponentContext());
		localizationHelper = new LocalizationHelper(context.getComponentContext(), null);
		lDialogHelper = new LocalizedDialogHelper(context.getComponentContext(), null);
	}


	/**
	 * Failures from selection or the subclass are logged and shown as an error dialog rather than
	 * thrown to the caller. The no-assistant branch returns early, so the FINER exit log is
	 * written only after a dispatch attempt or a caught exception.
	 */
	public void dispatch(URL url, XModel doc) {
		try {
			XAssistant a = getAssistant(doc);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Assistant: " + a);
			}
			if (a == null) {
				FeatureStateEvent evt = new FeatureStateEvent();
				evt.FeatureURL = url;
				evt.IsEnabled  = false;
				// Requery asks status listeners to query the state again, not only to take
				// IsEnabled as given.
				evt.Requery    = true;
				fireStatusChange(url, evt);
				showNoAssistant();
				return;
			} else {
				dispatch(a, doc);
			}
		} catch(Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			lDialogHelper.showError(e);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(
				this.getClass().getName(), "dispatch");
		}
	}

	protected abstract void dispatch(XAssistant a, XModel doc);


	/**
	 * The base version ignores the model and lets AssistantSelector choose. checkDisposed runs
	 * first, so a disposed action does not reach the registry.
	 */
	protected XAssistant getAssistant(XModel model) throws Exception {
		checkDisposed();
		return AssistantSelector.create(context.getComponentContext()).selectAssistant();
	}


	/**
	 * A null context passes a null URL instead of failing, since the registry listener may call
	 * this after disposal has cleared the context.
	 */
	protected void updateEnabledState() {
		setEnabled(context == null ? null : context.getUrl(), 
			this.calculateEnabledState());
	}

	/**
	 * Enabled only if at least one assistant is registered; a disposed action always reports
	 * false.
	 */
	protected boolean calculateEnabledState() {
		if (isDisposed())
		{
			logger.warning("Calculating enabled state, but object is already disposed.");
			return false;
		}
		return theAssistantRegistry.get(context.getComponentContext()).getAssistantCount() > 0;
	}

	public boolean isEnabled(URL command) {
		if (isDisposed())
		{
			logger.warning("Retrieving enabled state, but object is already disposed.");
			return false;
		}
		return enabled;
	}

	/**
	 * Fires only on a real change, so setting true while already true sends no event.
	 */
	public void setEnabled(URL command, boolean newValue) {
		if (isDisposed())
		{
			logger.warning("Set enabled state, but object is already disposed.");
			return;
		}
		if (enabled == newValue) return;
		enabled = newValue;
		FeatureStateEvent evt = new FeatureStateEvent();
		evt.FeatureURL = command;
		evt.IsEnabled  = enabled;
		fireStatusChange(command, evt);
	}


	/**
	 * The registry listener must be removed before the context is cleared, because reaching the
	 * registry needs context.getComponentContext().
	 */
	protected void postDisposing() {
		theAssistantRegistry.get(context.getComponentContext()).removeChangeListener(registryListener);
		this.context  = null;
		this.unoHelper = null;
		this.dialogHelper  = null;
		this.registryListener = null;
		
		super.postDisposing();
	}


	protected FeatureStateEvent getCurrentStatus(URL command) {
		FeatureStateEvent evt = new FeatureStateEvent();
		evt.FeatureURL = command;
		evt.IsEnabled  = isEnabled(command);
		return evt;
	}
	
	private final class XAssistantRegistryListenerImpl extends WeakBase
		implements XAssistantRegistryListener {

		public void assistantAdded(XAssistant assistant) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("assistant added: " + assistant);
			}
			updateEnabledState();
		}

		public void assistantRemoved(XAssistant assistant) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("assistant removed: " + assistant);
			}
			updateEnabledState();
		}
		
		/**
		 * The event carries Requery but leaves IsEnabled at its default, so listeners must query
		 * the state again.
		 */
		public void disposing( EventObject event ) {
		    FeatureStateEvent evt = new FeatureStateEvent();
			evt.FeatureURL = context.getUrl();
			evt.Requery    = true;
			
			fireStatusChange(context.getUrl(), evt);
		}
	}
	
	public void showNoAssistant() {
		lDialogHelper.showError("assistant.offline.title",
				"assistant.offline.message"); 
	}
}
