package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import app.boot.ScreenManager;

/**
 * Starts the MIDlet as the host does (one start per JVM) and drives its canvas.
 */
public class Harness {
    public static Hero_SE1 midlet;
    public static GameCanvas world;

    public static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Hero_SE1"});
        midlet = (Hero_SE1) ScreenManager.midlet;
        world = midlet.world;
        // the intro ends after three painted frames
        while (!world.inGame) {
            paint();
            Thread.sleep(50);
        }
    }

    public static void paint() {
        world.paint(Image.createImage(128, 128).getGraphics());
    }

    public static void key(int keyCode) {
        world.keyPressed(keyCode);
        world.keyReleased(keyCode);
    }

    /** Waits for the game's tick threads to make the condition true. */
    public static void await(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Thread.sleep(50);
        }
        if (!check.ok()) {
            throw new AssertionError("timed out");
        }
    }

    public interface Check {
        boolean ok() throws Exception;
    }
}
