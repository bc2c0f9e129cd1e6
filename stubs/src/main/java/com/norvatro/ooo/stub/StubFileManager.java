/*
 * Stand-in for the assistant's file manager, lock manager and comment store, working on the
 * workplace folder of the server stand-in and on local copies below ~/.workplaceassistant/<dir>.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XDirectory;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.assistant.files.reactions.XReaction;
import com.norvatro.ooo.assistant.files.reactions.XReactionFactory;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.helper.WeakBase;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StubFileManager extends WeakBase implements XFileManager, XLockManager, XReactionFactory {
    private final Workplace workplace;

    public StubFileManager(Workplace workplace) {
        this.workplace = workplace;
    }

    public boolean hasModel(XModel model) {
        return model != null && hasModelForUrl(model.getURL());
    }

    public boolean hasModelForUrl(String url) {
        return workingPath(url) != null;
    }

    /** the workplace path of a working copy's URL, or null */
    String workingPath(String url) {
        try {
            return url.startsWith("file:") ? Workplace.relative(new File(workplace.local, "work"), new File(new URI(url))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public XLocalFile getFileForModel(XModel model) throws OOFileSystemException {
        return getFileForUrl(model.getURL());
    }

    public XLocalFile getFileForUrl(String url) throws OOFileSystemException {
        String path = workingPath(url);
        if (path == null) {
            return null;
        }
        String version = workplace.workingVersions().getProperty(path, workplace.published(path));
        return new StubLocalFile(new StubFile(workplace, path), workplace.workingCopy(path), version);
    }

    public XLocalFile getFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException {
        return workingCopy(file, version, false);
    }

    public XLocalFile getFreshFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException {
        return workingCopy(file, version, true);
    }

    /** a working copy of the version, locked for the user; an existing copy is kept unless fresh */
    private XLocalFile workingCopy(XFile file, XVersion version, boolean fresh) throws OOFileSystemException {
        String path = file.getPath();
        lockFile(file);
        File copy = workplace.workingCopy(path);
        String number = version.getVersionNumber().getFullQualified();
        if (fresh || !copy.exists()) {
            copy(workplace.content(path, number), copy);
            try {
                workplace.setWorkingVersion(path, number);
            } catch (IOException e) {
                throw new OOFileSystemException(e.toString(), this, e.toString());
            }
        }
        return getFileForUrl(StubLocalFile.url(copy));
    }

    public XLocalFile getFileReadOnly(XFile file, XVersion version) throws OOFileSystemException {
        String number = version.getVersionNumber().getFullQualified();
        File copy = workplace.readOnlyCopy(file.getPath(), number);
        copy(workplace.content(file.getPath(), number), copy);
        copy.setWritable(false);
        return new StubLocalFile(new StubFile(workplace, file.getPath()), copy, number);
    }

    private void copy(File from, File to) throws OOFileSystemException {
        try {
            to.getParentFile().mkdirs();
            Files.deleteIfExists(to.toPath());
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new OOFileSystemException("cannot copy " + from + ": " + e, this, e.toString());
        }
    }

    public XReactionFactory getReactionFactory() {
        return this;
    }

    public XLockManager getLockManager() {
        return this;
    }

    public XLocalFile getFileByWorkplacePath(String path, boolean localize) throws OOFileSystemException {
        throw new OOFileSystemException("not offered by this workplace", this, null);
    }

    public XDirectory getDirectoryByWorkplacePath(String path) throws OOFileSystemException {
        throw new OOFileSystemException("not offered by this workplace", this, null);
    }

    public XLocalFile convertWebdavPathToXFile(String path) throws OOFileSystemException {
        throw new OOFileSystemException("not offered by this workplace", this, null);
    }

    public void removeFile(XLocalFile file) throws OOFileSystemException {
        throw new OOFileSystemException("not offered by this workplace", this, null);
    }

    // XLockManager

    public void lockFile(XFile file) throws OOFileSystemException {
        setLock(file, true);
    }

    public void unlockFile(XFile file) throws OOFileSystemException {
        setLock(file, false);
    }

    private void setLock(XFile file, boolean lock) throws OOFileSystemException {
        String holder;
        try {
            holder = workplace.setLock(file.getPath(), lock);
        } catch (IOException e) {
            throw new OOFileSystemException(e.toString(), this, e.toString());
        }
        if (holder != null && !holder.equals(workplace.user)) {
            throw new OOFileSystemLockException(file.getName() + " is locked by " + workplace.fullName(holder), file, this, holder);
        }
    }

    public boolean isLocalLocked(XFile file) {
        return workplace.user.equals(workplace.lockHolder(file.getPath()));
    }

    public boolean synchronizeLock(XFile file) {
        try {
            lockFile(file);
            return true;
        } catch (OOFileSystemException e) {
            return false;
        }
    }

    // XReactionFactory

    public XReaction[] getReactions(XFile file) {
        String path = file.getPath();
        Properties meta = workplace.meta(path);
        List<String> versions = workplace.versions(path);
        List<XReaction> reactions = new ArrayList<XReaction>();
        for (int i = 0; meta.containsKey("comment." + i + ".text"); i++) {
            String prefix = "comment." + i + ".";
            String author = meta.getProperty(prefix + "author");
            String version = meta.getProperty(prefix + "version");
            reactions.add(new StubReaction(new StubEntity(author, workplace.fullName(author)),
                    Long.parseLong(meta.getProperty(prefix + "date")),
                    versions.contains(version) ? new StubVersion(workplace, path, version) : null,
                    meta.getProperty(prefix + "text")));
        }
        return reactions.toArray(new XReaction[0]);
    }

    public void createReaction(XLocalFile file, String text) throws OOFileSystemException {
        String path = file.getFile().getPath();
        synchronized (workplace) {
            int i = getReactions(file.getFile()).length;
            try {
                workplace.set(path, "comment." + i + ".author", workplace.user);
                workplace.set(path, "comment." + i + ".date", Long.toString(System.currentTimeMillis()));
                workplace.set(path, "comment." + i + ".version", file.getVersion().getVersionNumber().getFullQualified());
                workplace.set(path, "comment." + i + ".text", text);
            } catch (IOException e) {
                throw new OOFileSystemException(e.toString(), this, e.toString());
            }
        }
    }
}
