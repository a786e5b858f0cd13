/*
 * Base state for a game object: x position, visibility, death flag and frame counter.
 */
package unnamed;

public abstract class Actor {
    public int x;
    public boolean visible = true;
    public boolean dead = false;

    public int frameCount = 0;
    
    public void setX(int lx) {
	x=lx;
    }
}
