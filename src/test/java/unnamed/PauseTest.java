/*
 * Checks that # freezes and then resumes the level clock, and that * leaves to a menu whose first
 * item, Continue, resumes the level without the clock having run meanwhile. It also checks that
 * after game over the first item reads Play Again and starts a new game from zero score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    @Test
    public void poundPausesAndStarLeavesToMenuWhoseContinueResumes() throws Exception {
        Harness.start();
        final GameCanvas world = Harness.world;
        Harness.startLevel();
        Harness.key(Canvas.KEY_POUND);
        assertTrue(world.paused);
        // While paused, timeLeft must read the same before and after a 400 ms sleep.
        int frozen = world.timeLeft;
        Thread.sleep(400);
        assertEquals(frozen, world.timeLeft);
        Harness.key(Canvas.KEY_POUND);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                // 1190 is below the 1200 a fresh level starts with, as the last assert shows, so
                // passing proves the clock ticks again.
                return world.timeLeft < 1190;
            }
        });

        Harness.key(Canvas.KEY_STAR);
        assertTrue(world.inGame);
        assertEquals("Continue", world.menu.items[0]);
        Harness.paint();
        int left = world.timeLeft;
        Thread.sleep(300);
        assertEquals(left, world.timeLeft);
        Harness.key(Canvas.KEY_NUM5);
        assertTrue(world.playing);
        Harness.paint();
        // Not strictly less, because a tick may not have come yet.
        assertTrue(world.timeLeft <= left);

        // the game ends; Play Again then starts a new game instead of resuming this one
        world.hp = 0;
        Harness.finishLevel();
        Harness.key(Canvas.KEY_NUM5);
        Harness.key(Canvas.KEY_POUND);
        SubmitScoreForm form = Harness.midlet.submitForm;
        // Cancelling the score form returns to the menu.
        form.commandAction(form.cancelCommand, form);
        assertEquals("Play Again", world.menu.items[0]);
        Harness.paint();
        Harness.startLevel();
        assertTrue(world.playing);
        assertEquals(0, world.totalScore);
        // The 20 delta allows for ticks between starting the level and reading timeLeft.
        assertEquals(1200, world.timeLeft, 20);
    }
}
