/*
 * Drives the global scorecard against the local score server. Scores submitted over plain HTTP
 * come back as a ranked top ten, both back and an unreachable server return to the menu, and a
 * short reply is padded with unplayed rows. The server starts before the midlet, so the proxy
 * properties are already set for every game request. In start, the three presses of -2 move the
 * menu selection down to item 3, the item openScorecard opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ScorecardTest {
    static HttpServer server;
    static Hero_SE1 midlet;
    static GameCanvas world;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, and scoreServer points the HTTP proxy at it.
        server = Harness.scoreServer(0);
        Harness.start();
        midlet = Harness.midlet;
        world = Harness.world;
        for (int i = 0; i < 3; i++) {
            Harness.key(-2);
        }
    }

    static String text(int item) {
        return ((StringItem) midlet.scoreboardForm.get(item)).getText();
    }

    static void openScorecard() throws Exception {
        // Fire on item 3 gives state 3, and * from there gives 12, after which the scoreboard form
        // fills.
        Harness.key(Canvas.KEY_NUM5);
        assertEquals(3, world.screenState);
        Harness.key(Canvas.KEY_STAR);
        assertEquals(12, world.screenState);
    }

    static void awaitMenu() throws Exception {
        Harness.await(new Harness.Check() {
            public boolean ok() {
                // Both are needed: the canvas must be shown again and its state back to 0, the
                // menu's state.
                return Display.getDisplay(midlet).getCurrent() == world && world.screenState == 0;
            }
        });
    }

    @Test
    public void continueListsTheGlobalTopTenAndBackReturnsToTheMenu() throws Exception {
        for (String row : new String[] {"name=Ann&score=50", "name=Bob&score=70"}) {
            // Two scores go through the proxy to the server under the game and series the
            // scorecard asks for.
            new URL("http://www.scores.example/backend/scoresubmission.asp?game=BOMBERCOMMAD&series=SE1&"
                    + row).openStream().close();
        }
        // # goes back from the notice
        Harness.key(Canvas.KEY_NUM5);
        Harness.key(Canvas.KEY_POUND);
        assertEquals(0, world.screenState);

        openScorecard();
        Harness.await(new Harness.Check() {
            public boolean ok() {
                // 11 items are the heading plus ten rows, since the server pads its reply up to
                // top=10.
                return midlet.scoreboardForm.size() == 11;
            }
        });
        assertEquals("Top 10 scores\n", text(0));
        // Bob's 70 comes before Ann's 50 because the server sorts by score, highest first.
        assertEquals("1. Bob - 70\n", text(1));
        assertEquals("2. Ann - 50\n", text(2));
        assertEquals("No player played", text(3));
        // backCommand is private, so reflection fetches it to pass to commandAction.
        Field back = GlobalScoreForm.class.getDeclaredField("backCommand");
        back.setAccessible(true);
        midlet.scoreboardForm.commandAction((Command) back.get(midlet.scoreboardForm), midlet.scoreboardForm);
        awaitMenu();
        assertEquals(0, midlet.gameState);
    }

    @Test
    public void anUnreachableServerReturnsToTheMenu() throws Exception {
        int port = server.getAddress().getPort();
        // stop(0) closes the port at once; the finally block reopens the same port so the proxy
        // setting still works for later tests.
        server.stop(0);
        try {
            openScorecard();
            awaitMenu();
            // The failed fetch added no rows.
            assertEquals(0, midlet.scoreboardForm.size());
        } finally {
            server = Harness.scoreServer(port);
        }
    }

    @Test
    public void aShortReplyListsTheRowsItHolds() throws Exception {
        // parseScores and its inputs are private, so reflection sets a reply of three name~~score
        // pairs and an empty 11-slot row array, sets refreshCounter to 11, and runs the parse.
        GlobalScoreForm form = new GlobalScoreForm(midlet);
        Field reply = GlobalScoreForm.class.getDeclaredField("responseText");
        Field rows = GlobalScoreForm.class.getDeclaredField("scoreRows");
        Method parse = GlobalScoreForm.class.getDeclaredMethod("parseScores");
        reply.setAccessible(true);
        rows.setAccessible(true);
        parse.setAccessible(true);
        // The middle pair, null and 0, is listed as No player played, as item 2 shows.
        reply.set(form, "Ann~~50~~null~~0~~Cy~~9");
        rows.set(form, new String[11][2]);
        form.refreshCounter = 11;
        parse.invoke(form);
        // all ten rows are listed, the ones the reply lacks as unplayed, and the list is done
        assertEquals(11, form.size());
        assertEquals("1. Ann - 50\n", ((StringItem) form.get(1)).getText());
        assertEquals("No player played", ((StringItem) form.get(2)).getText());
        assertEquals("3. Cy - 9\n", ((StringItem) form.get(3)).getText());
        assertEquals("No player played", ((StringItem) form.get(10)).getText());
        assertEquals(0, form.refreshCounter);
    }
}
