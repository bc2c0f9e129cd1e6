/*
 * Wraps one entry of the office filter registry. The constructor copies the filter's flags, type,
 * media type, UI name, name, document service and optional order, then looks up the filter's type
 * in the TypeDetection service to get its file extensions. The flag getters test single
 * FilterDetection masks against the stored flags. match and createFileName use the extension list
 * to recognise or build file names, and compareTo gives a display order. The no-argument
 * constructor leaves every field unset, so the extension- and name-based methods need the
 * two-argument constructor.
 */
package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.util.OpenOfficeDocumentServiceNames;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XNameAccess;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OpenOfficeFilter implements Comparable {

    private PropertyValueSet documentTypeValues;
    private PropertyValueSet filterValues;
    private List extensions;
    private String mimeType;
    private String uiName;
    private String filterName;
    private int flags;
    private String documentServiceName;

    private int order = 0;

    // Information about the underlying document type
    private String documentType;

    /**
     * Throws a UNO exception if the filter's "Type" is not a registered type, because getByName on
     * TypeDetection is called with it.
     */
    public OpenOfficeFilter(PropertyValueSet filterValues,
                            XComponentContext xComponentContext) throws com.sun.star.uno.Exception {
        this.filterValues = filterValues;
        this.flags = filterValues.findIntByName("Flags");
        this.documentType = filterValues.findStringByName("Type");
        this.mimeType = filterValues.findStringByName("MediaType");
        this.uiName = filterValues.findStringByName("UIName");
        this.filterName = filterValues.findStringByName("Name");
        this.documentServiceName = filterValues.findStringByName("DocumentService");

        // Look up the underlying document type to get its extensions
        final UnoHelper unoHelper = new UnoHelper(xComponentContext);
        final XNameAccess typeDetection = (XNameAccess) unoHelper.createInstanceWithContext(
                com.sun.star.container.XNameAccess.class,
                "com.sun.star.document.TypeDetection");

        this.documentTypeValues = new PropertyValueSet((PropertyValue[]) typeDetection.getByName(this.documentType));
        // The list is fixed-size and backed by the returned array; callers only ever receive
        // copies through getSupportedExtensions.
        this.extensions = Arrays.asList(this.documentTypeValues.findStringListByName("Extensions"));

        // The filter order is optional
        if (filterValues.hasValueByname("Order")) {
            // Filters without an "Order" property keep order 0.
            this.order = filterValues.findIntByName("Order");
        } else {
            this.order = 0;
        }
    }

    public OpenOfficeFilter() {
    }

    /**
     * Example with extensions [odt, ott]: "report" becomes "report.odt", and "Report.ODT" is
     * returned unchanged because match ignores case. With no extensions, the name is returned as
     * given.
     */
    public String createFileName(String name) {
        if (match(name)) {
            return name;
        }

        if (!extensions.isEmpty())
            return name.concat(".").concat((String) extensions.get(0));

        return name;
    }

    public String getDescription() {
        return uiName;
    }

    public String getTypeName() {
        return documentType;
    }

    /**
     * Returns a fresh copy on each call, so changes by the caller do not affect this filter.
     */
    public Collection getSupportedExtensions() {
        return new ArrayList(extensions);
    }

    public String getExtensionsString() {
        return getExtensionsString(getSupportedExtensions());
    }

    /**
     * Compares in lower case against "." plus each extension. A name with no dot or with a dot
     * only at index 0, such as ".odt" or "odt", never matches. "Letter.ODT" matches "odt", while
     * "xodt" does not, because the dot is part of the suffix.
     */
    public boolean match(final String name) {
        String compareName = name.toLowerCase();

        // hidden files have a dot as first char, but we want to filter them out.
        final int dotIndex = compareName.indexOf('.');
        if (dotIndex <= 0) return false;

        Iterator iterator = this.getSupportedExtensions().iterator();
        String current;
        while (iterator.hasNext()) {
            current = ((String) iterator.next()).toLowerCase();
            if (compareName.endsWith(".".concat(current))) return true;
        }
        return false;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getDocumentServiceName() {
        return this.documentServiceName;
    }

    /**
     * Each flag getter below tests one FilterDetection mask through testBitMask.
     */
    public boolean supportExport() {
        return testBitMask(FilterDetection.FILTER_FLAG_EXPORT);
    }

    public boolean supportsImport() {
        return testBitMask(FilterDetection.FILTER_FLAG_IMPORT);
    }

    public boolean isAlien() {
        return testBitMask(FilterDetection.FILTER_FLAG_ALIEN);
    }


    public boolean isDefault() {
        return testBitMask(FilterDetection.FILTER_FLAG_DEFAULT);
    }

    public boolean isPreferred() {
        return testBitMask(FilterDetection.FILTER_FLAG_PREFERRED);
    }

    public boolean isThirdParty() {
        return testBitMask(FilterDetection.FILTER_FLAG_THIRD_PARTY);
    }

    public boolean isTemplate() {
        return testBitMask(FilterDetection.FILTER_FLAG_TEMPLATE);
    }

    private boolean testBitMask(final int mask) {
        // True only when every bit of the mask is set; for flags 3 (import and export), EXPORT
        // gives true and ALIEN gives false.
        return (this.flags & mask) == mask;
    }

    public int getOrder() {
        return order;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Compare one OpenOffice filter to another by document service, default
     * and preferred flags, third party flag and finally type name.
     */
    public int compareTo(Object o) {
        // An argument that is not an OpenOfficeFilter compares as equal (0).
        int returnValue = 0;

        if (!(o instanceof OpenOfficeFilter)) {
            return returnValue;
        }

        OpenOfficeFilter filter = (OpenOfficeFilter) o;

        // If the document services are different, then order by document service.
        int docServiceCompare = OpenOfficeDocumentServiceNames.compare(this.getDocumentServiceName(),
                filter.getDocumentServiceName());
        if (docServiceCompare != 0) {
            return docServiceCompare;
        }

        // A default filter sorts first.
        if (this.isDefault() != filter.isDefault()) {
            returnValue = this.isDefault() ? -1 : 1;
            return returnValue;
        } else {

            // The preferred flag only decides between filters of the same type whose default flags
            // are equal. Example: same service, neither default, same type, this preferred and the
            // other not gives -1.
            if (filter.getTypeName().equals(this.getTypeName())) {
                // Compare based on if this is preferred
                if (this.isPreferred() && !filter.isPreferred()) {
                    returnValue = -1;
                    return returnValue;
                }
                if (!this.isPreferred() && filter.isPreferred()) {
                    returnValue = 1;
                    return returnValue;
                }
            }
        }

        // Compare whether or not this is third party or not.   Things that are
        // third party are relegated to the bottom of the list.
        if (this.isThirdParty() && !filter.isThirdParty()) {
            returnValue = 1;
            return returnValue;
        }
        if (!this.isThirdParty() && filter.isThirdParty()) {
            returnValue = -1;
            return returnValue;
        }

        // If we've made it this far, then compare based on type
        return this.getTypeName().compareTo(filter.getTypeName());
    }

    /**
     * Example: [odt, ott] gives "*.odt, *.ott". At most nine extensions are written; when a tenth
     * exists, "..." is appended in its place and the loop stops, giving "*.e1, ..., *.e9, ...".
     */
    public static String getExtensionsString(Collection extensions) {
        StringBuffer fullExtension = new StringBuffer();
        int index = 0;
        for (Iterator iter = extensions.iterator(); iter.hasNext();) {
            String element = (String) iter.next();
            index++;
            if (index == 10) {
                fullExtension.append("...");
                break;
            }
            fullExtension.append("*.").append(element);
            if (iter.hasNext())
                fullExtension.append(", ");
        }

        return fullExtension.toString();
    }
}
