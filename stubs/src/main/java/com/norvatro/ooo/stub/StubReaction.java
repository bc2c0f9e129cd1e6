/*
 * Stand-in for the workplace server's comments ("reactions") on a file.
 */
package com.norvatro.ooo.stub;

import com.norvatro.ooo.assistant.entities.XEntity;
import com.norvatro.ooo.assistant.files.reactions.XReaction;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.helper.WeakBase;

public class StubReaction extends WeakBase implements XReaction {
    private final XEntity author;
    private final long date;
    private final XVersion version;
    private final String text;

    public StubReaction(XEntity author, long date, XVersion version, String text) {
        this.author = author;
        this.date = date;
        this.version = version;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public XEntity getAuthor() {
        return author;
    }

    public long getCreationDate() {
        return date;
    }

    public XVersion getVersion() {
        return version;
    }
}
