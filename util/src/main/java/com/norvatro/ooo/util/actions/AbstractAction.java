/*
 * Base class for dispatchable actions bound to one frame: construction registers listeners on the
 * frame and its current model so that disposing either disposes the action. dispatch looks up the
 * current model and hands it to the subclass's dispatch(URL, XModel). Status and event listeners
 * live in a weak listener list, and each new status listener is sent getCurrentStatus at once.
 * Through ComponentBase disposal, preDisposing unregisters and notifies listeners and
 * postDisposing clears state, after which dispatch throws DisposedException and listener
 * registration does nothing.
 */
package com.norvatro.ooo.util.actions;

import com.norvatro.ooo.assistant.action.XAction;
import com.norvatro.ooo.util.EventListenerList;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.util.URL;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class AbstractAction extends ComponentBase implements XAction {
    private static final Logger logger = Logger.getLogger(AbstractAction.class.getName());
   
    protected ActionContext context;
    
    protected UnoHelper unoHelper;
    
    private boolean disposed = false;
    /** the model watched since construction, which preDisposing unregisters from */
    private XModel model;
    /**
     * Holds listeners under XEventListener or XStatusListener through their weak adapters; each
     * must implement XWeak or registration throws IllegalArgumentException.
     */
    private final EventListenerList listenersList = new EventListenerList();
    private XEventListener frameDisposalListener = new XEventListener() {

        @Override
        public void disposing(EventObject event) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Frame disposing. " + event.Source);
            }
            AbstractAction.this.dispose();
        }
    };
    private XEventListener modelDisposalListener = new XEventListener() {

        @Override
        public void disposing(EventObject event) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Model disposing. " + event.Source);
            }
            AbstractAction.this.dispose();
        }
    };
    
    /**
     * The frame must be non-null because its addEventListener is called directly; the model is
     * taken once and may be null without a controller, in which case no model listener is added.
     */
    public AbstractAction(ActionContext context) {
        this.context = context;
        this.unoHelper = new UnoHelper(context.getComponentContext());
        
        context.getFrame().addEventListener(frameDisposalListener);
        
        model = getModel();
        if (model != null) {            
            model.addEventListener(modelDisposalListener);
        }
    }
    
    public void dispatch(URL url, PropertyValue[] args) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(this.getClass().getName(), "dispatch", new Object[]{url, args});
        }
        // Outside the try, so DisposedException reaches the caller, while exceptions from the
        // subclass are only logged.
        checkDisposed();
        try {
            // Looked up on every call, so the controller's current model is passed, which may
            // differ from the one watched since construction.
            XModel model = getModel();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Model url:" + (model == null ? "null" : model.getURL()));
            }
            dispatch(url, model);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(this.getClass().getName(), "dispatch");
        }
    }
    
    /**
     * Walks frame, controller, model, returning null if the frame or its controller is missing.
     */
    protected XModel getModel() {
        checkDisposed();
        if (context.getFrame() == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("AbstractAction#getModel | frame is null -> return null");
            }            
            return null;
        }
        if (context.getFrame().getController() == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("AbstractAction#getModel | controller is null -> return null");
            }              
            return null;
        }
        XModel model = context.getFrame().getController().getModel();
        if (logger.isLoggable(Level.FINER) && model != null) {
            logger.finer("returning model with url: " + model.getURL());
        }            
        return model;
    }
    
    public abstract void dispatch(URL url, XModel doc);
    
    /**
     * command appears only in the log line; every status listener receives the event whatever URL
     * it registered with, and one listener's exception does not stop the rest.
     */
    protected void fireStatusChange(URL command, FeatureStateEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(this.getClass().getName() + " || fire status change [command: " + command.Complete + ", enabled: " + event.IsEnabled + "]");
        }
        List listeners = listenersList.getListeners(XStatusListener.class);
        if (logger.isLoggable(Level.FINE))
            logger.fine("listeners for command: " + listeners.size());
        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
            try { 
                XStatusListener listener = (XStatusListener) iter.next();
                listener.statusChanged(event);
            } catch (Exception e) {
                logger.log(Level.WARNING, "error while firing status change. ", e);
            }                
        }        
    }
    
    /**
     * Other event fields keep their defaults, so IsEnabled is false.
     */
    protected void fireReQuery() {
        FeatureStateEvent stateEvent = new FeatureStateEvent();
        stateEvent.FeatureURL = context.getUrl();
        stateEvent.Requery = true;        
        fireStatusChange(context.getUrl(), stateEvent);
    }    
    
    /**
     * disposed is still false here. The action unregisters from its frame and from the model
     * watched since construction before notifying its own listeners. Any exception skips the
     * remaining steps, including super.preDisposing, and is only logged.
     */
    protected void preDisposing() {
        try {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("disposing abstract action: " + this);                
            }            
            if (context.getFrame() != null) {
                context.getFrame().removeEventListener(frameDisposalListener);            
            }
            if (model != null) { 
                model.removeEventListener(modelDisposalListener);
            }
            EventObject event = new EventObject();
            event.Source = this;
            fireDisposing(event);
            super.preDisposing();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "error in predisposing.", e);
        }        
    }
    
    /**
     * disposed becomes true only after preDisposing has notified listeners; from then on
     * checkDisposed throws and listener add and remove calls return without effect.
     */
    protected void postDisposing() {   
        this.context = null;
        this.unoHelper = null;
        this.disposed = true;
        listenersList.clear();
        super.postDisposing();
    }
    
    /**
     * Overrides ComponentBase registration so disposing listeners live in the weak list and are
     * reached by fireDisposing.
     */
    public void addEventListener(XEventListener listener) {
        if (disposed)
            return;
        listenersList.add(XEventListener.class, listener);
    }
    
    public void removeEventListener(XEventListener listener) {
        if (disposed)
            return;
        listenersList.remove(XEventListener.class, listener);
    }
    
    /**
     * Notifies listeners of every class, status listeners included; with no per-listener catch,
     * one exception ends the loop and is only logged by preDisposing.
     */
    protected void fireDisposing(EventObject event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(this.getClass().getName() + " || fire disposing");
        }
        List listeners = listenersList.getListeners();
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            XEventListener listener = (XEventListener) iter.next();            
            listener.disposing(event);
        }
    }
    
    /**
     * Registration ignores command, so the listener hears every status change; the immediate
     * getCurrentStatus call brings it in sync.
     */
    public final void addStatusListener(XStatusListener listener, URL command) {
        if (disposed)
            return;        
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Adding listener to " + this.getClass().getName() + " with URL: " + command.Complete);
        }
        listenersList.add(XStatusListener.class, listener);
        listener.statusChanged(getCurrentStatus(command));
    }

    protected abstract FeatureStateEvent getCurrentStatus(URL command);

    /**
     * Removes the listener for every command at once, since registration ignores the URL.
     */
    public final void removeStatusListener(XStatusListener listener, URL command) {
        if (disposed)
            return;          
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Removing listener to " + this.getClass().getName() + " with URL: " + command.Complete);
        }        
        listenersList.remove(XStatusListener.class, listener);
    }
    
    protected void checkDisposed() throws DisposedException {
        if (disposed)
            throw new DisposedException();
    }
    
    protected boolean isDisposed() {
        return disposed;
    }
}
