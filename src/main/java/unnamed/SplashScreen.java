/*
 * Shows a centred logo on a white screen with a loading bar while GameManager.loadGameData runs
 * during the first update. loadGameData reports through the static setProgress. render turns
 * progress into a target fill width and passes the drawn width through MathUtils.approach with an
 * easing step. update switches to the menu (state 201) only once progress is 100 and the drawn
 * width equals the target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;

public final class SplashScreen extends BaseScreen
{
    // Loading bar geometry
    private int barX, barY, barWidth, barHeight;
    private int innerX, innerY;
    private int innerHeight, innerWidth;
    private static int progress;

    // The company logo
    private Bitmap logoImage;
    private Point2 logoPosition;

    // The animated fill of the loading bar
    private int displayWidth = 0;
    private int targetWidth;
    private float easing = 2;
   
    // Create the assets that will be used here
    public SplashScreen()
    {
        progress = 0;

        // On a 240 × 320 screen this gives a bar at 48, 256 that is 144 wide and 9 high. The inner
        // fill starts at 50, 259 and is 140 × 3, inset 2 pixels at the sides and 3 at the top and
        // bottom.
        barX = GameManager.percentToWidth(20);
        barY = GameManager.percentToHeight(80);
        barHeight = GameManager.percentToHeight(3);
        barWidth = GameManager.percentToWidth(80) - barX;
       
        innerX = barX + (GameManager.percentToWidth(1));
        innerY = barY + (GameManager.percentToHeight(1));
        innerWidth = barWidth - GameManager.percentToWidth(2);
        innerHeight = barHeight - GameManager.percentToHeight(2);
       
        // create the company logo image
        logoImage = new Bitmap("/Images/GUI/SplashView/company_logo.png");

        // center the logo on screen
        logoPosition = new Point2(
                GameManager.percentToWidth(50) - logoImage.getWidth() / 2,
                GameManager.percentToHeight(50) - logoImage.getHeight() / 2);
       
        DialogUtil.onLoadingStart();
    }
   
    // Update the state of the splash screen
    public final void update()
    {

        // loadGameData runs synchronously inside this update and sets progress above 0 at once, so
        // it is called only on the first update after construction.
        if(progress == 0)
        {
            GameManager.loadGameData();
        }
        else if(progress == 100 && displayWidth == targetWidth)
        {
            GameManager.changeScene(201);
            // progress is static, so it is cleared here as well as in the constructor.
            progress = 0;
        }
    }

    public static void setProgress(int value)
    {
        progress = value;
    }

    // Render onto the screen
    public final void render(Graphics g)
    {
        Bitmap.fillRectRgb(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 255, 255, 255);
      
        Bitmap.drawImageAt(g, logoImage, logoPosition.x, logoPosition.y);

        Bitmap.fillRectRgb(g, barX, barY, barWidth, barHeight, 225, 225, 225);

        // With innerWidth 140, a progress of 55 gives a target of 7700 / 100 = 77 pixels.
        targetWidth = (progress * innerWidth / 100);
        displayWidth = (int)MathUtils.approach(displayWidth, targetWidth, easing);

        Bitmap.fillRectRgb(g, innerX, innerY, displayWidth, innerHeight, 255, 140, 0);
    }

    // Unused controls
    public final void keyPressed(int button) {}
    public final void keyReleased(int button) {}
    public final void pointerDragged(int pointerId, int x, int y) {  }
    public final void pointerReleased(int pointerId, int x, int y) {  }
    public final void pointerPressed(int pointerId, int x, int y) { }
    public final void onBack()	{	}

	public final void release()
	{
		logoImage = null;
        logoPosition = null;
	}
	
	public final void onPause(){}
	public final void onResume(){}
	public final void onGesture(int gesture, int param){	}
}
