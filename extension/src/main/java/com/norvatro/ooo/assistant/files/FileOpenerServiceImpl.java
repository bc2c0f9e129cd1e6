/*
 * Opens documents by URL or local file through the office's ".uno:Open" dispatch, and reports
 * which file extensions the installed import filters can read. Every public open method funnels
 * into openUrl2: the file variants take the file's URL, and the fixed-option variants first build
 * a FrameName and optional ReadOnly property set in openUrl. openUrl2 merges the caller's options
 * with the target URL, parses the command URL, and dispatches it through the current frame's
 * dispatch provider or else the desktop's. The import filter list is read once in the constructor
 * and reused by getSupportedExtensions.
 */
package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.FilterDetection;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilterHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * File Opener service component.
 * 
 */
public class FileOpenerServiceImpl extends WeakBase
    implements XFileOpenerService, XServiceInfo {

    private static final Logger logger = Logger.getLogger(FileOpenerServiceImpl.class.getName());

    public static final String __serviceName = "com.norvatro.ooo.assistant.files.FileOpenerService";

    private final XComponentContext context;
    /**
     * Import filters found at construction time; a list of OpenOfficeFilter objects, never
     * reassigned afterwards.
     */
    private List filters;

    public void openFile(XLocalFile file) throws Exception{
        openFile(file, null, "_default");
    }

    public void openFileReadOnly(XLocalFile file) throws Exception{
        openFile(file, Boolean.TRUE, "_default");
    }

    public void openFileInCurrentFrame(XLocalFile file) throws Exception{
        openFile(file, null, "_self");
    }

    public void openFileReadOnlyInCurrentFrame(XLocalFile file) throws Exception{
        openFile(file, Boolean.TRUE, "_self");
    }

    public void openUrlInCurrentFrame(String fileUrl) throws Exception{
        openUrl(fileUrl, null, "_self");
    }

    public void openUrlReadOnlyInCurrentFrame(String fileUrl) throws Exception{
        openUrl(fileUrl, Boolean.TRUE, "_self");
    }

    /**
     * Shared by the four XLocalFile variants; a null readOnly leaves the load's read-only setting
     * at its default.
     */
    private void openFile(XLocalFile file, Boolean readOnly, String frameName) throws Exception{
        openUrl(file.getURL(), readOnly, frameName);
    }

    public void openFile2(XLocalFile file, PropertyValue[] options) throws Exception{
        openUrl2(file.getURL(), options);
    }

    public void openUrl2(String url, PropertyValue[] options) throws Exception{
        PropertyValueSet pvs = new PropertyValueSet(options);
        XDesktop xd = new UnoHelper(context).getDesktop();
        XFrame xf = xd.getCurrentFrame();
        // The one-element array is the in/out parameter parseStrict fills, turning the Complete
        // string into the parsed URL fields that queryDispatch needs.
        URL[] command = { new URL() };
        command[0].Complete = ".uno:Open";
        ((XURLTransformer) new UnoHelper(context).createInstanceWithContext(XURLTransformer.class,
                "com.sun.star.util.URLTransformer")).parseStrict(command);

        // URL is always overwritten, so a "URL" entry in options has no effect, while a
        // caller-supplied FrameName is kept and only a missing one becomes "_default".
        pvs.setProperty("URL", url);
        if ( !pvs.hasValueByname("FrameName")) {
            pvs.setProperty("FrameName", "_default");
        }

        // Dispatch through the current frame, falling back to the desktop
        XDispatchProvider dp = (XDispatchProvider)UnoRuntime.queryInterface(
            XDispatchProvider.class, xf);

        if (dp == null) {
            dp = (XDispatchProvider)UnoRuntime.queryInterface(
                XDispatchProvider.class, xd);
        }

        // An empty target name with no search flags sends .uno:Open to dp itself. The FrameName
        // argument picks where the document opens. The dispatch is asynchronous, so a document
        // being loaded (the load job runs in its OnLoad event) is replaced only after its load.
        dp.queryDispatch(command[0], "", 0).dispatch(command[0], pvs.getPropertyValues());
    }

    /**
     * For example openFileReadOnlyInCurrentFrame yields {FrameName="_self", ReadOnly=true}, and
     * openFile yields only {FrameName="_default"}.
     */
    private void openUrl(String url, Boolean readOnly, String frameName) throws Exception{
        PropertyValueSet pvs = new PropertyValueSet();
        pvs.setProperty("FrameName", frameName);

        if (readOnly != null) {
            pvs.setProperty("ReadOnly", readOnly);
        }

        openUrl2(url, pvs.getPropertyValues());
    }

    public FileOpenerServiceImpl(XComponentContext context) {
        this.context = context;

        // A filter detection failure aborts construction as an unchecked exception, so the service
        // cannot exist without a filter list.
        try {
            this.filters = OpenOfficeFilterHelper.filterImportFilters(
                    new FilterDetection(context).getOpenOfficeFilters());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Concatenates every filter's extensions in filter order; an extension listed by two filters
     * appears twice, and no filters gives an empty array.
     */
    public String[] getSupportedExtensions() {
        List extensions = new ArrayList();
        for (Iterator filterIterator = filters.iterator(); filterIterator.hasNext();) {
            OpenOfficeFilter filter = (OpenOfficeFilter) filterIterator.next();
            extensions.addAll(filter.getSupportedExtensions());
        }

        return (String[]) extensions.toArray(new String[extensions.size()]);
    }

    public String getImplementationName() {
        return getClass().getName();
    }

    /**
     * Only the exact single service name matches; any other string, including variations in case,
     * returns false.
     */
    public boolean supportsService(String sService) {
        return __serviceName.equals(sService);
    }

    public String[] getSupportedServiceNames() {
        return new String[]{__serviceName};
    }
}
