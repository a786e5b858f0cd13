package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Patrol of one cop and one robber along a row, advanced by run() every 100 ms; paint and
 * checkHits read the same state under the object lock.
 */
public class Robber implements Runnable{
	

	private int runFrame=0;
	private int copFrame=0;



	private int robberX;
	private int robberY;
	private int copX;
	private int copY;
	private int copDirection=0;
	private int robberDirection=0;
	private int tick=0;
	private int score=0;
	private int level;
	private boolean active=true;
	private boolean ready=true;
	private boolean robberCaught=false;
	private boolean copCaught=false;
	private boolean running;
	private boolean moving;
	private boolean enabled=true;
	private boolean paused=false;
	
	private Random random;
	private Image[] copDeathImages = null;
	private Image[] robberDeathImages = null;
	private Image[] copImages = null;
	private Image[] robberImages = null;
	private int copTurnX=0;
	private int robberTurnX=0;
	private int copCatchTimer=0;
	private int robberCatchTimer=0;
	private int robberPulse=0;
	private int copPulse=0;

	// per level: {left limit, right limit, y}
	private int[][] copBounds = {{4,120,50},{4,115,65},{-1,115,50}};
	private int[][] robberBounds = {{15,100,50},{-1,107,60},{22,120,50}};


	/**
	 * Only loads images; the random source and starting positions are set by the Canvas
	 * constructor, which resetCop and resetRobber need.
	 */
	public Robber(){
		// load the cop and robber image arrays
		try 
		{
			copImages=new Image[4];
			for(int i=0;i<4;i++)
				copImages[i]=Image.createImage("/paom"+i+".png");
			copDeathImages=new Image[2];
			for(int i=0;i<2;i++)
				copDeathImages[i]=Image.createImage("/diea"+i+".png");
			robberImages=new Image[5];
			for(int i=0;i<5;i++)
				robberImages[i]=Image.createImage("/run"+i+".png");
			robberDeathImages=new Image[2];
			for(int i=0;i<2;i++)
				robberDeathImages[i]=Image.createImage("/died"+i+".png");
			
			score=0;
		}
		catch (Exception e)
		{ System.out.println("Robber Image Loading Error!!");}
		
	}

	public Robber(Canvas world){
		this();
		random = new Random();
		
		resetCop();
		resetRobber();
		
	}
	public synchronized void setLevel(int level)
	{this.level=level;
	}
	public synchronized void reset()
	{
		setEnabled(true);
		score=0;
		resetCop();
		resetRobber();
		
	}
	public void resetCop()
	{
		// nextInt() % 4 gives -3..3; 0 is redrawn, so dir is ±1, ±2 or ±3.
		int dir=0;
		while(dir==0)
			dir=random.nextInt() %4;
		
		//determine from the random number what the direction is going to be
		if(dir>0)
		{
			copDirection=0;
			copX=copBounds[level][0];
			copY=copBounds[level][2];

		}
		else
		{
			copDirection=1;
			copX=copBounds[level][1];
			copY=copBounds[level][2];
		}
		
		// The turn point is 30, 60 or 90; dir -2 starts at the right limit heading left and stops
		// at x=60.
		copTurnX=Math.abs(30*dir);

		copCaught=false;
	}
public void resetRobber()
{
	int dir=0;
	
	while(dir==0)
		dir=random.nextInt() %4;
	
	if(dir>0)
	{
		robberDirection=0;
		robberX=robberBounds[level][0];
		robberY=robberBounds[level][2];

	}
	else
	{robberDirection=1;
		robberX=robberBounds[level][1];
	robberY=robberBounds[level][2];
	}
	// If both turn points are 30 the robber's becomes 90, otherwise an equal 60 or 90 drops to 30
	// or 60, so the two never stop at the same x.
	robberTurnX=Math.abs(30*dir);
	
	// keep the robber from stopping at the same spot as the cop
	if(robberTurnX==copTurnX&&robberTurnX==30)
		robberTurnX=90;
	else if(robberTurnX==copTurnX)
		robberTurnX-=30;
	robberCaught=false;
	
	
}

	public synchronized void setEnabled(boolean val){
		enabled=val;
	}

	/**
	 * The 10x10 shot counts when its centre is strictly inside the sprite, trimmed 4 px (cop) or 2
	 * px (robber) at right and bottom.
	 */
	public synchronized void checkHits(int px, int py)
	{try{
		int cop_h=copImages[copFrame].getHeight();
		int cop_w=copImages[copFrame].getWidth();
		int bullet_h=10;
		int bullet_w=10;
		
		if(px+bullet_w/2>copX&&px+bullet_w/2<copX+cop_w-4)
			if(py+bullet_h/2>copY&&py+bullet_h/2<copY+cop_h-4)
				if(!copCaught)
				{
					// The caught flag makes each figure score once until it respawns.
					copCaught=true;
					// Frame 0 is the first death image for animateCopDeath and paint.
					copFrame=0;
					score++;

				}
		int robber_h=robberImages[runFrame].getHeight();
		int robber_w=robberImages[runFrame].getWidth();

		if(px+bullet_w/2>robberX&&px+bullet_w/2<robberX+robber_w-2)
			if(py+bullet_h/2>robberY&&py+bullet_h/2<robberY+robber_h-2)
				if(!robberCaught)
				{
					robberCaught=true;
					runFrame=0;
					score++;

				}
	}catch(Exception e){}
		
	


	}

	//animate the robber running back and forth
	private void updateRobber()
	{

		// The window is 3 px wide, the same as the step, so a robber crossing it always lands in
		// it once.
		if (robberX>=robberTurnX-1&&robberX<=robberTurnX+1)
		{	runFrame=4;
		if(robberPulse<1) robberPulse++;
		else robberPulse=0;
		// Waits 25 ticks, about 2.5 s, then picks a new direction at random, possibly back the way
		// it came.
		if(robberCatchTimer<25)
		{ robberCatchTimer++;
				// The cop writes the same moving flag, so isMoving is true while either one waits.
				moving=true;}
			else //we've waited long enough, now move on
			{ moving=false;
			robberCatchTimer=0;
			runFrame=0;
				robberDirection=Math.abs(random.nextInt() %2);}

		}

		else
			if (runFrame<3)
				runFrame++;
		//start over if the last frame is reached
			else
				runFrame=0;

		//while waiting at the turn point (frame 4), stay in place
		//otherwise move 3 pixels per step
		if(robberDirection==0&&runFrame!=4)
		{
			// Reaching the far limit respawns with a new side and turn point.
			if(robberX<robberBounds[level][1])
				robberX+=3;
			else
				resetRobber();
		}
		else
			if(runFrame!=4)
			{
				if(robberX>robberBounds[level][0])
					robberX-=3;
				else
					resetRobber();
			}

		

	}


	//animate the cop running back and forth
	private void updateCop()
	{
		// The window is 4 px wide, matching the 4 px step.
		if (copX>=copTurnX-2&&copX<=copTurnX+1)
		{	copFrame=3;

		if(copPulse<1) copPulse++;
		else copPulse=0;
		// The cop waits 15 ticks, shorter than the robber's 25.
		if(copCatchTimer<15)
		{ copCatchTimer++;
				moving=true;}
			else //we've waited long enough, now move on
			{ moving=false;
			copCatchTimer=0;
				copFrame=0;
				copDirection=Math.abs(random.nextInt() %2);}

		}

		else
			if (copFrame<2)
				copFrame++;
		//start over if the last frame is reached
			else
				copFrame=0;

		//while waiting at the turn point (frame 3), stay in place
		//otherwise move 4 pixels per step
		if(copDirection==0&&copFrame!=3)
		{
			if(copX<copBounds[level][1])
				copX+=4;
			else
				resetCop();
		}
		else
			if(copFrame!=3)
			{
				if(copX>copBounds[level][0])
					copX-=4;
				else
					resetCop();
			}
		

	}


	/**
	 * Two death frames. The 300 ms wait runs on the update thread, so the other figure stalls
	 * too; it lets go of the lock, so paint and checkHits go on meanwhile.
	 */
	private void animateRobberDeath()
	{
		if(runFrame<1)
		{	runFrame++;
		try{wait(300);}catch(Exception e){}}
		else
			resetRobber();


	}
	private void animateCopDeath()
	{
		if(copFrame<1)
		{copFrame++;
				try{wait(300);}catch(Exception e){}}
		else
			resetCop();

			
		
	}



	
	/**
	 * Cop first, then robber. A caught figure plays its death instead of patrolling. Runs under
	 * the lock, so a hit from checkHits never lands in the middle of a step.
	 */
	private synchronized void update()
	{
		if(copCaught)
			animateCopDeath();
		else updateCop();
		if(robberCaught)
			animateRobberDeath();
		else updateRobber();
	
	}
	public synchronized int getScore()
{
	return score;
}
	public synchronized void paint(Graphics graphics)
	{ 

		try{
			
			if(robberCaught)
			{
				if(runFrame==1)
					graphics.drawImage(robberDeathImages[runFrame], robberX, robberY+5,Graphics.TOP|Graphics.LEFT);
				else graphics.drawImage(robberDeathImages[runFrame], robberX, robberY-10,Graphics.TOP|Graphics.LEFT);
			}
			else
			if(runFrame==4)
			{	graphics.drawImage(robberImages[runFrame], robberX, robberY-4,Graphics.TOP|Graphics.LEFT);
			// The pulse square alternates 2x2 and 4x4 around the same centre.
			graphics.setColor(0x1BFF96);
				graphics.fillRect(robberX+5-robberPulse, robberY+4-robberPulse, 2+robberPulse*2, 2+robberPulse*2);
				}
			else	
				if(robberDirection==0)
					graphics.drawImage(robberImages[runFrame], robberX, robberY,Graphics.TOP|Graphics.LEFT);
				else graphics.drawImage(robberImages[runFrame], robberX, robberY,Graphics.TOP|Graphics.LEFT);
				
			
			if(copCaught)
			{ if(copFrame==1)
				graphics.drawImage(copDeathImages[copFrame], copX, copY+20,Graphics.TOP|Graphics.LEFT);
			else graphics.drawImage(copDeathImages[copFrame], copX, copY,Graphics.TOP|Graphics.LEFT);
				
			}
			else
				if(copFrame==3)
			{
				graphics.drawImage(copImages[copFrame], copX, copY,Graphics.TOP|Graphics.LEFT);
				graphics.setColor(0x1BFF96);
				graphics.fillRect(copX+11-copPulse, copY+12-copPulse, 2+copPulse*2, 2+copPulse*2);
				}
				else
				if(copDirection==0)
				graphics.drawImage(copImages[copFrame], copX, copY,Graphics.TOP|Graphics.LEFT);
				else graphics.drawImage(copImages[copFrame], copX, copY,Graphics.TOP|Graphics.LEFT);	}
		catch(Exception e){ e.printStackTrace();}
	}


	public boolean isMoving()
	{	return moving;}
	public void setPaused(boolean val){
		paused=val;
	}


	/**
	 * The loop keeps running while disabled or paused; only update() is skipped.
	 */
	public void run()
	{
		running=true;
		while(running)
		{
			if(enabled&&!paused)
				update();
			try{
				Thread.sleep(100);
			}catch(Exception e){}
		}

	}
	}
