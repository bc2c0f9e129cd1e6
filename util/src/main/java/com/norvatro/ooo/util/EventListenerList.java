/*
 * Keeps event listeners grouped under a Class key, where each listener must be an instance of the
 * key type it is added under. add and remove keep a per-type list, and the getters return fresh
 * lists that a caller can change or iterate without affecting the stored ones. Every method
 * synchronizes on the instance, so the map and its lists are only touched under that lock.
 */
package com.norvatro.ooo.util;

import com.sun.star.lang.XEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventListenerList {
    /**
     * Each key maps to a LinkedList that is never empty: add puts a listener into a new list right
     * away, and remove drops the key once its list empties.
     */
    private Map classToListenersMap = new HashMap();

    public synchronized int getListenerCount(Class clazz) {
        List list = (List) classToListenersMap.get(clazz);
        if(list == null) {
            return 0;
        }
        return list.size();
    }

    /** Return all listeners in the list. */
    public synchronized List getListeners() {
        LinkedList result = new LinkedList();
        // Lists are appended in HashMap order, not insertion order, and a listener added under two
        // types appears twice.
        for(Iterator iter = classToListenersMap.values().iterator(); iter.hasNext();) {
            result.addAll((List) iter.next());
        }
        return result;
    }

    /** Return all listeners for the given type. */
    public synchronized List getListeners(Class clazz) {
        List list = (List) classToListenersMap.get(clazz);
        if(list == null) {
            return new LinkedList();
        }
        return new LinkedList(list);
    }

    public synchronized void add(Class clazz, XEventListener listener) {
        // A null listener is ignored before the type check, so null is never stored.
        if(listener == null) {
            return;
        }

        if(!(clazz.isInstance(listener))) {
            throw new IllegalArgumentException("listener " + listener + " is not of type " + clazz);
        }

        List listeners = (List) classToListenersMap.get(clazz);
        if(listeners == null) {
            listeners = new LinkedList();
            classToListenersMap.put(clazz, listeners);
        }
        listeners.add(listener);
    }

    public synchronized void remove(Class clazz, XEventListener listener) {
        if(listener == null) {
            return;
        }
        if(!(clazz.isInstance(listener))) {
            throw new IllegalArgumentException("listener " + listener + " is not of type " + clazz);
        }
        List listeners = (List) classToListenersMap.get(clazz);
        if(listeners == null) {
            return;
        }

        // List.remove drops only the first equal entry, so a listener added twice needs two
        // removes.
        listeners.remove(listener);
        if(listeners.isEmpty()) {
            classToListenersMap.remove(clazz);
        }
    }

    public synchronized void clear() {
        classToListenersMap.clear();
    }
}
