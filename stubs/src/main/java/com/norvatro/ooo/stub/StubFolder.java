/*
 * Stand-in for the workplace server's folders; the root folder is the workspace, which lists the
 * members of the .members file.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.workspace.XWorkspace;
import com.sun.star.lib.uno.helper.WeakBase;

import java.io.File;
import java.util.Properties;

public class StubFolder extends WeakBase implements XWorkplaceBase {
    protected final Workplace workplace;
    protected final String path;

    protected StubFolder(Workplace workplace, String path) {
        this.workplace = workplace;
        this.path = path;
    }

    /** the folder of a workplace path, the workspace for the root */
    public static XWorkplaceBase of(Workplace workplace, String path) {
        return path.isEmpty() ? new Workspace(workplace) : new StubFolder(workplace, path);
    }

    public String getName() {
        return new File(path).getName();
    }

    public int getId() {
        return path.hashCode();
    }

    public XWorkplaceBase getParent() {
        return of(workplace, path.substring(0, path.lastIndexOf('/')));
    }

    static class Workspace extends StubFolder implements XWorkspace {
        Workspace(Workplace workplace) {
            super(workplace, "");
        }

        public String getName() {
            return workplace.root.getName();
        }

        public XWorkplaceBase getParent() {
            return null;
        }

        public XEntity[] listMembers() {
            Properties members = workplace.members();
            return members.stringPropertyNames().stream().sorted()
                    .map(name -> new StubEntity(name, members.getProperty(name))).toArray(XEntity[]::new);
        }

        public boolean mayViewMembers() {
            return new File(workplace.root, Workplace.MEMBERS).exists();
        }
    }
}
