/*
 * Boots the game host once, starts a local HTTP server that records each request's path with its
 * decoded payload and answers "reply N", and sets the score-server list to a closed port followed
 * by that server. Each test runs script commands through ScriptAction against shared scenes,
 * chiefly the booted game-over screen and the added "servicetest" scene. The tests then check the
 * record store, session, sound, labels and focus. They share static state (the request vector,
 * testScene, the sound manager and the record store), so several compare against a request count
 * taken just before acting rather than absolute numbers. Teardown restores the original server
 * list and stops the server.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import mainPackage.GameHost;
import unnamed.Cipher;
import unnamed.GameRecordStore;
import unnamed.ImagePanel;
import unnamed.Label;
import unnamed.LevelManager;
import unnamed.OptionWidget;
import unnamed.Scene;
import unnamed.SceneManager;
import unnamed.SettingEntry;
import unnamed.SoundManager;
import unnamed.StyledWidget;
import unnamed.TextInput;

/**
 * Script commands of the services (stored data, session, sound, scores online, billing) run
 * through ScriptAction.execute on the booted game's scenes; the score server is a small
 * HttpServer on 127.0.0.1 that records what it is sent.
 */
public class ScriptCommandTest {
    private static final String MUSIC = "/res/framework/sounds/menu.mid";
    private static HttpServer server;
    /** paths of the requests the server got, with their payload decoded */
    private static final Vector requests = new Vector();
    /**
     * The score servers held before boot replaced them; stop puts them back so later code sees the
     * original list.
     */
    private static String[] jadServers;
    private static Scene testScene;

    @BeforeClass
    public static void boot() throws Exception {
        GameHost.start();
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the server URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String query = exchange.getRequestURI().getRawQuery();
                // Only the text after the first '=' of the raw, still percent-encoded query is
                // kept as the payload, whatever the parameter is named.
                String payload = query.substring(query.indexOf('=') + 1);
                requests.addElement(exchange.getRequestURI().getPath() + " " + decode(payload));
                // The number is the request count after adding this one, so the Nth request
                // overall is answered "reply N"; tests predict label text from the count they took
                // before acting.
                byte[] body = ("reply " + requests.size()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        AppProperties properties = EMidlet.getInstance().getProperties();
        jadServers = properties.scoreServers;
        // the first server is down: every request falls over to the second
        properties.scoreServers = new String[] { "http://127.0.0.1:" + freePort() + "/",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/" };

        testScene = new Scene("servicetest");
        SceneManager.getInstance().add(testScene);
    }

    @AfterClass
    public static void stop() {
        EMidlet.getInstance().getProperties().scoreServers = jadServers;
        server.stop(0);
    }

    private static void run(Object target, String command, String argument) {
        new ScriptAction(target, command, argument).execute();
    }

    private static Scene scene(String name) {
        return (Scene) SceneManager.getInstance().getScene(name);
    }

    /**
     * Binds to port 0 to learn a free port and then closes it, so connections to that port are
     * refused and the game has to move on to the next server.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** The game's payload ("b:b:b", RC4 bytes) decoded; RC4 is its own inverse. */
    private static String decode(String payload) {
        // Splits the colon-separated decimal values, narrows each to a byte and runs them through
        // the cipher with the game's key; the cipher test below shows that applying it twice
        // returns the input, so this recovers the sent text.
        String[] parts = AppProperties.split(payload, ":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++)
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        return new String(new Cipher("CIPHER_KEY".getBytes()).encrypt(bytes));
    }

    /**
     * Score requests finish on another thread, so this polls every 20 ms for up to 8 seconds; it
     * returns the last value seen, so a timeout shows up as an assertEquals mismatch naming the
     * actual text.
     */
    private static String awaitText(Label label, String text) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !text.equals(label.getValue()))
            GameHost.pause(20);
        return label.getValue();
    }

    private static OptionWidget option(String name, String[] items) {
        // The option is added to testScene so that commands naming "servicetest|<name>" can find
        // it.
        OptionWidget option = new OptionWidget(name);
        option.setOptions(items, false);
        testScene.add(option);
        return option;
    }

    @Test
    public void settingsAreWrittenThroughToTheRecordStore() {
        // Writes two values under one key and removes another, then switches to another store and
        // back, so the checks see what was persisted: the later put wins, the removed key is gone
        // and the key appears once among the entries.
        GameRecordStore store = EMidlet.getInstance().getSettings();
        store.put(new SettingEntry("testKey", "a"));
        store.put(new SettingEntry("testKey", "b"));
        store.put(new SettingEntry("goneKey", "x"));
        store.remove("goneKey");

        // reading the records again: only what reached RMS is seen
        store.open("otherStore");
        assertNull(store.get("testKey"));
        store.open(EMidlet.getInstance().getGameRecName());
        assertEquals("b", store.get("testKey").getValue());
        assertNull(store.get("goneKey"));
        int count = 0;
        SettingEntry[] entries = store.getEntries();
        for (int i = 0; i < entries.length; i++)
            if (entries[i].getKey().equals("testKey"))
                count++;
        assertEquals("one record per key", 1, count);
        store.remove("testKey");
    }

    @Test
    public void startCopiesTheStoredSettingsIntoANewSession() {
        EMidlet.getInstance().getSettings().put(new SettingEntry("startKey", "5"));
        SessionData before = EMidlet.getInstance().session;
        // START must replace the session with a fresh object marked loaded and seeded from the
        // stored settings; the test then waits for the game scene and returns to the main menu so
        // later tests start from it.
        run(null, "START", null);
        SessionData session = EMidlet.getInstance().session;
        assertNotSame(before, session);
        assertTrue(session.loaded);
        assertEquals("5", session.get("startKey"));
        GameHost.await("game");
        EMidlet.getInstance().getSettings().remove("startKey");
        run(null, "OPENMENU", null);
        GameHost.await("mainmenuscreen");
    }

    @Test
    public void sessionSettingsAddRemoveAndSelect() {
        // ADDSETTING takes "key|value" and REMOVESETTING takes a key, and both act on the session.
        run(null, "ADDSETTING", "volumeKey|3");
        assertEquals("3", EMidlet.getInstance().session.get("volumeKey"));
        run(null, "REMOVESETTING", "volumeKey");
        assertNull(EMidlet.getInstance().session.get("volumeKey"));

        // an option stores its own name with its index, and GETSETTINGTO selects it again
        OptionWidget language = option("langOption", new String[] { "a", "b", "c" });
        language.select(2);
        // With a widget target and no argument, ADDSETTING stores the option's name with its
        // selected index as text: index 2 becomes "2".
        run(language, "ADDSETTING", null);
        assertEquals("2", EMidlet.getInstance().session.get("langOption"));
        language.select(0);
        run(null, "GETSETTINGTO", "servicetest|langOption");
        assertEquals(2, language.getIndex());
        run(null, "GETSETTINGTO", "noscene|langOption"); // unknown scene: nothing happens

        run(null, "REMOVESETTING", "langOption");
        // Once the value is removed, GETSETTINGTO is expected to let the NumberFormatException
        // from parsing the absent value escape.
        try {
            run(null, "GETSETTINGTO", "servicetest|langOption");
            fail("a missing value is no index");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void cipherIsStableKeyDependentAndReversible() {
        // Checks that encrypt leaves its input array untouched, gives equal output for equal keys
        // on a new or reused Cipher, changes the text, differs under another key, and restores the
        // text when applied to its own output.
        byte[] text = "7:10:ann:120:0:player:1:1:0".getBytes();
        byte[] copy = (byte[]) text.clone();
        Cipher cipher = new Cipher("CIPHER_KEY".getBytes());
        byte[] once = cipher.encrypt(text);
        assertArrayEquals("input unchanged", copy, text);
        assertArrayEquals("same key, same output", once, new Cipher("CIPHER_KEY".getBytes()).encrypt(text));
        assertArrayEquals("the same cipher again", once, cipher.encrypt(text));
        assertFalse(java.util.Arrays.equals(text, once));
        assertFalse(java.util.Arrays.equals(once, new Cipher("OTHER_KEY".getBytes()).encrypt(text)));
        assertArrayEquals(text, cipher.encrypt(once));
    }

    @Test
    public void submitScoreFallsOverToTheNextServerAndShowsItsReply() {
        Scene over = scene("gameoverscreen");
        TextInput name = (TextInput) over.findWidget("name");
        Label result = (Label) over.findWidget("submit_result");
        String gameId = EMidlet.getInstance().gameId;
        int score = LevelManager.getInstance().getScore();

        name.setText("ann");
        // Counting first keeps the expected reply number right whatever earlier tests sent.
        int sent = requests.size();
        // The closed first port means the one recorded request proves the fall-over to the second
        // server; the payload fields are checked in order (game id, 10, the typed name, the
        // current score, 0, the profile name, 1, 1, 0), and HighScore must become "ann:<score>".
        run(null, "SUBMITSCORE", "gameoverscreen|name|submit_result");
        assertEquals("reply " + (sent + 1), awaitText(result, "reply " + (sent + 1)));
        assertEquals("/submit_new.jsp " + gameId + ":10:ann:" + score + ":0:"
                + EMidlet.getInstance().playerName + ":1:1:0", requests.elementAt(sent));
        assertEquals("ann:" + score, GameRecordStore.getInstance().get("HighScore").getValue());

        // four parts: the reply goes to the label of the third part's scene
        Label other = new Label("otherResult");
        testScene.add(other);
        run(null, "SUBMITSCORE", "gameoverscreen|name|servicetest|otherResult");
        assertEquals("reply " + (sent + 2), awaitText(other, "reply " + (sent + 2)));
    }

    @Test
    public void blankNameSendsNothing() {
        TextInput name = (TextInput) scene("gameoverscreen").findWidget("name");
        GameRecordStore.getInstance().put(new SettingEntry("HighScore", "kept:1"));
        name.setText("   ");
        int sent = requests.size();
        run(null, "SUBMITSCORE", "gameoverscreen|name|submit_result");
        run(null, "SUBMITSCORE", "gameoverscreen|name|gameoverscreen|submit_result");
        // The half-second wait gives any stray request time to reach the server before the count
        // is compared.
        GameHost.pause(500);
        assertEquals(sent, requests.size());
        assertEquals("kept:1", GameRecordStore.getInstance().get("HighScore").getValue());
    }

    @Test
    public void topScoresSendTheStoredBestAndShowTheReply() {
        Label label = (Label) scene("gameoverscreen").findWidget("submit_result");
        // The stored best is "bob:340"; the request is expected to carry the score before the
        // name, as in "…:10:340:bob".
        GameRecordStore.getInstance().put(new SettingEntry("HighScore", "bob:340"));
        int sent = requests.size();
        run(null, "GETTOPSCORES", "gameoverscreen|submit_result");
        assertEquals("reply " + (sent + 1), awaitText(label, "reply " + (sent + 1)));
        assertEquals("/topScore.jsp " + EMidlet.getInstance().gameId + ":10:340:bob", requests.elementAt(sent));
    }

    @Test
    public void everyServerDownLeavesTheLabel() throws Exception {
        AppProperties properties = EMidlet.getInstance().getProperties();
        String[] servers = properties.scoreServers;
        // With only a closed port configured no reply ever comes, so the label must keep its
        // earlier text.
        properties.scoreServers = new String[] { "http://127.0.0.1:" + freePort() + "/" };
        try {
            Label label = new Label("downResult");
            label.setText("before", false);
            testScene.add(label);
            run(null, "GETTOPSCORES", "servicetest|downResult");
            GameHost.pause(1000);
            assertEquals("before", label.getValue());
        } finally {
            // Restored in finally so the two-server list is back for other tests even when the
            // assertion fails.
            properties.scoreServers = servers;
        }
    }

    @Test
    public void soundCommandsMuteRestoreAndSetTheVolume() throws Exception {
        SoundManager sound = SoundManager.getInstance();
        // Starts unmuted so the music can play, then checks that muting stops it and that
        // PLAYSOUND is ignored while muted.
        run(null, "SETSOUND", "true");
        sound.load(MUSIC);
        sound.setPlaying(true);
        assertTrue(sound.isPlaying());

        run(null, "SETSOUND", "false");
        assertTrue(sound.isMuted());
        assertFalse("muting stops the music", sound.isPlaying());
        run(null, "PLAYSOUND", MUSIC);
        assertFalse("no sound while muted", sound.isPlaying());

        OptionWidget state = option("soundOption", new String[] { "off", "on" });
        state.select(1);
        // While muted, GETSOUNDSTATE selects index 0 whatever was selected before.
        run(null, "GETSOUNDSTATE", "servicetest|soundOption");
        assertEquals("muted: the off item", 0, state.getIndex());

        state.select(1);
        // With a widget target and an empty argument, SETSOUND takes its state from the option's
        // index: index 1 unmutes and the loaded music plays again.
        run(state, "SETSOUND", "");
        assertFalse(sound.isMuted());
        assertTrue("the music comes back", sound.isPlaying());
        state.select(0);
        // While unmuted, GETSOUNDSTATE leaves the selection as it is, so index 0 stays.
        run(null, "GETSOUNDSTATE", "servicetest|soundOption");
        assertEquals("unmuted: selection left alone", 0, state.getIndex());

        // the host's MIDI VolumeControl does nothing: a recording player stands in
        final int[] level = { -1 };
        // Every int-returning VolumeControl method answers the last recorded level and every other
        // method answers null.
        final Object control = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { VolumeControl.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setLevel"))
                            level[0] = ((Integer) args[0]).intValue();
                        return method.getReturnType() == int.class ? Integer.valueOf(level[0]) : null;
                    }
                });
        // The proxy Player hands out the recording control from getControl and answers PREFETCHED
        // for every int-returning method, such as getState.
        Object player = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { Player.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getControl"))
                            return control;
                        return method.getReturnType() == int.class ? Integer.valueOf(Player.PREFETCHED) : null;
                    }
                });
        // SoundManager's private players table is reached by reflection so that SETVOLUME also
        // reaches the proxy; the entry is removed again at the end.
        Field field = SoundManager.class.getDeclaredField("players");
        field.setAccessible(true);
        ((Hashtable) field.get(sound)).put("/test/recording.mid", player);

        OptionWidget volume = option("volumeOption", new String[] { "mid", "high", "low" });
        // Levels follow the index, not the item labels: index 0 gives 50, index 1 gives 100 and
        // index 2 gives 33.
        int[] levels = { 50, 100, 33 };
        for (int i = 0; i < levels.length; i++) {
            volume.select(i);
            run(null, "SETVOLUME", "servicetest|volumeOption");
            assertEquals(levels[i], level[0]);
        }
        // An unknown scene changes nothing, so the level stays at the last value set, 33.
        run(null, "SETVOLUME", "noscene|volumeOption");
        assertEquals("unknown scene: volume kept", 33, level[0]);
        ((Hashtable) field.get(sound)).remove("/test/recording.mid");
    }

    @Test
    public void buyAnsweredUnpaidKeepsTheTrialAndTellsThePlayer() {
        Label info = (Label) scene("activationscreen").findWidget("activation_info");
        // BUY is expected to leave the activation state at 0 and show the unpaid text in the
        // activation screen's info label.
        run(null, "BUY", null);
        assertEquals(0, ActivationManager.getInstance().getState());
        assertEquals(PurchaseCallback.UNPAID_TEXT, info.getValue());
    }

    @Test
    public void selectedBannerStaysAndTakesTheFocus() {
        Scene scene = new Scene("selecttest");
        SceneManager.getInstance().add(scene);
        StyledWidget first = new StyledWidget("first");
        scene.add(first);
        ImagePanel banner = new ImagePanel("banner");
        scene.add(banner);
        // The focusable StyledWidget comes first, yet SETSELECTED must keep the panel in the
        // scene, move focus and selection to it and clear the first item's selection.
        run(null, "SETSELECTED", "selecttest|banner");
        assertSame(banner, scene.findWidget("banner"));
        assertSame(banner, scene.getFocused());
        assertTrue(banner.isSelected());
        assertFalse(first.isSelected());
    }

    @Test
    public void routedActionRunsOnItsEvent() {
        StyledWidget item = new StyledWidget("routeItem");
        item.setListener(new MenuItemListener(null));
        testScene.add(item);
        // The argument is scene|widget|event|command followed by that command's own parts, so this
        // routes SETSOUND with "true", which unmutes.
        run(null, "ROUTEACTION", "servicetest|routeItem|on_shown|SETSOUND|key|true");
        run(null, "SETSOUND", "false");
        // Event code 2 must run nothing, while code 5 runs the route, so the test takes 5 as the
        // on_shown event.
        item.getListener().onEvent(2, null);
        assertTrue("other events run nothing", SoundManager.getInstance().isMuted());
        item.getListener().onEvent(5, null);
        assertFalse(SoundManager.getInstance().isMuted());
    }
}
