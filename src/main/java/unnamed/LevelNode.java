/*
 * One block on a level-select screen: a level number drawn either locked, or unlocked with up to
 * three stars. The bitmaps are static and shared by every node. loadBitmaps must run before any
 * node is built, since the constructor and updateLayout measure the images, and unloadBitmaps
 * frees them. The positions of the block, label and stars are kept in step by move, or recomputed
 * from position by updateLayout.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import javax.microedition.lcdui.Graphics;

final class LevelNode 
{    

    public static Bitmap lockedBlockImage;
    public static Bitmap levelBlockImage;
    private static Bitmap starImage;   
    private static Bitmap blackStarImage;   
    
    public byte levelId;    
    public boolean locked;  
    public Point2 position;
    
    private byte starCount;    
	public String levelIdText;   
	public Point2 labelPosition;
	public Point2[] starPositions;
	public SpriteFont textRenderer;    
        
    private boolean hasStars;    

    public LevelNode(final Point2 position, byte levelId, byte starCount) 
    {
        this.levelId = levelId;
        this.position = position;
        this.levelIdText = levelId + "";
        this.textRenderer = GameManager.gameplayFont;
		        
		// The starCount argument is a code: 0 is locked, 1 to 3 is unlocked with that many stars,
		// 4 is unlocked with no stars drawn, and 5 is unlocked with three black stars. Any other
		// value leaves the node unlocked without stars.
		if (starCount == 0) 
                {
            locked = true;
        } 
                else if (starCount > 0 && starCount < 4) 
                {
            locked = false;
            
            hasStars = true;
            this.starCount = starCount; 
            
        } 
                else if (starCount == 4) 
                {
            locked = false;            
            this.starCount = 0;
        }	    
	    else if (starCount == 5) 
            {
            
            locked = false;
            hasStars = true;    
        this.starCount = 0;
        }        
        
		// Levels 1 and 2 are unlocked whatever the code.
		if (this.levelId == 1 || this.levelId == 2) 
                {
			this.locked = false;
		
        }                 
            
        initStarPositions();
        labelPosition = new Point2(position);        
        // Centres the number across the block and places it one line height above the block's
        // middle.
        labelPosition.x += levelBlockImage.getWidth() / 2 - textRenderer.getStringWidth(levelIdText) / 2;
        labelPosition.y += levelBlockImage.getHeight() / 2 - textRenderer.getLineHeight() ;
        
    }
    
    public void move(float shift) 
    {
        position.x += shift;
        labelPosition.x += shift;
        
        for (int i = 0; i < 3; i++) 
            starPositions[i].x += shift;
    }
	
    private void initStarPositions()
	{
        this.starPositions = new Point2 [3];
		
        // Stars start 1% of the screen width in and are spaced by their width plus 0.5%. If 1% is
        // 2, the star width is 10 and the gap is 1, they sit at x+2, x+13 and x+24.
        final float initialXPos = this.position.x + GameManager.percentToWidth(1.0f);
        final int gap = GameManager.percentToWidth (0.5f);        
        final float yPos = this.position.y + GameManager.percentToHeight(8.25f);
        
        for (int i = 0; i<3; i++)
		{
            starPositions[i] = new Point2();
            starPositions[i].x = initialXPos + (i * (starImage.getWidth() + gap));
            starPositions[i].y = yPos;
		}
            
    }    
    
    public void render(Graphics graphics)
    {
        // Locked blocks show only the lock image, with no number or stars.
        if (locked)
            Bitmap.drawImageAtPixel(graphics, lockedBlockImage, (int)position.x, (int)position.y);
        else
        {
            Bitmap.drawImageAtPixel(graphics, levelBlockImage, (int)position.x, (int)position.y);
            textRenderer.drawString(levelIdText , graphics, (int)labelPosition.x , (int)labelPosition.y);
            if (hasStars)
            {
            // Gold stars are drawn first, then black ones up to three, so a count of 2 gives two
            // gold stars and one black.
            for (int i = 0; i < starCount; i++) 
            {
                Bitmap.drawImageAtPixel(graphics, starImage, (int)starPositions[i].x, (int)starPositions[i].y );
            } 
            for (int i = starCount; i < 3; i++) 
            {
                 Bitmap.drawImageAtPixel(graphics, blackStarImage, (int)starPositions[i].x, (int)starPositions[i].y);
            }
            }
        }
	}
    
    public String toString() 
    {
        String string = "levelID: " + levelId 
                + ", Position: " + position.toString() 
                + ", isLocked: " + locked;

        return string;
    }
    
    public static void loadBitmaps()
    {
        starImage = new Bitmap("/Images/GUI/LevelSelectView/block_star.png");
        lockedBlockImage = new Bitmap("/Images/GUI/LevelSelectView/locked_block.png");        
        levelBlockImage = new Bitmap("/Images/GUI/LevelSelectView/level_block.png");
        blackStarImage= new Bitmap("/Images/GUI/LevelSelectView/block_star_black.png");
        
    }
    
    public static void unloadBitmaps()
    {
        lockedBlockImage = null;
        levelBlockImage = null;
        starImage = null;
        blackStarImage= null;
        
    }

    /**
     * Only the x values are recomputed, so a vertical change to position is not carried over to
     * the label or stars.
     */
    void updateLayout() 
    {
        labelPosition.x = position.x + levelBlockImage.getWidth() / 2 - (textRenderer.getStringWidth(levelIdText) / 2);
        final float initialXPos = this.position.x + GameManager.percentToWidth(1.0f);
        final int gap = GameManager.percentToWidth (0.5f);        
        
        for (int i = 0; i<3; i++)
		{
            starPositions[i].x = initialXPos + (i * (starImage.getWidth() + gap));
            
		}
    }
}
