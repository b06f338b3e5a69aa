/*
 * Runs one level of a scrolling driving game on a canvas and switches between three views: the
 * level select menu, the result panel, and live play. The constructor builds the player, the track
 * rows, the obstacle spawner and two controllers, then opens the menu. startGame resets all of
 * them for a new run, update advances play by one frame, and draw paints whichever view is up.
 * Touch callbacks only set the steerLeft, steerRight and brake flags, which update applies; held
 * keys are read once per frame through handleInput. Losing all lives opens the game over menu from
 * update, while a crash stop or the track end shows the result panel, where a FIRE press or a tap
 * calls onLevelFinished to store scores and move on through script actions.
 */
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
	// The player's car
	PlayerState player = new PlayerState(
			"/res/images/animations/obstacle_smash.png");

	/**
	 * Set only by the touch callbacks and read by update; each touch zone sets one flag and clears
	 * the other two, and a release clears all three.
	 */
	private boolean steerLeft, steerRight, brake;
	/**
	 * Counts live-play frames so enemies are updated only on every tenth frame; update sets it
	 * back to 0 at each tenth.
	 */
	private int frameCounter;
	private LevelRows scrollingTrack;
	private ObstacleSpawner spawner;
	PlayerController playerController;
	Game trafficController;
	/**
	 * Top-left corner of the speedometer needle images, placed inside the speedo background drawn
	 * at (192, 273).
	 */
	private int needleX, needleY;
	/**
	 * Rows built by scrollingTrack.buildRows in startGame and handed back to updateRows every
	 * frame.
	 */
	private Vector trackRows;
	private LevelResultPanel resultScreen;
	private LevelSelectMenu levelSelect;
	/**
	 * Metres left to the end of the track, recomputed each update and shown in the HUD only while
	 * above 0.
	 */
	private int distanceLeft;
	// counts frames while crashed
	private int crashFrames;
	// These are the display values for the hud
	private int healthWidth, xpWidth, rankXpSpan, fullBar;

	/**
	 * A stored livesLeft of 0 is replaced by 20 lives, both on the player and in the settings
	 * store, so a session whose saved lives ran out starts again with lives; any other stored
	 * value is left for startGame to apply.
	 */
	public GameScreen() {
		if (EMidlet.getInstance().getSettings().get(
				"livesLeft") != null) {
			if (Integer.parseInt(
					EMidlet.getInstance().getSettings()
							.get("livesLeft").getValue()) == 0) {
				EMidlet.getInstance().getSettings().remove(
						"livesLeft");
				player.setLives(20);
				EMidlet
						.getInstance()
						.getSettings()
						.put(
								new SettingEntry(
										"livesLeft", ""
												+ player.getLives()));
			}
		}
		LayerRegistry.getInstance().register(player);
		scrollingTrack = new LevelRows();
		spawner = new ObstacleSpawner();
		playerController = new PlayerController();
		// Both controllers are attached to the same spawner and started before its templates load;
		// startGame later resumes them, and update pauses them while an overlay is up on key
		// devices.
		playerController.attach(spawner);
		playerController.start();
		trafficController = new Game();
		trafficController.attach(spawner);
		trafficController.start();
		spawner.loadTemplates();
		resultScreen = new LevelResultPanel();

		if (levelSelect == null) {
			levelSelect = new LevelSelectMenu("levelSelect");
			if (isTouchScreen()) {
				levelSelect.enableTouchMode(true);
			}
			levelSelect.buildLevelMenu();
		}
		// The menu starts active, so the first frames draw and handle only the level select menu
		// until something deactivates it.
		levelSelect.setMenuActive(true);

		// fullBar is the pixel width of a full health or XP bar; both bars are drawn 3 pixels high
		// inside the bar.png frames.
		fullBar = 44;
		needleX = 211;
		needleY = 288;
	}

	/**
	 * Prepares a fresh run: it clears input and counters, resets the track and spawner, restores
	 * XP and lives from the settings store, computes the rank's XP span, then builds the rows,
	 * places obstacles and resumes both controllers.
	 */
	public final void startGame() {
		steerRight = false;
		steerLeft = false;
		brake = false;
		frameCounter = 0;
		crashFrames = 0;
		scrollingTrack.reset();
		if (trackRows == null) {
			trackRows = new Vector();
		} else {
			trackRows.removeAllElements();
			trackRows = new Vector();
		}

		trackRows.removeAllElements();
		spawner.reset();
		// Saved XP, when present, replaces the player's XP so progress carries across levels;
		// update removes this setting on game over.
		if (EMidlet.getInstance().getSettings().get(
				"xpEarned") != null) {
			player.setXp(Integer.parseInt(EMidlet
					.getInstance().getSettings().get("xpEarned").getValue()));
		}

		// With activation state 0, XP of 1800 or more drops to 1001; this runs before updateRank
		// so the rank is computed from the lowered value.
		if (ActivationManager.getInstance().getState() == 0
				&& player.getXp() >= 1800) {
			player.setXp(1001);
		}

		// Must follow the xp update, because rankXpSpan below uses the rank bounds.
		player.updateRank();
		// Saved lives are applied only while the player still has lives, so a player already at 0
		// stays at 0.
		if (EMidlet.getInstance().getSettings().get(
				"livesLeft") != null) {
			if (player.getLives() > 0) {
				player.setLives(Integer.parseInt(EMidlet
						.getInstance().getSettings().get("livesLeft").getValue()));
			}
		}

		// Example: experience 2000 and a rank start of 1000 give a span of 1000 XP, which update
		// maps onto the fullBar width.
		rankXpSpan = player.getExperience()
				- player.getRankStartXp();

		// build the track rows and place the obstacles
		trackRows = scrollingTrack.buildRows(spawner);
		spawner.drawLayers(scrollingTrack, player);
		spawner.loadLevelObstacles();
		trafficController.resume();
		playerController.resume();
		// The menu tune is started only if nothing is playing, so starting another run does not
		// cut it off.
		if (!SoundManager.getInstance().isPlaying()) {
			SoundManager
					.getInstance()
					.play("/res/framework/sounds/menu.mid");
		}
	}

	/**
	 * Exactly one view is painted: the level select menu when active, the result panel when shown
	 * with lives left, otherwise the in-game HUD; with no lives left and the menu inactive nothing
	 * is drawn, and update opens the game over menu in that state.
	 */
	public final void draw(Graphics g) {
		// This draws the HUD including level selection as well as scores
		if (!levelSelect.isMenuActive()) {
			if (resultScreen.isShown() || player.getLives() <= 0) {
				if (resultScreen.isShown()
						&& player.getLives() > 0) {
					resultScreen.drawResult(g);
				}
			} else {
				// draw bottom image
				spawner.layer.paint(g, 0, 0);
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
				// Three cases: XP inside the rank and a rank other than 6 draws the partial
				// xpWidth bar; XP at or past the rank's experience draws a full bar with Level Up!
				// at the right edge; rank 6 otherwise draws a full bar. At exactly xp ==
				// experience the first case wins, but xpWidth then equals fullBar, e.g. span 1000
				// gives 44 * 1000 / 1000 = 44.
				if (player.getXp() >= 0
						&& player.getXp() <= player.getExperience()
						&& player.getRank() != 6) {
					g
							.fillRect(
									182,
									12,
									xpWidth, 3);
				} else if (player.getXp() >= player
						.getExperience()) {
					g.fillRect(182, 12, fullBar, 3);
					// The x position is the clip width minus the width of the text with two
					// trailing spaces, which leaves a gap at the right edge.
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
				} else if (player.getRank() == 6) {
					g.fillRect(182, 12, fullBar, 3);
				}

				g.setColor(0xB8151D);
				if (player.getHealth() > 0) {
					// A full-health player gets fullBar directly; otherwise the scaled healthWidth
					// is used, and health of 0 or below draws no bar.
					if (player.getMaxHealth() == player
							.getHealth()) {
						g.fillRect(13, 13, fullBar, 3);
					} else {
						g
								.fillRect(
										13,
										13,
										healthWidth, 3);
					}
				}

				// draw background for speedo
				g.drawImage(ImageCache.getInstance()
						.get("/res/images/speedo/ibre.png"), 192, 273,
						Graphics.TOP | Graphics.LEFT);

				// draw needle
				if (player.getSpeed() == 0) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/1.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 0
						&& player.getSpeed() <= 2) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/2.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 2
						&& player.getSpeed() <= 4) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/3.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 4
						&& player.getSpeed() <= 6) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/4.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 6
						&& player.getSpeed() <= 8) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/5.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 8
						&& player.getSpeed() <= 11) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/6.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				} else if (player.getSpeed() > 11
						&& player.getSpeed() <= 13) {
					g.drawImage(ImageCache.getInstance()
							.get("/res/images/speedo/7.png"), needleX,
							needleY, Graphics.TOP | Graphics.LEFT);
				}

				// draw remaining time
				if (player.getTimer().getRemaining() <= 0) {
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
											+ player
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

				// Touch devices get on-screen menu, left, right and brake images placed near the
				// hit zones in the pointer callbacks, and the distance text moves up to y 290 to
				// sit above the menu image at y 310.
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
					if (distanceLeft > 0) {
						// Below 1000 the count has at most three digits and the label goes at x
						// 35; larger counts push it to x 45 to clear the extra digit.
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

	/**
	 * While the result panel or menu is up, the game does not advance and keys are polled only for
	 * the panel; otherwise one frame of play runs: the game over check, touch steering, HUD
	 * values, row and collision updates, scrolling or crash slowdown, and end-of-level detection.
	 */
	public final void update() {
		if (resultScreen.isShown()) {
			// On touch devices the controllers keep running behind the overlay; only key devices
			// pause them here, and startGame resumes them.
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
			// Score example: XP 100 and 5 kills on level index 2 give 100 * 13 + 5 * 130 + 3 * 650
			// = 3900. The branch does not return, so the rest of this frame still runs after the
			// game over menu opens.
			if (player.getLives() <= 0) {
				int levelScore = player.getXp()
						* 13
						+ player.getKills()
						* 130
						+ (LevelManager
								.getInstance().getCurrentLevel() + 1) * 650;
				// Status 1 and the score are set on the current level before store;
				// LevelSelectMenu unlocks the next level only on status 2.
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
				// With xpEarned removed, the next startGame keeps whatever XP the player object
				// already holds instead of a saved value.
				EMidlet.getInstance().getSettings().remove(
						"xpEarned");
				new ScriptAction(
						this, "OPENMENU", "gameoverscreen").execute();

			}

			// Following sets of if statements moves the player left and right
			if (steerLeft && !steerRight && !brake) {
				player.setMoveMode(6);
				player.updateMovement(player);
				CollisionManager.clampToScreen(player);
			}

			if (steerRight && !steerLeft && !brake) {
				player.setMoveMode(7);
				player.updateMovement(player);
				CollisionManager.clampToScreen(player);
			}

			if (brake && !steerLeft && !steerRight) {
				// Speed drops by the brake rate only if the result stays above 1: speed 5 with
				// rate 3 becomes 2, but speed 4 stays 4, since 4 - 3 = 1.
				if (player.getSpeed()
						- player.getBrakeRate() > 1) {
					player
							.setSpeed(player
									.getSpeed()
									- player
											.getBrakeRate());
				}
			}

			// Track length in pixels is clip height times total rows; e.g. 320 by 50 rows is
			// 16000, minus the distance driven.
			distanceLeft = (ScreenMetrics.getInstance()
					.getClipHeight() * scrollingTrack.getTotalRows())
					- player.getDistance();
			// Integer division truncates: health 30 of 100 gives 44 * 30 / 100 = 13 pixels.
			healthWidth = (fullBar * player.getHealth())
					/ player.getMaxHealth();
			// XP still short of the rank's experience is taken off the span; e.g. span 1000,
			// experience 2000 and XP 1500 give 44 * 500 / 1000 = 22. rankXpSpan comes from
			// startGame, which must run first.
			xpWidth = (fullBar * (rankXpSpan - (player
					.getExperience() - player.getXp())))
					/ rankXpSpan;

			scrollingTrack.updateRows(spawner,
					player, trackRows);

			// if we have reached the end of the track show the results screen
			if (-player.getScrollY() >= (scrollingTrack
					.getTileLayer().getRows()
					* scrollingTrack.getTileLayer().getCellHeight() - ScreenMetrics
					.getInstance().getClipHeight())) {
				player.setLevelComplete(true);
				resultScreen.showResult(player);
			}

			// check if we have collided with any zombies
			CollisionManager.getInstance().collideZombies(
					player, spawner,
					trafficController);
			// check if we have collided with any obstacles
			CollisionManager.getInstance().collideObstacles(
					player, spawner,
					trafficController);
			spawner.cullOffscreen(scrollingTrack,
					player);

			// In live play enemies spawn and the track scrolls every frame, but updateEnemies runs
			// only on every tenth frame, and the counter reset keeps it from growing past 10.
			if (!player.isCrashed()
					&& player.getTimer().getRemaining() > 0) {
				frameCounter++;
				spawner.trySpawnEnemy(scrollingTrack,
						player);
				spawner.spawnSmashes(scrollingTrack);
				// dont need to update all the sprites every frame
				if ((frameCounter % 10) == 0) {
					spawner.updateEnemies(player);
					frameCounter = 0;
				}
				scrollingTrack.scroll(spawner,
						player);
				CollisionManager.applyWaveCollisions(
						scrollingTrack, player,
						spawner);
			} else if (player.isCrashed()
					|| player.getTimer().getRemaining() < 0) {
				crashFrames++;
				scrollingTrack.scroll(spawner,
						player);

				// slow down every 8 frames while crashed
				if ((crashFrames % 8) == 0) {
					player
							.setSpeed(player
									.getSpeed() - 1);
					// stop scrolling at the end of the track
					if (-player.getScrollY() >= (scrollingTrack
							.getTileLayer().getRows()
							* scrollingTrack
									.getTileLayer().getCellHeight() - ScreenMetrics
							.getInstance().getClipHeight())) {
						// Scroll speed is set to 0 once the track end is in view, so coasting does
						// not carry the view past it.
						player.setScrollSpeed(0);
					}
					crashFrames = 0;
				}

				// if the vehicle has stopped, show the results screen
				if (player.getSpeed() <= 0) {

					player.setLevelComplete(false);
					resultScreen.showResult(player);
				}
			}

			// The tune is started again whenever it stops, so it loops during play.
			if (!SoundManager.getInstance().isPlaying()) {
				SoundManager
						.getInstance()
						.play(
								"/res/framework/sounds/menu.mid");
			}
			// Held keys are handled after the touch flags, so on a frame with both, both movements
			// apply.
			handleInput(getHeldKeys());
		}
	}

	/**
	 * Handle the events if the key is held down
	 */
	private void handleInput(int keyStates) {
		// While playing, key steering and braking need a non-zero speed, since each is ANDed with
		// getSpeed() != 0; a stationary car with one arrow held gets no movement, not even
		// centring. With the result panel up, only FIRE_PRESSED acts, by calling onLevelFinished.
		if (!resultScreen.isShown()) {
			// && binds tighter than ||: no keys, or RIGHT_PRESSED and LEFT_PRESSED together, centre
			// the steering. The order below gives RIGHT_PRESSED priority over LEFT_PRESSED, and
			// LEFT_PRESSED over DOWN_PRESSED.
			if (keyStates == 0
					|| (keyStates & RIGHT_PRESSED) != 0
					&& (keyStates & LEFT_PRESSED) != 0) {
				player.setMoveMode(0);
				player.updateMovement(player);
			} else if ((keyStates & RIGHT_PRESSED) != 0
					& player.getSpeed() != 0) {
				// Modes 7 and 6 are the same ones update uses for the right and left touch flags.
				player.setMoveMode(7);
				player.updateMovement(player);
				CollisionManager.clampToScreen(player);
			} else if ((keyStates & LEFT_PRESSED) != 0
					& player.getSpeed() != 0) {
				player.setMoveMode(6);
				player.updateMovement(player);
				CollisionManager.clampToScreen(player);
			} else if ((keyStates & DOWN_PRESSED) != 0
					& player.getSpeed() != 0) {
				if (player.getSpeed()
						- player.getBrakeRate() > 1) {
					player
							.setSpeed(player
									.getSpeed()
									- player
											.getBrakeRate());
				}
			}
		} else if ((keyStates & FIRE_PRESSED) != 0) {
			onLevelFinished();
		}
	}

	/**
	 * Handle the events if the key is pressed
	 */
	public final void onKeyPressed(int currentKey) {

		// Gameplay ignores single key presses, because steering comes from the held keys polled in
		// update; presses reach the level select menu only while it is active.
		if (!levelSelect.isMenuActive()) {
		} else {
			levelSelect.onKeyPressed(currentKey);
		}
	}

	/**
	 * Handle the touch controls when the screen is pressed
	 */
	public final void onPointerPressed(int x, int y) {
		// The left zone is x < 30 and the right zone x > 210, both for y 31 to 265; the brake zone
		// is x 41 to 185 with y above 306. Each zone sets its own flag and clears the other two.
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
		// Any tap while the result panel is up finishes the level, wherever it lands, even if a
		// zone flag above was also set.
		if (resultScreen.isShown()) {
			onLevelFinished();
		}
		if (levelSelect.isMenuActive()) {
			levelSelect.onPointerPressed(x, y);
		}
	}

	/**
	 * Dragging reuses the same zones, so a finger sliding from one zone to another switches the
	 * flag, but a drag does not close the result panel or reach the menu.
	 */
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

	/**
	 * Lifting the finger anywhere stops steering and braking; a release at x 0 to 45 and y 290 to
	 * 320, over the menu image, pauses the game.
	 */
	public final void onPointerReleased(int x, int y) {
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

	/**
	 * Hides the panel and picks the next step from levelComplete. A failed run restarts the level.
	 * A completed run either takes the activation state 0 branch, or sets the level to status 2,
	 * which unlocks the next button in LevelSelectMenu, and then advances with a kills-only score
	 * or, on the last level, scores the whole game and opens the game over menu.
	 */
	private void onLevelFinished() {
		resultScreen.setShown(false);
		if (player.isLevelComplete()) {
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
				LevelManager
						.getInstance()
						.getLevel(
								LevelManager.getInstance()
										.getCurrentLevel()).setStatus(2);
				if (LevelManager.getInstance().getCurrentLevel() != LevelManager
						.getInstance().getLevelCount() - 1) {
					// Levels before the last score 130 per kill; e.g. 8 kills give 1040.
					int levelScore = player.getKills()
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
					// Last-level example: XP 200, 10 kills, 3 lives and 5 levels give 2600 + 1300
					// + 3900 + 3250 = 11050.
					int levelScore = player.getXp()
							* 13
							+ player
									.getKills()
							* 130
							+ player.getLives()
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
