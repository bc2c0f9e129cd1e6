package com.norvatro.ooo.assistant.files;

/**
 * The File Manager provides high-level services for interacting with objects.
 **/
public interface XFileManager extends com.sun.star.uno.XWeak
{

    /**
     * Determine whether there is an active model associated with this assistant.
     * @param $_Model  The model to look for.
     **/
    public boolean hasModel(final com.sun.star.frame.XModel $_Model);

    /**
     * Determine whether there is an active model associated with this assistant.
     * @param $_Url  The url associated with the model.
     **/
    public boolean hasModelForUrl(final String $_Url);

    /**
     * Opens a file by the path in Assistant Workplace.
     * @param workplacePath
     * @param localize
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     * @return The file as referenced in Assistant Workplace.
     **/
    public XLocalFile getFileByWorkplacePath(final String $_WorkplacePath, final boolean localize) throws OOFileSystemException;

    /**
     * Converts a Workplace directory path to a Xfile representation.
     * @param workplacePath
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XDirectory getDirectoryByWorkplacePath(final String $_WorkplacePath) throws OOFileSystemException;

    /**
     * Returns the Assistant Workplace file for the given $ModelModel.
     * @param model
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XLocalFile getFileForModel(final com.sun.star.frame.XModel $_Model) throws OOFileSystemException;

    /**
     * Returns the Assistant Workplace file for the given URL.
     **/
    public XLocalFile getFileForUrl(final String $_Url) throws OOFileSystemException;

    /**
     * Convenience method to return a workplace file for the given WebDAV path.
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XLocalFile convertWebdavPathToXFile(final String $_WebdavPath) throws OOFileSystemException;

    /**
     * Opens a file by the file and version in the Assistant Workplace.
     * @param file
     * @param versionstring
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     * @throws com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException
     **/
    public XLocalFile getFile(final XFile $File, final com.norvatro.ooo.assistant.files.versions.XVersion $Version) throws OOFileSystemException, com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;

    /**
     * This method is functionally equivalent to getFile, except that retrieving a
     * file through this method will have the effect of removing any existing
     * local representation of the file and replacing it with a fresh copy.
     * This is useful for cleaning out and reversing any accidental changes
     * made to the file without a checkout or checkin. Use with caution,
     * though: All local edits that have not been saved will be disregarded.
     **/
    public XLocalFile getFreshFile(final XFile $File, final com.norvatro.ooo.assistant.files.versions.XVersion $Version) throws OOFileSystemException, com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;

    /**
     * Obtain the named file as a read-only version. No interactions are allowed
     * with the file if obtained using this method.
     * @param file
     * @param versionstring
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XLocalFile getFileReadOnly(final XFile $File, final com.norvatro.ooo.assistant.files.versions.XVersion $Version) throws OOFileSystemException;

    /**
     * Provides access to file associations.
     **/
    public com.norvatro.ooo.assistant.files.reactions.XReactionFactory getReactionFactory();

    /**
     * Manages file locks
     **/
    public com.norvatro.ooo.assistant.files.locks.XLockManager getLockManager();

    /**
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public void removeFile(final XLocalFile $File) throws OOFileSystemException;

    /**
     * Thirteen entries, 0 to 12, in declaration order. hasModel and hasModelForUrl share names
     * with methods of XAssistant, but this interface does not extend it, so they are indexed
     * separately here at 0 and 1. getFile, getFreshFile and getFileReadOnly take the same
     * parameters but remain distinct entries at 7, 8 and 9. A method appended to the interface
     * becomes 13.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("hasModel", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("hasModelForUrl", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileByWorkplacePath", 2, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getDirectoryByWorkplacePath", 3, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileForModel", 4, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileForUrl", 5, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("convertWebdavPathToXFile", 6, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFile", 7, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFreshFile", 8, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileReadOnly", 9, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getReactionFactory", 10, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getLockManager", 11, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("removeFile", 12, 0)
    };
}
