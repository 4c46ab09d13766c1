package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * Base class for displayable and collidable game objects.
 *
 */
public abstract class GameObject {

	// Positioning ----------------------
	public int layer;
	public Point2 position;
	public Point2 velocity;
	/**
	 * Subclasses set this; DirtLane uses 1 to 4 and leaves 0 when its id matches no kind.
	 */
	public int lane;
	public int targetLane;
	// a speed breaker's second lane
	public int orientation;
	public int priority;
	public int typeId;

	// Drawing --------------------------
	public AnimationPlayer animation;	// Animation player responsible for drawing the sprite on screen
	public boolean isVisible;

	// Collision -------------------------
	public CollRect bounds;
	// inset of the collision rectangle, in percent of the frame width and height
	public int height;
	public boolean hit;

	// State -----------------------------
	public int health;
	public int width;
	public boolean isCollidable;
	public boolean isActive;
	public boolean isDead;
	public int score;
	// down states: crashed (state 2) and falling (state 3)
	public boolean crashed;
	public boolean falling;
	// past half of a lane change, so it meets objects in its target lane
	public boolean settled;

	/** Returns true if this object can collide with another object. */
	public abstract boolean collidesWith(GameObject other);

	/**
	 * Subclasses that cannot be reused may throw here, as DirtLane does.
	 */
	public abstract void reset();

	/** Advances this object by one frame. */
	public abstract void update();

	/** Draws this object on screen. */
	public abstract void render(Graphics g);

	/** Handles an event. */
	public abstract void onEvent(int eventType);
}
