package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import scores.ScoreServer;

import app.boot.ScreenManager;

/**
 * Starts the MIDlet as the host does (one start per JVM) and drives its canvas.
 */
public class Harness {
    public static Hero_SE1 midlet;
    public static GameCanvas world;

    public static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--device", "emulator/device.xml", "--appclassloader", "system",
            "unnamed.Hero_SE1"});
        midlet = (Hero_SE1) ScreenManager.midlet;
        world = midlet.world;
        // the intro ends after three painted frames
        while (!world.inGame) {
            paint();
            Thread.sleep(50);
        }
        paint();
    }

    /** Start -> level list -> level 1's story -> fire starts the level. */
    public static void startLevel() throws Exception {
        key(Canvas.KEY_NUM5);
        await(new Check() {
            public boolean ok() {
                return world.inMenu;
            }
        });
        key(Canvas.KEY_NUM5);
        paint();
        key(Canvas.KEY_NUM5);
    }

    /** Waits for the level to end, then paints the results' count-up through. */
    public static void finishLevel() throws Exception {
        await(new Check() {
            public boolean ok() {
                return world.levelResults;
            }
        });
        while (world.levelResults) {
            paint();
        }
    }

    /** Starts the score stand-in on a free port and sends the game's HTTP through it. */
    public static HttpServer scoreServer(int port) throws Exception {
        HttpServer server = ScoreServer.start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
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
