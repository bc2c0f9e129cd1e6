package com.norvatro.ooo.util;

import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XMacroExpander;

/** Some helper methods for handling ooo writer macros (not for
 * handling the UrlTransformer service).
 */
public class UrlHelper {
    private final XComponentContext context;

    public UrlHelper(XComponentContext context) {
        this.context = context;
    }

    /** Returns the macro expansion, excluding the vnd.sun.star
     * expansion part.
     */
    public String getExpandedURL(String url) throws com.sun.star.lang.IllegalArgumentException {
        // skip protocol information
        String expandedUrl = url.substring("vnd.sun.star.expand:".length());
        // The prefix above is cut by length without checking, so url must begin with
        // vnd.sun.star.expand:; only the rest is passed to the macro expander.
        Object oExpander = context.getValueByName("/singletons/com.sun.star.util.theMacroExpander");
        XMacroExpander expander = (XMacroExpander) UnoRuntime.queryInterface(XMacroExpander.class, oExpander);
        return expander.expandMacros(expandedUrl);
    }
}
