package com.norvatro.ooo.assistant;

/**
 * Defines a visual representation of an object that may be
 * transported across the wire.
 **/
public interface XIcon extends com.sun.star.uno.XInterface
{

    /**
     * Obtain an input stream for reading the icon.
     **/
    public com.sun.star.io.XInputStream getInputStream();

    /**
     * Provides the type of icon represented.  Standard MIME types
     * should be used here.
     **/
    public String getMimeType();

    /**
     * Entries follow declaration order, with getInputStream at 0 and getMimeType at 1. Swapping
     * the methods would require swapping the indexes.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getInputStream", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MethodTypeInfo("getMimeType", 1, 0)
    };
}
