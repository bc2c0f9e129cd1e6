package com.norvatro.ooo.assistant.files;

/**
 * A directory is provider of absolute paths.
 **/
public interface XDirectory extends com.norvatro.ooo.assistant.files.XFileSystemObject
{

    /**
     * Lists the <b>files</b> in the directory.
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XFile[] listFiles() throws OOFileSystemException;

    /**
     * Lists all the directories underneath this directory.
     * @throws com.norvatro.ooo.assistant.files.OOFileSystemException
     **/
    public XDirectory[] listDirectories() throws OOFileSystemException;

    /**
     * Only listFiles and listDirectories are indexed here. The methods inherited from
     * XFileSystemObject keep their own indexes in that interface's table.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("listFiles", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("listDirectories", 1, 0)
    };
}
