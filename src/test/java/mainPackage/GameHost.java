package mainPackage;

import com.rennolix.efw.manager.EMidlet;

import unnamed.SceneManager;

/**
 * Test helper: boots the game once per JVM in MicroEmulator's headless host (240x320, records in
 * memory, the project's .jad) and waits for scenes the way a player would see them.
 */
public final class GameHost {
    private static boolean started;

    private GameHost() {
    }

    public static synchronized EMidlet start() {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            final String[] args = { "--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "--propertiesjad", "highway-zombies.jad",
                    "mainPackage.Highway_Zombies" };
            Thread host = new Thread() {
                public void run() {
                    org.microemu.app.Headless.main(args);
                }
            };
            host.setDaemon(true);
            host.start();
            await("mainmenuscreen");
        }
        return EMidlet.getInstance();
    }

    /** Waits up to 15 s until the named scene ("game" for the game canvas) is the one shown. */
    public static void await(String scene) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (EMidlet.getInstance() != null && scene.equals(SceneManager.getInstance().getCurrentName())) {
                return;
            }
            pause(20);
        }
        throw new AssertionError("scene " + scene + " not shown, current: "
                + (EMidlet.getInstance() == null ? null : SceneManager.getInstance().getCurrentName()));
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
