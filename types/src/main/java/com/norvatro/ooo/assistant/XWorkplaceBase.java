package com.norvatro.ooo.assistant;

/**
 * XBase provides the standard functionality for
 * Workplace objects.  All objects have an id, their name, and
 * may have a parent.  In all cases, the parent is optional, and used
 * primarily for navigation rather than implicit inheritance.
 **/
public interface XWorkplaceBase extends com.sun.star.uno.XWeak
{

    /**
     * Obtain the name of the object
     **/
    public String getName();

    /**
     * Obtain the id of the object.  If the object has no id (in
     * the event of an empty instance, for example) will return -1
     **/
    public int getId();

    /**
     * Obtain the parent object, if any.  Note that Entities
     * may not be navigtable from each other.
     **/
    public XWorkplaceBase getParent();

    /**
     * Indexes 0 to 2 cover only the three methods declared here. Subinterfaces such as XEntity and
     * XFileSystemObject number their own methods again from 0 instead of continuing at 3.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getName", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getId", 1, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getParent", 2, 0)
    };
}
