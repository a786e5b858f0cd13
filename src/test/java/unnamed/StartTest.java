/*
 * Checks the first menu after start. Start is the top item, one step up from item 0 wraps to 5 and
 * one step down from 5 wraps to 0, which shows six items. Choosing the item that KEY_NUM2 reaches
 * ends the game: running is false and the midlet drops its canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsMenuThatWrapsAndExitEndsTheMidlet() throws Exception {
        Harness.start();
        GameCanvas world = Harness.world;
        assertSame(world, Display.getDisplay(Harness.midlet).getCurrent());
        assertEquals("Start", world.menu.items[0]);
        assertEquals(0, world.menu.getSelected());
        // -1 moves the selection up from 0, wrapping to the last item, 5.
        Harness.key(-1);
        assertEquals(5, world.menu.getSelected());
        Harness.key(Canvas.KEY_NUM8);
        assertEquals(0, world.menu.getSelected());
        Harness.key(Canvas.KEY_NUM2);
        Harness.key(Canvas.KEY_NUM5);
        assertFalse(world.running);
        assertNull(Harness.midlet.world);
    }
}
