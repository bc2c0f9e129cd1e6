package com.norvatro.ooo.assistant.status;

import com.norvatro.ooo.assistant.AssistantState;
import com.norvatro.ooo.assistant.AssistantStateChangeEvent;

public class AssistantStateHelper {
    /**
     * Maps state values 0 to 4 to names for logging; any other value throws
     * IllegalArgumentException.
     */
    public static String toString(AssistantState state) {
        switch (state.getValue()) {
            case 0:
                return "ONLINE";
            case 1:
                return "RECONNECTING";
            case 2:
                return "OFFLINE";
            case 3:
                return "CLOSING";
            case 4:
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
        result += toString(event.OldState);
        result += ", to:";
        result += toString(event.NewState);
        result += "]";
        return result;
    }
}
