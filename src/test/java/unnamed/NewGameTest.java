package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void startLeadsThroughLevelListAndStoryIntoTheLevel() throws Exception {
        Harness.start();
        final GameCanvas world = Harness.world;
        Harness.key(Canvas.KEY_NUM5);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return world.inMenu;
            }
        });
        Harness.paint();
        // only level 1 is unlocked, so the cursor stays on it
        Harness.key(Canvas.KEY_NUM8);
        assertEquals(0, world.menuCursor);
        Harness.key(Canvas.KEY_NUM5);
        assertTrue(world.levelStarting);
        // the story types out and the level starts by itself at its end
        while (world.levelStarting) {
            Harness.paint();
        }
        assertTrue(world.playing);
        assertEquals(0, world.level);
        assertNotNull(world.backgroundImage);
        assertNotNull(world.carImage);
        Harness.paint();
    }
}
