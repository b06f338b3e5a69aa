/*
 * On confirm, runs the stored script action and then resets saved progress in the settings to 0 XP
 * and 20 lives. It then has the level select menu rebuild its level list. The other input
 * callbacks do nothing.
 */
package mainPackage;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.ManagerListener;
import com.rennolix.efw.manager.ScriptAction;

import unnamed.SettingEntry;

final class ResetProgressListener implements ManagerListener {
    private final ScriptAction action;
    private final LevelSelectMenu menu;

    ResetProgressListener(LevelSelectMenu menu, ScriptAction action) {
        this.menu = menu;
        this.action = action;
    }

    public final void onEvent(int type, ScriptAction action) {
    }

    public final void onConfirm() {
        action.execute();
        /**
         * Revert back the game to starting progress
         **/
        EMidlet.getInstance().getSettings().remove("xpEarned");
        // Each key is rewritten as remove then put, the same pattern LevelResultPanel uses, and
        // the values are decimal text.
        EMidlet.getInstance().getSettings().put(new SettingEntry("xpEarned", "0"));
        EMidlet.getInstance().getSettings().remove("livesLeft");
        EMidlet.getInstance().getSettings().put(new SettingEntry("livesLeft", "20"));

        // The menu is rebuilt only after both keys have been rewritten.
        menu.buildLevelMenu();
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
