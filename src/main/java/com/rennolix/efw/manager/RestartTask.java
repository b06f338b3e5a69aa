package com.rennolix.efw.manager;

/**
 * RESTARTLEVEL: reloads the current level the way a level change does and starts it again.
 */
final class RestartTask extends LevelChangeTask {
    RestartTask(ScriptAction action) {
        super(action);
    }
}
