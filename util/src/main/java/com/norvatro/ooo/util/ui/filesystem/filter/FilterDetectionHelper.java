/*
 * Tests a filter's property set against a wanted document service or type by reading its
 * "DocumentService" or "Type" string and comparing it with equals, so the argument must not be
 * null.
 */
package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.util.PropertyValueSet;

public class FilterDetectionHelper {

    public static boolean isDocumentService(PropertyValueSet filterProperties, String documentService) {
        final String testDocumentService = filterProperties.findStringByName("DocumentService");
        return documentService.equals(testDocumentService);
    }

    public static boolean isDocumentType(PropertyValueSet filterProperties, String type) {
        final String testType = filterProperties.findStringByName("Type");
        return type.equals(testType);
    }

}
