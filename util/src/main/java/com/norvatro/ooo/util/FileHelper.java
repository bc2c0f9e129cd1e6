package com.norvatro.ooo.util;

import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.ucb.XSimpleFileAccess;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uri.ExternalUriReferenceTranslator;
import com.sun.star.uri.UriReferenceFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Helper methods to deal with OpenOffice.org related runtime file questions. E.g. converting file paths to the weird file format given by openoffice.org vnd.sun.star URLs.
 */
public class FileHelper {
    private static final Logger logger = Logger.getLogger(FileHelper.class.getName());

    private final XComponentContext context;

    public FileHelper(XComponentContext context) {
        this.context = context;
    }

    /** Checks whether the given document is opened in read-only
     * mode. */
    public boolean isReadOnly(XModel model) {
        // The model must support XStorable; otherwise queryInterface yields null and this call
        // fails.
        XStorable storable = (XStorable) UnoRuntime.queryInterface(XStorable.class, model);
        return storable.isReadonly();
    }

    /** Checks whether the document in the given location is read only */
    public boolean isReadOnly(String url) throws com.sun.star.uno.Exception {
        XSimpleFileAccess simpleFileAccess = (XSimpleFileAccess) new UnoHelper(context).createInstanceWithContext(XSimpleFileAccess.class, "com.sun.star.ucb.SimpleFileAccess");
        return simpleFileAccess.isReadOnly(url);
    }

    /** Creates an openoffice.org load-url the given <code>fileLocation</code>.
     */
    public String createOOFilePath(final File fileLocation) {
        URL fileUrl = null;
        try {
            // File.toURL does not escape characters, so a '#' in a file name ends up split off as
            // the URL fragment.
            fileUrl = fileLocation.toURL();
        }
        catch(MalformedURLException e) {
            throw new RuntimeException(e);
        }

        String path = fileUrl.getPath();
        // Example: /tmp/a#b.odt gives path /tmp/a and ref b.odt, which is rebuilt as
        // /tmp/a%23b.odt.
        if(fileUrl.getRef() != null) {
            try {
                // keep the fragment as part of the path by encoding the #-sign
                path = path + URLEncoder.encode("#", "UTF-8") + fileUrl.getRef();
            }
            catch(UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            fileUrl = new URL(fileUrl.getProtocol(), fileUrl.getHost(), fileUrl.getPort(), path);
            // translateToInternal returns an empty string when it cannot translate, and that
            // result is turned into an exception below.
            String myUNOFileURL = ExternalUriReferenceTranslator.create(context).translateToInternal(fileUrl.toExternalForm());
            if(myUNOFileURL.length() == 0) {
                throw new RuntimeException("File URL conversion failed. Filelocation: " + fileLocation);
            }
            else {
                return myUNOFileURL;
            }
        }
        catch(MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Converts a file url, as used when openening documents in OOo,
     * to a regular file path.
     * @param path the path to convert to a regular file path. (e.g. vnd.sun.star.expand:asdf.odt)
     */
    public String stripOOFilePath(String path) {
        // Only the path part of the URL is kept, then its percent escapes are decoded, so %23
        // becomes '#' again.
        path = UriReferenceFactory.create(context).parse(path).getPath();
        try {
            return StringUtils.decode(path, "UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns the File for model.
     */
    public File getFileForModel(XModel model) {
        return getFileForUrl(model.getURL());
    }

    /** Returns the File for the given oo.o URL.
     */
    public File getFileForUrl(String url) {
        String path = stripOOFilePath(url);
        if(logger.isLoggable(Level.FINER)) {
            logger.finer("Converted path from model: " + path);
        }
        return new File(path);
    }
}
