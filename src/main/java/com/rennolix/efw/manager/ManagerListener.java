package com.rennolix.efw.manager;

/**
 * Receives the input a scene hands to its focused item. Event types are numbered as ROUTEACTION
 * numbers them: 1 action_performed, 2 on_selected, 3 on_deselected, 4 on_value_change, 5 on_shown,
 * 6 on_close.
 */
public interface ManagerListener {
    /**
     * A non-null action is routed to the event type; a null action fires that event.
     */
    void onEvent(int type, ScriptAction action);

    void onConfirm();

    void onBack();

    void onUp();

    void onDown();

    void onLeft();

    void onRight();
}
