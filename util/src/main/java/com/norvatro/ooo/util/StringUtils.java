package com.norvatro.ooo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** String helper methods.
 */
public class StringUtils {
    /** Decodes the percent escapes of a URL path in the given charset, e.g. %23 gives '#' and %20
     * a space. A '+' stays a '+', since a path is not form data.
     */
    public static String decode(String path, String charset) throws UnsupportedEncodingException {
        return URLDecoder.decode(path.replace("+", "%2B"), charset);
    }
}
