package com.rennolix.efw.manager;

import unnamed.LoadListener;
import unnamed.SceneManager;

/**
 * OPENMENU: shows the loading bar while the default images preload, then the menu scene the
 * action names.
 */
final class StartupTask implements LoadListener {
    private final ScriptAction action;

    StartupTask(ScriptAction action) {
        this.action = action;
        SceneManager.getInstance().show("loadingscreen");
    }

    public void onProgress(int percent) {
        LevelChangeTask.showProgress(percent);
    }

    public void onComplete() {
        EMidlet.getInstance().state.loading = false;
        SceneManager.getInstance().show(action.argument);
    }
}
