/*
 * Plays level 1 to a win by writing the kill target straight into the enemies' score, then checks
 * three things: the results add the level's score to the total once, the next level is unlocked
 * and saved, and losing level 2 ends the game. Level 2 is lost by setting hp to 0, and the
 * game-over prompt is reached with state 13.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LevelEndTest {
    @Test
    public void wonLevelCountsOnceUnlocksAndSavesNextFailedLevelEndsGame() throws Exception {
        Harness.start();
        final GameCanvas world = Harness.world;
        Harness.startLevel();
        // the kill target of level 1 is reached
        Field score = Robber.class.getDeclaredField("score");
        score.setAccessible(true);
        score.setInt(world.enemies, 15);
        Harness.await(new Harness.Check() {
            public boolean ok() {
                return world.levelResults;
            }
        });
        // One paint first, so the results have started counting up when fire skips them.
        Harness.paint();
        // fire skips the count-up; the level's score is added once
        Harness.key(Canvas.KEY_NUM5);
        while (world.levelResults) {
            Harness.paint();
        }
        assertTrue(world.levelComplete);
        assertEquals(15, world.levelKillScore);
        // Level 1's share is kills plus time bonus, 15 plus timeScore; level 2's total is checked
        // against it below.
        int levelOne = world.levelKillScore + world.timeScore;
        assertEquals(levelOne, world.totalScore);

        Harness.key(Canvas.KEY_NUM5);
        assertEquals(1, world.level);
        assertEquals(1, world.maxLevel);
        // The save is a single writeUTF string in record 1 of the Hero store, and only its last
        // character is checked.
        RecordStore hero = RecordStore.openRecordStore("Hero", false);
        String saved = new DataInputStream(new ByteArrayInputStream(hero.getRecord(1))).readUTF();
        hero.closeRecordStore();
        assertTrue(saved.endsWith("1"));

        // level 2 lost with no kills: its count-up starts afresh and the game is over
        Harness.paint();
        Harness.key(Canvas.KEY_NUM5);
        assertTrue(world.playing);
        world.hp = 0;
        Harness.finishLevel();
        assertTrue(world.gameOver);
        assertEquals(0, world.levelKillScore);
        // With no kills, levelKillScore is 0, so the total may grow only by level 2's timeScore.
        assertEquals(levelOne + world.timeScore, world.totalScore);
        Harness.key(Canvas.KEY_NUM5);
        // 13 is the state after fire on the game-over results, the same state SubmitTest's
        // gameOverPrompt checks.
        assertEquals(13, world.screenState);
    }
}
