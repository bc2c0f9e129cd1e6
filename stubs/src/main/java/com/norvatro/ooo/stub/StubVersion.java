/*
 * Stand-in for the workplace server's versions: a version of a workplace file, numbered
 * major.minor.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.norvatro.ooo.assistant.files.versions.XVersionNumber;
import com.sun.star.lib.uno.helper.WeakBase;

public class StubVersion extends WeakBase implements XVersion, XVersionNumber {
    private final Workplace workplace;
    private final String path;
    final String number;

    public StubVersion(Workplace workplace, String path, String number) {
        this.workplace = workplace;
        this.path = path;
        this.number = number;
    }

    public XVersionNumber getVersionNumber() {
        return this;
    }

    public XEntity getCreator() {
        String creator = workplace.creator(path, number);
        return new StubEntity(creator, workplace.fullName(creator));
    }

    public long getCreationDate() {
        return workplace.date(path, number);
    }

    public boolean isPublished() {
        return number.equals(workplace.published(path));
    }

    public boolean isEqualTo(XVersion other) {
        return other != null && isEqualTo(other.getVersionNumber());
    }

    public int getMajor() {
        return Workplace.number(number)[0];
    }

    public int getMinor() {
        return Workplace.number(number)[1];
    }

    public String getFullQualified() {
        return number;
    }

    public boolean isEqualTo(XVersionNumber other) {
        return other != null && number.equals(other.getFullQualified());
    }
}
