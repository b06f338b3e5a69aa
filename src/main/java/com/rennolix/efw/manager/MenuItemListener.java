package com.rennolix.efw.manager;

/**
 * Listener of the framework's menu items: one ScriptAction per event type, run when that event
 * fires. Confirm fires action_performed (1).
 */
public final class MenuItemListener implements ManagerListener {
    private final ScriptAction[] actions = new ScriptAction[7];

    public MenuItemListener(ScriptAction action) {
        actions[1] = action;
    }

    public final void onEvent(int type, ScriptAction action) {
        if (type < 1 || type >= actions.length) return;
        if (action != null) {
            actions[type] = action;
        } else if (actions[type] != null) {
            actions[type].execute();
        }
    }

    public final void onConfirm() {
        onEvent(1, null);
    }

    public final void onBack() {
    }

    public final void onUp() {
    }

    public final void onDown() {
    }

    public final void onLeft() {
    }

    public final void onRight() {
    }
}
