/*
 * Defines the assistant's five states as a UNO enum. Each state is a single shared instance paired
 * with an int constant holding the same ordinal, so callers can compare instances by identity or
 * switch on the int values.
 */
package com.norvatro.ooo.assistant;

/**
 * String constants for different states of the Assistant.
 **/
public final class AssistantState extends com.sun.star.uno.Enum
{
    public final static AssistantState ONLINE = new AssistantState(0);
    public final static int ONLINE_value = 0;

    public final static AssistantState RECONNECTING = new AssistantState(1);
    public final static int RECONNECTING_value = 1;

    public final static AssistantState OFFLINE = new AssistantState(2);
    public final static int OFFLINE_value = 2;

    public final static AssistantState CLOSING = new AssistantState(3);
    public final static int CLOSING_value = 3;

    public final static AssistantState UNINSTALLING = new AssistantState(4);
    public final static int UNINSTALLING_value = 4;

    /**
     * The constructor is private so the five constants are the only instances, and reference
     * comparison between states stays reliable.
     */
    private AssistantState(final int $value)
    {
        super($value);
    }

    public final static AssistantState getDefault()
    {
        return ONLINE;
    }

    /**
     * Maps 0 to 4 back to the shared instances; for example, fromInt(2) yields OFFLINE. Any other
     * value, including negatives, returns null rather than throwing, so callers must check the
     * result.
     */
    public final static AssistantState fromInt(final int $value)
    {
        switch ($value) {
            case 0:     return ONLINE;
            case 1:     return RECONNECTING;
            case 2:     return OFFLINE;
            case 3:     return CLOSING;
            case 4:     return UNINSTALLING;
            default:    return null;
        }
    }
}
