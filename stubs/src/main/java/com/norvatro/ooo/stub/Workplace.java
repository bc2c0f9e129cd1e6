/*
 * Stand-in for the workplace server: its files, versions, permissions, locks, comments,
 * opened-by records and members are plain files in one folder (layout in the README).
 */
package com.norvatro.ooo.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class Workplace {
    public static final String META = ".wp";
    public static final String OLD_VERSIONS = ".wp.d";
    public static final String MEMBERS = ".members";

    final File root;
    final String user;
    final String fullName;
    /** the assistant's own folder, ~/.workplaceassistant/<dir>, which holds the working copies */
    final File local;

    public Workplace(File root, String user, String fullName, File local) {
        this.root = root;
        this.user = user;
        this.fullName = fullName;
        this.local = local;
    }

    File file(String path) {
        return new File(root, path);
    }

    /** the workplace path ("/docs/a.odt") of a file below root, or null */
    String pathOf(File file) {
        return relative(root, file);
    }

    static String relative(File base, File file) {
        try {
            String b = base.getCanonicalPath(), f = file.getCanonicalPath();
            return f.startsWith(b + File.separator) ? f.substring(b.length()).replace(File.separatorChar, '/') : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** a properties file's entries; none when it does not exist */
    public static Properties read(File file) {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }

    synchronized Properties meta(String path) {
        return read(file(path + META));
    }

    synchronized void save(String path, Properties meta) throws IOException {
        try (OutputStream out = new FileOutputStream(file(path + META))) {
            meta.store(out, "workplace file " + path);
        }
    }

    String published(String path) {
        return meta(path).getProperty("published", "1.0");
    }

    /** version numbers, oldest first */
    List<String> versions(String path) {
        Properties meta = meta(path);
        List<String> versions = new ArrayList<String>();
        for (String v : meta.getProperty("versions", published(path)).split(",")) {
            if (v.trim().length() > 0) {
                versions.add(v.trim());
            }
        }
        versions.sort((a, b) -> Arrays.compare(number(a), number(b)));
        return versions;
    }

    static int[] number(String version) {
        String[] parts = version.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
    }

    /** where a version's content lies: the published one is the file itself */
    File content(String path, String version) {
        return version.equals(published(path)) ? file(path) : file(path + OLD_VERSIONS + "/" + version);
    }

    long date(String path, String version) {
        String date = meta(path).getProperty("version." + version + ".date");
        return date != null ? Long.parseLong(date) : content(path, version).lastModified();
    }

    String creator(String path, String version) {
        return meta(path).getProperty("version." + version + ".creator", user);
    }

    boolean allows(String path, String permission) {
        return !Arrays.asList(meta(path).getProperty("denied", "").replace(" ", "").split(",")).contains(permission);
    }

    String lockHolder(String path) {
        return meta(path).getProperty("lock");
    }

    /** sets or clears the lock and returns its holder before */
    synchronized String setLock(String path, boolean lock) throws IOException {
        Properties meta = meta(path);
        String holder = meta.getProperty("lock");
        if (holder == null || holder.equals(user)) {
            if (lock) {
                meta.setProperty("lock", user);
            } else {
                meta.remove("lock");
            }
            save(path, meta);
        }
        return holder;
    }

    synchronized void set(String path, String key, String value) throws IOException {
        Properties meta = meta(path);
        if (value == null) {
            meta.remove(key);
        } else {
            meta.setProperty(key, value);
        }
        save(path, meta);
    }

    /** makes the given content the new published version: next minor, or 1.0 for a new file */
    synchronized String publish(String path, File source) throws IOException {
        File target = file(path);
        Properties meta = meta(path);
        String version = "1.0";
        if (target.exists()) {
            List<String> versions = versions(path);
            int[] last = number(versions.get(versions.size() - 1));
            version = last[0] + "." + (last[1] + 1);
            String old = published(path);
            File oldContent = file(path + OLD_VERSIONS + "/" + old);
            oldContent.getParentFile().mkdirs();
            Files.copy(target.toPath(), oldContent.toPath(), StandardCopyOption.REPLACE_EXISTING);
            meta.setProperty("versions", String.join(",", versions) + "," + version);
        } else {
            target.getParentFile().mkdirs();
            meta.setProperty("versions", version);
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        meta.setProperty("published", version);
        meta.setProperty("version." + version + ".creator", user);
        meta.setProperty("version." + version + ".date", Long.toString(System.currentTimeMillis()));
        save(path, meta);
        return version;
    }

    /** the members file: one "user = Full Name" line each */
    Properties members() {
        return read(new File(root, MEMBERS));
    }

    String fullName(String name) {
        return name.equals(user) ? fullName : members().getProperty(name, name);
    }

    /** the working copy of a workplace file */
    File workingCopy(String path) {
        return new File(local, "work" + path);
    }

    /** read-only copies lie outside ~/.workplaceassistant: no document job treats them as working copies */
    File readOnlyCopy(String path, String version) {
        return new File(System.getProperty("java.io.tmpdir"), "workplace-" + user + "/" + local.getName() + "/" + version + path);
    }

    /** the version each working copy was taken from */
    synchronized Properties workingVersions() {
        return read(new File(local, "work.properties"));
    }

    synchronized void setWorkingVersion(String path, String version) throws IOException {
        Properties versions = workingVersions();
        versions.setProperty(path, version);
        local.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(local, "work.properties"))) {
            versions.store(out, "working copies");
        }
    }
}
