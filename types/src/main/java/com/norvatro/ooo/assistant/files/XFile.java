package com.norvatro.ooo.assistant.files;

/**
 * In addition to the root file system object, provides access to
 * the object's versions and auxiliary information.
 **/
public interface XFile extends com.norvatro.ooo.assistant.files.XFileSystemObject
{

    /**
     * Obtains conceded versions of the file.  The file may contain no conceded versions.
     **/
    public com.norvatro.ooo.assistant.files.versions.XVersion[] getVersions() throws OOFileSystemException;

    /**
     * Obtains the published version of the file.  If no published version
     * exists, returns null.
     **/
    public com.norvatro.ooo.assistant.files.versions.XVersion getPublishedVersion() throws OOFileSystemException;

    /**
     * The <i>type</i> of the file. This attribute is used to determine the icon
     * and other attributes associated with the file.
     **/
    public com.norvatro.ooo.assistant.files.XFileType getFileType();

    /**
     * The absolute path underneath the root of the data folder.
     **/
    public String getAbsolutePath();

    /**
     * Identifies whether the file (or directory) exists.
     **/
    public boolean exists() throws OOFileSystemException;

    /**
     * Indexes 0 to 4 follow declaration order. Numbering restarts at 0 because hasPermission and
     * getPath, inherited from XFileSystemObject, are listed in that interface's table. Thrown
     * exceptions do not appear in these entries.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getVersions", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getPublishedVersion", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFileType", 2, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getAbsolutePath", 3, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("exists", 4, 0)
    };
}
