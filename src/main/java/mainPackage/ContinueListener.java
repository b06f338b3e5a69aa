/*
 * Handles menu input for an entry with no enablement check: confirm always runs the stored script
 * action and then turns the level select menu off, and all other callbacks are empty.
 */
package mainPackage;

import com.rennolix.efw.manager.ManagerListener;
import com.rennolix.efw.manager.ScriptAction;

final class ContinueListener implements ManagerListener {
    private final ScriptAction action;
    private final LevelSelectMenu menu;

    ContinueListener(LevelSelectMenu menu, ScriptAction action) {
        this.menu = menu;
        this.action = action;
    }

    public final void onEvent(int type, ScriptAction action) {
    }

    public final void onConfirm() {
        // The action runs before the menu is deactivated, so it executes while the menu is still
        // active.
        action.execute();
        menu.setMenuActive(false);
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
