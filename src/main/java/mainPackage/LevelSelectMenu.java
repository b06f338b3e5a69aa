/*
 * Builds and draws the level select scene: a title, a camera, one button per level, a New Game
 * button and a Main Menu button, each wired to a script action through a listener. GameScreen
 * creates it, turns on touch mode for touch screens, calls buildLevelMenu once and shows or hides
 * it through the menuActive flag. Touch mode changes the panel size, button padding and offsets,
 * and draws up and down arrows whose areas onPointerReleased turns into scrolling.
 */
package mainPackage;

import javax.microedition.lcdui.Graphics;

import com.rennolix.efw.manager.ActivationManager;
import com.rennolix.efw.manager.ScriptAction;

import unnamed.Camera;
import unnamed.FontRenderer;
import unnamed.ImageCache;
import unnamed.LevelManager;
import unnamed.Scene;
import unnamed.ScreenMetrics;
import unnamed.StyledWidget;
import unnamed.TextLabel;

public final class LevelSelectMenu extends Scene {
	/**
	 * GameScreen reads this every frame to decide whether the menu or the game owns drawing and
	 * input.
	 */
	private boolean menuActive = false;

	public final boolean isMenuActive() {
		return menuActive;
	}

	public final void setMenuActive(boolean menuActive) {
		this.menuActive = menuActive;
	}

	private boolean touchMode;

	public LevelSelectMenu(String id) {
		super(id);
	}

	public final void enableTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	/**
	 * Levels are loaded before anything else, because the loop below reads the level count and
	 * each level's status.
	 */
	public final void buildLevelMenu() {
		clear();
		LevelManager.getInstance().loadLevels();

		if (touchMode) {
			setSize(true, 190, 240);
		} else {
			setSize(true, 200, 240);
		}
		setLayoutMode(0);
		TextLabel levelTitle = new TextLabel("selectLevel", "a");
		levelTitle.setText("Select Level");
		levelTitle.setBackgroundColor(-1);
		levelTitle.setSize(width, FontRenderer.getInstance().stringHeight("a") + 2);
		levelTitle.setBorderWidth(1);
		levelTitle.setMargin(0);
		levelTitle.setBorderColor(0);
		levelTitle.setSelectable(false);
		// Centres the title on the clip width, shifted 5 pixels right: with a clip width of 240
		// and a title 190 wide, x = -95 + 120 + 5 = 30.
		levelTitle.setPosition(-levelTitle.getWidth() / 2 + ScreenMetrics.getInstance().getClipWidth()
				/ 2 + 5, 36);
		add(levelTitle);

		Camera scrollBar = new Camera();
		scrollBar.setZoom(11);
		if (touchMode) {
			// The viewport starts 4 pixels below the title and takes the scene's height less the
			// title height plus 2.
			scrollBar.setViewport(85, levelTitle.getY() + levelTitle.getHeight() + 4,
					width, height - (levelTitle.getHeight() + 2));
		} else {
			scrollBar.setViewport(95, levelTitle.getY() + levelTitle.getHeight() + 4,
					width, height - (levelTitle.getHeight() + 2));
		}
		// levelCount + 2 equals the number of widgets added after this camera: one per level plus
		// New Game and Main Menu.
		scrollBar.setAngle(LevelManager.getInstance().getLevelCount() + 2);
		scrollBar.markDirty(1);
		add(scrollBar);

		for (int i = 0; i < LevelManager.getInstance().getLevelCount(); i++) {
			StyledWidget levelButton = new StyledWidget("button" + i);
			levelButton.setMargin(0);
			levelButton.setSelectedBorderWidth(1);
			levelButton.setSelectedBorderColor(0x800000);
			levelButton.setText("Level " + (i + 1));
			levelButton.setAlignment(StyledWidget.ALIGN_CENTER);
			// Every level button is sized from "Level 00", so all share one width that fits
			// two-digit numbers; touch mode pads by 20 and 10 pixels instead of 4 and 2.
			if (touchMode) {
				levelButton.setSize(
						FontRenderer.getInstance().stringWidth("Level 00") + 20,
						FontRenderer.getInstance().stringHeight("a") + 10);
			} else {
				levelButton.setSize(
						FontRenderer.getInstance().stringWidth("Level 00") + 4,
						FontRenderer.getInstance().stringHeight("a") + 2);
			}
			// Later checks override earlier ones: for i > 0 only the previous level's status
			// counts, level 0 is always enabled, and activation state 0 disables every button but
			// level 0. Example: statuses 2, 0, 0 enable buttons 0 and 1 and disable button 2.
			if (LevelManager.getInstance().getLevel(i).getStatus() == 2) {
				levelButton.setEnabled(true);
			} else {
				levelButton.setEnabled(false);
			}

			if (i > 0) {
				if (LevelManager.getInstance().getLevel(i - 1).getStatus() == 2) {
					levelButton.setEnabled(true);
				} else {
					levelButton.setEnabled(false);
				}
			}

			if (i == 0) {
				levelButton.setEnabled(true);
			}

			if (ActivationManager.getInstance().getState() == 0 && i != 0) {
				levelButton.setEnabled(false);
			}

			// Each button carries its own index, so choosing it sets that level as current.
			ScriptAction levelAction = new ScriptAction(levelButton,
					"SETCURRENTLEVEL", "" + i);
			levelButton.setListener(new CompletionGateListener(this, levelButton,
					levelAction));
			add(levelButton);
		}

		// Reset all levels
		StyledWidget resetButton = new StyledWidget("newGame");
		resetButton.setMargin(0);
		resetButton.setSelectedBorderWidth(1);
		resetButton.setSelectedBorderColor(0x800000);
		resetButton.setText("New Game");
		resetButton.setAlignment(StyledWidget.ALIGN_CENTER);
		if (touchMode) {
			resetButton.setSize(
					FontRenderer.getInstance().stringWidth("New Game") + 20,
					FontRenderer.getInstance().stringHeight("a") + 10);
		} else {
			resetButton.setSize(
					FontRenderer.getInstance().stringWidth("New Game") + 4,
					FontRenderer.getInstance().stringHeight("a") + 2);
		}
		ScriptAction resetAction = new ScriptAction(resetButton,
				"RESETALLLEVELS", null);
		resetButton.setListener(
				new ResetProgressListener(this, resetAction));
		add(resetButton);

		// Main Menu Back
		StyledWidget backButton = new StyledWidget("mainmenu");
		backButton.setMargin(0);
		backButton.setSelectedBorderWidth(1);
		backButton.setSelectedBorderColor(0x800000);
		backButton.setText("Main Menu");
		backButton.setAlignment(StyledWidget.ALIGN_CENTER);
		if (touchMode) {
			backButton.setSize(
					FontRenderer.getInstance().stringWidth("Main Menu") + 20,
					FontRenderer.getInstance().stringHeight("a") + 10);
		} else {
			backButton.setSize(FontRenderer.getInstance().stringWidth("Main Menu") + 4,
					FontRenderer.getInstance().stringHeight("a") + 2);
		}
		backButton.setEnabled(true);
		ScriptAction backAction = new ScriptAction(this, "OPENMENU",
				"mainmenuscreen");
		backButton.setListener(new ContinueListener(this,
				backAction));
		add(backButton);
	}

	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
	}

	/**
	 * The arrow areas, x 175 to 220 at y 60 to 74 and y 208 to 222, match the up and down images
	 * drawn at (175, 60) and (175, 208); a hit scrolls and returns, so the release is not also
	 * passed to the widgets.
	 */
	public final void onPointerReleased(int x, int y) {
		// Scroll up touched
		if (x >= 175 && x <= 220) {
			if (y >= 60 && y <= 74) {
				scrollUp();
				return;
			}
		}
		// Scroll down touched
		if (x >= 175 && x <= 220) {
			if (y >= 208 && y <= 222) {
				scrollDown();
				return;
			}
		}
		super.onPointerReleased(x, y);
	}

	public final void draw(Graphics g) {
		// The background goes first and super.draw last so the widgets paint over it.
		g.drawImage(
				ImageCache.getInstance().get(
						"/res/framework/images/background.png"), 0, 0,
						Graphics.TOP | Graphics.LEFT);
		if (touchMode) {
			g.drawImage(
					ImageCache.getInstance().get(
							"/res/images/touch/up.png"), 175, 60, Graphics.TOP | Graphics.LEFT);
			g.drawImage(
					ImageCache.getInstance().get(
							"/res/images/touch/down.png"), 175, 208, Graphics.TOP | Graphics.LEFT);
		}
		super.draw(g);
	}
}
