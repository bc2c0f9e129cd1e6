/*
 * Asks every assistant known to theAssistantRegistry to go online or offline when dispatched; the
 * direction is fixed by the constructor flag.
 */
package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.norvatro.ooo.util.actions.AbstractAction;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XModel;
import com.sun.star.util.URL;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AssistantSwitchStatusAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(AssistantSwitchStatusAction.class.getName());

    /**
     * true sends goOnline(true), which is sign-on; false sends goOnline(false), which is sign-off.
     */
    private final boolean goOnline;

    public AssistantSwitchStatusAction(ActionContext context, boolean goOnline) {
        super(context);
        this.goOnline = goOnline;
    }

    public void dispatch(URL url, XModel model) {
        // The list is fetched on each dispatch, so it covers the assistants registered at that
        // moment; an empty array sends nothing.
        XAssistant[] assistants = theAssistantRegistry.get(context.getComponentContext()).listRegisteredAssistants();
        for (int i = 0; i < assistants.length; i++) {
            XAssistant assistant = assistants[i];
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("sending request to assistant: " + assistant.getName());
            }
            // Every assistant receives the same flag, and nothing is checked about the result.
            assistant.goOnline(goOnline);
        }
    }

    /**
     * Always enabled, even when no assistant is registered.
     */
    protected FeatureStateEvent getCurrentStatus(URL command) {
        FeatureStateEvent featureStateEvent = new FeatureStateEvent();
        featureStateEvent.IsEnabled = true;
        return featureStateEvent;
    }
}
