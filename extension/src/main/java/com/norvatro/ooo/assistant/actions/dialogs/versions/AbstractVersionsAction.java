/*
 * Adds XActionListener to the shared versions handler, so that subclasses supply only
 * actionPerformed and inherit disposing and version selection.
 */
package com.norvatro.ooo.assistant.actions.dialogs.versions;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XListBox;
import com.sun.star.uno.XComponentContext;

public abstract class AbstractVersionsAction extends AbstractVersionsHandler implements XActionListener {
    public AbstractVersionsAction(XVersion[] versions, XListBox listbox, XLocalFile file,
            XAssistant assistant, XComponentContext context) {
        super(versions, listbox, file, assistant, context);
    }
}
