package com.norvatro.ooo.assistant;

/**
 * The event fired when the assistant changes state.
 **/
public class AssistantStateChangeEvent extends com.sun.star.lang.EventObject
{

    /**
     * The previous state of the assistant.
     **/
    public AssistantState OldState;

    /**
     * The new state of the assistant.
     **/
    public AssistantState NewState;

    /**
     * Member indexes follow field declaration order, with OldState at 0 and NewState at 1. Keep
     * this table in step with the fields.
     */
    public static final com.sun.star.lib.uno.typeinfo.TypeInfo[] UNOTYPEINFO = {
        new com.sun.star.lib.uno.typeinfo.MemberTypeInfo("OldState", 0, 0),
        new com.sun.star.lib.uno.typeinfo.MemberTypeInfo("NewState", 1, 0)
    };
    /**
     * Both states start as ONLINE, so neither field is null after this constructor.
     */
    public AssistantStateChangeEvent()
    {
        OldState = AssistantState.ONLINE;
        NewState = AssistantState.ONLINE;
    }

    /**
     * States are stored as given, and nothing here rejects null.
     */
    public AssistantStateChangeEvent(final Object $_Source, final AssistantState $_OldState, final AssistantState $_NewState)
    {
        super($_Source);
        this.OldState = $_OldState;
        this.NewState = $_NewState;
    }
}
