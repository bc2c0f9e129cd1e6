package com.norvatro.ooo.ui;

import com.norvatro.ooo.util.ImageHelper;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlContainer;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * This class sets images on image controls.
 */
public class ImageControlHelper {
    private final XComponentContext context;
    private final ImageHelper imageHelper;

    /**
     * Creates an image control helper.
     * 
     * @param context
     */
    public ImageControlHelper(XComponentContext context) {
        this.context = context;
        this.imageHelper = new ImageHelper(context);
    }

    /**
     * Sets the location of the image as the ImageURL property of the named
     * image control.
     * 
     * @param container
     * @param controlName
     * @param image
     * 
     * @throws Exception
     */
    public void setImage(XControlContainer container, String controlName,
            Image image) throws Exception {
        // ImageURL is set on the control's model rather than on the control itself.
        XControl imageControl = (XControl) UnoRuntime.queryInterface(
                XControl.class, container.getControl(controlName));
        XPropertySet addImageModel = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, imageControl.getModel());

        // Add the image URL to the image control.
        String imagePath = imageHelper.getPath(image);
        addImageModel.setPropertyValue("ImageURL", imagePath);
    }
}
