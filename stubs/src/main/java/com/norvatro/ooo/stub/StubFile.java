/*
 * Stand-in for the workplace server's files: a file below the workplace folder, its versions,
 * permissions and type.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.XIcon;
import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.files.FileSystemPermission;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XFileType;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.io.XInputStream;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;
import com.sun.star.lib.uno.helper.WeakBase;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class StubFile extends WeakBase implements XFile {
    private static final String[] PERMISSIONS = {"FILE_ADD", "DIRECTORY_ADD", "FILE_DELETE", "DIRECTORY_DELETE",
            "PROPERTIES_VIEW", "PROPERTIES_EDIT", "CONTENTS_VIEW", "CONTENTS_EDIT", "REACTIONS_VIEW", "REACTIONS_ADD"};

    final Workplace workplace;
    /** the workplace path, e.g. "/docs/report.odt" */
    final String path;

    public StubFile(Workplace workplace, String path) {
        this.workplace = workplace;
        this.path = path;
    }

    public XVersion[] getVersions() {
        return workplace.versions(path).stream().map(v -> new StubVersion(workplace, path, v)).toArray(XVersion[]::new);
    }

    public XVersion getPublishedVersion() {
        return exists() ? new StubVersion(workplace, path, workplace.published(path)) : null;
    }

    public XFileType getFileType() {
        return new FileType(getName());
    }

    /** the folder the file lies in */
    public String getAbsolutePath() {
        String folder = path.substring(0, path.lastIndexOf('/'));
        return folder.isEmpty() ? "/" : folder;
    }

    public boolean exists() {
        return workplace.file(path).isFile();
    }

    public boolean hasPermission(FileSystemPermission permission) {
        return workplace.allows(path, PERMISSIONS[permission.getValue()]);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public int getId() {
        return path.hashCode();
    }

    public XWorkplaceBase getParent() {
        return StubFolder.of(workplace, path.substring(0, path.lastIndexOf('/')));
    }

    /** the type of a file by its extension, with an icon drawn in a colour of its own */
    static class FileType extends WeakBase implements XFileType, XIcon {
        private final String fileName;

        FileType(String fileName) {
            this.fileName = fileName;
        }

        public String getName() {
            int dot = fileName.lastIndexOf('.');
            return dot < 0 ? "" : fileName.substring(dot + 1);
        }

        public String getMimeType() {
            String type = URLConnection.guessContentTypeFromName(fileName);
            return type != null ? type : "application/octet-stream";
        }

        public XIcon getIcon() {
            return this;
        }

        public XInputStream getInputStream() {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(getName().hashCode() | 0x404040);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, (x == 0 || y == 0 || x == 15 || y == 15) ? 0 : color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new ByteArrayToXInputStreamAdapter(out.toByteArray());
        }
    }
}
