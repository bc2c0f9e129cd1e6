/*
 * Turns assistant states and state-change events into short readable strings for FINEST logging.
 * The event form calls the state form on the old and then the new state, so an unknown value in
 * either throws rather than yielding partial text.
 */
package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.assistant.AssistantState;
import com.norvatro.ooo.assistant.AssistantStateChangeEvent;

public class AssistantStateHelper {
    /**
     * Maps state values 0 to 4 to names for logging; any other value throws
     * IllegalArgumentException.
     */
    public static String toString(AssistantState state) {
        // The switch uses the int value, because case labels need constants; the matching *_value
        // fields supply them.
        switch (state.getValue()) {
            case AssistantState.ONLINE_value:
                return "ONLINE";
            case AssistantState.RECONNECTING_value:
                return "RECONNECTING";
            case AssistantState.OFFLINE_value:
                return "OFFLINE";
            case AssistantState.CLOSING_value:
                return "CLOSING";
            case AssistantState.UNINSTALLING_value:
                return "UNINSTALLING";
            default:
                throw new IllegalArgumentException("Uknown state: " + state.getValue());
        }
    }

    /**
     * Example result: "AssistantStateChange [from: OFFLINE, to:ONLINE]", with no space after
     * "to:".
     */
    public static String toString(AssistantStateChangeEvent event) {
        String result = "AssistantStateChange [from: ";
        // If OldState is unknown, the exception ends the call before NewState is read.
        result += toString(event.OldState);
        result += ", to:";
        result += toString(event.NewState);
        result += "]";
        return result;
    }
}
