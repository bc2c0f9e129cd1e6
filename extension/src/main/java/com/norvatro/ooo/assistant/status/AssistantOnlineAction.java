/*
 * Starts an installed assistant: dispatch runs javaws from the running JRE's bin directory and
 * passes it a JNLP address that is fixed when the action is built.
 */
package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.util.actions.AbstractAction;
import com.norvatro.ooo.util.actions.ActionContext;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XModel;
import com.sun.star.util.URL;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssistantOnlineAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(AssistantOnlineAction.class.getName());

    private String jnlp;

    public AssistantOnlineAction(ActionContext context) {
        super(context);
        // The address is read once, from the Path of the command URL in the action context.
        jnlp = context.getUrl().Path;
    }

    public void dispatch(URL url, XModel model) {
        String path = System.getProperty("java.home") + "/bin/javaws.exe";

        try {
            // exec does not wait for the process to finish; an IOException, for example when the
            // executable cannot be found, is only logged.
            Runtime.getRuntime().exec(new String[]{path, jnlp});
        } catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Always reported as enabled.
     */
    protected FeatureStateEvent getCurrentStatus(URL command) {
        FeatureStateEvent featureStateEvent = new FeatureStateEvent();
        featureStateEvent.IsEnabled = true;
        return featureStateEvent;
    }
}
