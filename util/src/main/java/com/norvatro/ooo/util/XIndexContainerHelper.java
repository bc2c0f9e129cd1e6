/*
 * Resolves a path of command URLs through nested index containers such as menu descriptions. At
 * each level it matches the step's CommandURL and descends into that entry's
 * ItemDescriptorContainer, and an empty path returns the top container unchanged.
 */
package com.norvatro.ooo.util;

import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XIndexContainer;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;

import java.util.Arrays;

public class XIndexContainerHelper {
    /**
     * returns the menu container which is "declared" by the stuff- parameter. stuff can be something like {".uno:Tools", ".uno:Chart"}
     */
    public static XIndexContainer findIndexContainer(XIndexContainer topContainer, String[] stuff) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
        XIndexContainer subContainer = topContainer;
        for (int i=0; i<stuff.length; ++i) {
            int index = getIndexOfEntry(subContainer, stuff[i]);
            // The reported element is the last one resolved, so a failure on the first step
            // reports -1.
            if (index == -1)
                throw new IllegalStateException("menu path cannot be resolved (after element " + (i - 1) + "): " + Arrays.asList(stuff));
            PropertyValueSet menuItem = new PropertyValueSet((PropertyValue[]) subContainer.getByIndex(index));
            if (!menuItem.hasValueByname("ItemDescriptorContainer"))
                throw new IllegalStateException("menu path cannot be resolved (after element " + (i) + "): " + Arrays.asList(stuff));
            subContainer = (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, menuItem.findPropertyValueByName("ItemDescriptorContainer"));
        }
        return subContainer;
    }
    
    /**
     * Linear scan returning the first matching index, or -1; entries without a CommandURL are
     * skipped, and every entry must be a PropertyValue array or the cast fails.
     */
    public static int getIndexOfEntry(XIndexContainer container, String commandURL) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
        for (int i=0; i<container.getCount(); ++i) {
            PropertyValueSet values = new PropertyValueSet((PropertyValue[]) container.getByIndex(i));
            if (!values.hasValueByname("CommandURL"))
                continue;
            if (commandURL.equals(values.findPropertyValueByName("CommandURL")))
                return i;
        }
        return -1;
    }
}
