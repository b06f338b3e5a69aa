/*
 * Exercises engine classes directly inside the booted emulator host. It covers MathUtil
 * fixed-point values with 16 fraction bits, FixedPointTransform ellipse points against double
 * math, TiledSprite frames cut from RGB images, Zombie and TriggerList moves, VideoManager with
 * players put straight into its maps, and ResourceLoader fetching from a local HttpServer. Images
 * are put into ImageCache under test paths, so the sprite constructors find them without resource
 * files. VideoManager is a singleton, so the video tests begin with releaseAll and later counts
 * start from an empty manager.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Engine library parts as a game calls them: fixed-point math and the ellipse transform, the
 * video path against a stand-in player, a ResourceLoader subclass over HTTP on 127.0.0.1, sprite
 * frames, actor moves, and the README example.
 */
public class EngineTest {

    @BeforeClass
    public static void boot() throws Exception {
        mainPackage.GameHost.start();
    }

    @Test
    public void fixedPointArithmetic() {
        // One unit is 1 << 16 = 65536, so 3 becomes 196608 and -2 becomes -131072.
        assertEquals(3 << 16, MathUtil.toFixed(3));
        assertEquals(-131072, MathUtil.toFixed(-2));
        // 2.0 plus 65535/65536 converts back to 2, so fromFixed drops the fraction instead of
        // rounding.
        assertEquals(2, MathUtil.fromFixed(MathUtil.toFixed(2) + 65535));
        // A raw -1 lies just below zero and gives -1, so fromFixed rounds toward negative
        // infinity, not toward zero.
        assertEquals(-1, MathUtil.fromFixed(-1));
        // 98304 is 1.5 in fixed point, and 3 * 1.5 = 4.5 is 294912, the same as toFixed(9) / 2.
        assertEquals(MathUtil.toFixed(9) / 2, MathUtil.fixedMul(MathUtil.toFixed(3), 98304)); // 3 * 1.5
        assertEquals(49152, MathUtil.fixedDiv(MathUtil.toFixed(3), MathUtil.toFixed(4))); // 0.75
        // 205887 / 180 is about 1143.8, and the expected 1143 shows that fixedDiv truncates the
        // quotient.
        assertEquals(1143, MathUtil.fixedDiv(205887, MathUtil.toFixed(180))); // pi / 180
    }

    @Test
    public void sineAndCosineWithinOnePercent() {
        // Angles from -20 to 20 radians in steps of 0.07 cover several full turns both ways; each
        // is scaled by 65536 into fixed point and each result is scaled back before the 0.01
        // comparison.
        for (int i = -2000; i <= 2000; i += 7) {
            double rad = i / 100.0;
            int a = (int) Math.round(rad * 65536);
            assertEquals("sin " + rad, Math.sin(rad), MathUtil.sin(a) / 65536.0, 0.01);
            assertEquals("cos " + rad, Math.cos(rad), MathUtil.cos(a) / 65536.0, 0.01);
        }
    }

    @Test
    public void ellipsePointsMatchMath() {
        int[] phases = {0, 30, 135, -60};
        for (int p = 0; p < phases.length; p++) {
            // A new transform per phase keeps no centre, radii or phase from the previous round.
            FixedPointTransform t = new FixedPointTransform();
            t.setCentre(120, 160);
            t.setRadii(60, 25);
            t.setPhase(phases[p]);
            double ph = Math.toRadians(phases[p]);
            for (int deg = 0; deg < 360; deg += 15) {
                double a = Math.toRadians(deg);
                // both angles negated, as the class documents: on screen (y down) the curve turns
                // the other way round than in the y-up formula
                double x = 120 + 60 * Math.cos(-a) * Math.cos(-ph) - 25 * Math.sin(-a) * Math.sin(-ph);
                double y = 160 + 60 * Math.cos(-a) * Math.sin(-ph) + 25 * Math.sin(-a) * Math.cos(-ph);
                // The 1.5-pixel tolerance allows for the flooring in fromFixed plus the
                // fixed-point error of sin and cos.
                assertEquals(phases[p] + "/" + deg + " x", x, t.transformX(deg), 1.5); // fromFixed floors
                assertEquals(phases[p] + "/" + deg + " y", y, t.transformY(deg), 1.5);
            }
        }
    }

    @Test
    public void tiledSpriteDrawsFramesInItsOrder() {
        // A 48x16 sheet of three 16x16 frames: (i % 48) / 16 gives 0, 1 or 2 for columns 0-15,
        // 16-31 and 32-47, so the frames are red, green and blue, with an opaque alpha added to
        // each pixel.
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF};
        int[] px = new int[48 * 16];
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xFF000000 | colors[(i % 48) / 16];
        }
        // Putting the image into the cache under a path lets the TiledSprite constructor use it
        // without a file on the classpath.
        ImageCache.getInstance().put("/test/sheet.png", Image.createRGBImage(px, 48, 16, false));
        TiledSprite sprite = new TiledSprite("/test/sheet.png", 16, 16, 48, 16, false);
        int[] order = {2, 0, 1};
        // With order {2, 0, 1}, setFrame(0) draws sheet frame 2 (blue), setFrame(1) red and
        // setFrame(2) green.
        sprite.setFrameOrder(order);
        Image screen = Image.createImage(16, 16);
        int[] rgb = new int[1];
        for (int i = 0; i < order.length; i++) {
            sprite.setFrame(i);
            sprite.draw(screen.getGraphics());
            // The pixel at (8, 8), inside the 16x16 frame, is read back, and its alpha is masked
            // off before the comparison.
            screen.getRGB(rgb, 0, 1, 8, 8, 1, 1);
            assertEquals("frame " + i, colors[order[i]], rgb[0] & 0xFFFFFF);
        }
    }

    @Test
    public void tiledSpriteSetSheetCutsFramesFromTheNewSheet() {
        // Six opaque pixels with distinct blue values, 0x20 up to 0xC0, so each 1x1 frame can be
        // told apart by colour.
        int[] px = new int[6];
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xFF000000 | (i + 1) * 0x20;
        }
        ImageCache.getInstance().put("/test/sheet3x2.png", Image.createRGBImage(px, 3, 2, false));
        // The same array backs a 2x2 sheet, which takes the first four pixels, and a 6x1 sheet,
        // which takes all six.
        ImageCache.getInstance().put("/test/sheet2x2.png", Image.createRGBImage(px, 2, 2, false));
        ImageCache.getInstance().put("/test/sheet6x1.png", Image.createRGBImage(px, 6, 1, false));
        TiledSprite sprite = new TiledSprite("/test/sheet3x2.png", 1, 1, 3, 2, false);
        String[] sheets = {"/test/sheet2x2.png", "/test/sheet6x1.png"};
        for (int s = 0; s < sheets.length; s++) {
            sprite.setSheet(sheets[s], 1, 1);
            // 1x1 frames give 4 frames for the 2x2 sheet (s = 0) and 6 for the 6x1 sheet (s = 1),
            // hence 4 + 2 * s.
            assertEquals(sheets[s], 4 + 2 * s, sprite.getFrameCount());
            for (int i = 0; i < sprite.getFrameCount(); i++) {
                sprite.setFrame(i);
                // Frame i must show pixel i, so the frames are cut row by row from the new sheet
                // and none come from the 3x2 one.
                assertEquals(px[i] & 0xFFFFFF, UiTest.frameColour(sprite));
            }
        }
    }

    @Test
    public void zombieMovesAsItsDirectionSays() {
        // The widths matter: a 30-wide zombie and a 20-wide car give the centred target x of 95
        // used below.
        ImageCache.getInstance().put("/test/zombie.png", Image.createImage(30, 10));
        ImageCache.getInstance().put("/test/car.png", Image.createImage(20, 10));
        PlayerState car = new PlayerState("/test/car.png");
        car.setPosition(100, 200);
        Zombie z = new Zombie("/test/zombie.png");
        z.setPosition(110, 50);
        z.setSpeed(3);
        z.setDirection(4); // down
        z.update(car);
        assertEquals(110, z.getX());
        // Only y changes, by the speed of 3.
        assertEquals(53, z.getY());
        z.setDirection(5); // towards the car: centred x is 100 + 10 - 15 = 95, and the car is below
        z.update(car);
        // x steps by the speed from 110 toward 95, giving 107, while y also gains 3.
        assertEquals(107, z.getX());
        assertEquals(56, z.getY());
        car.setSteering(4);
        z.setDirection(7); // along the car's sideways step
        z.update(car);
        // The zombie moves 4, the car's steering, rather than its own speed of 3: 107 + 4 = 111.
        assertEquals(111, z.getX());
        z.setDirection(6); // against it
        z.update(car);
        // Direction 6 takes the same step the other way, 111 - 4 = 107.
        assertEquals(107, z.getX());

        TriggerList triggers = new TriggerList();
        Trigger first = new Trigger("/test/zombie.png");
        Trigger second = new Trigger("/test/zombie.png");
        triggers.add(first);
        triggers.add(second);
        triggers.remove(0); // the spawner drops a passed obstacle; the rest move down
        assertSame(second, triggers.get(0));
        assertEquals(1, triggers.size());
    }

    private static int pending(VideoManager vm) throws Exception {
        // pendingCount is private, so it is read reflectively to poll the loader's progress.
        Field f = VideoManager.class.getDeclaredField("pendingCount");
        f.setAccessible(true);
        return f.getInt(vm);
    }

    @Test
    public void videoLoadSkipsWhatTheHostCannotPlay() throws Exception {
        // Writes a small file next to the compiled test class, so "/unnamed/clip.3gp" resolves as
        // a classpath resource; its bytes do not matter.
        File dir = new File(EngineTest.class.getResource("EngineTest.class").toURI()).getParentFile();
        OutputStream out = new FileOutputStream(new File(dir, "clip.3gp"));
        out.write(new byte[64]);
        out.close();
        VideoManager vm = VideoManager.getInstance();
        // Clears players left by an earlier test, so the empty checks below concern only this
        // load.
        vm.releaseAll();
        // MicroEmulator makes no video player: the loader skips each path and counts it down
        vm.loadVideos(new String[] {"/unnamed/clip.3gp", "/missing.mp4", "/unnamed/clip.txt"});
        // Polls up to 100 times at 50 ms, about 5 s, until every path has been counted down.
        for (int i = 0; i < 100 && pending(vm) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, pending(vm));
        // No path leaves a player or a video control behind.
        assertTrue(VideoManager.getPlayers(vm).isEmpty());
        assertTrue(VideoManager.getVideoControls(vm).isEmpty());
    }

    /** Puts a stand-in player under name the way VideoLoadTask stores a loaded one. */
    private static StandInPlayer standIn(VideoManager vm, String name, int w, int h) {
        StandInPlayer p = new StandInPlayer(new StandInVideoControl(w, h));
        // Registering the shared listener, as a load does, routes this player's events to
        // VideoManager, which the event test relies on.
        p.addPlayerListener(VideoManager.getShared());
        VideoManager.getPlayers(vm).put(name, p);
        // Both maps are keyed by the same name, which play, stop and the size getters look up.
        VideoManager.getVideoControls(vm).put(name, p.getControl("VideoControl"));
        return p;
    }

    @Test
    public void videoPlayStopFullScreenLocationSizes() {
        VideoManager vm = VideoManager.getInstance();
        vm.releaseAll();
        StandInPlayer intro = standIn(vm, "intro", 176, 144);
        StandInPlayer outro = standIn(vm, "outro", 240, 180);
        try {
            vm.play("intro");
            fail("play before setCanvas");
        } catch (IllegalStateException expected) {
        }
        // A canvas with an empty paint is enough to serve as the video's display.
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        vm.setCanvas(canvas);
        // The location is kept and applied to the videos played after it, as the intro's x and y
        // show.
        vm.setDisplayLocation(10, 20);
        assertEquals(240, vm.getVideoWidth("outro"));
        assertEquals(144, vm.getVideoHeight("intro"));
        // An unknown name gives a width of 0 instead of throwing.
        assertEquals(0, vm.getVideoWidth("none"));

        vm.play("intro");
        StandInVideoControl c = intro.control;
        assertEquals(Player.STARTED, intro.getState());
        // The video control is initialised for direct video on the canvas, visible at (10, 20) and
        // at its own size of 176x144.
        assertEquals(1, c.mode);
        assertSame(canvas, c.display);
        assertTrue(c.visible);
        assertFalse(c.fullScreen);
        assertEquals(10, c.x);
        assertEquals(20, c.y);
        assertEquals(176, c.width);
        assertEquals(144, c.height);

        vm.setFullScreen(true); // only the running video changes now
        assertTrue(c.fullScreen);
        assertFalse(outro.control.fullScreen);

        vm.play("outro"); // stops and rewinds intro, which is hidden
        assertTrue(intro.getState() != Player.STARTED);
        assertEquals(0L, intro.getMediaTime());
        assertFalse(c.visible);
        assertEquals(Player.STARTED, outro.getState());
        assertTrue(outro.control.fullScreen);
        // The outro is shown full screen because the setting was made before it played, and it
        // keeps its own width of 240.
        assertEquals(240, outro.control.width);

        vm.play("intro"); // a second initDisplayMode throws and is ignored
        assertEquals(Player.STARTED, intro.getState());

        vm.stop("intro");
        assertTrue(intro.getState() != Player.STARTED);
        assertEquals(0L, intro.getMediaTime());
        // stop rewinds to 0 and hides the display, the same as switching to another video.
        assertFalse(c.visible);

        vm.releaseAll();
        assertEquals(Player.CLOSED, intro.getState());
        // After releaseAll the player is closed and the name is forgotten, so its size reads 0.
        assertEquals(0, vm.getVideoWidth("intro"));
    }

    @Test
    public void videoEndOfMediaAndDeviceEvents() {
        VideoManager vm = VideoManager.getInstance();
        vm.releaseAll();
        StandInPlayer p = standIn(vm, "clip", 100, 80);
        // A one-element array acts as a mutable counter that the anonymous listener can change.
        final int[] ends = {0};
        vm.setEndListener(new MediaEndListener() {
            public void onMediaEnd() {
                ends[0]++;
            }
        });
        p.start();
        // The shared listener stops the player when the device becomes unavailable and restarts it
        // when it comes back.
        p.fire("deviceUnavailable");
        assertTrue(p.getState() != Player.STARTED);
        p.fire("deviceAvailable");
        assertEquals(Player.STARTED, p.getState());
        p.fire("endOfMedia");
        // End of media reaches the listener set on VideoManager exactly once.
        assertEquals(1, ends[0]);
        // The listener and the player are cleared so that later tests start with an empty manager.
        vm.setEndListener(null);
        vm.releaseAll();
    }

    /** Serves /news.txt and a 4x3 /banner.png (top-left pixel red) on 127.0.0.1:port. */
    private static HttpServer serve(int port) throws Exception {
        // A 4x3 image with only its top-left pixel red, encoded to PNG bytes with ImageIO.
        BufferedImage png = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        png.setRGB(0, 0, 0xFF0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(png, "png", bytes);
        final byte[] image = bytes.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Only /news.txt gets the text; every other path, /banner.png included, gets the
                // PNG.
                boolean text = ex.getRequestURI().getPath().equals("/news.txt");
                byte[] body = text ? "Level 5 is open".getBytes("US-ASCII") : image;
                ex.getResponseHeaders().set("Content-Type", text ? "text/plain" : "image/png");
                // The exact body length is sent, so the client reads a fixed-length response.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void readmeExampleRunsAsWritten() throws Exception {
        HttpServer server = serve(18086);
        try {
            // ---- begin example (README.md, Using the engine)
            // Points on an ellipse centred at (120, 160), radii 60 x 30, tilted 30 degrees
            FixedPointTransform orbit = new FixedPointTransform();
            orbit.setCentre(120, 160);
            orbit.setRadii(60, 30);
            orbit.setPhase(30);
            int x = orbit.transformX(90); // the point 90 degrees along it: (105, 133)
            int y = orbit.transformY(90);

            // A loader subclass gets the text and the image it asks for, each on its own thread
            class News extends ResourceLoader {
                String text;
                Image image;
                public void onTextLoaded(String t) { text = t; }
                public void onImageLoaded(Image img) { image = img; }
            }
            News news = new News();
            news.loadText("http://127.0.0.1:18086/news.txt");
            news.loadImage("http://127.0.0.1:18086/banner.png");
            // ---- end example
            for (int i = 0; i < 100 && (news.text == null || news.image == null); i++) {
                Thread.sleep(50);
            }
            assertEquals(105, x);
            assertEquals(133, y); // 134.02 less the fixed-point error, rounded down
            // The loader's text arrives as the plain ASCII body.
            assertEquals("Level 5 is open", news.text);
            assertEquals(4, news.image.getWidth());
            assertEquals(3, news.image.getHeight());
            int[] rgb = new int[1];
            news.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
            // The decoded image keeps the red top-left pixel, with alpha masked off.
            assertEquals(0xFF0000, rgb[0] & 0xFFFFFF);

            // nothing listens on 18087: each load tells the callback and hands on nothing
            final int[] errors = { 0 };
            News down = new News();
            down.setCallback(new Callback() {
                // Synchronized because the two failing loads report from separate threads and may
                // run at once.
                public synchronized void onError() {
                    errors[0]++;
                }
            });
            down.loadText("http://127.0.0.1:18087/news.txt");
            down.loadImage("http://127.0.0.1:18087/banner.png");
            for (int i = 0; i < 100 && errors[0] < 2; i++) {
                Thread.sleep(50);
            }
            // An extra wait after both errors lets any late onTextLoaded or onImageLoaded call
            // show before the null checks.
            Thread.sleep(100);
            assertEquals(2, errors[0]);
            assertNull(down.text);
            assertNull(down.image);
        } finally {
            // stop(0) closes the port at once, whether or not the asserts passed.
            server.stop(0);
        }
    }
}
