/*
 * Turns dispatch URLs of one custom protocol into dispatch objects for switching or showing an
 * assistant status. The office calls initialize first to supply the frame, and then calls
 * queryDispatch or queryDispatches. Each query builds an ActionContext from the stored frame, the
 * component context and the URL. It then picks an action by the URL's path. Any failure during a
 * query is logged and answered with null.
 */
package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.util.actions.ActionContext;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XInitialization;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StatusProtocolHandler implements XDispatchProvider, XInitialization {
    private static final Logger logger = Logger.getLogger(StatusProtocolHandler.class.getName());
    /**
     * Generic frame ProtocolHandler service name under which this handler is offered.
     */
    public static final String __serviceName = "com.sun.star.frame.ProtocolHandler";
    /**
     * Prefix checked against URL.Main; a URL whose main part does not start with it gets no
     * dispatch from this handler.
     */
    public static final String PROTOCOL = "vnd.com.norvatro.ooo.assistant.status";

    private final XComponentContext context;
    /**
     * Written only by initialize and read by every queryDispatch, so it stays null until
     * initialize has run.
     */
    private XFrame frame;

    public StatusProtocolHandler(XComponentContext xComponentContext) {
        if (logger.isLoggable(Level.FINER))
            logger.finer("ProtocolHandler#ctor");
        context = xComponentContext;
    }

    /* From XDispatchProvider */
    public XDispatch queryDispatch(URL aUrl, String sTarget, int nFlags) {
        if (logger.isLoggable(Level.FINER))
            logger.entering(getClass().getName(), "queryDispatch",
                    new Object[]{aUrl.Complete, sTarget, new Integer(nFlags)});
        try {
            // startsWith rather than equals, so a main part with further text after the prefix
            // still matches.
            if (!aUrl.Main.startsWith(PROTOCOL)) return null;
            logger.info("query status: " + aUrl.Complete);
            ActionContext actionContext = new ActionContext(frame, context, aUrl);
            // AssistantOnline maps to a switch action with true and AssistantOffline to one with
            // false, while AssistantStatus and any unrecognised path both get an
            // AssistantOnlineAction.
            if (aUrl.Path.equals("AssistantStatus"))
                return new AssistantOnlineAction(actionContext);
            else if (aUrl.Path.equals("AssistantOnline"))
                return new AssistantSwitchStatusAction(actionContext, true);
            else if (aUrl.Path.equals("AssistantOffline"))
                return new AssistantSwitchStatusAction(actionContext, false);
            else return new AssistantOnlineAction(actionContext);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "error in ProtocolHandler#queryDispatch", ex);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "error in ProtocolHandler#queryDispatch", ex);
        } finally {
            if (logger.isLoggable(Level.FINER))
                logger.exiting(getClass().getName(), "queryDispatch",
                        new Object[]{aUrl.Complete, sTarget, new Integer(nFlags)});
        }
        // Reached only after a caught exception, telling the caller that no dispatch is available.
        return null;
    }

    public XDispatch[] queryDispatches(DispatchDescriptor[] lRequests) {
        // Slot i answers request i and may hold null. An empty request array gives an empty
        // result.
        XDispatch[] result = new XDispatch[lRequests.length];
        for (int i = 0; i < lRequests.length; ++i) {
            DispatchDescriptor descriptor = lRequests[i];
            result[i] = queryDispatch(descriptor.FeatureURL, descriptor.FrameName, descriptor.SearchFlags);
        }
        return result;
    }

    /* From XInitialization */
    public void initialize(Object[] object) throws com.sun.star.uno.Exception {
        if (logger.isLoggable(Level.FINER))
            logger.entering(getClass().getName(), "initialize", object);
        // The object array should contain the frame. If it is not present
        // we get the current frame from the Desktop and use this.
        if (object.length > 0) frame = (XFrame) UnoRuntime.queryInterface(XFrame.class, object[0]);
        else {
            if (logger.isLoggable(Level.FINER))
                logger.finer("no frame instance passed to initialize, " +
                        "get current frame from the Desktop.");
            UnoHelper unoHelper = new UnoHelper(context);
            // Falls back to the desktop's current frame when no arguments were passed.
            frame = unoHelper.getDesktop().getCurrentFrame();
        }
    }

}
