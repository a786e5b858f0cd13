package unnamed;

import java.util.TimerTask;

public class GameTickTask extends TimerTask{

	public Hero_SE1 game;

	public GameTickTask(Hero_SE1 game)
	{
		this.game=game;
	}

	/**
	 * State 1 ticks the scoreboard form and state 2 the points form.
	 */
	public void run() {


		System.out.println("x"+game.world.playerX);
		System.out.println("y"+game.world.playerY);
		if(game.gameState==1)
			game.scoreboardForm.tick();
		if(game.gameState==2)
			game.pointsForm.tick();


	}

}
