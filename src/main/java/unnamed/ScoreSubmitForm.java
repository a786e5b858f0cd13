/*
 * Shows the player's entry and sends the score to a web backend. OK or Try Again sets submitDelay
 * to 1; each tick then raises it, and when it reaches 10 submitScore issues an HTTP GET. Success
 * clears the form, sets game and world state to 0 and shows the world. Failure keeps the details
 * item, offers Try Again and resets submitCount. submitCount lets only the first press after
 * showResult or a failure start a submission.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.boot.ScreenManager;

public class ScoreSubmitForm extends Form implements CommandListener{

	public String playerName;
	public int score;
	public Hero_SE1 game;
	public Command okCommand;
	public Command cancelCommand;
	public Command retryCommand;
	public int submitCount;
	public int submitDelay;

	public ScoreSubmitForm(Hero_SE1 game)
	{
		super("Submit Points");
		this.game=game;
		okCommand = new Command("OK", Command.SCREEN, 1);
		retryCommand = new Command("Try Again", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel",Command.CANCEL, 1);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}


	// the score is sent once the delay counter has reached 10 ticks
	public void tick()
	{
		// From 1, the ninth tick reaches 10 and sends; later ticks go past 10, so each press sends
		// once.
		if(submitDelay>0)
			submitDelay++;
		if(submitDelay==10)
			submitScore();
	}

	
	public void submitScore()
	{
		HttpConnection c = null;
		try{

			// Spaces in the name become underscores before encoding; String.valueOf turns a null
			// email or country into the text "null".
			c = (HttpConnection) Connector.open("http://www.scores.example/backend/scoresubmission.asp?game=BOMBERCOMMAD&name="+encodeParam(playerName.replace(' ', '_')) +"&score="+score+"&series="+"SE1"+"&email="+encodeParam(String.valueOf(game.submitForm.email))+"&country="+encodeParam(String.valueOf(game.submitForm.country)));

			// The status code is not examined, so any response takes the success path.
			c.getResponseCode();
			while(this.size()>0)
				this.delete(this.size()-1);
			this.removeCommand(okCommand);
			this.removeCommand(retryCommand);
			game.world.menu.items[0]="Play Again";
			game.gameState=0;
			game.world.screenState=0;
			ScreenManager.showScreen(game.display, game.world);
		}
		catch(Exception e){ 
			e.printStackTrace(); 
			this.removeCommand(okCommand);
			this.addCommand(retryCommand);
			// The first item holds the details from showResult; the wait message and any earlier
			// failure notice are removed.
			while(this.size()>1)
				this.delete(this.size()-1);

			submitCount=0;
			this.append("Connection Failed\n");

		}
		finally {
			try {
				// When open fails, c is null and the resulting exception is swallowed here.
				c.close();
			} catch(Exception f) {
			}
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes and keeps letters, digits and -_.~ as they are; '@' (0x40)
	 * becomes %40. Masking with 0xFF keeps b>>4 in the range 0 to 15.
	 */
	private static String encodeParam(String value) throws java.io.UnsupportedEncodingException
	{
		String hex="0123456789ABCDEF";
		byte[] bytes=value.getBytes("UTF-8");
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<bytes.length;i++)
		{
			int b=bytes[i]&0xFF;
			if((b>='a'&&b<='z')||(b>='A'&&b<='Z')||(b>='0'&&b<='9')||b=='-'||b=='_'||b=='.'||b=='~')
				sb.append((char)b);
			else
			{
				sb.append('%');
				sb.append(hex.charAt(b>>4));
				sb.append(hex.charAt(b&0x0F));
			}
		}
		return sb.toString();
	}

	public void commandAction(Command c, Displayable dis) {

		if(c==cancelCommand)
		{
			while(this.size()>0)
				this.delete(this.size()-1);
			this.removeCommand(okCommand);
			this.removeCommand(retryCommand);
			game.world.menu.items[0]="Play Again";
			game.gameState=0;
			game.world.screenState=0;
			ScreenManager.showScreen(game.display, game.world);
			// initialize count back to zero
			submitCount=0;
		}
		else
			if (c==okCommand)
			{
				submitCount++;
				if(submitCount==1)
				{
					submitDelay=1;
					this.append("Submiting your score please wait...");
				}}
			else 
				if(c==retryCommand)
				{
					submitCount++;
					if(submitCount==1)
					{	submitDelay=1;
							
							
							//remove everything after the first item
						while(this.size()>1)
								this.delete(this.size()-1);
							this.append("Submiting your score please wait...");
						}}
	}

	public void showResult(int sc,String namex)
	{
		score=sc;
		submitDelay=0;
		submitCount=0;
		playerName=new String(namex);
		// The details go in one item, the one a failed submission keeps.
		this.append("Name: "+namex+ "\nEmail: "+game.submitForm.email+"\nContrystr: "+game.submitForm.country+"\nScore: "+score+"\n");
		this.addCommand(okCommand);
	}

}
