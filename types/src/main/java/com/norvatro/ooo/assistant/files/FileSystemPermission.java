/*
 * Lists ten permission kinds that XFileSystemObject.hasPermission can be asked about, as a UNO
 * enum. Each constant is a single shared instance with a matching int constant holding its ordinal
 * from 0 to 9. getDefault and fromInt return those same instances, so identity comparison holds
 * everywhere.
 */
package com.norvatro.ooo.assistant.files;

/**
 * The list of possible permissions for files and directories in the
 * XFileSystem.
 **/
public final class FileSystemPermission extends com.sun.star.uno.Enum
{
    /**
     * FILE_ADD is 0 and is also the value getDefault returns. The ordinals run consecutively up to
     * REACTIONS_ADD at 9, and fromInt relies on that numbering.
     */
    public final static FileSystemPermission FILE_ADD = new FileSystemPermission(0);
    public final static int FILE_ADD_value = 0;

    public final static FileSystemPermission DIRECTORY_ADD = new FileSystemPermission(1);
    public final static int DIRECTORY_ADD_value = 1;

    public final static FileSystemPermission FILE_DELETE = new FileSystemPermission(2);
    public final static int FILE_DELETE_value = 2;

    public final static FileSystemPermission DIRECTORY_DELETE = new FileSystemPermission(3);
    public final static int DIRECTORY_DELETE_value = 3;

    public final static FileSystemPermission PROPERTIES_VIEW = new FileSystemPermission(4);
    public final static int PROPERTIES_VIEW_value = 4;

    public final static FileSystemPermission PROPERTIES_EDIT = new FileSystemPermission(5);
    public final static int PROPERTIES_EDIT_value = 5;

    public final static FileSystemPermission CONTENTS_VIEW = new FileSystemPermission(6);
    public final static int CONTENTS_VIEW_value = 6;

    public final static FileSystemPermission CONTENTS_EDIT = new FileSystemPermission(7);
    public final static int CONTENTS_EDIT_value = 7;

    public final static FileSystemPermission REACTIONS_VIEW = new FileSystemPermission(8);
    public final static int REACTIONS_VIEW_value = 8;

    public final static FileSystemPermission REACTIONS_ADD = new FileSystemPermission(9);
    public final static int REACTIONS_ADD_value = 9;

    /**
     * The constructor is private so the ten constants above remain the only instances.
     */
    private FileSystemPermission(final int $value)
    {
        super($value);
    }

    public final static FileSystemPermission getDefault()
    {
        return FILE_ADD;
    }

    /**
     * For example, fromInt(7) returns CONTENTS_EDIT. Values such as 10 or -1 fall to the default
     * branch and return null rather than throwing, so a caller must null-check the result.
     */
    public final static FileSystemPermission fromInt(final int $value)
    {
        switch ($value) {
            case 0:     return FILE_ADD;
            case 1:     return DIRECTORY_ADD;
            case 2:     return FILE_DELETE;
            case 3:     return DIRECTORY_DELETE;
            case 4:     return PROPERTIES_VIEW;
            case 5:     return PROPERTIES_EDIT;
            case 6:     return CONTENTS_VIEW;
            case 7:     return CONTENTS_EDIT;
            case 8:     return REACTIONS_VIEW;
            case 9:     return REACTIONS_ADD;
            default:    return null;
        }
    }
}
