/*
 * Narrows lists of OpenOfficeFilter objects by their flag bits. filterFilters is the single pass:
 * it copies into a new list, in input order, the filters whose flags contain the mask or, with not
 * set, those lacking it. The public selectors chain such passes, and every one except
 * filterDefault ends with filterInternal. The input list is never modified.
 */
package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.util.PropertyValueSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenOfficeFilterHelper {

    private static boolean testBitMask(int flags, int mask) {
        return (flags & mask) == mask;
    }

    private static boolean match(OpenOfficeFilter filter, int mask) {
        return testBitMask(filter.getFlags(), mask);
    }

    /**
     * Every element must be an OpenOfficeFilter or the cast fails; an empty input gives an empty
     * list.
     */
    private static List filterFilters(List filters, int mask, boolean not) {
        final ArrayList filteredFilters = new ArrayList();

        Iterator iterator = filters.iterator();
        OpenOfficeFilter filter;
        while (iterator.hasNext()) {
            filter = (OpenOfficeFilter) iterator.next();

            if (not) {
                if (!match(filter, mask)) {
                    filteredFilters.add(filter);
                }
            } else {
                if (match(filter, mask)) {
                    filteredFilters.add(filter);
                }
            }
        }
        return filteredFilters;
    }

    /**
     * Keeps filters that can both import and export; filterInternal runs twice, which is harmless
     * since it only removes entries.
     */
    public static List filterImportExportFilters(List filters) {
        return filterExportFilters(filterImportFilters(filters));
    }

    /**
     * Drops filters marked not-in-file-dialog, not-in-chooser or internal; the order of the three
     * passes does not change the result.
     */
    private static List filterInternal(List filters) {
        return filterFilters(filterFilters(filterFilters(filters, FilterDetection.FILTER_FLAG_NOT_IN_FILE_DIALOG, true),
                FilterDetection.FILTER_FLAG_NOT_IN_CHOOSER, true),
                FilterDetection.FILTER_FLAG_INTERNAL, true);
    }

    public static List filterDefault(List filters) {
        // With not set to true, this keeps the filters that lack the DEFAULT flag.
        return filterFilters(filters, FilterDetection.FILTER_FLAG_DEFAULT, true);
    }

    public static List filterImportFilters(List filters) {
        return filterInternal(filterFilters(filters, FilterDetection.FILTER_FLAG_IMPORT, false));
    }

    public static List filterExportFilters(List filters) {
        return filterInternal(filterFilters(filters, FilterDetection.FILTER_FLAG_EXPORT, false));
    }

    /**
     * Return only the document template filters.
     *
     * @param filters any set of filters
     * @return the matching elements of the input set
     */
    public static List filterTemplateFilters(List filters) {
        // A template filter is kept only if it also has the IMPORT flag.
        return filterInternal(filterFilters(filterFilters(filters, FilterDetection.FILTER_FLAG_TEMPLATE, false), FilterDetection.FILTER_FLAG_IMPORT, false));
    }

    /**
     * Return only the filters that can export but not import.
     *
     * @param filters any set of filters
     * @return the matching elements of the input set
     */
    public static List filterExportOnlyFilters(List filters) {
        // Flags 2 (export only) are kept; flags 3 (import and export) are dropped.
        return filterInternal(filterFilters(filterFilters(filters, FilterDetection.FILTER_FLAG_IMPORT, true), FilterDetection.FILTER_FLAG_EXPORT, false));
    }

    /**
     * FilterDetection.getFiltersForService uses this check to select filters of one document
     * service.
     */
    public static boolean isDocumentService(PropertyValueSet filterProperties, String documentService) {
        final String testDocumentService = filterProperties.findStringByName("DocumentService");
        return documentService.equals(testDocumentService);
    }

    public static boolean isDocumentType(PropertyValueSet filterProperties, String type) {
        final String testType = filterProperties.findStringByName("Type");
        return type.equals(testType);
    }

}
