/*
 * Defines a fixed set of toolbar images as constants, each holding only a file name that
 * ImageHelper.getPath later joins to the configured icon folder to form a full URL.
 */
package com.norvatro.ooo.ui;

/**
 * Class representing all the possible images that can be added to the
 * toolbar.
 */
public class Image {
    public static final Image REACTION_ICON = new Image("reaction-icon.gif");
    public static final Image ADD_REACTION_ICON = new Image(
            "reaction-add-icon.gif");
    public static final Image OPEN_VERSION_ICON = new Image(
            "version-open-icon.gif");
    public static final Image RESTORE_VERSION_ICON = new Image(
            "version-restore-icon.gif");
    public static final Image COMPARE_VERSION_ICON = new Image(
            "version-compare-icon.gif");
    public static final Image DELETE = new Image("delete-icon.gif");
    public static final Image ASSISTANT = new Image(
            "assistant-enabled.png");
    public static final Image ASSISTANT_DISABLED = new Image(
        "assistant-disabled.png");
	public static final Image LOGON = new Image("logon.png");
	public static final Image LOGOFF = new Image("logoff.png");
    /**
     * Bare file name with extension and no directory part.
     */
    private String name;

    /**
     * Private, so the constants above are the only instances, and callers pick one of them instead
     * of passing raw file names.
     */
    private Image(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
