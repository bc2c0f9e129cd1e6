package com.norvatro.ooo.util;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.container.XNameAccess;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Represents a collection of known OpenOffice document types.
 */
public class OpenOfficeDocumentServiceNames {
    /** The identifiers of the known document services.
     */
    private static final List SERVICE_NAMES;

    public static final String START_MODULE_NAME =
        "com.sun.star.frame.StartModule";

    // initialize service names, preserving order
    static {
        // Static initializers run in text order, so this list must be filled before ALL_MODULES
        // and DEFAULT_MODULES are built from it; moving this block below them would fail with a
        // NullPointerException.
        SERVICE_NAMES = new ArrayList();
        SERVICE_NAMES.add("com.sun.star.text.TextDocument");
        SERVICE_NAMES.add("com.sun.star.sheet.SpreadsheetDocument");
        SERVICE_NAMES.add("com.sun.star.presentation.PresentationDocument");
        SERVICE_NAMES.add("com.sun.star.drawing.DrawingDocument");
        SERVICE_NAMES.add("com.sun.star.text.WebDocument");
        SERVICE_NAMES.add("com.sun.star.text.GlobalDocument");
        SERVICE_NAMES.add("com.sun.star.sdb.OfficeDatabaseDocument");
        SERVICE_NAMES.add("com.sun.star.formula.FormulaProperties");
        SERVICE_NAMES.add("com.sun.star.chart.ChartDocument");
        SERVICE_NAMES.add("com.sun.star.report.ReportDefinition");
    }

    /** The known document types. */
    public static final String[] ALL_MODULES =
        getDocumentServiceNamesAsArray(new String[] { START_MODULE_NAME });

    /** The default document types. */
    public static final String[] DEFAULT_MODULES = getDocumentServiceNamesAsArray();

    /** Returns an independent copy of known openoffice document types.
     * @return The list of known document service names.
     * @see #getDocumentServiceNamesAsArray()
     */
    public static List getDocumentServiceNames() {
        return new ArrayList(SERVICE_NAMES);
    }

    /** Returns the known document service names in a
     * String[].
     * @return An array of known document service names.
     * @see #getDocumentServiceNames()
     */
    public static String[] getDocumentServiceNamesAsArray() {
        return (String[]) SERVICE_NAMES.toArray(new String[SERVICE_NAMES.size()]);
    }

    /** Returns the known document service names followed by the
     * given <code>includes</code> in a String[].
     * @return An array of known document service names.
     * @see #getDocumentServiceNames()
     */
    public static String[] getDocumentServiceNamesAsArray(String[] includes) {
        // create a copy of the list
        List returnList = new ArrayList(SERVICE_NAMES);
        // includes must not be null.
        for(int i = 0; i < includes.length; i++) {
            returnList.add(includes[i]);
        }
        return (String[]) returnList.toArray(new String[returnList.size()]);
    }

    /** Compares two service names, based on known order. */
    public static int compare(String service1, String service2) {
        // Names not in the list have index -1 and so sort before all known ones; two unknown names
        // compare equal. Example: TextDocument (0) against SpreadsheetDocument (1) gives -1.
        return SERVICE_NAMES.indexOf(service1) - SERVICE_NAMES.indexOf(service2);
    }

    /** Get the set of known modules supported by this version of
     * OpenOffice.
     */
    public static List getModulesToUse(XComponentContext context) throws com.sun.star.uno.Exception {
        ArrayList modules = new ArrayList(getDocumentServiceNames());
        // The result keeps the known order with the start module last; only modules reported by
        // the module manager survive.
        modules.add(START_MODULE_NAME);
        // remove any not-invstalled modules from the list
        List installedModules = getSupportedModules(context);
        for(Iterator moduleIterator = modules.iterator(); moduleIterator.hasNext();) {
            if(!installedModules.contains(moduleIterator.next())) {
                moduleIterator.remove();
            }
        }
        return modules;
    }

    /** Returns a list of supported modules supported by this version
     * of opneoffice.org.
     */
    public static List getSupportedModules(XComponentContext context) throws com.sun.star.uno.Exception {
        UnoHelper unoHelper = new UnoHelper(context);
        XNameAccess moduleAccess = (XNameAccess) unoHelper.createInstanceWithContext(XNameAccess.class, "com.sun.star.frame.ModuleManager");
        // Collect the modules whose entry can be read from the
        // module manager
        ArrayList modules = new ArrayList();
        String[] moduleAcessNames = moduleAccess.getElementNames();
        for(int i = 0; i < moduleAcessNames.length; i++) {
            String moduleName = moduleAcessNames[i];
            try {
                // A name whose entry cannot be read is left out silently rather than failing the
                // whole call.
                moduleAccess.getByName(moduleName);
                modules.add(moduleName);
            }
            catch(com.sun.star.uno.Exception e) {}
        }
        return modules;
    }
}
