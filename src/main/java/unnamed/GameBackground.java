/*
 * Holds a background bitmap loaded from the given name plus ".png", with scroll offsets that the
 * caller reads to draw it. Vertical scrolling is scaled from map height to image height and
 * clamped to the range from screenHeight minus image height up to 0.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public class GameBackground 
{
        public Bitmap image;
        private GamePlayScreen world;
        private String imageName;   
        public int scrollX;
        public float scrollY;
        public int width;
        public int height;
        
        public GameBackground (String imageName, GamePlayScreen world)
        {
                this.world = world;
        	this.imageName = imageName + ".png";
        	this.image = new Bitmap (this.imageName);
        	width = image.getWidth();
        	height = image.getHeight();                
                scrollX = 0;          
                
        }
        
        public void scrollHorizontal(final int dx)
        {          
        	this.scrollX += dx;
                
                if(scrollY > 0)
                    scrollY = 0;  
            

        }
        
        public void scrollVertical(final float dy)
        {
                // Scales by image height over map height. With a 640 pixel image over a map 3200
                // high, dy 10 moves scrollY by -2.
                scrollY += -dy * ((float) height / world.tileMap.mapHeight);                   
                      
                // Moving down stops once the image bottom would rise above the screen bottom, and
                // scrollY is never left above 0.
                if(dy > 0 && (scrollY + height < GameCanvas.screenHeight))            
                    scrollY = GameCanvas.screenHeight - height;                
                else if(dy < 0 && scrollY > 0)            
                    scrollY = 0;                
                
                if(scrollY > 0)
                    scrollY = 0;                            
                
        }     
        
        
        /**
         * Clears world too, so scrollVertical must not be called afterwards.
         */
        public void release() 
{        
		image = null;		
		world = null;
                
	}    
   public void unloadImage()
    {        
        String mssg = "Deallocating game background bitmap: " + imageName;
        System.out.println(mssg);
        image = null;        
    }
    /**
     * Rebuilds from the kept imageName, which already has its .png suffix.
     */
    public void reloadImage()
    {        
        String mssg = "Reallocating game background: " + imageName;
        System.out.println(mssg);
        image = new Bitmap(imageName);        
    }    
    
    public void setImage(String imageName)
    {
        imageName += ".png";
        this.imageName = imageName;
        this.image = null;            
        image = new Bitmap(imageName);  
        // Only scrollX is reset; scrollY, width and height keep their earlier values.
        scrollX = 0;        
    }    
    public GameBackground ()
        {        	
        }
}
