/*
 * A form for a player's name, email and country, prefilled by splitting game.playerInfo. On OK
 * with a non-empty name, the current total score and the name go into slot 5 of the canvas's
 * top-score arrays. sortScores then orders them, and the six pairs plus the player info are
 * encoded into postData and saved through RecordStoreHelper. The form then shows the points form
 * (gameState 2) or the canvas (gameState 1). Cancel goes back to the canvas without saving.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.boot.ScreenManager;

public class SubmitScoreForm extends Form implements CommandListener {
  public Command cancelCommand,okCommand;
  public Hero_SE1 game;
  public String postData;
  public String tempName,name,email,country,savedInfo;
  private String[] parts = new String[4];
  public int tempScore,swapCount;
  public TextField nameField,emailField,countryField;


  public SubmitScoreForm(Hero_SE1 g) {
    super("Submit Your Score");
    game = g;

    okCommand = new Command("OK", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    nameField = new TextField("Your name:", "", 15, TextField.ANY);
    emailField = new TextField("Email:", "", 30, TextField.ANY);
    countryField = new TextField("Country:", "", 15, TextField.ANY);
    System.out.println(game.playerInfo);
    // Skips prefilling when playerInfo has not been set.
    if(game.playerInfo == null || game.playerInfo == "") {}
    else {
	// Stored player info is "name::email::country::"
	savedInfo = game.playerInfo;
	int counter = 0;
    // parts holds four entries, so pieces past the fourth "::" separator are dropped. For
    // example, "bob::b@x::UK::" gives bob, b@x and UK.
    while(savedInfo.indexOf("::") != -1 && counter < parts.length) {
		parts[counter] = savedInfo.substring(0,savedInfo.indexOf("::"));
		savedInfo = savedInfo.substring(savedInfo.indexOf("::")+2);
		counter++;
	}
    // With fewer than three separators the missing parts stay null, and setString shows them as
    // empty.
    nameField.setString(parts[0]);
	emailField.setString(parts[1]);
	    email = parts[1];
	countryField.setString(parts[2]);
	    country = parts[2];}

    addCommand(okCommand);
    addCommand(cancelCommand);
    append(nameField);
    append(emailField);
    append(countryField);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable c2) {
    if(c == okCommand) {
	// An empty name leaves the form open and saves nothing.
	if(nameField.getString().length() == 0)
	{}
	else {
	    name = nameField.getString();
		email = emailField.getString();
	country = countryField.getString();
		// Slot 5 holds the newest entry, and sorting moves it up past every lower score.
		game.world.topScores[5] = game.world.totalScore;
		game.world.topNames[5] = name;
	sortScores();
	// Layout: name@score/name*score~name^score(name)score!name#score%name&score, then "$" and the
	// player info. These are the same separators as Hero_SE1's save string, plus '&' and '$'.
	postData = game.world.topNames[0]+"@"+game.world.topScores[0]+"/"+
				   game.world.topNames[1]+"*"+game.world.topScores[1]+"~"+
				   game.world.topNames[2]+"^"+game.world.topScores[2]+"("+
		   game.world.topNames[3]+")"+game.world.topScores[3]+"!"+
				   game.world.topNames[4]+"#"+game.world.topScores[4]+"%"+
		   game.world.topNames[5]+"&"+game.world.topScores[5];

	game.playerInfo = nameField.getString()+"::"+email+"::"+country+"::";
	postData += ("$"+game.playerInfo);
	RecordStoreHelper.saveData(postData);
	// showingSubmit decides whether the result screen or the canvas comes next.
	if(game.world.showingSubmit) {
	    game.world.menu.items[0] = "Play Again";
	    game.gameState = 2;
	    game.pointsForm.showResult(game.world.totalScore,name);
	    ScreenManager.showScreen(game.display, game.pointsForm);
	}
	else {
	    game.world.menu.items[0] = "Play Again";
	    game.gameState = 1;
	    game.world.screenState = 0;
	    ScreenManager.showScreen(game.display, game.world);
	}
	}
    }
    if(c == cancelCommand) {
	game.world.menu.items[0] = "Play Again";
	game.gameState = 1;
	game.world.screenState = 0;
	ScreenManager.showScreen(game.display, game.world);
    }
  }

  /**
   * A descending bubble sort that moves each name with its score and stops after a pass with no
   * swaps; equal scores keep their order. Example: 50,40,30,20,10,35 needs three swapping passes,
   * in which 35 rises one place each time to index 2. A fourth pass makes no swaps and ends the
   * sort.
   */
  public void sortScores() {
	for(int i = 0; i < game.world.topScores.length; i ++){
		swapCount = 0;
		
		for(int j = 0; j < game.world.topScores.length - i - 1; j ++){
			if(game.world.topScores[j] < game.world.topScores[j + 1]){
				tempScore = game.world.topScores[j];
				tempName= game.world.topNames[j];
				
				game.world.topScores[j] = game.world.topScores[j + 1];
				game.world.topNames[j] = game.world.topNames[j + 1];
				
				game.world.topScores[j + 1] = tempScore;
				game.world.topNames[j + 1] = tempName;
				
				swapCount++;
			}
		}
		
		if(swapCount == 0){ break;}
	}
  }
}
