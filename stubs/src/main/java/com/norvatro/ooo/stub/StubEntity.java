/*
 * Stand-in for the workplace server's users: an entity is a user name with its full name.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.sun.star.lib.uno.helper.WeakBase;

public class StubEntity extends WeakBase implements XEntity {
    private final String name;
    private final String fullName;

    public StubEntity(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return name.hashCode();
    }

    public XWorkplaceBase getParent() {
        return null;
    }

    public String getFullName() {
        return fullName;
    }
}
