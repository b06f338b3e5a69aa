package com.rennolix.efw.manager;

import unnamed.LoadListener;
import unnamed.ProgressBar;
import unnamed.Scene;
import unnamed.SceneManager;

/**
 * SETCURRENTLEVEL: shows the loading bar while the level's images load, then starts the level on
 * the game canvas. A change still loading when the activation screen opens is dismissed.
 */
class LevelChangeTask implements LoadListener {
    private static LevelChangeTask pending;
    LevelChangeTask(ScriptAction action) {
        pending = this;
        SceneManager.getInstance().show("loadingscreen");
    }

    static void dismissActivation() {
        pending = null;
    }

    public void onProgress(int percent) {
        showProgress(percent);
    }

    /**
     * Moves the loading screen's bar.
     */
    static void showProgress(int percent) {
        ((ProgressBar) ((Scene) SceneManager.getInstance().getScene("loadingscreen"))
                .findWidget("loading_bar")).setProgress(percent);
        SceneManager.getInstance().repaint();
    }

    public void onComplete() {
        if (pending != this) return;
        pending = null;
        EMidlet.getInstance().getUserCanvas().startGame();
        EMidlet.getInstance().state.loading = false;
        SceneManager.getInstance().show("game");
    }
}
