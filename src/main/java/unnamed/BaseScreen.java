package unnamed;

import javax.microedition.lcdui.Graphics;

// The base class with all the methods region that we need for adding different screens for the games
public abstract class BaseScreen
{
	/**
	 * Every screen implements all of these callbacks. A screen that ignores an event leaves the
	 * body empty, as MenuScreen does for gestures and drags.
	 */
	public abstract void update();

	public abstract void render(Graphics graphics);

	public abstract void keyPressed(int i);

	public abstract void keyReleased(int i);

	public abstract void pointerPressed(int i, int x, int y);

	public abstract void pointerDragged(int i, int x, int y);

	public abstract void pointerReleased(int i, int x, int y);

	public abstract void onBack();

	public abstract void onGesture(int gesture, int param);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void release();
}
