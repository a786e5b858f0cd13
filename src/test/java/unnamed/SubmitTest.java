/*
 * Covers the score flow after game over against the local score server. The form saves the player
 * into the top five and submits the score, a failed submission can be retried, the prompt's *
 * opens the form while # opens it only for a top-five score, and a tie ranks below older scores.
 * Tests share one midlet and start from whatever state the previous ones left, so several set the
 * canvas fields they need directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SubmitTest {
    static HttpServer server;
    static Hero_SE1 midlet;
    static GameCanvas world;

    @BeforeClass
    public static void start() throws Exception {
        server = Harness.scoreServer(0);
        Harness.start();
        midlet = Harness.midlet;
        world = Harness.world;
    }

    static Object current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** setCurrent takes effect on the host's event thread */
    static void awaitCurrent(final Object screen) throws Exception {
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return current() == screen;
            }
        });
    }

    static String scorecard() throws Exception {
        InputStream in = new URL("http://www.brightapps.example/backend/globalhighscore.asp?"
                + "game=BOMBERCOMMAD&series=SE1&top=10").openStream();
        // The \A delimiter makes next() return the whole reply body as one token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Loses a fresh level by setting hp to 0, then checks that fire on the results reaches the
     * prompt state 13.
     */
    static void gameOverPrompt() throws Exception {
        Harness.startLevel();
        world.hp = 0;
        Harness.finishLevel();
        Harness.key(Canvas.KEY_NUM5);
        assertEquals(13, world.screenState);
    }

    @Test
    public void yesOpensTheFormWhichSavesTheTopFiveAndSubmitsTheScore() throws Exception {
        gameOverPrompt();
        Harness.key(Canvas.KEY_STAR);
        SubmitScoreForm form = midlet.submitForm;
        awaitCurrent(form);
        assertFalse(world.loading || world.inMenu);
        // An empty name is refused: 300 ms after OK the form is still the current screen.
        form.nameField.setString("");
        form.commandAction(form.okCommand, form);
        Thread.sleep(300);
        assertSame(form, current());

        // The ë and the space test encoding on the way out, while the save keeps the name as
        // typed.
        form.nameField.setString("Zoë Ann");
        form.emailField.setString("z@x.example");
        form.countryField.setString("UK");
        form.commandAction(form.okCommand, form);
        RecordStore rs = RecordStore.openRecordStore("_SaveData", false);
        String saved = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
        rs.closeRecordStore();
        // The save starts with the new name and total as the first top-five entry and ends with $
        // followed by name, email and country, each closed by ::.
        assertTrue(saved.startsWith("Zoë Ann@" + world.totalScore + "/"));
        assertTrue(saved.endsWith("$Zoë Ann::z@x.example::UK::"));

        // After OK the points form appears, and its OK submits the score and returns to the
        // canvas.
        final ScoreSubmitForm points = midlet.pointsForm;
        awaitCurrent(points);
        points.commandAction(points.okCommand, points);
        awaitCurrent(world);
        assertEquals("Play Again", world.menu.items[0]);
        // the name arrives percent-encoded in UTF-8, with its space turned into _
        assertTrue(scorecard().contains("Zoë_Ann~~" + world.totalScore + "~~"));
    }

    @Test
    public void failedSubmissionOffersTryAgainWhichWorksOnceTheServerIsBack() throws Exception {
        int port = server.getAddress().getPort();
        server.stop(0);
        final ScoreSubmitForm points = midlet.pointsForm;
        // gameState is set to 2 before showResult, and the successful retry is later seen as
        // gameState 0.
        midlet.gameState = 2;
        points.showResult(77, "Bob");
        // OK submits to the stopped server, and the form ends with two items: details, then
        // Connection Failed.
        points.commandAction(points.okCommand, points);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return points.size() == 2
                        && ((StringItem) points.get(1)).getText().equals("Connection Failed\n");
            }
        });
        // the details stay above the failure, for Try Again to keep
        assertTrue(((StringItem) points.get(0)).getText().startsWith("Name: Bob\n"));
        // Restarted on the same port so the proxy properties set earlier still reach it.
        server = Harness.scoreServer(port);
        points.commandAction(points.retryCommand, points);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return midlet.gameState == 0;
            }
        });
        // Bob~~77 in the scorecard shows the retry sent both the name and the score.
        assertTrue(scorecard().contains("Bob~~77"));
    }

    @Test
    public void noOpensTheFormOnlyForAScoreReachingTheTopFive() throws Exception {
        // The prompt is set up by hand: state 13 in game, a total of 5 and a top table whose fifth
        // score is 10. Since 5 is below 10, # just returns to the menu, now showing Play Again.
        world.menu.items[0] = "Start";
        world.inGame = true;
        world.screenState = 13;
        world.totalScore = 5;
        world.topScores = new int[] {50, 40, 30, 20, 10, 0};
        Harness.key(Canvas.KEY_POUND);
        awaitCurrent(world);
        assertEquals(0, world.screenState);
        assertEquals("Play Again", world.menu.items[0]);

        world.screenState = 13;
        // 10 equals the fifth score, enough to reach the top five, so # opens the form; cancel
        // closes it again.
        world.totalScore = 10;
        Harness.key(Canvas.KEY_POUND);
        awaitCurrent(midlet.submitForm);
        midlet.submitForm.commandAction(midlet.submitForm.cancelCommand, midlet.submitForm);
    }

    @Test
    public void aNewScoreTyingOlderOnesRanksBelowThem() throws Exception {
        // showingSubmit is cleared and the table holds two 40s. OK with a total of 40 places New
        // after both of them at index 3, moving D and E down one and dropping F from the six
        // slots.
        world.topNames = new String[] {"A", "B", "C", "D", "E", "F"};
        world.topScores = new int[] {50, 40, 40, 0, 0, 0};
        world.totalScore = 40;
        world.showingSubmit = false;
        SubmitScoreForm form = midlet.submitForm;
        form.nameField.setString("New");
        form.commandAction(form.okCommand, form);
        assertArrayEquals(new String[] {"A", "B", "C", "New", "D", "E"}, world.topNames);
        assertArrayEquals(new int[] {50, 40, 40, 40, 0, 0}, world.topScores);
    }
}
