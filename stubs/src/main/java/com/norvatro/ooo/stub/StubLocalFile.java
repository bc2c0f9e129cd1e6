/*
 * Stand-in for the assistant's local copies: a working copy (or read-only copy) of a version of a
 * workplace file on this machine.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.helper.WeakBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StubLocalFile extends WeakBase implements XLocalFile {
    private final StubFile file;
    private final File local;
    private final String version;

    public StubLocalFile(StubFile file, File local, String version) {
        this.file = file;
        this.local = local;
        this.version = version;
    }

    public XVersion getVersion() {
        return new StubVersion(file.workplace, file.path, version);
    }

    public XFile getFile() {
        return file;
    }

    public String getURL() {
        return url(local);
    }

    public static String url(File file) {
        return "file://" + file.getAbsoluteFile().toURI().getRawPath();
    }

    public String getJavaPath() {
        return local.getAbsolutePath();
    }

    /** writes the saved copy back into its version in the workplace */
    public void store() throws OOFileSystemException {
        try {
            Files.copy(local.toPath(), file.workplace.content(file.path, version).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new OOFileSystemException("cannot store " + file.path + ": " + e, this, e.toString());
        }
    }

    public void markOpened(String location) throws OOFileSystemException {
        mark(location);
    }

    public void markOpenedDefault() throws OOFileSystemException {
        mark("default");
    }

    public void markClosed() throws OOFileSystemException {
        mark(null);
    }

    private void mark(String location) throws OOFileSystemException {
        try {
            file.workplace.set(file.path, "opened." + file.workplace.user, location);
        } catch (IOException e) {
            throw new OOFileSystemException("cannot mark " + file.path + ": " + e, this, e.toString());
        }
    }
}
