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
	public int laneType;
	public int priority;

	// Drawing --------------------------
	public AnimationPlayer animation;	// Animation player responsible for drawing the sprite on screen
	public boolean isVisible;

	// Collision -------------------------
	public CollRect hitbox;

	// State -----------------------------
	public int health;
	public int width;
	public boolean isCollidable;
	public boolean isActive;
	public boolean isDead;
	public int score;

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
