/*
 * The MIDlet entry point. The constructor puts itself in ScreenManager.midlet, and startApp goes
 * through ScreenManager.instance.startGame. The startGame here (reached through
 * ScreenManager.resumeGame) builds shared objects once through initGame. Then it makes a fresh
 * GameCanvas, loads saved progress and player info, shows the canvas, schedules ticker every 100
 * ms and starts the canvas thread. Progress is stored as one UTF string in record 1 of store
 * "Hero", written by saveGame and read by loadSaveData and parseSaveData. loadBestScore walks the
 * records of store "Street" in ScoreComparator order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import app.boot.ScreenManager;

public class Hero_SE1 extends MIDlet {
    public GameCanvas world;
    public SubmitScoreForm submitForm;
    public GlobalScoreForm scoreboardForm;
    public ScoreSubmitForm pointsForm;
    public GameTickTask ticker;
    public Timer timer;
    public String playerInfo;
    public String savedData;
    public int[] scores;
    public String[] playerNames;
    public Display display;
    public String[] levelCodes;
    public int[] levelScores;
    private String savedName;
    private String savedEmail;
    private String savedCountry;
    private RecordStore recordStore;
    private RecordEnumeration recordEnum;
    public int lastScore;
    public int bestScore;
    public int gameState;
    private boolean initialized;

    /**
     * playerInfo is still null here, so the first SubmitScoreForm starts with empty fields.
     */
    public void initGame() {
        scores = new int[] { 0, 0, 0, 0, 0, 0 };
        playerNames = new String[] { "Allen", "Weaver", "Sachs", "Rickman ", "Enrico", "Fern" };
        levelCodes = new String[] { "A", "B", "C", "D", "E" };
        levelScores = new int[] { 0, 0, 0, 0, 0 };
        lastScore = 0;
        submitForm = new SubmitScoreForm(this);
        display = Display.getDisplay(this);
        world = new GameCanvas(this);
        scoreboardForm = new GlobalScoreForm(this);
        pointsForm = new ScoreSubmitForm(this);
        ticker = new GameTickTask(this);
    }

    public void pauseApp() {
        System.out.println("Pause");
    }

    public void startGame() {
        if (!initialized) {
            initialized = true;
            initGame();
        }
        // The canvas is rebuilt before parseSaveData because parseSaveData writes maxLevel into
        // it.
        world = new GameCanvas(this);
        submitForm.postData = RecordStoreHelper.getData();
        parseSaveData();
        world.parseScores(submitForm.postData);
        // Built after parseSaveData so the new form can prefill its fields from the playerInfo
        // just loaded.
        submitForm = new SubmitScoreForm(this);
        System.out.println("pastlevel" + world.maxLevel);
        display = Display.getDisplay(this);
        ScreenManager.showScreen(display, world);
        timer = new Timer();
        // ticker first runs right away, then every 100 ms.
        timer.schedule(ticker, 0, 100);
        // A failure in opening the store or loading scores is silently ignored; the canvas thread
        // has already started by then.
        try {
            new Thread(world).start();
            recordStore = RecordStore.openRecordStore("Street", true);
            recordEnum = getRecordEnum();
            loadBestScore();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional) {
        // Relies on timer and world having been set by startGame. exitOnce acts only once
        // ScreenManager.startGame has set started.
        timer.cancel();
        world.stop();
        world = null;
        System.out.println("Destro Game");
        ScreenManager.exitOnce();
    }

    /**
     * Enumerates "Street" ordered by ScoreComparator, with keepUpdated true. The store field is
     * then cleared while the enumeration stays open. On failure the previous recordEnum is
     * returned, which may be null.
     */
    public RecordEnumeration getRecordEnum() {
        try {
            recordStore = openRecordStore();
            recordEnum = recordStore.enumerateRecords(null, new ScoreComparator(), true);
            recordStore = null;
        } catch (Exception e) {
        }
        return recordEnum;
    }

    public RecordStore openRecordStore() {
        try {
            recordStore = RecordStore.openRecordStore("Street", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return recordStore;
    }

    /**
     * Walks every record: lastScore ends as the score of the last record in comparator order, and
     * email, country and tag come from that record too. bestScore keeps the largest series value,
     * but a series that is not a number resets it to 0. For example, series "3", "x", "2" ends at
     * 2. world.setSavedIndex receives bestScore after each numeric series.
     */
    public int loadBestScore() {
        recordEnum = getRecordEnum();
        while (recordEnum.hasNextElement()) {
            try {
                ScoreRecord scoreRecord = ScoreRecord.deserialize(recordEnum.nextRecord());
                lastScore = scoreRecord.getScore();
                try {
                    if (bestScore < Integer.parseInt(scoreRecord.getSeries())) {
                        bestScore = Integer.parseInt(scoreRecord.getSeries());
                    }
                    world.setSavedIndex(bestScore);
                } catch (Exception e) {
                    bestScore = 0;
                }
                savedEmail = scoreRecord.getEmail();
                savedCountry = scoreRecord.getCountry();
                savedName = scoreRecord.getTag();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        recordEnum = null;
        return lastScore;
    }

    /**
     * Reads record 1 as one writeUTF string. If the store is empty or the read fails, savedData
     * keeps its previous value.
     */
    public void loadSaveData() {
        String dataString = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Hero", true);
            if (rs != null && rs.getNumRecords() != 0) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                DataInputStream inData = new DataInputStream(bin);
                dataString = inData.readUTF();
                inData.close();
                bin.close();
                savedData = dataString;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // Save layout: A@n/B*n~C^n(D)n!E#n%<player info><last level digit>
    public void parseSaveData() {
        loadSaveData();
        if (savedData != null && !savedData.equals("")) {
            try {
                levelCodes[0] = savedData.substring(0,
                        savedData.indexOf('@'));
                levelScores[0] = Integer.parseInt(savedData.substring(
                        savedData.indexOf('@') + 1, savedData.indexOf('/')));
                levelCodes[1] = savedData.substring(
                        savedData.indexOf('/') + 1, savedData.indexOf('*'));
                levelScores[1] = Integer.parseInt(savedData.substring(
                        savedData.indexOf('*') + 1, savedData.indexOf('~')));
                levelCodes[2] = savedData.substring(
                        savedData.indexOf('~') + 1, savedData.indexOf('^'));
                levelScores[2] = Integer.parseInt(savedData.substring(
                        savedData.indexOf('^') + 1, savedData.indexOf('(')));
                levelCodes[3] = savedData.substring(
                        savedData.indexOf('(') + 1, savedData.indexOf(')'));
                levelScores[3] = Integer.parseInt(savedData.substring(
                        savedData.indexOf(')') + 1, savedData.indexOf('!')));
                levelCodes[4] = savedData.substring(
                        savedData.indexOf('!') + 1, savedData.indexOf('#'));
                levelScores[4] = Integer.parseInt(savedData.substring(
                        savedData.indexOf('#') + 1, savedData.indexOf('%')));
                playerInfo = savedData.substring(savedData.indexOf('%') + 1,
                        savedData.length() - 1);
                world.maxLevel = Integer.parseInt(savedData.substring(savedData
                        .length() - 1));
                System.out.println("pastlevel" + world.maxLevel);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Writes the layout that parseSaveData reads, with playerInfo and maxLevel joined directly at
     * the end. Record 1 is overwritten, or added as the first record when the store is empty.
     */
    public void saveGame() {
        String dataString = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Hero", true);
            try {
                dataString = levelCodes[0] + "@" + levelScores[0] + "/"
                        + levelCodes[1] + "*" + levelScores[1] + "~"
                        + levelCodes[2] + "^" + levelScores[2] + "("
                        + levelCodes[3] + ")" + levelScores[3] + "!"
                        + levelCodes[4] + "#" + levelScores[4] + "%" + playerInfo
                        + world.maxLevel;
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream outData = new DataOutputStream(bout);
                outData.writeUTF(dataString);
                byte[] data = bout.toByteArray();

                if (rs != null && rs.getNumRecords() != 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
                outData.close();
                bout.close();

                rs.closeRecordStore();
                System.out.println("saved");
                System.out.println(world.maxLevel);
            } catch (IOException e) {
                // An I/O failure is turned into a RecordStoreException so the single handler below
                // closes the store.
                throw new RecordStoreException();
            }
        } catch (RecordStoreException e) {
            try {
                rs.closeRecordStore();
            } catch (Exception ce) {
            }
        } 
    }

	public void startApp() {
		// ScreenManager.startGame acts only on its first call.
		ScreenManager.instance.startGame();
	}

    public Hero_SE1() {
        // Registers this MIDlet before any ScreenManager helper that needs it.
        ScreenManager.midlet = this;
    }
}
