/*
 * Keeps an in-memory list of assistants, exposed as a UNO service, and tells registered listeners
 * about each one that is added or removed. URL lookups and full listings first drop any assistant
 * that throws DisposedException, and each one dropped is reported to listeners as removed. Add and
 * remove change the list and then notify the listeners. A failing listener is logged and does not
 * stop the others from being called.
 */
package com.norvatro.ooo.assistant.comp;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.XAssistantRegistryListener;
import com.norvatro.ooo.util.WeakEventListenerList;
import com.sun.star.frame.XModel;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssistantRegistryImpl
    extends WeakBase
    implements          XServiceInfo, 
                        XAssistantRegistry
{

    // logging --
    private final static Logger logger = Logger.getLogger(AssistantRegistryImpl.class.getName());
    // -- logging
    
    public static final String __serviceName = "com.norvatro.ooo.assistant.AssistantRegistry";
    
    public AssistantRegistryImpl()
    {
        super();
    }

    /**
     * Returns the runtime class name, so a subclass reports its own name.
     */
    public String getImplementationName()
    {
        return this.getClass().getName();
    }

    /**
     * The one name that getSupportedServiceNames returns is the only name accepted here.
     */
    public boolean supportsService(String sService)
    {
        return __serviceName.equals(sService);
    }

    public String[] getSupportedServiceNames()
    {
        return new String[] { __serviceName };
    }

    /**
     * Assistants are kept in the order they were added; nothing blocks the same assistant from
     * being added twice.
     */
    private List assistants = new ArrayList();
    private WeakEventListenerList listeners = new WeakEventListenerList();
    
    /**
     * getName is called only as a probe: a disposed UNO object throws DisposedException. The
     * iterator's remove is used so the list can shrink safely during the loop.
     */
    private void removeDisposedAssistants()
    {
        for(Iterator iter = assistants.iterator();iter.hasNext();)
        {
            XAssistant assistant = (XAssistant) iter.next();
            
            try
            {
                assistant.getName();
            }
            catch(DisposedException e)
            {
                logger.log(Level.INFO, "assistant disposed, remove from registry", e);
                iter.remove();
                fireAssistantRemoved(assistant);
            }
        }
    }
    
    /**
     * The model's URL is used for the lookup, so a null model throws NullPointerException.
     */
    public XAssistant getAssistantByModel(XModel aModel)
    {
        return getAssistantByUrl( aModel.getURL() );
    }
    
    /**
     * Returns the first assistant, in the order added, whose hasModelForUrl accepts the URL, or
     * null if none does.
     */
    public XAssistant getAssistantByUrl(String url)
    {
        removeDisposedAssistants();

        for(int i=0;i<assistants.size();i++)
        {
            XAssistant assistant = (XAssistant) assistants.get(i);
            if(assistant.hasModelForUrl(url))
            {
                return assistant;
            }
        }
        
        return null;
    }
    
    public XAssistant[] listRegisteredAssistants()
    {
        removeDisposedAssistants();
        return (XAssistant[]) assistants.toArray(
        		new XAssistant[assistants.size()]);
    }
    
    /**
     * No pruning happens here, so the count can include disposed assistants that
     * listRegisteredAssistants would leave out.
     */
    public int getAssistantCount()
    {
        return assistants.size();    
    }

    /**
     * Listeners are notified on every call, even when the assistant was already in the list.
     */
    public void addAssistant(XAssistant assistant)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.entering(this.getClass().getName(), "addAssistant", new Object[] { assistant });
        }
        
        assistants.add(assistant);
        fireAssistantAdded(assistant);
    }
    
    public void removeAssistant(XAssistant assistant)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.entering(this.getClass().getName(), "removeAssistant", new Object[] { assistant });
        }
        // The result of remove is ignored, so listeners are told of a removal even if the
        // assistant was never registered; only the first equal entry is removed.
        assistants.remove(assistant);
        fireAssistantRemoved(assistant);
    }
    
    /**
     * Uses equals on the raw list without pruning, so a disposed assistant still counts as
     * registered until a lookup removes it.
     */
    public boolean isRegistered(XAssistant assistant)
    {
        return assistants.contains(assistant);
    }
    
    
    protected void fireAssistantAdded(XAssistant assistant)
    {
        try
        {
	        if(logger.isLoggable(Level.FINER))
	        {
	            logger.entering(this.getClass().getName(), "fireAssistantAdded", new Object[] { assistant });
	        }
	        
	        // The class key must match the one used in addChangeListener, or no listener is found.
	        Iterator iter = listeners.getListeners( XAssistantRegistryListener.class ).iterator();
	        while(iter.hasNext())
	        {
	            // The try sits around each listener so that one listener's failure is only logged
	            // and the rest are still notified; the outer catch covers failures in getting the
	            // listeners.
	            try
	            {
		            XAssistantRegistryListener l = (XAssistantRegistryListener) iter.next();
		            
		            l.assistantAdded(assistant);
	            }
	            catch(Exception e)
	            {
	                logger.log(Level.WARNING, "error while firing registry added", e);
	            }
	            
	        }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "error while firing assistant added", e);
        }
    }

    protected void fireAssistantRemoved(XAssistant assistant)
    {
        try
        {
	        if(logger.isLoggable(Level.FINER))
	        {
	            logger.entering(this.getClass().getName(), "fireAssistantRemoved", new Object[] { assistant });
	        }
	        
	        Iterator iter = listeners.getListeners( XAssistantRegistryListener.class ).iterator();
	        while(iter.hasNext())
	        {
	            try
	            {
		            XAssistantRegistryListener l = (XAssistantRegistryListener) iter.next();
		            
		            l.assistantRemoved(assistant);
	            }
	            catch(Exception e)
	            {
	                logger.log(Level.WARNING, "error while firing assistant removed", e);
	            }
	            
	        }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "error while firing assistant removed", e);
        }
    }
    
    public void addChangeListener(XAssistantRegistryListener listener)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.entering(this.getClass().getName(), "addChangeListener", new Object[] { listener });
        }
        // Listeners are stored under the XAssistantRegistryListener class key, which is the key
        // both fire methods read.
        listeners.add(XAssistantRegistryListener.class, listener);
    }

    public void removeChangeListener(XAssistantRegistryListener listener)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.entering(this.getClass().getName(), "removeChangeListener", new Object[] { listener });
        }
        listeners.remove(XAssistantRegistryListener.class, listener);
    }
}
