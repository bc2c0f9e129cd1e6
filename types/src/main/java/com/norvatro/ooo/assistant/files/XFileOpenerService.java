package com.norvatro.ooo.assistant.files;

/**
 * A service object that opens the files in the Open Office.org system.
 **/
public interface XFileOpenerService extends com.sun.star.uno.XWeak
{

    /**
     * Open a file.  The system is left to determine the templates used to
     * do so.  If a Document is opened, it will be marked as read-only.
     **/
    public void openFileReadOnly(final XLocalFile $_File) throws com.sun.star.uno.Exception;

    /**
     * Open a file.  The system is left to determine the templates used to
     * do so.  If a Document is opened, it will be marked as read-only.
     * The document will be opened in the current frame.
     **/
    public void openFileReadOnlyInCurrentFrame(final XLocalFile $_File) throws com.sun.star.uno.Exception;

    /**
     * Open a URL.  The system is left to determine the templates used to
     * do so.  If a Document is opened, it will be marked as read-only.
     * The document will be opened in the current frame.
     **/
    public void openUrlReadOnlyInCurrentFrame(final String $_Url) throws com.sun.star.uno.Exception;

    /**
     * Open a file.  The system is left to determine the templates used to
     * do so.  If a document is opened, it will not be marked as read-only.
     * The document will be created in a new frame.
     **/
    public void openFile(final XLocalFile $_File) throws com.sun.star.uno.Exception;

    /**
     * Open a file.  The system is left to determine the templates used to
     * do so.  If a document is opened, it will not be marked as read-only.
     * The document will be opened in the current frame.
     **/
    public void openFileInCurrentFrame(final XLocalFile $_File) throws com.sun.star.uno.Exception;

    /**
     * Open a URL.  The system is left to determine the templates used to
     * do so.  If a document is opened, it will not be marked as read-only.
     * The document will be opened in the current frame.
     **/
    public void openUrlInCurrentFrame(final String $_Url) throws com.sun.star.uno.Exception;

    /**
     * Open a file.  The system is left to determine the templates used to
     * do so.  If a document is opened, it will not be marked as read-only.
     * The document will be created in a new frame.  Depending on the implementation
     * of a specification of the given properties, certain options may or may
     * not be used.
     **/
    public void openFile2(final XLocalFile $_File, final com.sun.star.beans.PropertyValue[] $_Properties_) throws com.sun.star.uno.Exception;

    /**
     * Open a URL with the given properties.
     **/
    public void openUrl2(final String $_Url, final com.sun.star.beans.PropertyValue[] $_Properties_) throws com.sun.star.uno.Exception;

    /**
     * Provides a list of file extensions that the service will open if the filter
     * fields are enabled. This array is guaranteed to be sorted, so it may be efficiently
     * used for lookups using whatever sorting mechanism that is in place.
     **/
    public String[] getSupportedExtensions();

    /**
     * Nine entries, 0 to 8, in declaration order. UNO interfaces do not allow overloading, and
     * each entry is identified by name alone. For that reason, the variants taking properties are
     * named openFile2 and openUrl2 rather than reusing openFile. A second method named openFile
     * could not be told apart in this table.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openFileReadOnly", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openFileReadOnlyInCurrentFrame", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openUrlReadOnlyInCurrentFrame", 2, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openFile", 3, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openFileInCurrentFrame", 4, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openUrlInCurrentFrame", 5, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openFile2", 6, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("openUrl2", 7, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getSupportedExtensions", 8, 0)
    };
}
