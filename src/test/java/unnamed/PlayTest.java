package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void crosshairMovesAndClampsFireAimsAndEachFigureCountsOnce() throws Exception {
        Harness.start();
        final GameCanvas world = Harness.world;
        Harness.startLevel();
        assertTrue(world.playing);
        // held right: X stops at screenWidth - 9 on the 128-pixel screen
        world.keyPressed(-4);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return world.playerX == 119;
            }
        });
        world.keyReleased(-4);
        // held up: a step that would reach 0 is dropped, so Y stays above it
        world.keyPressed(Canvas.KEY_NUM2);
        Thread.sleep(1500);
        world.keyReleased(Canvas.KEY_NUM2);
        assertTrue(world.playerY > 0 && world.playerY <= 6);
        world.keyPressed(Canvas.KEY_NUM5);
        assertTrue(world.scope.isActive());
        world.keyReleased(Canvas.KEY_NUM5);

        // paused, the figures stand still: shots over the whole street hit each of them once
        Harness.key(Canvas.KEY_POUND);
        for (int pass = 0; pass < 2; pass++) {
            for (int x = 0; x < 128; x += 2) {
                for (int y = 0; y < 128; y += 2) {
                    world.enemies.checkHits(x, y);
                }
            }
        }
        assertEquals(2, world.enemies.getScore());
        Harness.key(Canvas.KEY_POUND);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return world.kills == 2;
            }
        });
    }
}
