package com.norvatro.ooo.assistant.files;

/**
 * Provides an OpenOffice.org-specific wrapper for File Systems exceptions.
 * Depending on the implementation, the Cause may be set to the original
 * root exception, such as <code>java.io.IOException</code>,
 * <code>File.IOException</code>, etc.
 *
 **/
public class OOFileSystemException extends com.sun.star.uno.Exception
{

    /**
     * Holds any UNO value, not only Java exceptions, so read it without assuming a type.
     */
    public Object Cause;

    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MemberTypeInfo("Cause", 0, 64)
    };
    /**
     * When no cause is given, Cause is Any.VOID rather than null.
     */
    public OOFileSystemException()
    {
        Cause = com.sun.star.uno.Any.VOID;
    }

    public OOFileSystemException(final String $_Message)
    {
        super($_Message);
        Cause = com.sun.star.uno.Any.VOID;
    }

    /**
     * The cause is stored exactly as passed, so this constructor can leave Cause null.
     */
    public OOFileSystemException(final String $_Message, final Object $_Context, final Object $_Cause)
    {
        super($_Message, $_Context);
        this.Cause = $_Cause;
    }
}
