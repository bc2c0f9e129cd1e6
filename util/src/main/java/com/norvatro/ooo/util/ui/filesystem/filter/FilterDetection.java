package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.document.XTypeDetection;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XModuleManager;
import com.sun.star.frame.XStorable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Looks up the office's type detection, module manager and filter factory services through the
 * stored context. Each method creates the service again instead of keeping it.
 */
public class FilterDetection {

    private static final Logger logger = Logger.getLogger(FilterDetection.class.getName());

    /**
     * These masks are tested against a filter's "Flags" value. A test passes only when every bit
     * of the mask is set.
     */
    public static final int FILTER_FLAG_IMPORT = 1;         // AND mask -> filter can Import
    public static final int FILTER_FLAG_EXPORT = 2;         // AND mask -> filter can Export
    public static final int FILTER_FLAG_TEMPLATE = 4;       // AND mask -> filter use templatepath as real path
    public static final int FILTER_FLAG_INTERNAL = 8;       // AND mask -> represented filter isnt really an existing file filter
    public static final int FILTER_FLAG_OWN_TEMPLATE = 16;  // AND mask -> all OpenOffice.org templates are filtered by this filter
    public static final int FILTER_FLAG_OWN = 32;           // AND mask -> filter is an OpenOffice.org own format
    public static final int FILTER_FLAG_ALIEN = 64;			// AND mask -> filter is an alien format based on contents
    public static final int FILTER_FLAG_USES_OPTIONS = 128;	// AND mask -> export dialog can be started for the filter
    public static final int FILTER_FLAG_DEFAULT	= 256;		// AND mask -> if filter was detected via extension and more than one filter can be found, this one must be preferred

    public static final int FILTER_FLAG_NOT_IN_FILE_DIALOG = 4096;	// AND mask -> filter should not be listed in open/save dialog
    public static final int FILTER_FLAG_NOT_IN_CHOOSER = 8192;	// AND mask -> filter should not be listed in the filter chooser dialog

    public static final int FILTER_FLAG_THIRD_PARTY = 0x00080000; // AND mask -> filter is from a third party format

    public static final int FILTER_FLAG_PREFERRED = 0x10000000;   // AND mask -> filter is preferred

    private final XComponentContext context;

    private UnoHelper unoHelper;

    /**
     * Construct a new FilterDetection object.
     *
     * @param context The execution context
     */
    public FilterDetection(final XComponentContext context) {
        // The context is kept for FileHelper and for each OpenOfficeFilter built later.
        this.context = context;
        unoHelper = new UnoHelper(context);
    }

    /**
     * Detect the document type of an XModel.  A document without a URL is
     * first stored to a temporary file.
     *
     * @param model The document in question.
     * @return The detected type.
     */
    public String detectDocumentType(final XModel model) throws OOFileSystemException {
        // The temporary store below relies on the model offering XStorable.
        XStorable xStorable = (XStorable) UnoRuntime.queryInterface(XStorable.class, model);
        FileHelper fileHelper = new FileHelper(this.context);
        String url = model.getURL();
        File tempFile = null;

        // A new document has no URL yet. Store it to a temporary location so
        // that its type can be detected.
        if (url == null || "".equals(url)) {
            try {
                // The file is deleted once detection has run, or when the JVM exits.
                tempFile = File.createTempFile("workplace", "oo");
                tempFile.deleteOnExit();
                // Both storeToURL and the detection descriptor take an office URL, not a platform
                // path.
                url = fileHelper.createOOFilePath(tempFile);
                xStorable.storeToURL(url, new PropertyValue[0]);
            } catch (IOException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                // A java.io.IOException comes from creating the file, and a UNO IOException from
                // storing into it. The two message prefixes tell these apart.
                throw new OOFileSystemException("Unable to detect file type. " + e.getMessage());
            } catch (com.sun.star.io.IOException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                throw new OOFileSystemException("Unable to store temporary file. " + e.getMessage());
            }
        }

        try {
            PropertyValueSet pvs;
            XTypeDetection typeDetection = (XTypeDetection) unoHelper.createInstanceWithContext(
                    com.sun.star.document.XTypeDetection.class,
                    "com.sun.star.document.TypeDetection");

            pvs = new PropertyValueSet();
            pvs.setProperty("URL", url);

            // The descriptor is an inout parameter, which UNO maps to a one-element array so the
            // service can write back into it.
            PropertyValue[][] props = {pvs.getPropertyValues()};
            // Passing true allows deep detection, which may read the file contents instead of
            // relying only on the URL.
            return typeDetection.queryTypeByDescriptor(props, true);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new OOFileSystemException("Failed to handle types.");
        } finally {
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    /**
     * Returns the module identifier of the model. The UNO exception's message is passed on without
     * logging.
     */
    public String detectDocumentService(final XModel model) throws OOFileSystemException {
        try {
            final XModuleManager moduleManager = (XModuleManager) this.unoHelper.createInstanceWithContext(
                    com.sun.star.frame.XModuleManager.class,
                    "com.sun.star.frame.ModuleManager");

            return moduleManager.identify(model);
        } catch (com.sun.star.uno.Exception e) {
            throw new OOFileSystemException(e.getMessage());
        }
    }

    /**
     * Returns the DocumentService of every filter whose Type equals the given type, in
     * getElementNames order. The list holds one entry per matching filter, so a service appears
     * once for each such filter.
     */
    public List getDocumentServicesForType(final String type) throws com.sun.star.uno.Exception {
        PropertyValueSet filterProperties;
        PropertyValue[] filterValues;
        final ArrayList services = new ArrayList();

        logger.fine("Finding document services for type: " + type);

        // Get all registered filters
        final XNameAccess filterFactory = (XNameAccess) unoHelper.createInstanceWithContext(
                com.sun.star.container.XNameAccess.class,
                "com.sun.star.document.FilterFactory");

        // Enumerate each filter.  Analyze what document it supports and if it
        // supports what we're looking for, then return that as a match.
        String[] names = filterFactory.getElementNames();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];

            // There is no catch here. A NoSuchElementException leaves this method, unlike in
            // getFiltersForService.
            filterValues = (PropertyValue[]) filterFactory.getByName(name);
            filterProperties = new PropertyValueSet(filterValues);
            String foundType = filterProperties.findStringByName("Type");

            if (foundType.equals(type)) {
                String documentService = filterProperties.findStringByName("DocumentService");
                services.add(documentService);
                logger.fine("Document service found: " + documentService);
            }
        }

        return services;
    }

    /**
     * Concatenates each service's filters in input order. An empty list gives an empty result, and
     * a service listed twice adds its filters twice.
     */
    public List getFiltersForDocumentServices(final List documentServiceNames) throws com.sun.star.uno.Exception {
        final ArrayList returnFilters = new ArrayList();

        Iterator i = documentServiceNames.iterator();
        while (i.hasNext()) {
            final String documentService = (String) i.next();
            final List filters = this.getFiltersForService(documentService);
            returnFilters.addAll(filters);
        }

        return returnFilters;
    }

    /**
     * Repeated services from getDocumentServicesForType carry through, so the same filter can
     * appear more than once.
     */
    public List getFiltersForType(final String type) throws com.sun.star.uno.Exception {
        final List documentServices = getDocumentServicesForType(type);
        final List filters = getFiltersForDocumentServices(documentServices);

        return filters;
    }

    /**
     * Matches DocumentService by exact string comparison. Every match is wrapped in an
     * OpenOfficeFilter, which queries TypeDetection again.
     */
    public List getFiltersForService(final String documentServiceName) throws com.sun.star.uno.Exception {
        PropertyValue[] documentTypeValues;
        PropertyValueSet pvs;
        final ArrayList filters = new ArrayList();

        // Get all registered filters
        final XNameAccess filterFactory = (XNameAccess) unoHelper.createInstanceWithContext(
                com.sun.star.container.XNameAccess.class,
                "com.sun.star.document.FilterFactory");

        // Enumerate each filter.  Analyze what document it supports and if it
        // supports what we're looking for, then return that as a match.
        String[] names = filterFactory.getElementNames();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            try {
                documentTypeValues = (PropertyValue[]) filterFactory.getByName(name);
                pvs = new PropertyValueSet(documentTypeValues);
                if (OpenOfficeFilterHelper.isDocumentService(pvs, documentServiceName)) {
                    // The constructor also throws NoSuchElementException when the filter's Type is
                    // not registered. It is caught below, so such filters are skipped.
                    filters.add(new OpenOfficeFilter(pvs, context));
                }
            } catch (NoSuchElementException ex) {
                // Not much to do here. If this is happening, then we can't find the element
                // in this type detection no matter what this function does.
            }
        }
        return filters;
    }

    /**
     * Wraps every registered filter without checking any flag. Use OpenOfficeFilterHelper to
     * narrow the result.
     */
    public List getOpenOfficeFilters() throws com.sun.star.uno.Exception {
        PropertyValueSet pvs;
        PropertyValue[] filterValues;
        final ArrayList filters = new ArrayList();

        // Get all registered filters
        final XNameAccess filterFactory = (XNameAccess) unoHelper.createInstanceWithContext(
                com.sun.star.container.XNameAccess.class,
                "com.sun.star.document.FilterFactory");

        // Wrap every registered filter.
        String[] names = filterFactory.getElementNames();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            try {
                filterValues = (PropertyValue[]) filterFactory.getByName(name);
                pvs = new PropertyValueSet(filterValues);
                OpenOfficeFilter filter = new OpenOfficeFilter(pvs, context);
                filters.add(filter);
            } catch (NoSuchElementException ex) {
                // Not much to do here. If this is happening, then we can't find the element
                // in this type detection no matter what this function does.
            }
        }
        return filters;
    }

}
