/*
 * Keeps static, app-wide state for the MIDlet: the running MIDlet, a stack of pending screens,
 * start and shutdown flags, and helpers for screens, alerts, platform links and byte reading. When
 * stackDepth is zero, showScreen puts a screen on the display at once; otherwise it pushes the
 * screen, and popScreen later pops it back out and shows it. An Alert on the stack is shown over
 * the entry beneath it. startGame sets started once, and exitOnce needs that flag before it acts.
 * The static initializer checks the platform and builds a Base64 alphabet with its reverse lookup
 * table.
 */
package app.boot;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Hero_SE1;

public class ScreenManager {
    /**
     * Must be set before any helper that calls Display.getDisplay(midlet) or platformRequest runs.
     */
    public static MIDlet midlet;
    public static int buildId = 1857;
    public static ResourceLoader resources;
    /**
     * Holds screens queued while stackDepth is nonzero; popScreen takes them back off and reset
     * clears them.
     */
    private static Stack screenStack;
    public static ScreenManager instance;
    public static boolean started;
    public static boolean shutdownRequested;
    private static Displayable currentScreen;
    private static int stackDepth;
    private static boolean screenShown;
    /**
     * Scratch space for skipBytes; its 32-byte length caps the size of each read.
     */
    private static byte[] skipBuffer;
    /**
     * Set once by the static initializer from the platform string. openLink uses it to end the
     * MIDlet even when platformRequest returns false.
     */
    private static boolean sonyEricsson;
    public static final char[] base64Chars;
    /**
     * Indexed by character code below 128. Characters outside the alphabet hold -1; the others
     * hold their position from 0 to 63.
     */
    public static final byte[] base64Index;

    public static void openMenu() {
        MenuController.show();
    }

    public static void closeMenu() {
        MenuController.hide();
    }

    static {
        screenStack = new Stack();
        instance = new ScreenManager();
        started = false;
        shutdownRequested = false;
        skipBuffer = new byte[32];
        sonyEricsson = false;
        // The property may be absent, so null is checked before matching the prefix.
        String platform = System.getProperty("microedition.platform");
        if (platform != null && platform.startsWith("SonyEricsson")) {
            sonyEricsson = true;
        }
        // Base64 alphabet and its reverse lookup table
        base64Chars = new char[64];
        // The alphabet fills in order: A–Z at 0–25, a–z at 26–51, 0–9 at 52–61, then '+' at 62 and
        // '/' at 63, so idx ends at 64.
        int idx = 0;
        char c = 'A';
        while (c <= 'Z') {
            ScreenManager.base64Chars[idx++] = c;
            ++c;
        }
        c = 'a';
        while (c <= 'z') {
            ScreenManager.base64Chars[idx++] = c;
            ++c;
        }
        c = '0';
        while (c <= '9') {
            ScreenManager.base64Chars[idx++] = c;
            ++c;
        }
        ScreenManager.base64Chars[idx++] = '+';
        ScreenManager.base64Chars[idx++] = '/';
        base64Index = new byte[128];
        int i = 0;
        while (i < ScreenManager.base64Index.length) {
            ScreenManager.base64Index[i] = -1;
            ++i;
        }
        i = 0;
        while (i < 64) {
            // Reverse mapping, for example 'a' (code 97) stores 26 and '/' (code 47) stores 63.
            ScreenManager.base64Index[ScreenManager.base64Chars[i]] = (byte)i;
            ++i;
        }
    }

    public static synchronized void exitOnce() {
        // MenuController.exit runs at most once, and only after startGame has set started;
        // shutdownRequested is the guard.
        if (!ScreenManager.started || ScreenManager.shutdownRequested) {
            return;
        }
        ScreenManager.shutdownRequested = true;
        MenuController.exit();
    }

    /**
     * The display argument is ignored; the Display is looked up from midlet.
     */
    public static void showScreen(final Display display, final Displayable displayable) {
        ScreenManager.screenShown = true;
        // At depth zero the screen becomes current right away; otherwise it waits on the stack for
        // popScreen.
        if (ScreenManager.stackDepth == 0) {
            ScreenManager.currentScreen = displayable;
            Display.getDisplay(ScreenManager.midlet).setCurrent(displayable);
        }
        else {
            ScreenManager.screenStack.push(displayable);
        }
    }

    public static void reset() {
        ScreenManager.stackDepth = 0;
        ScreenManager.currentScreen = null;
        ScreenManager.screenStack.removeAllElements();
    }

    /**
     * The stack is last-in, first-out, so an Alert must be pushed after the screen it should
     * return to. The two are then popped together and shown with setCurrent(alert, next).
     */
    public static void popScreen() {
        final Display display = Display.getDisplay(ScreenManager.midlet);
        ScreenManager.currentScreen = null;
        if (!ScreenManager.screenStack.empty()) {
            ScreenManager.currentScreen = (Displayable)ScreenManager.screenStack.pop();
            if (ScreenManager.currentScreen instanceof Alert) {
                final Alert alert = (Alert)ScreenManager.currentScreen;
                ScreenManager.currentScreen = (Displayable)ScreenManager.screenStack.pop();
                display.setCurrent(alert, ScreenManager.currentScreen);
            }
            else {
                display.setCurrent(ScreenManager.currentScreen);
            }
        }
        // The depth drops by one even when the stack was empty.
        --ScreenManager.stackDepth;
    }

    /**
     * Returns false without trying when the platform string names one particular model, and false
     * if setFullScreenMode throws anything; otherwise true.
     */
    public static boolean enableFullScreen(final Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        if (platform != null && platform.indexOf("Nokia6600") != -1) {
            return false;
        }
        try {
            canvas.setFullScreenMode(true);
            return true;
        }
        catch (Throwable t2) {
            return false;
        }
    }

    public static boolean openLink(final String url) {
        try {
            // platformRequest returns true when the MIDlet must exit before the request can go
            // ahead. In that case, or on the flagged platform, the MIDlet ends itself. The method
            // returns true unless the request throws.
            if (ScreenManager.midlet.platformRequest(url) || ScreenManager.sonyEricsson) {
                ScreenManager.midlet.notifyDestroyed();
            }
            return true;
        }
        catch (Exception ex) {}
        return false;
    }

    public static void showError(final String text, final Throwable t) {
        final Alert alert = new Alert("error", text, null, AlertType.ERROR);
        // The error stays until the user dismisses it. The Throwable is not shown.
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(ScreenManager.midlet).setCurrent(alert);
    }

    public static DataInputStream openDataStream(final byte[] data, final int offset, final int length) {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    /**
     * Acts only on the first call: it sets started, which exitOnce needs, then opens and closes
     * the menu back to back.
     */
    public void startGame() {
        if (!ScreenManager.started) {
            ScreenManager.started = true;
            ScreenManager.openMenu();
            ScreenManager.closeMenu();
        }
    }

    /**
     * Needs midlet to be a Hero_SE1; any other MIDlet makes the cast throw ClassCastException.
     */
    public void resumeGame() {
        ((Hero_SE1)ScreenManager.midlet).startGame();
    }

    /**
     * Throws away i bytes in chunks of at most 32, so i = 70 reads 32, 32, then 6. readFully
     * throws EOFException if the input ends first, and zero or negative i reads nothing.
     */
    public static final void skipBytes(final DataInput dataInput, int i) throws IOException {
        while (i > 0) {
            final int min = Math.min(i, ScreenManager.skipBuffer.length);
            dataInput.readFully(ScreenManager.skipBuffer, 0, min);
            i -= min;
        }
    }
}
