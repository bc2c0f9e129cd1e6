/*
 * Keeps event listeners grouped by the interface class they were registered under, holding each
 * one only through the adapter returned by its XWeak, never the listener object itself. add wraps
 * that adapter in a Reference. getListeners resolves each Reference back to the live object,
 * queries it for the requested interface and prunes entries whose object is gone. remove drops
 * matching and dead entries together, and all public methods synchronize on the instance.
 */
package com.norvatro.ooo.util;

import com.sun.star.lang.XEventListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XAdapter;
import com.sun.star.uno.XReference;
import com.sun.star.uno.XWeak;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WeakEventListenerList {
    private static final Logger logger = Logger.getLogger(WeakEventListenerList.class.getName());
    
    /**
     * Maps each registration Class to a LinkedList of Reference; a key disappears only when remove
     * empties its list, or on clear.
     */
    private Map classToListenersMap = new HashMap();
    
    
    
    /**
     * Dead references are counted too, since nothing is pruned here; they stay in the count until
     * getListeners or remove walks that list.
     */
    public synchronized int getListenerCount(Class clazz) {
        List listeners = (List) classToListenersMap.get(clazz);
        if (listeners == null) {
            return 0;
        }
        return listeners.size();
    }
    
    
    
    /**
     * Concatenates the per-class results in HashMap key order, which is unspecified; each pass
     * also prunes dead entries for its class.
     */
    public synchronized List getListeners() {
        LinkedList result = new LinkedList();
        Iterator iter = classToListenersMap.keySet().iterator();
        while (iter.hasNext()) {
            Class clazz = (Class) iter.next();
            result.addAll(getListeners(clazz));
        }
        return result;
    }
    
    
    public synchronized List getListeners(Class clazz) {
        LinkedList result = new LinkedList();
        List listeners = (List) classToListenersMap.get(clazz);
        if (listeners == null) {
            return result;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Reference ref = (Reference) iter.next();
            Object hardRef = ref.get();
            // A null means the adapter no longer yields its object; get has already disposed the
            // Reference, so removing it here keeps later walks shorter.
            if (hardRef == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("lister is null");
                }
                iter.remove();   
                continue;
            }
            // The result is appended whether or not the query succeeded, so the returned list has
            // one slot per live entry.
            Object listener = UnoRuntime.queryInterface(clazz, hardRef);
            if (listener == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("object does not support interface: " + clazz);
                }                
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("object does support interface: " + clazz + " (" + listener + ")");
                }                
            }
            result.add(listener);
        }
        return result;
    }
    
    
    
    
    
    
    /**
     * A null listener is ignored, while one that is not a Java XWeak or not an instance of clazz
     * raises IllegalArgumentException before anything changes. Adding the same listener twice
     * stores two References.
     */
    public synchronized void add(Class clazz, XEventListener listener) {
        if (listener == null)
            return;
        if (!XWeak.class.isInstance(listener))
            throw new IllegalArgumentException("listener " + listener + " is not of type " + XWeak.class);
        if (!clazz.isInstance(listener)) {
            throw new IllegalArgumentException("listener " + listener + " is not of type " + clazz);                   
        }
        List listeners = (List) classToListenersMap.get(clazz);
        if (listeners == null) {
            listeners = new LinkedList();
            classToListenersMap.put(clazz, listeners);
        }
        XWeak weak = (XWeak) UnoRuntime.queryInterface(XWeak.class, listener);
        listeners.add(new Reference(weak.queryAdapter()));
    }
    
    /**
     * Same checks as add; every entry whose object equals listener is removed, so duplicates go at
     * once, along with dead entries met on the way.
     */
    public synchronized void remove(Class clazz, XEventListener listener) {
        if (listener == null)
            return;        
        if (!XWeak.class.isInstance(listener))
            throw new IllegalArgumentException("listener " + listener + " is not of type " + XWeak.class);
        if (!clazz.isInstance(listener)) {
            throw new IllegalArgumentException("listener " + listener + " is not of type " + clazz);                   
        }
        List listeners = (List) classToListenersMap.get(clazz);
        if (listeners == null)
            return;
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            Reference ref = (Reference) iter.next();
            Object hardRef = ref.get();
            if (hardRef == null || hardRef.equals(listener)) {  // effectively removes dead listeners                
                iter.remove();
            }
        }
        if (listeners.isEmpty())
            classToListenersMap.remove(clazz);
    }
    
    public synchronized void clear() {
        classToListenersMap.clear();
    }
    
    /**
     * Registers itself with the adapter on construction so the adapter can call dispose back;
     * after dispose, adapter is null and get returns null.
     */
    protected class Reference implements XReference {
        private XAdapter adapter;
        
        public Reference(XAdapter adapter) {
            this.adapter = adapter;
            adapter.addReference(this);
        }
        
        public void dispose() {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Object disposed: " + adapter.queryAdapted() + ", reference: " + this);
            }            
            if (adapter != null) {
                adapter.removeReference(this);
                adapter = null;
            }
        }
        
        public Object get() {
            if (adapter == null)
                return null;
            Object object = adapter.queryAdapted();
            if (object == null) {
                dispose();
            }
            return object;
        }
        
    }
    
}
