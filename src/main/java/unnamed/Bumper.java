/*
 * An obstacle that scrolls with the camera. The constructor picks lane and orientation from the
 * tile it was placed on, chooses a bitmap set by type and lane, and builds a one-row animation.
 * update moves it by the player's camera and vertical shifts and flags removal. render draws an
 * edge warning and then the sprite with a per-type vertical nudge. collidesWith returns false, so
 * the bumper never reports a collision itself.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import javax.microedition.lcdui.Graphics;

public final class Bumper extends GameObject
{ 

    private int verticalOffset;    
    private short bumperType;    

    public Bumper(final int x, final int y, final short type, final GamePlayScreen screen, final int tileId) 
{
        
        System.out.println("instantiate Bumper");
        
        typeId = 315;
        this.bumperType = type;
        super.position = new Point2 (x, y);
        super.velocity = new Point2();        
        
        // Hazard tiles put the bumper in lane 1, one tile lower; every other tile gives lane 3.
        if(MapData.isHazardId(tileId))
        {            
            lane = 1;
            orientation = 2;            
            position.y += TileMap.tileSize;
        }
        else
        {            
            lane = 3;
            orientation = 4;
        }
        
        animation = new AnimationPlayer (this);
        
        Bitmap[] bitmaps = null;
        float currentLane = this.lane;        
        // Only types 20, 21 and 22 have bitmaps: red, black and brown, each with an upper set for
        // lane 1 and a lower set otherwise.
        switch (this.bumperType) 
{
            
            case 20: 
                bitmaps = (currentLane == 1.0F)?GamePlayResources.redUpperBitmaps:GamePlayResources.redLowerBitmaps;
                break;
            case 21: 
                bitmaps = (currentLane == 1.0F)?GamePlayResources.blackUpperBitmaps:GamePlayResources.blackLowerBitmaps;
                break;
            case 22: 
                bitmaps = (currentLane == 1.0F)?GamePlayResources.brownUpperBitmaps:GamePlayResources.brownLowerBitmaps;
                break;
            default:
                System.out.println(" ======= SPEEDBREAKER NULL BITMAP RETURN ======= ");
                String mssg = "currentLane: :" + currentLane;
                System.out.println(mssg);
                mssg = "tileID: " + this.bumperType;
                System.out.println(mssg);
                bitmaps = null;
        }
        
        animation.addFramesFromImages(bitmaps, 1000);  
        // Render draws centred on position, so shifting x right by half a frame puts the sprite's
        // left edge at the x passed in.
        super.position.x += animation.getFrameWidth()/2;  
        super.bounds =  new CollRect (this, height, width);
        super.bounds.setBounds(this, height, width);
        
    }

    public void update() {
        
        position.x -= PlayerCharacter.cameraShift;
        position.y -= PlayerCharacter.verticalShift;
        
        // Sets the shared GameScene.objectRemoved flag once the bumper is more than a screen width
        // past the left edge or the game is over; the object itself is not removed here.
        if(position.x < -GameCanvas.screenWidth || GameScene.isGameOver)
        {
            GameScene.objectRemoved = true;
        }
        
        animation.updateAnimation();
        bounds.setBounds(this, height, width);
    }

    public void render(Graphics g) 
{        
        
        // Shifts y only for drawing. The matching call with -1 below restores it, so update and
        // bounds keep the unshifted position.
        updateVerticalOffset(1);  
        
        final float rightEdgeOfScreen = GameManager.percentToWidth(75);
        // While the bumper is still right of the 75% mark by more than half the warning icon, the
        // warning is drawn at that mark, centred on the bumper's y.
        if(rightEdgeOfScreen + GamePlayResources.warningBitmap.getWidth() / 2 < position.x)
            Bitmap.drawImageAt(g, GamePlayResources.warningBitmap, rightEdgeOfScreen, position.y - GamePlayResources.warningBitmap.getHeight()/2);
        Bitmap.drawSprite(g, animation.frameSets[animation.currentState][animation.currentFrame], position.x - animation.getFrameWidth()/2, position.y - animation.getFrameHeight()/2);        
        
        updateVerticalOffset(-1);  
        
    }
    
    public boolean collidesWith(GameObject obj) 
{
        return false;
    }

    public void onEvent(int animationId) 
{
    } 
    
    /**
     * A flag of 1 applies the offset and -1 removes it; this only balances if type and lane are
     * unchanged between the two calls. Types outside 20 to 22 keep verticalOffset at 0.
     */
    private void updateVerticalOffset(int flag)
    {
        if(bumperType == 22)
        {
            if(lane == 1)
            {
                verticalOffset = -GameManager.percentToHeight(8.75f);
            }
            else if(lane == 3)
            {
                verticalOffset = GameManager.percentToHeight(2.91f);
            }
        }
        else if(bumperType ==20)
        {
            if(lane == 1)
            {
                
                verticalOffset = -GameManager.percentToHeight(8.33f);
                
            }
            else if(lane == 3)
            {                
                 verticalOffset = GameManager.percentToHeight(2.91f);
            }
        }
        else if(bumperType == 21)
        {
            if(lane == 1)
            {
                verticalOffset = -GameManager.percentToHeight(8.33f);
            }
            else if(lane == 3)
            {
                verticalOffset = GameManager.percentToHeight(2.91f);
            }
        }
        
        // These offsets override the ones set above.
        if(bumperType == 22)
        {
            if(lane == 1)
            {
                verticalOffset = -GameManager.percentToHeight(6.75f);
            }
            else if(lane == 3)
            {
                verticalOffset = GameManager.percentToHeight(1.91f);
            }
        }
        else if(bumperType ==20)
        {
            if(lane == 1)
            {
                
                verticalOffset = -GameManager.percentToHeight(6.33f);
                
            }
            else if(lane == 3)
            {                
                 verticalOffset = GameManager.percentToHeight(1.91f);
            }
        }
        else if(bumperType == 21)
        {
            if(lane == 1)
            {
                verticalOffset = -GameManager.percentToHeight(6.33f);
            }
            else if(lane == 3)
            {
                verticalOffset = GameManager.percentToHeight(1.91f);
            }
        }
        // Example: type 22 in lane 1 moves up by 6.75% of the screen height through a negative
        // offset, and in lane 3 moves down by 1.91%.
        position.y += verticalOffset*flag;
    }    
    
    public void reset() 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
