/*
 * Handles menu input for one entry whose confirm is gated by a button: when the button is enabled,
 * confirm runs the stored script action and then turns the level select menu off. Every other
 * input callback does nothing.
 */
package mainPackage;

import com.rennolix.efw.manager.ManagerListener;
import com.rennolix.efw.manager.ScriptAction;

import unnamed.StyledWidget;

final class CompletionGateListener implements ManagerListener {
    private final StyledWidget button;
    private final ScriptAction action;
    private final LevelSelectMenu menu;

    CompletionGateListener(LevelSelectMenu menu, StyledWidget button, ScriptAction action) {
        this.menu = menu;
        this.button = button;
        this.action = action;
    }

    /**
     * The action parameter is ignored; onConfirm runs the action given to the constructor.
     */
    public final void onEvent(int type, ScriptAction action) {
    }

    public final void onConfirm() {
        // A disabled button swallows the confirm, so the action does not run and the menu stays
        // active.
        if (button.isEnabled()) {
            action.execute();
            menu.setMenuActive(false);
        }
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
