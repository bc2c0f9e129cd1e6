/*
 * Enables a command only when the frame's document belongs to an online assistant whose local copy
 * of the document exists, and passes that local file to the subclass on dispatch. The constructor
 * finds the frame's model and listens to its document events. It also attaches a state listener to
 * the assistant that owns the model, and listens to the registry so it can pick up or drop that
 * owner later. Load and save-as events, assistant state changes, and registry changes all lead
 * back to calculateEnabledState and setEnabled. dispatch resolves the model's XLocalFile through
 * the assistant's file manager before calling the three-argument dispatch. dispose detaches every
 * listener it added before handing over to the base class.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.AssistantStateChangeEvent;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistryListener;
import com.norvatro.ooo.assistant.XAssistantStateListener;
import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.ui.LocalizedDialogHelper;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.document.EventObject;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.XController;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFileAction extends AbstractAssistantStatusAwareAction {

	private static final Logger logger =
		Logger.getLogger(AbstractFileAction.class.getName());

	private XAssistantStateListener assistantStateListener = 
		new XAssistantStateListenerImpl();

	/**
	 * A separate field from the base class's registry listener. Both are registered: the base one
	 * recomputes state, while this one tracks which assistant owns the model.
	 */
	private XAssistantRegistryListener registryListener = 
		new XAssistantRegistryListenerImpl();
	
	/**
	 * Only OnLoad and OnSaveAsDone recompute the enabled state; any other document event is just
	 * logged.
	 */
	private XEventListener documentListener = new XEventListener() {		
		public void notifyEvent(com.sun.star.document.EventObject e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("document event: " + e.EventName + ", "
						+ "source: " + e.Source);
			}
			if ("OnLoad".equals(e.EventName)) {
				updateEnabledState();
			} else if ("OnSaveAsDone".equals(e.EventName)) {
				updateEnabledState();
			}
		}
		
		// Unlike the base updateEnabledState, this reads context without a null check.
		private void updateEnabledState() {
			setEnabled(context.getUrl(), calculateEnabledState());
		}


	    public void disposing(com.sun.star.lang.EventObject eventobject) {
	    	if (logger.isLoggable(Level.FINE)) {
				logger.fine("document listener disposing: " + eventobject.Source);
	    	}
	    }
	};

	/**
	 * The assistant whose state listener is attached, and the one dispose detaches from; null
	 * while no owner is known.
	 */
	private XAssistant assistant;


	public AbstractFileAction(final ActionContext context) {
		super(context);
		
		// With no controller or no model, no document or assistant listener is attached, and only
		// the registry listener can later pick up an owner.
		XController controller = context.getFrame().getController();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("controller: " + controller);
		}
		XModel m;
		if (controller != null) {
			m = controller.getModel();
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("model: " + m);
			}
			if (m != null) {
		        XEventBroadcaster bc = (XEventBroadcaster)
		            UnoRuntime.queryInterface(XEventBroadcaster.class, m);
		        // Without a broadcaster, the state no longer follows load and save-as events, but
		        // the constructor still continues.
		        if (bc == null)
		        	logger.warning("no eventbroadcaster interface on model!");
		        else
		        	bc.addEventListener(documentListener);
		        
		        assistant = getAssistant(m);
		        if (assistant != null) assistant.addAssistantStateListener(assistantStateListener);
			}
		}
		// An assistant registered later that owns this model is tracked from then on.
		theAssistantRegistry.get(context.getComponentContext()).addChangeListener(registryListener);
	}


	public void dispatch(XAssistant a, XModel doc) {
		// remove first so the listener is registered only once, and keep the assistant that dispose
		// removes it from
		a.removeAssistantStateListener(assistantStateListener);
		a.addAssistantStateListener(assistantStateListener);
		assistant = a;

		XLocalFile file = null;
		try {
			file = a.getFileManager().getFileForModel(doc);
		} catch(com.sun.star.uno.Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);			
			lDialogHelper.showError("assistant.download.error.title",
					"assistant.download.error.message", e);
			return;
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("File: " + file);
		}
		dispatch(a, doc, file);
	}
	
	/**
	 * Overrides the base selector: it returns the registered assistant that owns this model, or
	 * null. That null leads the base dispatch to the offline error.
	 */
	protected XAssistant getAssistant(XModel m) {
		return theAssistantRegistry.get(context.getComponentContext()).getAssistantByModel(m);
	}


	public abstract void dispatch(XAssistant a, XModel doc, XLocalFile file);


	/**
	 * Listener removal errors are logged and swallowed, so fields are still cleared and
	 * super.dispose always runs.
	 */
	public void dispose() {
        try {
	        theAssistantRegistry.get(context.getComponentContext()).removeChangeListener(registryListener);
	        if (assistant != null)
	        	assistant.removeAssistantStateListener(assistantStateListener);
	        XModel model = getModel();
	        if (model != null) {
	        	XEventBroadcaster bc = (XEventBroadcaster) UnoRuntime.queryInterface(XEventBroadcaster.class, model);
	        	if (bc != null) {
	        		bc.removeEventListener(documentListener);
	        	}
	        }
        } catch(Exception e) {
        	logger.log(Level.WARNING, "error in AbstractFileAction#dispose", e);
        }
        assistant = null;
        assistantStateListener = null;
        documentListener = null;
        
		super.dispose();
	}

	
	/**
	 * Each check is stricter than the last. For example, one assistant registered that owns the
	 * model and has the file, but is offline, gives false only at the final isOnline.
	 */
	protected boolean calculateEnabledState() {
		if (!super.calculateEnabledState()) {
			return false;
		}
		
		XModel model = getModel();
		if(null == model)
		{
			if( logger.isLoggable(Level.FINER) )
			{
				logger.finer(this.getClass().getName()+"#calculateEnabledState | model is null, disable.");
			}
			return false;
		}
		
		XAssistant assistent = getAssistant(model);
		if(null == assistent)
		{
			if( logger.isLoggable(Level.FINER) )
			{
				logger.finer(this.getClass().getName()+"#calculateEnabledState | no assistant for model, disable");
			}
			return false;
		}
		
		try
		{
			// A file-system error shows an error dialog and disables the action, so merely
			// recomputing state can open a dialog.
			XLocalFile file = assistent.getFileManager().getFileForModel(model);
			
			if(!file.getFile().exists())
			{
				if( logger.isLoggable(Level.FINER) )
				{
					logger.finer(this.getClass().getName()+"#calculateEnabledState | file does not exist, disable");
				}
				return false;
			}
		}
		catch (OOFileSystemException e)
		{
			logger.log(Level.SEVERE,e.getMessage(),e);
			new LocalizedDialogHelper(this.context.getComponentContext()).showError(e);
			return false;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.finer(this.getClass().getName() + "#calculateEnabledState" +
					" | assistant is online: " + assistent.isOnline());
		}
		
		return assistent.isOnline();
	}
	
	/**
	 * disposing clears assistant, so dispose does not call back into an assistant that is already
	 * gone.
	 */
	private final class XAssistantStateListenerImpl extends WeakBase
		implements XAssistantStateListener {

		public void stateChanged(final AssistantStateChangeEvent e) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("got state change event: [" +
						"old state: " + e.OldState + ", " + 
						"new state: " + e.NewState + "]");
			}
			updateEnabledState();
		}

	    public void disposing(com.sun.star.lang.EventObject eventobject) {
	    	assistant = null;
	    }
	}
	
	private final class XAssistantRegistryListenerImpl extends WeakBase
		implements XAssistantRegistryListener {

		public void assistantAdded(XAssistant a) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("assistant added: " + a);
			}
			// A newly added assistant is adopted only if none is tracked yet and it owns this
			// action's model.
			if (assistant == null && a.hasModel(getModel())) {
				assistant = a;
				a.addAssistantStateListener(assistantStateListener);
			}
		}

		public void assistantRemoved(XAssistant a) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("assistant removed: " + a);
			}
			
			// Removing the owner disables the action at once, without running
			// calculateEnabledState.
			if (a.hasModel(getModel())) {
				a.removeAssistantStateListener(assistantStateListener);
				assistant = null;
				setEnabled(context.getUrl(), false);
			}
		}
		
		public void disposing( com.sun.star.lang.EventObject event ) {
		}
	}
}
