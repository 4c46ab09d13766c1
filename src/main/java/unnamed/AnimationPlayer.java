/*
 * Plays sprite animations for a GameObject by wall-clock time. Each state has one row in frameSets
 * and a matching row of per-frame millisecond durations in frameDurations. Rows are added in state
 * order by addFrames or addFramesFromImages, so the row index is the state number. setState picks
 * the row and updateAnimation advances frames on each tick; when the loop count runs out, the
 * owner's onEvent receives the state.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public final class AnimationPlayer 
{

    public SpriteFrame[][] frameSets;
    public int[][] frameDurations;
    public long lastFrameTime; 
    public GameObject owner; 
    
    public int currentState;
    public int currentFrame;
    private int loopsRemaining;
     
    public AnimationPlayer(GameObject owner) 
    {
            
        // Starts with one empty row, so the first add fills row 0 instead of appending a new one.
        frameSets = new SpriteFrame[1][];
        frameDurations = new int[1][];
        lastFrameTime = System.currentTimeMillis();
            
        // With -1 the decrement in updateAnimation does not reach zero in practice, so the
        // animation repeats until setState gives a loop count.
        loopsRemaining = -1;
        this.owner = owner;
            
    }
    
    public void addFramesFromImages(Bitmap[] images, int duration) 
    {
        // Both arrays grow only when the last row is taken, and they always grow together so their
        // indexes stay aligned.
        if (frameSets[frameSets.length - 1] != null) 
        {
            frameSets = MathUtils.appendRow(frameSets, 1);
            frameDurations = MathUtils.appendRow(frameDurations, 1);
            
        }

        SpriteFrame[] frames = new SpriteFrame[images.length];
        
        for (int i = 0; i < images.length; i++) 
        {
            frames[i] =  new SpriteFrame(); 
            frames[i].image = images[i];
            frames[i].offsetX = 0;
            frames[i].offsetY = 0;
            frames[i].frameWidth = images[i].getWidth();
            frames[i].frameHeight = images[i].getHeight();
        }
        
        frameSets[frameSets.length - 1] = frames;
        int[] durations = new int[images.length];
        
        for (int i = 0; i < images.length; i++) 
        {
            // Integer division spreads the total evenly, so 1000 ms over 3 images gives 333 ms
            // each and the remainder is dropped.
            durations[i] = duration / images.length;
        }
        
        frameDurations[frameDurations.length - 1] = durations;
        
    }
    
    public void addFrames(SpriteFrame[] frames, int duration) 
{
        if (frameSets[frameSets.length - 1] != null) {
            frameSets = MathUtils.appendRow(frameSets, 1);
            frameDurations = MathUtils.appendRow(frameDurations, 1);
        }
        frameSets[frameSets.length - 1] = frames;
        int[] durations = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            durations[i] = duration / frames.length;
        }
        frameDurations[frameDurations.length - 1] = durations;
    }
    
    public void setState(final int state, final boolean forceRestart, final int loops) 
    {
        
        // A different state always restarts. The same state restarts only when forceRestart is
        // true; otherwise the frame and loop count carry on.
        if ((currentState == state && forceRestart) || currentState != state) 
        {
            this.currentFrame = 0;
            this.loopsRemaining = loops;
            this.lastFrameTime = System.currentTimeMillis();
        }
        
        this.currentState = state;
    }
    
    public void updateAnimation() 
    {        
        final long systemTime = System.currentTimeMillis();
        // A duration of -1 holds the current frame. Otherwise the frame advances once more than
        // its duration has passed since lastFrameTime.
        if (frameDurations[currentState][currentFrame] != -1 &&             
                systemTime - lastFrameTime > frameDurations[currentState][currentFrame]) 
        {            
            currentFrame++;
            lastFrameTime = systemTime;
            
            if (currentFrame >= frameSets[currentState].length) 
            {                
                this.loopsRemaining--;
                
                // Example with 3 frames and loops 2: the first wrap leaves 1 and restarts at frame
                // 0, and the second reaches 0 and freezes on frame 2.
                if (loopsRemaining == 0) 
                {   
                    currentFrame = frameSets[currentState].length - 1;
                    // Resetting to 1 means each further overrun of the last frame drops it to 0
                    // again. So onEvent fires again after every last-frame duration until the
                    // state changes.
                    loopsRemaining = 1;
                    owner.onEvent(this.currentState);
                    
                } 
                else 
                {
                    currentFrame = 0;
                }
            }
        }
    
    }

    public int getFrameWidth() 
{
        return this.frameSets[currentState][currentFrame].frameWidth;
    }

    public int getFrameHeight() 
{
        return this.frameSets[currentState][currentFrame].frameHeight;
    }

    public String toString() 
{
        final StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append("ID: ").append(owner.typeId).append(", currentState: ").append(currentState)
                .append(", currentFrame: ").append(currentFrame);
        
        return stringBuffer.toString();
        
    }
}
