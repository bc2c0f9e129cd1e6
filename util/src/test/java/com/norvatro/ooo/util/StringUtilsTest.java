package com.norvatro.ooo.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {
    /** a path from an office URL: escapes decode, a plus is a plus */
    @Test
    public void decodesPercentEscapesOfAPathAndKeepsPlus() throws Exception {
        assertEquals("/tmp/a#b c+d/\u00e4.odt", StringUtils.decode("/tmp/a%23b%20c+d/%C3%A4.odt", "UTF-8"));
    }
}
