/*
 * Creates the five framework scenes in code and registers each with the SceneManager, wiring each
 * item that has a command to a MenuItemListener whose confirm runs that ScriptAction. buildScenes
 * reads the clip width to centre the logo and titles, so the screen metrics must be set before it
 * runs. It also loads the logo into ImageCache before reading its size. The two default getters
 * hand the sound flag and a preload list of image paths to the code that opens the menu.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Image;

import unnamed.FontRenderer;
import unnamed.GameSettings;
import unnamed.ImageCache;
import unnamed.Label;
import unnamed.OptionWidget;
import unnamed.ProgressBar;
import unnamed.Scene;
import unnamed.SceneManager;
import unnamed.ScreenMetrics;
import unnamed.SoundManager;
import unnamed.StyledWidget;
import unnamed.TextInput;
import unnamed.TextLabel;
import unnamed.TiledSprite;
import unnamed.Widget;

/**
 * Builds the framework's scenes in code and names the defaults OPENMENU starts from: the sound
 * setting and the images the game draws straight from the image cache.
 */
public final class ScreenFactory {
    private static final String LOGO = "/res/framework/images/logo.png";

    private ScreenFactory() {
    }

    /**
     * The player's sound choice as it stands (on at the first start), so OPENMENU keeps it.
     */
    public static boolean getDefaultSound() {
        return !SoundManager.getInstance().isMuted();
    }

    /**
     * A new array is built on every call, so a caller may change it without affecting later calls;
     * the first entry is the same logo path the main menu uses.
     */
    public static String[] getDefaultImages() {
        return new String[] { LOGO, "/res/framework/images/background.png",
                "/res/images/touch/up.png", "/res/images/touch/down.png",
                "/res/images/touch/menu.png", "/res/images/touch/left.png",
                "/res/images/touch/right.png", "/res/images/speedo/health.png",
                "/res/images/speedo/bar.png", "/res/images/speedo/xp.png",
                "/res/images/speedo/ibre.png", "/res/images/speedo/1.png",
                "/res/images/speedo/2.png", "/res/images/speedo/3.png",
                "/res/images/speedo/4.png", "/res/images/speedo/5.png",
                "/res/images/speedo/6.png", "/res/images/speedo/7.png",
                "/res/images/animations/obstacle_smash.png" };
    }

    /**
     * Builds loadingscreen, mainmenuscreen, gameoverscreen, activationscreen and pausescreen and
     * hands them to the SceneManager.
     */
    static void buildScenes() {
        Scene loading = scene("loadingscreen", "loading");
        // The loading tasks look this bar up by the name "loading_bar" on "loadingscreen", so both
        // names must stay as they are.
        ProgressBar bar = new ProgressBar("loading_bar");
        bar.setSize(160, 12);
        loading.add(bar);

        Scene menu = scene("mainmenuscreen", null);
        ImageCache.getInstance().load(LOGO);
        // The sheet's size is read straight away, so the logo image has to load here for
        // buildScenes to complete.
        Image sheet = ImageCache.getInstance().get(LOGO);
        TiledSprite logo = new TiledSprite(LOGO, sheet.getHeight(), sheet.getHeight(),
                sheet.getWidth(), sheet.getHeight(), false);
        GameSettings.getInstance().addAnimation(logo);
        Widget title = new Widget("logo");
        title.setBackground(logo);
        title.setSize(logo.getWidth(), logo.getHeight());
        // Centred on the clip width at 8 pixels from the top: a 240-wide clip and a 120-wide logo
        // give x = 60.
        title.setPosition((ScreenMetrics.getInstance().getClipWidth() - logo.getWidth()) / 2, 8);
        menu.add(title);
        item(menu, new StyledWidget("play"), "play", "START", null);
        OptionWidget sound = new OptionWidget("sound");
        sound.setOptions(new String[] { "sound_on", "sound_off" }, true);
        item(menu, sound, null, "SETSOUND", null);
        OptionWidget volume = new OptionWidget("volume");
        volume.setOptions(new String[] { "volume_mid", "volume_high", "volume_low" }, true);
        // The argument names the scene, then the widget, separated by '|', the same form
        // PurchaseCallback uses for its label text.
        item(menu, volume, null, "SETVOLUME", "mainmenuscreen|volume");
        OptionWidget language = new OptionWidget("language");
        language.setOptions(new String[] { "language_en", "language_de" }, true);
        item(menu, language, null, "CHANGELANGUAGE", "string|en|string|de");
        Label best = new Label("best_score");
        item(menu, best, "best_score", null, null);
        // The best score is written anew each time the main menu is shown (on_shown).
        best.setListener(new MenuItemListener(null));
        best.getListener().onEvent(5, new ScriptAction(best, "SETSCORETEXT",
                "mainmenuscreen|best_score"));
        item(menu, new StyledWidget("top_scores"), "top_scores", "GETTOPSCORES",
                "mainmenuscreen|top_result");
        item(menu, new Label("top_result"), null, null, null);
        item(menu, new StyledWidget("more_games"), "more_games", "MOREGAMES", null);
        item(menu, new StyledWidget("exit"), "exit", "EXIT", null);
        // Run once at build time, after the "sound" widget has been added to the menu, since its
        // argument names that widget.
        new ScriptAction(menu, "GETSOUNDSTATE", "mainmenuscreen|sound").execute();

        Scene over = scene("gameoverscreen", "game_over");
        item(over, new Label("scoreover"), null, null, null);
        item(over, new TextInput("name"), null, null, null);
        item(over, new StyledWidget("submit"), "submit", "SUBMITSCORE",
                "gameoverscreen|name|submit_result");
        item(over, new Label("submit_result"), null, null, null);
        item(over, new StyledWidget("share"), "share", "SHARE", "facebook");
        item(over, new StyledWidget("play_again"), "play_again", "RESTARTGAME", null);
        item(over, new StyledWidget("main_menu"), "main_menu", "OPENMENU", "mainmenuscreen");

        Scene activation = scene("activationscreen", "buy");
        // PurchaseCallback writes its unpaid text into "activation_info" on "activationscreen", so
        // this label's name must match.
        item(activation, new Label("activation_info"), "activation_text", null, null);
        item(activation, new StyledWidget("buy"), "buy", "BUY", null);
        // Back leads to the same OPENMENU command the MIDlet runs at its first start.
        item(activation, new StyledWidget("back"), "back", "OPENMENU", "mainmenuscreen");

        Scene pause = scene("pausescreen", "paused");
        item(pause, new StyledWidget("resume"), "resume", "RESUME", null);
        item(pause, new StyledWidget("main_menu"), "main_menu", "OPENMENU", "mainmenuscreen");
    }

    private static Scene scene(String name, String titleKey) {
        Scene scene = new Scene(name);
        scene.setSize(true, 200, 240);
        scene.setLayoutMode(0);
        if (titleKey != null) {
            // Each title widget is named after its scene plus "_title"; its text is set through
            // the key, so the empty initial text is never what is shown.
            TextLabel title = new TextLabel(name + "_title", "");
            title.setTextKey(titleKey, true);
            title.setSelectable(false);
            // Titles are 200 wide, the same as the scene, and one font line plus 4 pixels tall;
            // with a 240-wide clip, x = (240 - 200) / 2 = 20, at y = 30.
            title.setSize(200, FontRenderer.getInstance().stringHeight("a") + 4);
            title.setPosition((ScreenMetrics.getInstance().getClipWidth() - 200) / 2, 30);
            scene.add(title);
        }
        // The scene is registered before any widgets are added; buildScenes adds them afterwards
        // to the returned object.
        SceneManager.getInstance().add(scene);
        return scene;
    }

    /**
     * Adds a menu item whose confirm runs the named command on it; a null command leaves the item
     * without a listener.
     */
    private static void item(Scene scene, StyledWidget item, String textKey, String command,
            String argument) {
        if (textKey != null) {
            item.setTextKey(textKey, true);
        }
        // Every item gets one font line plus 6 pixels of height, so a 16-pixel font gives 22-pixel
        // rows at the fixed width of 200.
        item.setSize(200, FontRenderer.getInstance().stringHeight("a") + 6);
        item.setAlignment(StyledWidget.ALIGN_CENTER);
        item.setSelectedBorderWidth(1);
        item.setSelectedBorderColor(0x800000);
        if (command != null) {
            // The item itself is passed to the ScriptAction as its first argument, and the
            // argument string is passed on unchanged, null included.
            item.setListener(new MenuItemListener(new ScriptAction(item, command, argument)));
        }
        scene.add(item);
    }
}
