/*
 * A form that shows the top ten online scores. tick counts calls: on count 1 it appends a wait
 * notice, and on count 10 fetchScores makes a blocking HTTP request and reads the whole body into
 * responseText. parseScores then splits that text into name/score rows in scoreRows and rebuilds
 * the form's items. On a fetch failure, or when Back is pressed, the game returns to the world
 * canvas with gameState and screenState set to 0, and the form is emptied.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.boot.ScreenManager;

public class GlobalScoreForm extends Form implements CommandListener {
  private String[][] scoreRows;
  private String responseText;
  private Command backCommand;
  private Alert errorAlert;
  public int refreshCounter;
  public HttpConnection connection;
  public Hero_SE1 game;
  
  public GlobalScoreForm(Hero_SE1 g) {
    super("Global Scorecard");
    game = g;
    backCommand = new Command("Back", Command.BACK, 1);
    errorAlert = new Alert("Connection Error");
    errorAlert.setString("Couldn't retrieve data from the server.");
    errorAlert.setType(AlertType.ERROR);
    errorAlert.setTimeout(3000);
    setCommandListener(this);
  }

  /**
   * Trace: the fetch at count 10 runs before the increment. A successful parse resets the count to
   * 0, the increment makes it 1, and the next tick starts the cycle again. A failed fetch leaves
   * the count at 11, after which tick does nothing.
   */
  public void tick() {
    if(refreshCounter == 1)
      append("Please wait while retrieving online scores...");
    if(refreshCounter == 10) {
      fetchScores();
    }
    if(refreshCounter <= 10)
      refreshCounter++;
  }

  public void fetchScores() {
    String url = "http://www.brightapps.example/backend/globalhighscore.asp?" +
                 "game=BOMBERCOMMAD" + "&series=" + "SE1" + "&top=10";
    InputStream input = null;
    try {
	// Eleven rows of name and score; parseScores prints only the first ten.
	scoreRows = new String[11][2];
	responseText = "";
	connection = (HttpConnection)Connector.open(url);
	input = connection.openInputStream();
	// getLength gives -1 when the server sends no length. The else branch then reads one byte at a
	// time until the end of the stream. Each byte becomes one char, so text is read as single-byte
	// characters.
	int len = (int)connection.getLength();
	connection.getResponseCode();
	if(len > 0) {
	    byte[] data = new byte[len];

	    new DataInputStream(input).readFully(data);
	    for(int i=0; i<data.length; i++)
		responseText += (char)data[i];
	}
	else {
	    int ch = 0;

	    while((ch = input.read()) != -1)
		responseText += (char)ch;
	}
	parseScores();

    } catch(Exception e) {
	// Any failure, whether in connecting, reading or building rows, sends the player back to the
	// canvas and clears this form's items.
	game.gameState = 0;
	game.world.screenState = 0;
	ScreenManager.showScreen(game.display, game.world);
	while(this.size() > 0 ) { this.delete(this.size()-1); }
	e.printStackTrace();
    }
    finally {
	// Runs after success and after failure alike; an exception from closing is caught and printed.
	try {
	    if(input != null) input.close();
	    connection.close();
	    connection = null;
	    System.gc();
	} catch(Exception f) {
	    f.printStackTrace();
	}
    }
  }

  // Response format: name~~score~~name~~score...
  private void parseScores() {
    try {
	int group = 0;
	int field = 0;
	scoreRows[group][field] = "";
	int len = responseText.length();
	for(int i=0; i<len; i++) {
	    // A "~~" pair switches from the name (field 0) to the score (field 1), or from the score
	    // to the next row's name. For example, "ann~~50~~bo~~40" gives the rows {ann,50} and
	    // {bo,40}.
	    if(responseText.charAt(i) == '~' && responseText.charAt(i+1) == '~') {
		if(field == 1) {
		    group++;
		    field = 0;
		}
		else {
		    field++;
		}
		scoreRows[group][field] = "";
		// Skips the second tilde of the pair.
		i++;
		continue;
	    }
	    scoreRows[group][field] += responseText.charAt(i);
	}
	while(this.size() > 0 ) { this.delete(this.size()-1); }
	append("Top 10 scores\n");
	for(int i=0; i<10; i++) {
	    // A row the response never reached stays null and prints the placeholder; a literal "null"
	    // name is treated the same way.
	    if(scoreRows[i][0] != null && scoreRows[i][0].length() != 0 && !scoreRows[i][0].equals("null")) {
		append(""+(i+1)+". "+
                       scoreRows[i][0]+" - "+scoreRows[i][1]+"\n");
	    }
	    else if(scoreRows[i][0] == null || scoreRows[i][0].length() == 0 || scoreRows[i][0].equals("null")) {
		append("No player played");
	    }
	}
	
	// Resetting the count lets tick run the wait-and-fetch cycle again.
	refreshCounter = 0;
    } catch(Exception e) {
	e.printStackTrace();
    }
    // Back is added even when parsing threw, so the user can always leave.
    addCommand(backCommand);
  }

  public void commandAction(Command c, Displayable d) {
    if(c == backCommand) {
	try {
	  // Closes the connection held by the game's scoreboard form, and any exception from that is
	  // caught and printed before the return to the canvas.
	  game.scoreboardForm.connection.close();
	  game.scoreboardForm.connection = null;
	  System.gc();
	} catch(Exception e) {
	  e.printStackTrace();
	}
	game.gameState = 0;
	game.world.screenState = 0;
	ScreenManager.showScreen(game.display, game.world);
	while(this.size() > 0 ) { this.delete(this.size()-1); }
	removeCommand(backCommand);
    }
  }
}
