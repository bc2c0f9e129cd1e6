/*
 * Translates a dialog's title and each control's Label by using the current text as a key into the
 * given bundle. The title is handled first. Then each control model is viewed as an XPropertySet,
 * and its Label is read, looked up and written back only when the bundle returns a non-null string
 * that differs from it. Missing labels are skipped quietly, while other UNO property errors stop
 * the pass.
 */
package com.norvatro.ooo.util.awt;

import com.norvatro.ooo.LocalizationHelper;
import com.sun.star.awt.XControl;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DialogLocalizer {

	private static final Logger logger = Logger.getLogger(DialogLocalizer.class.getName());

	/**
	 * Holds the translations. getString gets the existing text as its key, and a result equal to
	 * that key counts as not found, so the text stays.
	 */
	private final LocalizationHelper.OOLocalizationHelper bundle;

	public DialogLocalizer(LocalizationHelper.OOLocalizationHelper bundle) {
		this.bundle = bundle;
	}

	public void localize(Dialog dialog) {
		XControl[] controls = dialog.getControls();

		String title = dialog.getTitle();
		String newTitle = bundle.getString(title);
		if(newTitle != null && !newTitle.equals(title)) {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "change Label from: '"+title+"' to '"+newTitle+"'");
			}
			dialog.setTitle(newTitle);
		} else if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "key not found in bundle: "+title);
		}

		for (int i = 0; i < controls.length; i++) {
			XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, controls[i].getModel());

			try {
				Object label = xPropertySet.getPropertyValue("Label");
				if(label == null) {
					if(logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "model does not support property Label");
					}
					// A null Label is handled like a missing Label property below: the control is
					// left untouched and the loop moves on.
					continue;
				}

				String key = (String) label;
				String translatedLabel = bundle.getString(key);
				if(translatedLabel != null && !translatedLabel.equals(key)) {
					if(logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINEST, "change Label from: '"+key+"' to '"+translatedLabel+"'");
					}
					xPropertySet.setPropertyValue("Label", translatedLabel);
				} else if(logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "key not found in bundle");
				}
			} catch (UnknownPropertyException e) {
				if(logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "model does not support property Label", e);
				}
				continue;
			} catch (WrappedTargetException e) {
				// Rethrown unchecked, so localize needs no throws clause; controls already
				// relabelled keep their new text.
				throw new RuntimeException(e.getMessage(), e);
			} catch (PropertyVetoException e) {
				throw new RuntimeException(e.getMessage(), e);
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}
}
