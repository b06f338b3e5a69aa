/*
 * Links the game screen to the midlet lifecycle: start builds the screen once and plays the menu
 * tune, pause and resume hold or restart its two controllers and the music, and destroy saves
 * level data and stops everything.
 */
package mainPackage;

import com.rennolix.efw.manager.EMidlet;

import unnamed.LevelManager;
import unnamed.SoundManager;

public class Highway_Zombies extends EMidlet {
	private GameScreen gameScreen;

	public void start() {
		if (gameScreen == null) {
			gameScreen = new GameScreen();
			setUserCanvas(gameScreen);
		}
		SoundManager.getInstance().load("/res/framework/sounds/menu.mid");
		SoundManager.getInstance().play("/res/framework/sounds/menu.mid");
	}

	/**
	 * pause, resume and destroy all read gameScreen, so start must have run first.
	 */
	public void pause() {
		gameScreen.playerController.pause();
		gameScreen.trafficController.pause();
		SoundManager.getInstance().stop("/res/framework/sounds/menu.mid");
	}

	public void resume() {
		gameScreen.playerController.resume();
		gameScreen.trafficController.resume();
		SoundManager.getInstance().play("/res/framework/sounds/menu.mid");
	}

	public void destroy() {
		LevelManager.getInstance().save();
		gameScreen.playerController.stop();
		gameScreen.trafficController.stop();
		gameScreen.player.getTimer().cancel();
		gameScreen = null;
	}
}
