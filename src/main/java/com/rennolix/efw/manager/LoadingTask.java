package com.rennolix.efw.manager;

import unnamed.LoadListener;
import unnamed.SceneManager;

/**
 * START: shows the loading bar while the first level's images load, then the game canvas, which
 * opens on its level select.
 */
final class LoadingTask implements LoadListener {
    LoadingTask(ScriptAction action) {
        SceneManager.getInstance().show("loadingscreen");
    }

    public void onProgress(int percent) {
        LevelChangeTask.showProgress(percent);
    }

    public void onComplete() {
        EMidlet.getInstance().state.loading = false;
        SceneManager.getInstance().show("game");
    }
}
