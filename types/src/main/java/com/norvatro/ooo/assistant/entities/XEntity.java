package com.norvatro.ooo.assistant.entities;

/**
 * ROSetta Entities are either users or groups inside the system.
 **/
public interface XEntity extends com.norvatro.ooo.assistant.XWorkplaceBase
{

    /**
     * Obtain the fully-qualified name of this entity.
     **/
    public String getFullName();

    /**
     * Only getFullName is listed, at index 0. The methods inherited from XWorkplaceBase stay in
     * that interface's table.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getFullName", 0, 0)
    };
}
