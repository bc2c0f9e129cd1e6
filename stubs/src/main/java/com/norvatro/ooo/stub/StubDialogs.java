/*
 * Stand-in for the assistant's dialogs: open, export and publish, shown with the office's own
 * file picker on the workplace folder of the server stand-in.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.ui.XDialogProvider;
import com.norvatro.ooo.assistant.ui.filesystem.XExportFileDialog;
import com.norvatro.ooo.assistant.ui.filesystem.XFileSystemDialogProvider;
import com.norvatro.ooo.assistant.ui.filesystem.XOpenFileDialog;
import com.norvatro.ooo.assistant.ui.filesystem.XPublishFileDialog;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.ui.dialogs.ExecutableDialogResults;
import com.sun.star.ui.dialogs.TemplateDescription;
import com.sun.star.ui.dialogs.XFilePicker3;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.net.URI;

public class StubDialogs extends WeakBase implements XDialogProvider, XFileSystemDialogProvider {
    private final XComponentContext context;
    private final Workplace workplace;
    private final StubFileManager fileManager;

    public StubDialogs(XComponentContext context, Workplace workplace, StubFileManager fileManager) {
        this.context = context;
        this.workplace = workplace;
        this.fileManager = fileManager;
    }

    public XFileSystemDialogProvider getFileSystemDialogProvider() {
        return this;
    }

    /** the office's file picker in the given folder; the chosen file, or null when cancelled */
    private File pick(short template, File folder) throws OOFileSystemException {
        try {
            XFilePicker3 picker = UnoRuntime.queryInterface(XFilePicker3.class, context.getServiceManager()
                    .createInstanceWithArgumentsAndContext("com.sun.star.ui.dialogs.FilePicker", new Object[]{template}, context));
            picker.setDisplayDirectory(StubLocalFile.url(folder));
            if (picker.execute() != ExecutableDialogResults.OK || picker.getSelectedFiles().length == 0) {
                return null;
            }
            return new File(new URI(picker.getSelectedFiles()[0]));
        } catch (Exception e) {
            throw new OOFileSystemException("file dialog failed: " + e, this, e.toString());
        }
    }

    private String workplacePath(File chosen) throws OOFileSystemException {
        String path = workplace.pathOf(chosen);
        if (path == null) {
            throw new OOFileSystemException(chosen + " is not in the workplace " + workplace.root, this, null);
        }
        return path;
    }

    public XOpenFileDialog createOpenFileDialog() {
        return new OpenDialog();
    }

    public XExportFileDialog createExportFileDialog(XModel model) {
        return new ExportDialog(model);
    }

    public XPublishFileDialog createPublishFileDialog(XModel model) {
        return new PublishDialog(model);
    }

    private class ExportDialog extends WeakBase implements XExportFileDialog {
        private final XModel model;

        ExportDialog(XModel model) {
            this.model = model;
        }

        public void exportFile() throws OOFileSystemException {
            File target = pick(TemplateDescription.FILESAVE_SIMPLE, new File(System.getProperty("user.home")));
            if (target != null) {
                store(model, target, false);
            }
        }
    }

    private class PublishDialog extends WeakBase implements XPublishFileDialog {
        private final XModel model;

        PublishDialog(XModel model) {
            this.model = model;
        }

        /** stores the document and makes it the new published version; a new document asks for its place */
        public XLocalFile publishFile() throws OOFileSystemException {
            String path = fileManager.workingPath(model.getURL());
            if (path == null) {
                File target = pick(TemplateDescription.FILESAVE_SIMPLE, workplace.root);
                if (target == null) {
                    return null;
                }
                path = workplacePath(target);
            }
            fileManager.lockFile(new StubFile(workplace, path));
            File copy = workplace.workingCopy(path);
            copy.getParentFile().mkdirs();
            store(model, copy, true);
            try {
                workplace.setWorkingVersion(path, workplace.publish(path, copy));
            } catch (Exception e) {
                throw new OOFileSystemException("cannot publish " + path + ": " + e, this, e.toString());
            }
            return fileManager.getFileForUrl(StubLocalFile.url(copy));
        }
    }

    /** stores the document at target: as a copy, or (becomes) so that the document is that file from now on */
    private void store(XModel model, File target, boolean becomes) throws OOFileSystemException {
        PropertyValue overwrite = new PropertyValue();
        overwrite.Name = "Overwrite";
        overwrite.Value = Boolean.TRUE;
        XStorable storable = UnoRuntime.queryInterface(XStorable.class, model);
        String url = StubLocalFile.url(target);
        try {
            if (url.equals(model.getURL())) {
                storable.store();
            } else if (becomes) {
                storable.storeAsURL(url, new PropertyValue[]{overwrite});
            } else {
                storable.storeToURL(url, new PropertyValue[]{overwrite});
            }
        } catch (Exception e) {
            throw new OOFileSystemException("cannot store the document to " + target + ": " + e, this, e.toString());
        }
    }

    private class OpenDialog extends WeakBase implements XOpenFileDialog {
        private boolean readOnly;

        public XLocalFile selectFile() throws OOFileSystemException {
            File chosen = pick(TemplateDescription.FILEOPEN_SIMPLE, workplace.root);
            if (chosen == null) {
                return null;
            }
            StubFile file = new StubFile(workplace, workplacePath(chosen));
            return readOnly ? fileManager.getFileReadOnly(file, file.getPublishedVersion())
                    : fileManager.getFile(file, file.getPublishedVersion());
        }

        public void setLocation(String location) {
        }

        public void setFilters(PropertyValue[][] filters) {
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }
    }
}
