package mainPackage;

import com.rennolix.efw.manager.ActivationManager;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.ScriptAction;
import com.rennolix.efw.manager.UserCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.CollisionManager;
import unnamed.FontRenderer;
import unnamed.Game;
import unnamed.ImageCache;
import unnamed.LayerRegistry;
import unnamed.LevelManager;
import unnamed.LevelRows;
import unnamed.ObstacleSpawner;
import unnamed.PlayerController;
import unnamed.PlayerState;
import unnamed.ScreenMetrics;
import unnamed.SettingEntry;
import unnamed.SoundManager;

public final class GameScreen extends UserCanvas {
	// Players animation
	PlayerState smashAnimation = new PlayerState(
			"/res/images/animations/obstacle_smash.png");

	private boolean steerLeft, steerRight, brake;
	private int frameCounter;
	private LevelRows scrollingTrack;
	private ObstacleSpawner scene;
	PlayerController playerController;
	Game trafficController;
	private int needleX, needleY;
	private Vector obstacles;
	private LevelResultPanel resultScreen;
	private LevelSelectMenu levelSelect;
	private int distanceLeft;
	// counts frames while crashed
	private int crash;
	// These are the display values for the hud
	private int fuelLeft, experience, xpRemaining, fullBar;

	public GameScreen() {
		// A stored "livesLeft" of 0 is reset to 20 and written back; a missing key is left alone.
		// A non-numeric value makes parseInt throw.
		if (EMidlet.getInstance().getSettings().get(
				"livesLeft") != null) {
			if (Integer.parseInt(
					EMidlet.getInstance().getSettings()
							.get("livesLeft").getValue()) == 0) {
				EMidlet.getInstance().getSettings().remove(
						"livesLeft");
				smashAnimation.setLives(20);
				EMidlet
						.getInstance()
						.getSettings()
						.put(
								new SettingEntry(
										"livesLeft", ""
												+ smashAnimation.getLives()));
			}
		}
		LayerRegistry.getInstance().register(smashAnimation);
		scrollingTrack = new LevelRows();
		scene = new ObstacleSpawner();
		playerController = new PlayerController();
		playerController.attach(scene);
		playerController.start();
		trafficController = new Game();
		trafficController.attach(scene);
		trafficController.start();
		scene.loadTemplates();
		resultScreen = new LevelResultPanel();

		if (levelSelect == null) {
			levelSelect = new LevelSelectMenu("levelSelect");
			if (isTouchScreen()) {
				levelSelect.enableTouchMode(true);
			}
			levelSelect.buildLevelMenu();
		}
		// The game opens on level select; draw and update test this flag before anything else.
		levelSelect.setMenuActive(true);

		// Bar length in pixels shared by the health and xp bars; both fill widths scale to it.
		fullBar = 44;
		needleX = 211;
		needleY = 288;
	}

	public final void startGame() {
		steerRight = false;
		steerLeft = false;
		brake = false;
		frameCounter = 0;
		crash = 0;
		scrollingTrack.reset();
		if (obstacles == null) {
			obstacles = new Vector();
		} else {
			obstacles.removeAllElements();
			obstacles = new Vector();
		}

		obstacles.removeAllElements();
		scene.reset();
		// "xpEarned" carries xp between levels; update removes it on game over.
		if (EMidlet.getInstance().getSettings().get(
				"xpEarned") != null) {
			smashAnimation.setXp(Integer.parseInt(EMidlet
					.getInstance().getSettings().get("xpEarned").getValue()));
		}

		// With activation state 0, xp of 1800 or more is lowered to 1001 before the rank is worked
		// out.
		if (ActivationManager.getInstance().getState() == 0
				&& smashAnimation.getXp() >= 1800) {
			smashAnimation.setXp(1001);
		}

		// Must follow the xp update, because xpRemaining below uses the rank bounds.
		smashAnimation.updateRank();
		if (EMidlet.getInstance().getSettings().get(
				"livesLeft") != null) {
			// Stored lives are loaded only while current lives are above 0.
			if (smashAnimation.getLives() > 0) {
				smashAnimation.setLives(Integer.parseInt(EMidlet
						.getInstance().getSettings().get("livesLeft").getValue()));
			}
		}

		// Span of the current rank, e.g. 1800 - 1000 = 800. update divides by it, so a zero span
		// would throw ArithmeticException.
		xpRemaining = smashAnimation.getExperience()
				- smashAnimation.getRankStartXp();

		// build the track rows and place the obstacles
		obstacles = scrollingTrack.buildRows(scene);
		scene.drawLayers(scrollingTrack, smashAnimation);
		scene.loadLevelObstacles();
		trafficController.resume();
		playerController.resume();
		if (!SoundManager.getInstance().isPlaying()) {
			SoundManager
					.getInstance()
					.play("/res/framework/sounds/menu.mid");
		}
	}

	public final void draw(Graphics g) {
		// This draws the HUD including level selection as well as scores
		if (!levelSelect.isMenuActive()) {
			// When the result is up or lives are gone no HUD is drawn; the result panel shows only
			// while lives remain.
			if (resultScreen.isShown() || smashAnimation.getLives() <= 0) {
				if (resultScreen.isShown()
						&& smashAnimation.getLives() > 0) {
					resultScreen.drawResult(g);
				}
			} else {
				// draw bottom image
				scene.layer.paint(g, 0, 0);
				// draw health image
				g.drawImage(
						ImageCache.getInstance().get(
								"/res/images/speedo/health.png"), 64, 6,
								Graphics.TOP | Graphics.LEFT);
				// draw health bar image
				g.drawImage(
						ImageCache.getInstance().get("/res/images/speedo/bar.png"),
						11, 12, Graphics.TOP | Graphics.LEFT);
				// draw xp image
				g
						.drawImage(
								ImageCache.getInstance().get(
										"/res/images/speedo/xp.png"), 149, 8,
										Graphics.TOP | Graphics.LEFT);
				// draw xp bar image
				g.drawImage(
						ImageCache.getInstance().get("/res/images/speedo/bar.png"),
						181, 12, Graphics.TOP | Graphics.LEFT);

				g.setColor(0, 128, 0);
				// Equality falls into the first branch, so "Level Up!" shows only once xp passes
				// next rank xp, or at rank 6 with xp at or past it.
				if (smashAnimation.getXp() >= 0
						&& smashAnimation.getXp() <= smashAnimation.getExperience()
						&& smashAnimation.getRank() != 6) {
					g
							.fillRect(
									182,
									12,
									experience, 3);
				} else if (smashAnimation.getXp() >= smashAnimation
						.getExperience()) {
					g.fillRect(182, 12, fullBar, 3);
					// Right-aligned; the two trailing spaces in the measured text leave a margin
					// from the edge.
					FontRenderer
							.getInstance()
							.drawString(
									g,
									"Level Up!",
									ScreenMetrics
											.getInstance()
											.getClipWidth()
											- FontRenderer
													.getInstance()
													.stringWidth(
															"Level Up!  "),
									20);
				} else if (smashAnimation.getRank() == 6) {
					g.fillRect(182, 12, fullBar, 3);
				}

				g.setColor(0xB8151D);
				if (smashAnimation.getHealth() > 0) {
					if (smashAnimation.getMaxHealth() == smashAnimation
							.getHealth()) {
						g.fillRect(13, 13, fullBar, 3);
					} else {
						g
								.fillRect(
										13,
										13,
										fuelLeft, 3);
					}
				}

				// draw background for speedo
				g.drawImage(ImageCache.getInstance()
						.get("/res/images/speedo/ibre.png"), 192, 273,
						Graphics.TOP | Graphics.LEFT);

				// draw needle
				if (smashAnimation.getSpeed() == 0) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/1.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 0
						&& smashAnimation.getSpeed() <= 2) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/2.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 2
						&& smashAnimation.getSpeed() <= 4) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/3.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 4
						&& smashAnimation.getSpeed() <= 6) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/4.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 6
						&& smashAnimation.getSpeed() <= 8) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/5.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 8
						&& smashAnimation.getSpeed() <= 11) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/6.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (smashAnimation.getSpeed() > 11
						&& smashAnimation.getSpeed() <= 13) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/7.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				}

				// draw remaining time
				if (smashAnimation.getTimer().getRemaining() <= 0) {
					FontRenderer.getInstance().drawString(g, "0",
							ScreenMetrics.getInstance().getClipWidth() / 2
									- FontRenderer.getInstance().stringWidth("00") / 2,
							9);
				} else {
					FontRenderer
							.getInstance()
							.drawString(
									g,
									""
											+ smashAnimation
													.getTimer().getRemaining(),
									ScreenMetrics
											.getInstance()
											.getClipWidth()
											/ 2
											- FontRenderer
													.getInstance()
													.stringWidth(
															"00") / 2, 9);
				}

				if (isTouchScreen()) {
					g.drawImage(
							ImageCache.getInstance().get(
									"/res/images/touch/menu.png"), 11, 310,
									Graphics.TOP | Graphics.LEFT);
					g.drawImage(
							ImageCache.getInstance().get(
									"/res/images/touch/left.png"), 0, 148,
									Graphics.TOP | Graphics.LEFT);
					g.drawImage(
							ImageCache.getInstance().get(
									"/res/images/touch/right.png"), 227, 148,
									Graphics.TOP | Graphics.LEFT);
					// draw brake button
					g.drawImage(
							ImageCache.getInstance().get(
									"/res/images/touch/down.png"), 113, 306,
									Graphics.TOP | Graphics.LEFT);
					// "m left" moves from x 35 to 45 once the number reaches four digits. Touch
					// mode draws at y 290, above the buttons at 306 and 310.
					if (distanceLeft > 0) {
						if (distanceLeft < 1000) {
							FontRenderer
									.getInstance()
									.drawString(
											g,
											""
													+ distanceLeft,
											11, 290);
							FontRenderer.getInstance().drawString(g, "m left",
									35, 290);
						} else {
							FontRenderer
									.getInstance()
									.drawString(
											g,
											""
													+ distanceLeft,
											11, 290);
							FontRenderer.getInstance().drawString(g, "m left",
									45, 290);
						}
					}
				} else {
					// draw metres left
					if (distanceLeft > 0) {
						if (distanceLeft < 1000) {
							FontRenderer
									.getInstance()
									.drawString(
											g,
											""
													+ distanceLeft,
											11, 300);
							FontRenderer.getInstance().drawString(g, "m left",
									35, 300);
						} else {
							FontRenderer
									.getInstance()
									.drawString(
											g,
											""
													+ distanceLeft,
											11, 300);
							FontRenderer.getInstance().drawString(g, "m left",
									45, 300);
						}
					}
				}
			}
		} else {
			levelSelect.draw(g);
		}
	}

	public final void update() {
		// On non-touch devices the controllers are paused every frame while the result or menu is
		// up; in touch mode they keep running.
		if (resultScreen.isShown()) {
			if (!isTouchScreen()) {
				playerController.pause();
				trafficController.pause();
			}
			// Keys are still polled so FIRE_PRESSED can close the result screen.
			handleInput(getHeldKeys());
		} else if (levelSelect.isMenuActive()) {
			if (!isTouchScreen()) {
				playerController.pause();
				trafficController.pause();
			}
		} else {
			// Out of lives: the level gets status 1 and a score, e.g. xp 100, 5 kills, level index
			// 2 gives 1300 + 650 + 1950 = 3900, then the game-over screen opens.
			if (smashAnimation.getLives() <= 0) {
				int levelScore = smashAnimation.getXp()
						* 13
						+ smashAnimation.getKills()
						* 130
						+ (LevelManager
								.getInstance().getCurrentLevel() + 1) * 650;
				LevelManager.getInstance()
						.getLevel(
								LevelManager.getInstance()
										.getCurrentLevel()).setStatus(1);
				LevelManager.getInstance()
						.getLevel(
								LevelManager.getInstance()
										.getCurrentLevel()).setScore(
								levelScore);
				LevelManager.getInstance()
						.getLevel(
								LevelManager.getInstance()
										.getCurrentLevel()).store();
				new ScriptAction(
						this,
						"SETLABELTEXT",
						"gameoverscreen|scoreover|"
								+ LevelManager.getInstance()
										.getTotalScore()).execute();
				EMidlet.getInstance().getSettings().remove(
						"xpEarned");
				new ScriptAction(
						this, "OPENMENU", "gameoverscreen").execute();

			}

			// Following sets of if statements moves the player left and right
			if (steerLeft && !steerRight && !brake) {
				smashAnimation.setMoveMode(6);
				smashAnimation.updateMovement(smashAnimation);
				CollisionManager.clampToScreen(smashAnimation);
			}

			if (steerRight && !steerLeft && !brake) {
				smashAnimation.setMoveMode(7);
				smashAnimation.updateMovement(smashAnimation);
				CollisionManager.clampToScreen(smashAnimation);
			}

			if (brake && !steerLeft && !steerRight) {
				// Braking applies only while the result stays above 1, so braking alone never
				// stops the vehicle.
				if (smashAnimation.getSpeed()
						- smashAnimation.getBrakeRate() > 1) {
					smashAnimation
							.setSpeed(smashAnimation
									.getSpeed()
									- smashAnimation
											.getBrakeRate());
				}
			}

			// Track length counts rows in screen heights: 320 * 10 - 1200 = 2000 metres left.
			distanceLeft = (ScreenMetrics.getInstance()
					.getClipHeight() * scrollingTrack.getTotalRows())
					- smashAnimation.getDistance();
			// Integer scaling to the bar: 44 * 30 / 40 = 33 px. A max health of 0 would throw.
			fuelLeft = (fullBar * smashAnimation.getHealth())
					/ smashAnimation.getMaxHealth();
			// Reduces to fullBar * (xp - rankStartXp) / span; start 1000, next 1800, xp 1200 gives
			// 44 * 200 / 800 = 11 px.
			experience = (fullBar * (xpRemaining - (smashAnimation
					.getExperience() - smashAnimation.getXp())))
					/ xpRemaining;

			scrollingTrack.updateRows(scene,
					smashAnimation, obstacles);

			// if we have reached the end of the track show the results screen
			if (-smashAnimation.getScrollY() >= (scrollingTrack
					.getTileLayer().getRows()
					* scrollingTrack.getTileLayer().getCellHeight() - ScreenMetrics
					.getInstance().getClipHeight())) {
				smashAnimation.setLevelComplete(true);
				resultScreen.showResult(smashAnimation);
			}

			// check if we have collided with any zombies
			CollisionManager.getInstance().collideZombies(
					smashAnimation, scene,
					trafficController);
			// check if we have collided with any obstacles
			CollisionManager.getInstance().collideObstacles(
					smashAnimation, scene,
					trafficController);
			scene.cullOffscreen(scrollingTrack,
					smashAnimation);

			if (!smashAnimation.isCrashed()
					&& smashAnimation.getTimer().getRemaining() > 0) {
				frameCounter++;
				scene.trySpawnEnemy(scrollingTrack,
						smashAnimation);
				scene.spawnSmashes(scrollingTrack);
				// dont need to update all the sprites every frame
				if ((frameCounter % 10) == 0) {
					scene.updateEnemies(smashAnimation);
					frameCounter = 0;
				}
				scrollingTrack.scroll(scene,
						smashAnimation);
				CollisionManager.applyWaveCollisions(
						scrollingTrack, smashAnimation,
						scene);
			} else if (smashAnimation.isCrashed()
					|| smashAnimation.getTimer().getRemaining() < 0) {
				crash++;
				scrollingTrack.scroll(scene,
						smashAnimation);

				// slow down every 8 frames while crashed
				if ((crash % 8) == 0) {
					smashAnimation
							.setSpeed(smashAnimation
									.getSpeed() - 1);
					// stop scrolling at the end of the track
					if (-smashAnimation.getScrollY() >= (scrollingTrack
							.getTileLayer().getRows()
							* scrollingTrack
									.getTileLayer().getCellHeight() - ScreenMetrics
							.getInstance().getClipHeight())) {
						// Scrolling halts at the track end so coasting cannot carry past the last
						// screen.
						smashAnimation.setScrollSpeed(0);
					}
					crash = 0;
				}

				// if the vehicle has stopped, show the results screen
				if (smashAnimation.getSpeed() <= 0) {

					// Not complete means onLevelFinished restarts the level.
					smashAnimation.setLevelComplete(false);
					resultScreen.showResult(smashAnimation);
				}
			}

			if (!SoundManager.getInstance().isPlaying()) {
				SoundManager
						.getInstance()
						.play(
								"/res/framework/sounds/menu.mid");
			}
			handleInput(getHeldKeys());
		}
	}

	/**
	 * Handle the events if the key is held down
	 */
	private void handleInput(int currentKey) {
		if (!resultScreen.isShown()) {
			// && binds tighter than ||: no keys, or RIGHT_PRESSED and LEFT_PRESSED together, centre
			// the steering. The order below gives RIGHT_PRESSED priority over LEFT_PRESSED, and
			// LEFT_PRESSED over DOWN_PRESSED.
			if (currentKey == 0
					|| (currentKey & RIGHT_PRESSED) != 0
					&& (currentKey & LEFT_PRESSED) != 0) {
				smashAnimation.setMoveMode(0);
				smashAnimation.updateMovement(smashAnimation);
			} else if ((currentKey & RIGHT_PRESSED) != 0
					& smashAnimation.getSpeed() != 0) {
				smashAnimation.setMoveMode(7);
				smashAnimation.updateMovement(smashAnimation);
				CollisionManager.clampToScreen(smashAnimation);
			} else if ((currentKey & LEFT_PRESSED) != 0
					& smashAnimation.getSpeed() != 0) {
				smashAnimation.setMoveMode(6);
				smashAnimation.updateMovement(smashAnimation);
				CollisionManager.clampToScreen(smashAnimation);
			} else if ((currentKey & DOWN_PRESSED) != 0
					& smashAnimation.getSpeed() != 0) {
				if (smashAnimation.getSpeed()
						- smashAnimation.getBrakeRate() > 1) {
					smashAnimation
							.setSpeed(smashAnimation
									.getSpeed()
									- smashAnimation
											.getBrakeRate());
				}
			}
		} else if ((currentKey & FIRE_PRESSED) != 0) {
			onLevelFinished();
		}
	}

	/**
	 * Handle the events if the key is pressed
	 */
	public final void onKeyPressed(int currentKey) {

		// In-game keys are not handled here; update polls getHeldKeys instead.
		if (!levelSelect.isMenuActive()) {
		} else {
			levelSelect.onKeyPressed(currentKey);
		}
	}

	/**
	 * Handle the touch controls when the screen is pressed
	 */
	public final void onPointerPressed(int x, int y) {
		// Left strip x < 30, right strip x > 210, both for y 31 to 265; brake strip x 41 to 185
		// below y 306, around the brake image at (113,306). Each region clears the other flags.
		if (x < 30 && (y > 30 && y < 266)) {
			brake = false;
			steerRight = false;
			steerLeft = true;
		}
		if (x > 210 && (y > 30 && y < 266)) {
			brake = false;
			steerLeft = false;
			steerRight = true;
		}
		if (x > 40 && (x < 186) && (y > 306)) {
			steerLeft = false;
			steerRight = false;
			brake = true;
		}
		// Any tap while the result is shown finishes the level.
		if (resultScreen.isShown()) {
			onLevelFinished();
		}
		if (levelSelect.isMenuActive()) {
			levelSelect.onPointerPressed(x, y);
		}
	}

	public final void onPointerDragged(int x, int y) {
		if (x < 30 && (y > 30 && y < 266)) {
			brake = false;
			steerRight = false;
			steerLeft = true;
		}
		if (x > 210 && (y > 30 && y < 266)) {
			brake = false;
			steerLeft = false;
			steerRight = true;
		}
		if (x > 40 && (x < 186) && (y > 306)) {
			steerLeft = false;
			steerRight = false;
			brake = true;
		}
	}

	public final void onPointerReleased(int x, int y) {
		// Releasing anywhere clears all touch flags; a release in the bottom-left corner, x 0 to
		// 45 and y 290 to 320, pauses the game, where the menu image is drawn at (11,310).
		steerLeft = false;
		steerRight = false;
		brake = false;
		if (x >= 0 && (x <= 45)) {
			if (y >= 290 && (y <= 320)) {
				EMidlet.getInstance().pauseGame(true);
			}
		}
		if (levelSelect.isMenuActive()) {
			levelSelect.onPointerReleased(x, y);
		}
	}

	private void onLevelFinished() {
		// Hidden first, so update and input stop treating the result screen as open.
		resultScreen.setShown(false);
		if (smashAnimation.isLevelComplete()) {
			if (ActivationManager
					.getInstance()
					.getState() == 0) {
				if (LevelManager.getInstance().getCurrentLevel() + 1 <= 0) {
					new ScriptAction(
							this,
							"SETCURRENTLEVEL",
							"next").execute();
				} else {
					new ScriptAction(
							this,
							"OPENMENU",
							"activationscreen").execute();
				}
			} else {
				// Status 2 is what LevelSelectMenu reads to enable the next level's button.
				LevelManager
						.getInstance()
						.getLevel(
								LevelManager.getInstance()
										.getCurrentLevel()).setStatus(2);
				if (LevelManager.getInstance().getCurrentLevel() != LevelManager
						.getInstance().getLevelCount() - 1) {
					int levelScore = smashAnimation.getKills()
							* 130;
					LevelManager
							.getInstance()
							.getLevel(
									LevelManager.getInstance()
											.getCurrentLevel())
							.setScore(levelScore);
					LevelManager
							.getInstance()
							.getLevel(
									LevelManager.getInstance()
											.getCurrentLevel()).store();
					new ScriptAction(
							this,
							"SETCURRENTLEVEL",
							"next").execute();
				} else {
					// Last level: xp 500, 20 kills, 3 lives and 10 levels give 6500 + 2600 + 3900
					// + 6500 = 19500.
					int levelScore = smashAnimation.getXp()
							* 13
							+ smashAnimation
									.getKills()
							* 130
							+ smashAnimation.getLives()
							* 1300
							+ LevelManager
									.getInstance().getLevelCount() * 650;
					LevelManager
							.getInstance()
							.getLevel(
									LevelManager.getInstance()
											.getCurrentLevel())
							.setScore(levelScore);
					LevelManager
							.getInstance()
							.getLevel(
									LevelManager.getInstance()
											.getCurrentLevel()).store();
					new ScriptAction(
							this,
							"SETLABELTEXT",
							"gameoverscreen|scoreover|"
									+ LevelManager.getInstance()
											.getTotalScore()).execute();
					new ScriptAction(
							this,
							"OPENMENU",
							"gameoverscreen").execute();
				}
			}
		} else {
			new ScriptAction(
					this,
					"RESTARTLEVEL",
					null).execute();
		}
	}
}
