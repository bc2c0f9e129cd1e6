/*
 * Shows localized message boxes from resource keys rather than ready text. Each method looks up
 * the title and message through LocalizationHelper, fills placeholders from the replacement arrays
 * where given, and passes the strings to MessageBoxHelper. The overloads chain toward the fullest
 * form of each kind, using a shared empty array for any replacements the caller leaves out.
 * showMessage is built on showConfirmation with an info window and an OK button.
 */
package com.norvatro.ooo.ui;

import com.norvatro.ooo.LocalizationHelper;
import com.norvatro.ooo.util.ui.MessageBoxHelper;
import com.sun.star.frame.XModel;
import com.sun.star.uno.XComponentContext;

public class LocalizedDialogHelper {    
    
    /**
     * Shared zero-length array that the shorter overloads pass in place of title or message
     * replacements, so they never hand null to getString; being empty, it holds no state that
     * sharing could disturb.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];
    
    private LocalizationHelper localizationHelper;    
    private MessageBoxHelper dialogHelper;

    public LocalizedDialogHelper(XComponentContext context) {
        // Passes no active document to the localization lookup.
        this(context, null);
    }
    
    public LocalizedDialogHelper(XComponentContext context,
            XModel activeDocument) {
        this.dialogHelper = new MessageBoxHelper(context);
        this.localizationHelper = new LocalizationHelper(context, activeDocument);
    }
    
    /**
     * Uses fixed keys for a generic communication error title and message, and hands the throwable
     * on to the box; unlike the keyed variants, it adds no details label.
     */
    public void showError(Throwable t) { 
        dialogHelper.showError(localizationHelper
                        .getString("assistant.communication.unknown.error.title"),
                localizationHelper.getString("assistant.communication.unknown.error.message"),
                t);
    }

    /**
     * Looks up both keys with no replacements at all, and gives MessageBoxHelper neither a
     * throwable nor a details label.
     */
    public void showError(String titleKey, String messageKey) {
        dialogHelper.showError(localizationHelper.getString(titleKey),
                localizationHelper.getString(messageKey));
    }

    public void showError(String titleKey, String messageKey, Throwable t) {
        showError(titleKey, messageKey, t, EMPTY_ARRAY);
    }

    /**
     * The replacements fill only the message; the title key is looked up with an empty array.
     */
    public void showError(String titleKey, String messageKey, Throwable t,
            Object[] messageReplacements) {
        showError(titleKey, messageKey, t, EMPTY_ARRAY, messageReplacements);
    }

    /**
     * Fullest error form: besides the title and message, it looks up the "assistant.showDetails"
     * label and passes it to MessageBoxHelper together with the throwable.
     */
    public void showError(String titleKey, String messageKey, Throwable t,
            Object[] titleReplacements, Object[] messageReplacements) {
        dialogHelper.showError(localizationHelper.getString(titleKey,
                titleReplacements), localizationHelper.getString(messageKey,
                messageReplacements), localizationHelper.getString("assistant.showDetails"), t);
    }

    /**
     * With no replacements given, both keys are looked up with the shared empty array.
     */
    public void showInfo(String titleKey, String messageKey) {
        showInfo(titleKey, messageKey, EMPTY_ARRAY);
    }

    public void showInfo(String titleKey, String messageKey,
            Object[] messageReplacements) {
        showInfo(titleKey, messageKey, EMPTY_ARRAY, messageReplacements);
    }

    /**
     * Each replacement array applies only to its own key, so placeholders in the title and in the
     * message are filled separately.
     */
    public void showInfo(String titleKey, String messageKey,
            Object[] titleReplacements, Object[] messageReplacements) {
        dialogHelper.showInfo(localizationHelper.getString(titleKey,
                titleReplacements), localizationHelper.getString(messageKey,
                messageReplacements));
    }
    
    public void showWarning(String titleKey, String messageKey) {
        showWarning(titleKey, messageKey, EMPTY_ARRAY);
    }

    public void showWarning(String titleKey, String messageKey,
            Object[] messageReplacements) {
        showWarning(titleKey, messageKey, EMPTY_ARRAY, messageReplacements);
    }

    /**
     * Same lookup pattern as showInfo, only routed to a warning box.
     */
    public void showWarning(String titleKey, String messageKey,
            Object[] titleReplacements, Object[] messageReplacements) {
        dialogHelper.showWarning(localizationHelper.getString(titleKey,
                titleReplacements), localizationHelper.getString(messageKey,
                messageReplacements));
    }

    public void showMessage(String titleKey, String messageKey) {
        showMessage(titleKey, messageKey, EMPTY_ARRAY, EMPTY_ARRAY);
    }

    public void showMessage(String titleKey, String messageKey,
            Object[] messageReplacements) {
        showMessage(titleKey, messageKey, EMPTY_ARRAY, messageReplacements);
    }

    /**
     * Shows an information box with only an OK button through showConfirmation and discards the
     * short it returns.
     */
    public void showMessage(String titleKey, String messageKey,
            Object[] titleReplacements, Object[] messageReplacements) {
        showConfirmation(titleKey, messageKey, titleReplacements,
                messageReplacements, MessageBoxHelper.WINDOW_INFO,
                MessageBoxHelper.BUTTON_OK);
    }
    
    /**
     * Returns whatever MessageBoxHelper.showMessageBox returns; windowType and buttons are passed
     * through unchanged, and MessageBoxHelper constants such as WINDOW_INFO and BUTTON_OK are
     * valid values for them.
     */
    public short showConfirmation(String titleKey, String messageKey,
            Object[] titleReplacements, Object[] messageReplacements,
            String windowType, int buttons) {
        return dialogHelper.showMessageBox(localizationHelper.getString(
                titleKey, titleReplacements), localizationHelper.getString(
                messageKey, messageReplacements), windowType, buttons);
    }
    
    /**
     * Chains to the full form with an empty title replacement array.
     */
    public short showConfirmation(String titleKey, String messageKey,
            Object[] messageReplacements, String windowType, int buttons) {
        return showConfirmation(titleKey, messageKey, EMPTY_ARRAY,
                messageReplacements, windowType, buttons);
    }
    
    /**
     * Shortest confirmation form: it goes through the overload above, which adds the empty title
     * array in turn, so both keys end up looked up with no replacements.
     */
    public short showConfirmation(String titleKey, String messageKey,
            String windowType, int buttons) {
        return showConfirmation(titleKey, messageKey,
                EMPTY_ARRAY, windowType, buttons);
    }
}
