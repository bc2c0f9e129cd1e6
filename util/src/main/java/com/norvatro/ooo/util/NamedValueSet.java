package com.norvatro.ooo.util;

import com.sun.star.beans.NamedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Helper class containing methods for simplifying the handling of sets
 * (arrays) of <code>com.sun.star.beans.NamedValue</code> instances.
 */
public class NamedValueSet {
    /**
     * Kept in insertion order; lookups scan linearly and return the first entry with a matching
     * name.
     */
    private final List values = new ArrayList();

    /** Create an empty set.
     */
    public NamedValueSet() {
    }

    /** Creates the set with initial values.
     * @param values The initial values.
     */
    public NamedValueSet(NamedValue[] values) {
        this();
        // A null or empty array gives an empty set.
        if(values != null && values.length > 0) {
            this.values.addAll(Arrays.asList(values));
        }
    }

    /** Creates the set initialized with a single value.
     * @param value The value.
     */
    public NamedValueSet(NamedValue value) {
        values.add(value);
    }

    /** Finds the String value named <code>name</code>. If not
     * found null is returned.
     */
    public String findStringByName(String name) {
        Object value = findValueByName(name);
        if(value == null) { return null; }
        // A value that is present but is not a String causes a ClassCastException.
        return (String) value;
    }

    /** Finds the String[] value named <code>name</code>. If not
     * found null is returned.
     */
    public String[] findStringListByName(String name) {
        return (String[]) findValueByName(name);
    }

    /** Finds the boolean value named <code>name</code>. If not
     * found <code>false</code> is returned.
     */
    public boolean findBooleanByName(String name) {
        Object value = findValueByName(name);
        return value == null ? false : ((Boolean) value).booleanValue();
    }

    /** Finds the int value named <code>name</code>.
     */
    public int findIntByName(String name) {
        Object value = findValueByName(name);
        // The name must be present and hold an Integer; a missing name ends in a
        // NullPointerException.
        return ((Integer) value).intValue();
    }

    /** Finds the value named <code>name</code>. If not found
     * null is returned.
     */
    public Object findValueByName(String name) {
        NamedValue value = findNamedValueByName(name);
        if(value == null) { return null; }
        return value.Value;
    }

    /** Finds the NamedValue with the name <code>name</code>.
     */
    public NamedValue findNamedValueByName(String name) {
        for(Iterator iter = values.iterator(); iter.hasNext();) {
            NamedValue value = (NamedValue) iter.next();
            if(value.Name.equals(name)) {
                return value;
            }
        }
        return null;
    }

    /** Finds the named value with the given name and treats the value
     * as a set of NamedValues.
     */
    public NamedValueSet findNamedValueSetByName(String name) {
        // The value must be a NamedValue[]; a missing name returns null.
        NamedValue[] namedValues = (NamedValue[]) findValueByName(name);
        if(namedValues == null) {
            return null;
        }
        else {
            return new NamedValueSet(namedValues);
        }
    }

    /** Sets the value of a property. A new property will be created
     * if there is no property with the given name.
     * @param name Name of the property.
     * @param value The value
     */
    public void setValue(String name, Object value) {
        // Only the first entry with this name is updated, so duplicates from the constructor array
        // stay unchanged.
        NamedValue namedValue = findNamedValueByName(name);
        if(namedValue == null) {
            namedValue = new NamedValue();
            namedValue.Name = name;
            values.add(namedValue);
        }
        namedValue.Value = value;
    }

    /** Rerturns a copy of all values as an array.
     * @return A NamedVaue array containing all values in this set.
     */
    public NamedValue[] getNamedValues() {
        // The array is new, but its elements are the same NamedValue objects, so changing one of
        // them changes this set.
        return (NamedValue[]) values.toArray(new NamedValue[values.size()]);
    }

    /** Returns a string representation of this NamedValueSet object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("NamedValueSet [");
        for(Iterator iter = values.iterator(); iter.hasNext();) {
            NamedValue element = (NamedValue) iter.next();
            sb.append(element.Name).append("=");
            // Nested NamedValue arrays are printed recursively, e.g. "NamedValueSet
            // [a=NamedValueSet [b=1]]".
            if(element.Value instanceof NamedValue[]) {
                sb.append(new NamedValueSet((NamedValue[]) element.Value).toString());
            }
            else {
                sb.append(element.Value);
            }
            if(iter.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
