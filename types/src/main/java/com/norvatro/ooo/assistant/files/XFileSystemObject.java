package com.norvatro.ooo.assistant.files;

/**
 * The root file object provides an object with all the necessary
 * objects to lookup "file rights".
 **/
public interface XFileSystemObject extends com.norvatro.ooo.assistant.XWorkplaceBase
{

    /**
     * Determine whether the entity that is performing
     * this action, after a reverse lookup, has the associated
     * permissions.  This method is expected to return <i>true</i>
     * if the user is a "superuser".
     **/
    public boolean hasPermission(final com.norvatro.ooo.assistant.files.FileSystemPermission $_Permission);

    /**
     * Obtain the path to this object.
     **/
    public String getPath();

    /**
     * hasPermission is at 0 and getPath at 1. XFile and XDirectory extend this interface and list
     * only their own methods, so their tables start again at 0.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("hasPermission", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getPath", 1, 0)
    };
}
