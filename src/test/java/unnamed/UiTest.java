/*
 * Drives scenes through the entry points a device uses (onKeyPressed, onPointerPressed and
 * onPointerReleased, scrollUp and scrollDown, draw), then checks the resulting focus, the listener
 * calls collected by Recorder, and widget positions. The game host is started once before the
 * tests run. Tests that change a shared singleton such as StringUtil, FontRenderer or GameSettings
 * put its old setting back in a finally block, so later tests see the defaults. Several checks
 * read single pixels from an offscreen Image to prove what was drawn.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.efw.manager.ManagerListener;
import com.rennolix.efw.manager.ScriptAction;

import mainPackage.LevelSelectMenu;

/**
 * Widget toolkit as the menus use it: focus and keys (raw MicroEmulator key codes), pointer taps,
 * scrolling, typing, string tables, text measuring and the animation timer.
 */
public class UiTest {
    /**
     * Negative codes for the navigation, fire, back and clear keys; letters and digit keys are
     * passed as their character codes, as the text input test does.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, BACK = -7, CLEAR = -8;

    /** Writes what a scene tells an item's listener into a shared log. */
    static final class Recorder implements ManagerListener {
        /**
         * Prefix of every log entry, so one log shared by several items shows which item received
         * each call.
         */
        final String name;
        final Vector log;

        Recorder(String name, Vector log) {
            this.name = name;
            this.log = log;
        }

        /**
         * Entries look like item0:event3; the focus test expects event 3 on the item losing focus
         * and event 2 on the item gaining it.
         */
        public void onEvent(int type, ScriptAction action) {
            log.addElement(name + ":event" + type);
        }

        public void onConfirm() {
            log.addElement(name + ":confirm");
        }

        public void onBack() {
            log.addElement(name + ":back");
        }

        /**
         * Up, down and right are not logged, so the key tests see no navigation entries; left is
         * logged because the option widget steps on it.
         */
        public void onUp() {
        }

        public void onDown() {
        }

        public void onLeft() {
            log.addElement(name + ":left");
        }

        public void onRight() {
        }
    }

    /**
     * Runs once for the class, before any scene is built.
     */
    @BeforeClass
    public static void boot() {
        mainPackage.GameHost.start();
    }

    /** A stacking scene of n items 20 px high, each with a Recorder sharing one log. */
    private static Scene menu(String name, int n, int boxHeight, Vector log) {
        Scene scene = new Scene(name);
        // The box height decides how many 20-px items fit: 240 holds every item of most tests,
        // while the scroll test passes 60 so items must scroll.
        scene.setSize(true, 200, boxHeight);
        // Mode 0 is the layout the tap test checks: items stacked one below another and centred
        // horizontally.
        scene.setLayoutMode(0);
        for (int i = 0; i < n; ++i) {
            StyledWidget item = new StyledWidget("item" + i);
            item.setText("Item " + i);
            item.setSize(120, 20);
            // Each item gets its own Recorder writing into the caller's log, so entries tell the
            // items apart.
            item.setListener(new Recorder("item" + i, log));
            scene.add(item);
        }
        return scene;
    }

    @Test
    public void keysMoveFocusOverEnabledItemsOnly() {
        Vector log = new Vector();
        Scene scene = menu("t_keys", 4, 240, log);
        // Item 1 is disabled before any key press, so the first DOWN from item 0 must land on item
        // 2.
        scene.getWidget(1).setEnabled(false);
        assertSame(scene.getWidget(0), scene.getFocused());
        assertTrue(((StyledWidget) scene.getWidget(0)).isSelected());

        scene.onKeyPressed(DOWN);
        assertSame("disabled item1 is skipped", scene.getWidget(2), scene.getFocused());
        assertTrue(log.contains("item0:event3"));
        assertTrue(log.contains("item2:event2"));
        assertFalse(((StyledWidget) scene.getWidget(0)).isSelected());

        // From item 2, one DOWN reaches item 3 and the next finds no further item; focus does not
        // wrap back to item 0.
        scene.onKeyPressed(DOWN);
        scene.onKeyPressed(DOWN);
        assertSame("stays on the last item", scene.getWidget(3), scene.getFocused());
        // Two UP presses from item 3 pass item 2 and skip disabled item 1, landing on item 0.
        scene.onKeyPressed(UP);
        scene.onKeyPressed(UP);
        assertSame(scene.getWidget(0), scene.getFocused());

        // The log is cleared so the expected string lists only the next three presses; BACK and
        // CLEAR both reach onBack.
        log.removeAllElements();
        scene.onKeyPressed(FIRE);
        scene.onKeyPressed(BACK);
        scene.onKeyPressed(CLEAR);
        assertEquals("[item0:confirm, item0:back, item0:back]", log.toString());

        // A disabled item in focus (disabled after focusing) is not confirmed.
        scene.getWidget(0).setEnabled(false);
        log.removeAllElements();
        scene.onKeyPressed(FIRE);
        assertTrue(log.isEmpty());
        // Item 1 is still disabled, so refocus moves focus from disabled item 0 to item 2, the
        // first enabled item.
        scene.refocus();
        assertSame(scene.getWidget(2), scene.getFocused());
    }

    @Test
    public void optionWidgetStepsOnFireAndLeft() {
        Vector log = new Vector();
        Scene scene = new Scene("t_option");
        OptionWidget option = new OptionWidget("sound");
        option.setOptions(new String[] { "sound_on", "sound_off" }, true);
        option.setListener(new Recorder("sound", log));
        scene.add(option);
        // FIRE steps from index 0 to 1 and a second FIRE wraps back to 0; LEFT then steps
        // backwards from 0 and wraps to 1, the last index.
        scene.onKeyPressed(FIRE);
        assertEquals(1, option.getIndex());
        scene.onKeyPressed(FIRE);
        assertEquals("wraps", 0, option.getIndex());
        scene.onKeyPressed(LEFT);
        assertEquals(1, option.getIndex());
        assertEquals(3, log.size());
        // getOptions()[getIndex()] is how a caller reads the chosen option key; after the LEFT
        // press it is the second entry.
        assertEquals("sound_off", option.getOptions()[option.getIndex()]);
    }

    @Test
    public void levelSelectSkipsAndRefusesLockedLevels() {
        // buildLevelMenu creates the buttons found below by name; the test then disables button1
        // so it acts as a locked level.
        LevelSelectMenu menu = new LevelSelectMenu("t_levels");
        menu.buildLevelMenu();
        StyledWidget first = (StyledWidget) menu.findWidget("button0");
        StyledWidget locked = (StyledWidget) menu.findWidget("button1");
        assertNotNull(locked);
        locked.setEnabled(false);
        assertSame(first, menu.getFocused());

        menu.onKeyPressed(DOWN);
        assertNotSame(locked, menu.getFocused());
        // Rather than assume the layout, the expected target is found by walking forward from
        // button0 to the first focusable widget, which must be the one DOWN chose.
        Widget expected = null;
        for (int i = indexOf(menu, first) + 1; i < menu.getWidgetCount() && expected == null; ++i) {
            if (menu.getWidget(i).isFocusable()) {
                expected = menu.getWidget(i);
            }
        }
        assertSame("next enabled item after button0", expected, menu.getFocused());

        // The real CompletionGateListener refuses a locked level, by key and by tap.
        menu.setMenuActive(true);
        // The menu staying active after the confirm and after the tap is the test's sign that the
        // locked level was refused.
        locked.getListener().onConfirm();
        assertTrue(menu.isMenuActive());
        // Press and release at the same point inside the locked button: a tap that would confirm
        // an enabled item must neither confirm nor move focus here.
        menu.onPointerPressed(locked.getX() + 2, locked.getY() + 2);
        menu.onPointerReleased(locked.getX() + 2, locked.getY() + 2);
        assertTrue(menu.isMenuActive());
        assertNotSame(locked, menu.getFocused());

        // touch mode switched off again gives the keypad sizes
        menu.enableTouchMode(true);
        // After touch mode is switched on and off and the menu rebuilt, button0 must be as wide as
        // its label "Level 00" plus 4 px.
        menu.enableTouchMode(false);
        menu.buildLevelMenu();
        assertEquals(FontRenderer.getInstance().stringWidth("Level 00") + 4,
                menu.findWidget("button0").getWidth());
    }

    /**
     * Position of the widget in the scene by identity, or -1 if absent; the level test starts its
     * search just after it.
     */
    private static int indexOf(Scene scene, Widget widget) {
        for (int i = 0; i < scene.getWidgetCount(); ++i) {
            if (scene.getWidget(i) == widget) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void tapSelectsAndReleaseOnSameItemConfirms() {
        Vector log = new Vector();
        Scene scene = menu("t_tap", 3, 240, log);
        // The scene is drawn before positions are read, as the layout checks below rely on it.
        scene.draw(Image.createImage(240, 320).getGraphics());
        Widget second = scene.getWidget(1);
        Widget third = scene.getWidget(2);
        assertTrue("stacked", third.getY() >= second.getY() + second.getHeight());
        // The expected x comes from the 240-px screen, not the 200-px box: (240 - 120) / 2 = 60.
        assertEquals("centred", (240 - 120) / 2, second.getX());

        // The press alone moves focus; a confirm comes only with a release on the same item.
        scene.onPointerPressed(second.getX() + 5, second.getY() + 5);
        assertSame(second, scene.getFocused());
        scene.onPointerReleased(second.getX() + 5, second.getY() + 5);
        assertTrue(log.contains("item1:confirm"));

        log.removeAllElements();
        scene.onPointerPressed(second.getX() + 5, second.getY() + 5);
        scene.onPointerReleased(third.getX() + 5, third.getY() + 5);
        assertFalse("release elsewhere does not confirm", log.toString().indexOf("confirm") >= 0);

        // A tap on a disabled item changes nothing: focus stays on item 1 from the earlier press
        // and nothing is confirmed.
        third.setEnabled(false);
        scene.onPointerPressed(third.getX() + 5, third.getY() + 5);
        scene.onPointerReleased(third.getX() + 5, third.getY() + 5);
        assertSame(second, scene.getFocused());
        assertFalse(log.toString().indexOf("confirm") >= 0);
    }

    @Test
    public void overflowingItemsScrollWithTheFocus() {
        Vector log = new Vector();
        // Eight 20-px items (160 px) in a 60-px box, so at most three fit at once.
        Scene scene = menu("t_scroll", 8, 60, log);
        TextLabel title = new TextLabel("title", "Title");
        // The title is unselectable, so focus never lands on it, and it sits at a fixed point that
        // scrolling must not move.
        title.setSelectable(false);
        title.setPosition(5, 5);
        scene.add(title);
        Camera bar = new Camera();
        // The camera's band runs from y 130 to 190 (130 + 60); the asserts below use those bounds.
        bar.setViewport(90, 130, 200, 60);
        scene.add(bar);
        Image screen = Image.createImage(240, 320);
        scene.draw(screen.getGraphics());
        assertEquals("the caption keeps its place", 5, title.getY());

        // Five DOWN presses from item 0 reach item 5, past the first window.
        for (int i = 0; i < 5; ++i) {
            scene.onKeyPressed(DOWN);
        }
        Widget focused = scene.getWidget(5);
        assertSame(focused, scene.getFocused());
        scene.draw(screen.getGraphics());
        assertTrue("focused item is inside the band", focused.getY() >= 130
                && focused.getY() + focused.getHeight() <= 190);
        // The window shows items 4 and 5: a tap on item 4 confirms item 4, not a hidden one.
        Widget four = scene.getWidget(4);
        scene.onPointerPressed(four.getX() + 3, four.getY() + 3);
        scene.onPointerReleased(four.getX() + 3, four.getY() + 3);
        assertTrue(log.contains("item4:confirm"));

        // Two steps up move the window; focus must follow it to an item now inside, item 2 or 3,
        // since the test does not fix the step size.
        scene.scrollUp();
        scene.scrollUp();
        scene.draw(screen.getGraphics());
        Widget now = scene.getFocused();
        assertTrue("focus follows the window", now == scene.getWidget(2) || now == scene.getWidget(3));
        // Twenty steps down is far more than eight items need; the window must stop with item 7
        // fully inside the band (its y + 20 <= 190) and focus on item 6.
        for (int i = 0; i < 20; ++i) {
            scene.scrollDown();
        }
        assertSame("window stops at the last item", scene.getWidget(6), scene.getFocused());
        assertTrue(scene.getWidget(7).getY() + 20 <= 190);
    }

    @Test
    public void textInputTypesKeyboardAndMultiTap() {
        Scene scene = new Scene("t_input");
        // The input is added first and must hold focus before any key is pressed.
        scene.setLayoutMode(0);
        TextInput input = new TextInput("name");
        scene.add(input);
        StyledWidget submit = new StyledWidget("submit");
        submit.setText("Submit");
        scene.add(submit);
        assertSame(input, scene.getFocused());

        // A quick second press of the same digit key replaces the last letter instead of adding
        // one, so J, o, 50, 50 gives Job, not Joab.
        scene.onKeyPressed('J');
        scene.onKeyPressed('o');
        scene.onKeyPressed(50); // KEY_NUM2: a
        scene.onKeyPressed(50); // again at once: b
        assertEquals("Job", input.getText());
        // The j typed with key 53 is removed by CLEAR, bringing the text back to Job.
        scene.onKeyPressed(53); // KEY_NUM5: j
        scene.onKeyPressed(CLEAR);
        assertEquals("Job", input.getText());
        scene.onKeyPressed(' ');
        scene.onKeyPressed('!');
        assertEquals("Job !", input.getText());
        // Thirty more letters exceed the limit; whatever is typed, the length must end at
        // MAX_LENGTH.
        for (int i = 0; i < 30; ++i) {
            scene.onKeyPressed('x');
        }
        assertEquals(TextInput.MAX_LENGTH, input.getText().length());

        // Arrow codes are not typed into the field: DOWN still moves focus to the submit button.
        scene.onKeyPressed(DOWN);
        assertSame("arrows still navigate", submit, scene.getFocused());
    }

    @Test
    public void stringTablesSwitchLanguage() {
        // The language is a shared static; the finally block resets it to en and reloads so later
        // tests see English text.
        try {
            StringUtil.language = "en";
            StringUtil.reload();
            assertEquals("Play", StringUtil.lookup("play"));
            // A missing key looks up as ???, and so does every key once the unknown language xx is
            // loaded.
            assertEquals("???", StringUtil.lookup("no_such_key"));
            Label label = new Label("l");
            // With true, the argument is looked up as a key; getValue later hands that key back so
            // the label can be set again in German.
            label.setText("back", true);
            StyledWidget item = new StyledWidget("i");
            item.setTextKey("main_menu", true);
            assertEquals("Main menu", item.text);

            StringUtil.language = "de";
            StringUtil.reload();
            assertEquals("Spielen", StringUtil.lookup("play"));
            assertEquals("Zur\u00fcck", StringUtil.lookup("back"));
            // Each widget is set again with its own key after the reload and then shows the German
            // text.
            label.setText(label.getValue(), true);
            assertEquals("Zur\u00fcck", label.text);
            item.setTextKey(item.getTextKey(), true);
            assertEquals("Hauptmen\u00fc", item.text);

            StringUtil.language = "xx";
            StringUtil.reload();
            assertEquals("???", StringUtil.lookup("play"));
        } finally {
            StringUtil.language = "en";
            StringUtil.reload();
        }
    }

    @Test
    public void fontRendererMeasuresBothKindsOfFont() throws Exception {
        FontRenderer fr = FontRenderer.getInstance();
        // saveFont and restoreFont bracket the test so the shared renderer returns to the device
        // font in the finally block.
        fr.saveFont();
        try {
            // Mode 2 with font 2 measures with the small plain system font, so widths and heights
            // must match that Font's own.
            fr.setMode(2);
            fr.setFont(2);
            Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            assertEquals(small.stringWidth("Level 00"), fr.stringWidth("Level 00"));
            assertEquals(small.getHeight(), fr.stringHeight("a"));
            assertTrue(fr.stringWidth("Level 00") > fr.stringWidth("L"));

            // Mode 0 uses bitmap glyphs, here 6 by 10 px each, so abc measures 3 × 6 = 18 wide and
            // 10 high, and "a" plus an unknown glyph measured as ? gives 6 + 6 = 12.
            fr.setMode(0);
            fr.setTransform(0);
            assertEquals(18, fr.stringWidth("abc"));
            assertEquals(10, fr.stringHeight("abc"));
            assertEquals("unknown glyph falls back to ?", 12, fr.stringWidth("a\u20ac"));

            // Tooltip's code 2 (mirror) must not collapse the text: drawn unmirrored.
            fr.setTransform(2);
            assertEquals(Sprite.TRANS_NONE, fr.getTransform());
            assertEquals(18, fr.stringWidth("abc"));
            // Code 5 maps to a 90-degree rotation, which swaps the measures: abc is 10 wide and 18
            // high; code 4 maps to 270 degrees.
            fr.setTransform(5);
            assertEquals(Sprite.TRANS_ROT90, fr.getTransform());
            assertEquals(10, fr.stringWidth("abc"));
            assertEquals(18, fr.stringHeight("abc"));
            fr.setTransform(4);
            assertEquals(Sprite.TRANS_ROT270, fr.getTransform());

            // The placeholder glyphs draw through TextRenderer onto a screen.
            fr.setTransform(0);
            Image screen = Image.createImage(40, 20);
            fr.drawString(screen.getGraphics(), "Hi?|", 0, 0);
            // Pixel (2, 5) lies inside the first glyph and must be the grey 0x808080 the glyphs
            // are drawn in.
            int[] rgb = new int[1];
            screen.getRGB(rgb, 0, 1, 2, 5, 1, 1);
            assertEquals(0x808080, rgb[0] & 0xFFFFFF);
            // a glyph anchored at its top right ends at x
            FontMap map = new FontMap("t", "/res/fonts/font.png", "/res/fonts/font.txt");
            // Anchored TOP | RIGHT at x 20, the 6-px glyph spans x 14 to 19, so pixel 17 falls
            // inside it.
            screen = Image.createImage(40, 20);
            SpriteDrawer.drawFrame(screen.getGraphics(), "a", 20, 0, Graphics.TOP | Graphics.RIGHT, map);
            screen.getRGB(rgb, 0, 1, 17, 5, 1, 1);
            assertEquals(0x808080, rgb[0] & 0xFFFFFF);

            // a map longer than the parser's read buffer
            StringBuffer lines = new StringBuffer("?|0|0|6|10|\n");
            for (int i = 0; i < 6000; i++) {
                lines.append("\\u" + Integer.toHexString(0x1000 + i) + "|" + i + "|0|6|10|\n");
            }
            // Written next to the test classes so the map loads as the resource /bigmap.txt.
            File big = new File(new File(UiTest.class.getResource("/").toURI()), "bigmap.txt");
            big.deleteOnExit();
            Files.write(big.toPath(), lines.toString().getBytes("US-ASCII"));
            map = new FontMap("big", "/res/fonts/font.png", "/bigmap.txt");
            assertEquals(6001, map.getGlyphs().size());
            assertEquals(5999, ((int[]) map.getGlyphs().get(String.valueOf((char) (0x1000 + 5999))))[0]);

            // A tooltip made with its text paints its bubble (black) below the widget.
            Tooltip tip = new Tooltip("abc");
            tip.setSize(20, 20);
            tip.setPosition(10, 10);
            tip.setSelected(true);
            screen = Image.createImage(240, 320);
            tip.paint(screen.getGraphics());
            // Pixel (12, 43) lies below the widget, which spans y 10 to 29, and must be the black
            // of the bubble.
            screen.getRGB(rgb, 0, 1, 12, 43, 1, 1);
            assertEquals(0, rgb[0] & 0xFFFFFF);
        } finally {
            fr.restoreFont();
        }
        // Once restored, abc must no longer measure the bitmap font's 18 whenever the device font
        // gives text a width, which the left side checks.
        assertEquals("restored to the device font", Font.getDefaultFont().stringWidth("abc") > 0,
                fr.stringWidth("abc") != 18);
    }

    /** Colour of the sprite's current frame, drawn onto a 1x1 screen. */
    static int frameColour(TiledSprite sprite) {
        Image screen = Image.createImage(1, 1);
        sprite.draw(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void animationToggleStopsFrameAdvance() {
        // A 2x1 image of one red and one blue pixel is cached under the path given to the sprite,
        // so each 1x1 frame is one solid colour.
        ImageCache.getInstance().put("/test/ui_frames.png",
                Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF0000FF }, 2, 1, false));
        TiledSprite sprite = new TiledSprite("/test/ui_frames.png", 1, 1, 2, 1, false);
        GameSettings settings = GameSettings.getInstance();
        Toggle animations = settings.findToggle("animations");
        assertNotNull(animations);
        assertNull(settings.findToggle("no_such_toggle"));
        try {
            // A 15-ms frame time lets frames change many times within the 400-ms waits; the
            // finally block restores 200 ms and restarts the timer for later tests.
            settings.setAnimationTime(15);
            settings.startAnimations();
            settings.addAnimation(sprite);
            assertTrue("frames advance", seesBothFrames(sprite, 400));

            // The 60-ms pause comes before watching, so a frame change from before the toggle is
            // not counted.
            animations.setState(false);
            mainPackage.GameHost.pause(60);
            assertFalse("animations off: frame holds", seesBothFrames(sprite, 200));

            animations.setState(true);
            assertTrue(seesBothFrames(sprite, 400));
            settings.stopAnimations();
            mainPackage.GameHost.pause(60);
            assertFalse("timer stopped", seesBothFrames(sprite, 200));
        } finally {
            animations.setState(true);
            settings.setAnimationTime(200);
            settings.startAnimations();
        }
    }

    /**
     * Samples the frame every 3 ms until both red and blue have been seen or the time runs out;
     * true means the frame changed within that time.
     */
    private static boolean seesBothFrames(TiledSprite sprite, long millis) {
        boolean red = false, blue = false;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !(red && blue)) {
            int colour = frameColour(sprite);
            red |= colour == 0xFF0000;
            blue |= colour == 0x0000FF;
            mainPackage.GameHost.pause(3);
        }
        return red && blue;
    }
}
