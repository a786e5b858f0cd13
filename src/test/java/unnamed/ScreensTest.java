/*
 * Opens menu items 1, 2 and 4 in turn from the menu and checks that fire brings each one back to
 * state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScreensTest {
    @Test
    public void instructionsTopScoreAndBrightappsOpenFromTheMenuAndGoBack() throws Exception {
        Harness.start();
        GameCanvas world = Harness.world;
        int[] screens = {1, 2, 4};
        // selected counts the -2 presses made so far, so each visit only moves down from the last
        // item opened; this relies on the menu keeping its selection after going back.
        int selected = 0;
        for (int i = 0; i < screens.length; i++) {
            while (selected < screens[i]) {
                Harness.key(-2);
                selected++;
            }
            // The second screen, item 2, is opened with * rather than fire.
            Harness.key(i == 1 ? Canvas.KEY_STAR : Canvas.KEY_NUM5);
            assertEquals(screens[i], world.screenState);
            Harness.paint();
            Harness.key(Canvas.KEY_NUM5);
            assertEquals(0, world.screenState);
        }
    }
}
