/*
 * Draws an animated figure, its hand sprite, a countdown with a ball icon and an optional red
 * backdrop. paint calls updateFrame before drawing, so every repaint advances the animation. While
 * active, each update sleeps 200 ms on the painting thread, toggles the two-frame hand sprite and
 * counts countdown down from 20. When countdown reaches 0, a celebration of 15 updates plays and
 * countdown goes back to 20. loadImages must run before paint; until then, or after releaseImages,
 * paint's failures are swallowed and nothing is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GoodmanSprite
extends Actor implements ImageCache
{
	
	/**
	 * Only state 3 gets its own pose handling in updateFrame; any other value shows the standing
	 * image and resets frame.
	 */
	public int state=0;
	public boolean celebrating=false;
	public boolean active=false;
	public boolean idle=true;
	public boolean redraw=false;
	public int homeX, homeY;
	public int spriteX=69, spriteY=62;
	public int frame=0;
	public int celebrateFrame=0;
	public int countdown;

	public int[][] bounds={{0,0},{0,0}};
	public Image redTile;
	public Image ballImage;
		
	public Image currentImage;
	public Image[] leftFrames;
	public Image[] midFrames;
	public Image[] rightFrames;
	public Image[] currentFrames;
	public Image[] celebrateImages;
	public Image[] idleImages;
	public Image standImage;
	
	public GoodmanSprite()
	{
		super();

	}
		
public void loadImages()
	{
	 state=0;
	countdown=20;
	try
	{
		//instantiate all image objects
		leftFrames = new Image[2];
		leftFrames[0] = Image.createImage("/lh0.png");
		leftFrames[1] = Image.createImage("/lh1.png");
		
		midFrames = new Image[2];
		midFrames[0] = Image.createImage("/mh0.png");
		midFrames[1] = Image.createImage("/mh1.png");
		
		rightFrames = new Image[2];
		rightFrames[0] = Image.createImage("/rh0.png");
		rightFrames[1] = Image.createImage("/rh1.png");
		
		celebrateImages = new Image[2];
		celebrateImages[0] = Image.createImage("/goodman4.png");
		celebrateImages[1] = Image.createImage("/goodman5.png");
		
		idleImages = new Image[3];
		idleImages[0] = Image.createImage("/goodman0.png");
		idleImages[1] = Image.createImage("/goodman1.png");
		idleImages[2] = Image.createImage("/goodman2.png");
		
		standImage = Image.createImage("/goodman3.png");
		redTile = Image.createImage("/red.png");
		ballImage = Image.createImage("/ball.png");
	
		currentImage=standImage;
		currentFrames=midFrames;
		
			
	}

	catch (Exception e)
		{System.out.println(e.toString()); }
	}

 
public void releaseImages()
{leftFrames = null;
midFrames = null;
celebrateImages=null;
idleImages=null;
standImage = null;
redTile = null;
ballImage=null;
 currentImage=null;
 System.gc();
}

	public void resetPosition()
	{
		homeX=20;
		homeY=20;
		
	}

	
	public void updateFrame()
	{
				
		if(celebrating)
		{idle=true;
			// celebrateFrame/5 maps updates 0-4 to image 0, 5-9 to image 1 and 10-14 back to image
			// 0; at 15 the celebration ends.
			if(celebrateFrame/5<3)
			{ if(celebrateFrame/5==2)
				currentImage=celebrateImages[0];
				else currentImage=celebrateImages[celebrateFrame/5];
				celebrateFrame++;
				
			}
			else{celebrateFrame=0;
			celebrating=false;
			countdown=20;
			}
			
		}
		else
		if(state==3)
		{idle=false;
			// pick the pose from the horizontal position
			if(x<41)
			{currentImage=idleImages[0];
			// With the inherited x below 41 the left pose is used, above 83 the right, and from 41
			// to 83 the middle; the hand frames and their position change only while active.
			if(active){
			currentFrames=leftFrames;
			spriteX=35;
			spriteY=60;
					}}
			else if(x>83)
			{
				currentImage=idleImages[2];
				if(active){
				currentFrames=rightFrames;
				spriteX=92;
				spriteY=60;
				}
			}
			else
			{
				currentImage=idleImages[1];
				if(active){
					currentFrames=midFrames;
					spriteX=68;
					spriteY=56;
				}
			}
			
		}
		else
		{idle=true;
		currentImage=standImage;
		frame=0;}
		
		if(active)
		{	
			// The sleep holds up the caller of paint for 200 ms per active update, which paces
			// both the hand animation and the countdown.
			try{Thread.sleep(200);}catch(Exception e){}
		
			// frame alternates 0 and 1 to index the two-image frame arrays.
			if(frame<1)
				frame++;
			else
				frame=0;
			
			// Starting from 20, the twenty-first active update finds 0 and starts the celebration;
			// countdown stays at 0 until the celebration ends and sets it back to 20.
			if(countdown>0)
				countdown--;
			else
				if(!celebrating)
				celebrating=true;
		}
			
		
		
	}
	
	public void paint(Graphics graphics)
	{
		//draw the frame
		try {
			updateFrame();
		} catch (Exception e) {
			System.out.println("doMove is error");
		}
		
		try
		{
			if (x>83)
			graphics.drawImage(currentImage,30,63,Graphics.TOP|Graphics.LEFT);
			else
			graphics.drawImage(currentImage,30,63,Graphics.TOP|Graphics.LEFT);
			if(active&&!celebrating)
			{
				if (x>83)
				graphics.drawImage(currentFrames[frame],spriteX,spriteY,Graphics.TOP|Graphics.LEFT);
				else
				graphics.drawImage(currentFrames[frame],spriteX,spriteY,Graphics.TOP|Graphics.LEFT);
			}
			
			graphics.setColor(0xFF9933);
			// One-digit counts are drawn 5 pixels further right so they end near where two-digit
			// ones do.
			if(countdown<10)
				graphics.drawString(countdown+"x", 100, 115,Graphics.TOP|Graphics.LEFT);
			else graphics.drawString(countdown+"x", 95, 115,Graphics.TOP|Graphics.LEFT);
			graphics.drawImage(ballImage, 120, 110,Graphics.TOP|Graphics.LEFT);
			
			if(redraw)
			{
				// Four tiles at 64-pixel steps cover a 128 by 128 area; redraw is cleared
				// afterwards, so each requestRedraw paints the backdrop once.
				graphics.drawImage(redTile, 0, 0,Graphics.TOP|Graphics.LEFT);
				graphics.drawImage(redTile, 64, 0,Graphics.TOP|Graphics.LEFT);
				graphics.drawImage(redTile, 0, 64,Graphics.TOP|Graphics.LEFT);
				graphics.drawImage(redTile, 64, 64,Graphics.TOP|Graphics.LEFT);
				redraw=false;
				}
			

		}
		catch (Exception e) {
		}

	}
	
	
	/**
	 * idle is false only while state is 3 and no celebration is running.
	 */
	public boolean isReady()
	{return idle;}
	
	public void setActive(boolean val)
	{
		active=val;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setState(int val)
	{
		state=val;
	}
	public int getState()
	{
		// While celebrating, callers see state 0 whatever state holds.
		if(celebrating)
			return 0;
		else
		return state;
	}
	
	public void requestRedraw()
	{redraw=true;
	
	}
	public void reset()
	{ this.setActive(false);
		
		this.setState(0);
		countdown=20;
		
	}
}
