/*
 * Resolves image file names to URLs and registers those images for command URLs in the office UI.
 * getPath reads the IconLocation value from the com.norvatro.ooo.assistant.ImageLocations
 * configuration node, expands it with UrlHelper and appends "/" and the file name. addImage and
 * replaceImage walk a list of module names, which defaults to
 * OpenOfficeDocumentServiceNames.getModulesToUse. For each module they take its image manager from
 * the module UI configuration manager, load the graphic from the resolved URL through a
 * GraphicProvider, and bind it to the command at the default image size. addImage leaves an image
 * already present for the command in place, while replaceImage overwrites it.
 */
package com.norvatro.ooo.util;

import com.norvatro.ooo.ui.Image;
import com.norvatro.ooo.util.configuration.ConfigurationHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.container.XNameAccess;
import com.sun.star.graphic.XGraphic;
import com.sun.star.graphic.XGraphicProvider;
import com.sun.star.ui.ImageType;
import com.sun.star.ui.XImageManager;
import com.sun.star.ui.XModuleUIConfigurationManagerSupplier;
import com.sun.star.ui.XUIConfigurationManager;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides helper methods for handling images.
 */
public class ImageHelper {
    private static final Logger logger = Logger.getLogger(ImageHelper.class
            .getName());
    private final XComponentContext context;
    private UnoHelper unoHelper;
    
    public ImageHelper(XComponentContext context) {
        this.context = context;
        this.unoHelper = new UnoHelper(context);
    }

    /**
     * The configuration node is read again on every call. For example, if IconLocation expands to
     * <base> and the name is "logon.png", the result is "<base>/logon.png"; the name itself is not
     * checked or encoded.
     */
    public String getPath(String imageName) throws Exception {
        XNameAccess regKey = new ConfigurationHelper(context)
                .getNameAccess("com.norvatro.ooo.assistant.ImageLocations");
        String imagePath = (String) regKey.getByName("IconLocation");

        // The URL is expanded a second time only when FINE logging is on, so the log line shows
        // the same value that is returned.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine((new UrlHelper(context)).getExpandedURL(imagePath)
                    + "/" + imageName);
        }

        return (new UrlHelper(context)).getExpandedURL(imagePath) + "/"
                + imageName;
    }

    public String getPath(Image image) throws Exception {
        return getPath(image.getName());
    }

    /**
     * Each element of modules is cast to String, so any other element type fails with
     * ClassCastException. The supplier service is created once and reused for every module.
     */
    public void addImage(Image image, String command, List modules)
            throws Exception {
        Iterator iterator = modules.iterator();
        String module;
        XModuleUIConfigurationManagerSupplier configurationManagerSupplier = (XModuleUIConfigurationManagerSupplier) unoHelper
                .createInstanceWithContext(
                        XModuleUIConfigurationManagerSupplier.class,
                        "com.sun.star.ui.ModuleUIConfigurationManagerSupplier");
        XUIConfigurationManager manager;
        XImageManager imageManager;
        XGraphicProvider imageProvider;
        PropertyValueSet imageProperties;
        XGraphic graphic;

        // Modules are handled one at a time; an exception in any module ends the loop and
        // propagates, so the modules after it are not processed.
        while (iterator.hasNext()) {
            module = (String) iterator.next();

            manager = configurationManagerSupplier
                    .getUIConfigurationManager(module);
            imageManager = (XImageManager) UnoRuntime.queryInterface(
                    XImageManager.class, manager.getImageManager());

            // The image type here has to match the type used in insertImages below, or the check
            // and the insert would look at different image sets.
            if (!imageManager.hasImage(ImageType.SIZE_DEFAULT, command)) {
                // The provider and the graphic are only built when this module has no image for
                // the command, so an existing image causes no file load.
                imageProvider = (XGraphicProvider) unoHelper
                        .createInstanceWithContext(XGraphicProvider.class,
                                "com.sun.star.graphic.GraphicProvider");

                // Get an XGraphic for the image.
                imageProperties = new PropertyValueSet();
                // The URL is resolved anew for every module that needs the image, reading the
                // configuration each time.
                imageProperties.setProperty("URL",
                        new ImageHelper(context).getPath(image));
                // queryGraphic takes the media descriptor as a PropertyValue array, here holding
                // only the URL entry.
                graphic = imageProvider.queryGraphic(imageProperties
                        .getPropertyValues());

                // Insert the images into the image manager.
                imageManager.insertImages(ImageType.SIZE_DEFAULT, new String[] { command },
                        new XGraphic[] { graphic });
            }
        }
    }

    /**
     * Applies the replacement to the default module list.
     */
    public void replaceImage(Image image, String command) throws Exception {
        replaceImage(image, command, OpenOfficeDocumentServiceNames
                .getModulesToUse(context));
    }

    /**
     * Unlike addImage, the graphic is loaded for every module before the check, because it is
     * needed whether the image is inserted or replaced.
     */
    public void replaceImage(Image image, String command, List modules)
            throws Exception {
        Iterator iterator = modules.iterator();
        String module;
        XModuleUIConfigurationManagerSupplier configurationManagerSupplier = (XModuleUIConfigurationManagerSupplier) unoHelper
                .createInstanceWithContext(
                        XModuleUIConfigurationManagerSupplier.class,
                        "com.sun.star.ui.ModuleUIConfigurationManagerSupplier");
        XUIConfigurationManager manager;
        XImageManager imageManager;
        XGraphicProvider imageProvider;
        PropertyValueSet imageProperties;
        XGraphic graphic;

        while (iterator.hasNext()) {
            module = (String) iterator.next();

            manager = configurationManagerSupplier
                    .getUIConfigurationManager(module);
            imageManager = (XImageManager) UnoRuntime.queryInterface(
                    XImageManager.class, manager.getImageManager());

            imageProvider = (XGraphicProvider) unoHelper
                    .createInstanceWithContext(XGraphicProvider.class,
                            "com.sun.star.graphic.GraphicProvider");

            // Get an XGraphic for the image.
            imageProperties = new PropertyValueSet();
            imageProperties.setProperty("URL", new ImageHelper(context)
                    .getPath(image));
            graphic = imageProvider.queryGraphic(imageProperties
                    .getPropertyValues());

            // Insert or replace the image in the image manager.
            if (!imageManager.hasImage(ImageType.SIZE_DEFAULT, command)) {
                imageManager.insertImages(ImageType.SIZE_DEFAULT, new String[] { command },
                        new XGraphic[] { graphic });
            } else {
                imageManager.replaceImages(ImageType.SIZE_DEFAULT, new String[] { command },
                        new XGraphic[] { graphic });
            }
        }
    }

    /**
     * Adds the image to the default module list, leaving existing images untouched.
     */
    public void addImage(Image image, String command) throws Exception {
        addImage(image, command, OpenOfficeDocumentServiceNames
                .getModulesToUse(context));
    }
}
