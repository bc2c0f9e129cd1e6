/*
 * Enables a command whenever at least one registered assistant is online, regardless of the
 * current document. Each registered assistant gets its own state listener, kept in a map so
 * dispose can remove it. The map is filled at construction from the registry's current list and on
 * every registry add. Any assistant state change or registry change recomputes the enabled state
 * over all registered assistants.
 */
package com.norvatro.ooo.assistant.actions;

import com.norvatro.ooo.assistant.AssistantStateChangeEvent;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistryListener;
import com.norvatro.ooo.assistant.XAssistantStateListener;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractNonFileAction extends AbstractAssistantStatusAwareAction {

	private static final Logger logger =
		Logger.getLogger(AbstractNonFileAction.class.getName());

	private XAssistantRegistryListenerImpl registryListener = 
		new XAssistantRegistryListenerImpl();
	
	/**
	 * Maps each XAssistant to the AssistantStateListener attached to it. An entry leaves the map
	 * when its assistant sends disposing, and all entries are removed at dispose.
	 */
	private HashMap assistantListenerMap = new HashMap();

	

	public AbstractNonFileAction(ActionContext context) {
		super(context);
		initAssistantListeners();
		theAssistantRegistry.get( context.getComponentContext() ).addChangeListener( registryListener );
	}

	private void initAssistantListeners() {
		XAssistant[] assistants = theAssistantRegistry.get( context.getComponentContext() ).listRegisteredAssistants();
		for( int i=0; i<assistants.length; i++ )
		{
			AssistantStateListener listener = new AssistantStateListener();
			this.assistantListenerMap.put( assistants[i], listener );
			assistants[i].addAssistantStateListener( listener );
		}
	}
	

	/**
	 * The registry listener is removed first, so no entries are added while the map is walked.
	 */
	public void dispose() {
		theAssistantRegistry.get( context.getComponentContext() ).removeChangeListener( registryListener );
		
		registryListener = null;		
		// An assistant that cannot be reached any more does not stop the disposal.
		for (Iterator iter = assistantListenerMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			try {
				((XAssistant) entry.getKey()).removeAssistantStateListener((XAssistantStateListener) entry.getValue());
			} catch (RuntimeException e) {
				logger.log(Level.WARNING, "error in AbstractNonFileAction#dispose", e);
			}
		}
		assistantListenerMap.clear();
		
		super.dispose();
	}


	/**
	 * For example, with two assistants where the first is offline and the second online, the loop
	 * sets true at the second and stops. If none is online, the result stays false.
	 */
	protected boolean calculateEnabledState() {
		final String debugPrefix = this.getClass().getName()+"#calculateEnabledState | ";

		if( logger.isLoggable(Level.FINER) )
		{
			logger.finer( debugPrefix );
		}
		
		if( !super.calculateEnabledState() )
		{
			return false;
		}
		
		boolean result = false;
		
		XAssistant[] assistants = theAssistantRegistry.get( context.getComponentContext() ).listRegisteredAssistants();
		for(int i=0; i<assistants.length; i++)
		{
			if(assistants[i].isOnline()) {
				result = true;
				break;
			}
		}
		
		if( logger.isLoggable(Level.FINER) )
		{
			logger.finer( debugPrefix + "return " + result );
		}

		return result;
	}
	
	private final class AssistantStateListener extends WeakBase
		implements XAssistantStateListener {
		public void stateChanged(final AssistantStateChangeEvent e) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(this + " #stateChanged | " + e.Source);
			}
			updateEnabledState();
		}

	    public void disposing(EventObject event) {
	    	if( logger.isLoggable( Level.FINER ) )
	    	{
	    		logger.finer(this + " #disposing | " + event.Source);
	    	}
	    	// The map is keyed by the assistant, so the entry is found through the event source it
	    	// sends.
	    	assistantListenerMap.remove(event.Source);
	    }
	}
	
	private final class XAssistantRegistryListenerImpl extends WeakBase
		implements XAssistantRegistryListener {
		/**
		 * A new assistant is watched from now on, and the state is recomputed because it may
		 * already be online.
		 */
		public void assistantAdded(XAssistant assistant) {
			AssistantStateListener asl = new AssistantStateListener();
			assistantListenerMap.put(assistant, asl);
			assistant.addAssistantStateListener( asl );
			updateEnabledState();
		}

		public void assistantRemoved(XAssistant a) {
			updateEnabledState();
		}
		
		public void disposing( EventObject event ) {
		}
	}	
}
