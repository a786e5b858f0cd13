package app.boot;

/**
 * Boot menu hooks called by ScreenManager. There is nothing to draw before the game, so hiding
 * the menu resumes the game, and exit is the one-time shutdown hook that ends the MIDlet.
 */
public class MenuController {
    public static void show() {
        ScreenManager.reset();
    }

    public static void hide() {
        ScreenManager.instance.resumeGame();
    }

    public static void exit() {
        ScreenManager.midlet.notifyDestroyed();
    }
}
