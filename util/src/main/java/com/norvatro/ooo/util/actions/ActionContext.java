/*
 * Immutable holder of the frame, component context and command URL an action is built from; the
 * URL becomes FeatureURL in fireReQuery, and the frame is where the model is looked up.
 */
package com.norvatro.ooo.util.actions;

import com.sun.star.frame.XFrame;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

public class ActionContext {
    private final XFrame frame;
    private final XComponentContext componentContext;
    private final URL url;

    public ActionContext(XFrame frame, XComponentContext componentContext, URL url) {
        this.frame = frame;
        this.componentContext = componentContext;
        this.url = url;
    }

    public XComponentContext getComponentContext() {
        return componentContext;
    }

    public XFrame getFrame() {
        return frame;
    }

    public URL getUrl() {
        return url;
    }
    
    
}
