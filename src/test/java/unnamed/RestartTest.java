/*
 * Checks that saved levels, the top five and the player details come back on a new start, and how
 * faulty saves are parsed. One Harness start serves every test here. The write and read helpers
 * handle a single writeUTF string kept as record 1 of a named store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RestartTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    /**
     * Adds record 1 to an empty store and overwrites it otherwise, so a later getRecord(1) finds
     * the text either way.
     */
    private static void write(String store, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(text);
        RecordStore rs = RecordStore.openRecordStore(store, true);
        if (rs.getNumRecords() == 0) {
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        } else {
            rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        }
        rs.closeRecordStore();
    }

    private static String read(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        String text = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
        rs.closeRecordStore();
        return text;
    }

    @Test
    public void unlockedLevelsTopFiveAndPlayerDetailsComeBackOnANewStart() throws Exception {
        Hero_SE1 midlet = Harness.midlet;
        midlet.world.maxLevel = 2;
        midlet.playerInfo = "bob::b@x::UK::";
        midlet.saveGame();
        RecordStoreHelper.saveData("Ann@50/Bob*40~C^0(D)0!E#0%F&0$bob::b@x::UK::");

        // a new start: fresh static and instance state, then the game's own start
        midlet.timer.cancel();
        midlet.world.stop();
        RecordStoreHelper.loaded = false;
        RecordStoreHelper.savedData = null;
        midlet.savedData = null;
        midlet.playerInfo = null;
        midlet.ticker = new GameTickTask(midlet);
        midlet.startGame();

        // Each value traces to the strings saved above: "Ann@50" gives the first name, "Bob*40"
        // the second score, and the details give name bob and country UK.
        assertEquals(2, midlet.world.maxLevel);
        assertEquals("Ann", midlet.world.topNames[0]);
        assertEquals(40, midlet.world.topScores[1]);
        assertEquals("bob::b@x::UK::", midlet.playerInfo);
        assertEquals("bob", midlet.submitForm.nameField.getString());
        assertEquals("UK", midlet.submitForm.country);
    }

    @Test
    public void savedDetailsWithDoubleColonsTypedInStillBuildTheForm() throws Exception {
        // name "a::b::c", as the form's OK stores it
        Harness.midlet.playerInfo = "a::b::c::b@x::UK::";
        SubmitScoreForm form = new SubmitScoreForm(Harness.midlet);
        assertEquals("a", form.nameField.getString());
    }

    @Test
    public void malformedSavesKeepWhatWasReadBeforeTheFault() throws Exception {
        Hero_SE1 midlet = Harness.midlet;
        int maxLevel = midlet.world.maxLevel;
        // The second score, x, is not a number: 10, read before it, is kept, and maxLevel stays as
        // it was.
        write("Hero", "A@10/B*x~C^0(D)0!E#0%::::::9");
        midlet.parseSaveData();
        assertEquals(10, midlet.levelScores[0]);
        assertEquals(maxLevel, midlet.world.maxLevel);

        // Here oops spoils the second score, yet the name Yan, read before it, is kept.
        midlet.world.parseScores("Zed@70/Yan*oops~");
        assertEquals("Zed", midlet.world.topNames[0]);
        assertEquals(70, midlet.world.topScores[0]);
        assertEquals("Yan", midlet.world.topNames[1]);
    }

    @Test
    public void anEmptySaveIsReplacedByTheDefaultAndWrittenBack() throws Exception {
        // An empty save makes getData use the default string and write it back, as read shows.
        write("_SaveData", "");
        RecordStoreHelper.loaded = false;
        String data = RecordStoreHelper.getData();
        assertEquals("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0", data);
        assertEquals(data, read("_SaveData"));
    }
}
