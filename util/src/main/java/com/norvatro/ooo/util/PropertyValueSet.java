/*
 * Wraps an ordered list of UNO PropertyValue entries so they can be read and written by name.
 * Lookups scan the list and take the first entry whose Name equals the key. setProperty either
 * overwrites that entry's Value or appends a new entry. The typed getters cast the found Value,
 * and getPropertyValues turns the list back into an array.
 */
package com.norvatro.ooo.util;

import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PropertyValueSet {
    private List properties;

    public PropertyValueSet() {
        properties = new ArrayList();
    }

    public PropertyValueSet(PropertyValue[] properties) {
        // Copies the references into a growable list, so the PropertyValue objects stay shared
        // with the caller's array.
        this.properties = new ArrayList(Arrays.asList(properties));
    }

    public String findStringByName(String name) {
        Object value = findPropertyValueByName(name);
        if(value == null) { return null; }
        return (String) value;
    }

    public String[] findStringListByName(String name) {
        return (String[]) findPropertyValueByName(name);
    }

    public boolean hasValueByname(String name) {
        // Returns false both when the name is absent and when its Value is null.
        return findPropertyValueByName(name) != null;
    }

    public boolean findBooleanByName(String name) {
        Object value = findPropertyValueByName(name);
        // A missing or null value yields false, and a non-Boolean value throws ClassCastException.
        return value == null ? false : ((Boolean) value).booleanValue();
    }

    public int findIntByName(String name) {
        Object value = findPropertyValueByName(name);
        // There is no default here: an absent name throws NullPointerException.
        return ((Integer) value).intValue();
    }

    public short findShortByName(String name) {
        Object value = findPropertyValueByName(name);
        // Needs an actual Short, so setProperty(name, 5) stores an Integer and this cast then
        // fails.
        return ((Short) value).shortValue();
    }

    public Object findPropertyValueByName(String name) {
        PropertyValue property = findPropertyByName(name);
        if(property == null) { return null; }
        return property.Value;
    }

    public PropertyValue findPropertyByName(String name) {
        for(Iterator iter = properties.iterator(); iter.hasNext();) {
            PropertyValue propertyValue = (PropertyValue) iter.next();
            if(propertyValue.Name.equals(name)) {
                return propertyValue;
            }
        }
        return null;
    }

    public void setProperty(String name, Object value) {
        PropertyValue property = findPropertyByName(name);
        if(property == null) {
            property = new PropertyValue();
            property.Name = name;
            properties.add(property);
        }
        // The entry is changed in place, so arrays from getPropertyValues or the constructor see
        // the new value.
        property.Value = value;
    }

    public void setProperty(String name, short value) {
        setProperty(name, new Short(value));
    }

    public void setProperty(String name, boolean value) {
        setProperty(name, new Boolean(value));
    }

    public void setProperty(String name, int value) {
        setProperty(name, new Integer(value));
    }

    public PropertyValue[] getPropertyValues() {
        return (PropertyValue[]) properties.toArray(new PropertyValue[properties.size()]);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("PropertyValueSet [");
        for(Iterator iter = properties.iterator(); iter.hasNext();) {
            PropertyValue element = (PropertyValue) iter.next();
            sb.append(element.Name).append("=");
            if(element.Value instanceof PropertyValue[]) {
                // A nested array prints recursively, e.g. "PropertyValueSet [A=1,
                // B=PropertyValueSet [C=x]]".
                sb.append(new PropertyValueSet((PropertyValue[]) element.Value).toString());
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

    /** Clones the property set shallowly */
    public Object clone() {
        PropertyValueSet cloneProperties = new PropertyValueSet();
        // The list is new but its entries are shared, so changing an existing name in the clone
        // also changes the original, while new names stay separate.
        cloneProperties.properties = new ArrayList(properties);
        return cloneProperties;
    }
}
