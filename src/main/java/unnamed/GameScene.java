package unnamed;

import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.ObjectList;

/**
 * Holds the game objects, runs their update and collision pass and draws them.
 */
public final class GameScene
{
    public static ObjectList objects;

    public RivalRacer[] rivals;
    public PlayerCharacter player;
   
    // effects manager
    public static MessageQueue effects;

    // Level states
    public static boolean isGameOver = false;
    private GamePlayScreen game;

    // Used for deleting stuff
    public static boolean objectRemoved = false;
   
    /**
     * The player is added first and the three rivals after it, so the list begins with four fixed
     * entries. render and clearDynamicObjects count on those first four slots.
     */
    public GameScene(GamePlayScreen game)
    {
        // Init the array
        objects = new ObjectList();

        // Add in the player
        player = new PlayerCharacter(game, 4);
        objects.add(player);

        this.game = game;

        // Make the rivals for the game
        rivals = new RivalRacer[3];

        for (int i = 0; i < rivals.length; i++)
        {
            // Rival i is built with index i + 1 as well as i.
            rivals[i] = new RivalRacer(game, i + 1, i);
            objects.add(rivals[i]);
        }
        
        // startup the effects manager
        effects = new MessageQueue();
        effects.font = GameManager.gameplayFont;
    }

    // The update and render loops
    public final void update()
    {
        for (int i = 0; i < objects.size(); i++)
        {
            GameObject object = (GameObject)objects.get(i);
            // The flag is cleared before each update. An object sets it to ask for removal, and
            // the index steps back so the next entry is not skipped.
            objectRemoved = false;
            object.update();
            if(objectRemoved){
            	objects.remove(object);
            	i--;
            }
        }

        if (isGameOver)
        {
        	
            isGameOver = false;
        }

        // move the effect messages and drop the expired ones
        MessageQueue queue = effects;
        for (int i = 0; i < queue.messageQueue.size(); i++)
        {
            DialogUtil message = (DialogUtil)queue.messageQueue.get(i);
            message.position.x += message.velocity.x;
            message.position.y += message.velocity.y;
            // Time left drops by the real time passed since the last tick, so speed does not
            // depend on frame rate.
            long now = System.currentTimeMillis();
            message.timeLeft = (int)(message.timeLeft - (now - message.lastTime));
            message.lastTime = now;
            if (message.timeLeft <= 0)
            {
                // The expired message is removed, and the next one takes its index.
                queue.messageQueue.removeAt(i--);
            }
        }
       
        for(int i = 0; i < objects.size(); ++i)
        {
            GameObject a = (GameObject)objects.get(i);

            // Every ordered pair is checked, so each overlapping pair is tested from both sides.
            for(int j = 0; j < objects.size(); ++j)
            {
                GameObject b = (GameObject)objects.get(j);

                if(a != b)
                {
                    // check the collision rectangles
                    if(a.bounds != null && b.bounds != null &&
                            a.bounds.right > b.bounds.left &&
                            a.bounds.left < b.bounds.right &&
                            a.bounds.bottom > b.bounds.top &&
                            a.bounds.top < b.bounds.bottom)
                    {
                        boolean valid = false;

                        // A pair counts when the lanes match, when b's second lane is a's lane, or
                        // when either one is changing into the other's lane and b is past half of it.
                        boolean child = b.lane == a.lane;
                        boolean parent = b.orientation > 0 && b.orientation == a.lane;
                        boolean targets = a.targetLane == b.lane || a.lane == b.targetLane;

                        // same lane, b spanning a's lane, or moving into each other's lane
                        valid = child || parent || (targets && b.settled);

                        if(valid && a.collidesWith(b))
                        {
                            // mark the second object as hit
                            b.hit = true;
                        }
                    }
                }
            }
        }
    }

    public final void render(Graphics g)
    {
    	// Objects after the first four fixed entries are drawn first, underneath the layered pass
    	// below.
    	for (int i = 4; i < objects.size(); i++)
            ((GameObject)objects.get(i)).render(g);
    	
    	
        // Lanes 1 to 4 act as draw layers: at each layer the matching rivals and then the player are
        // drawn.
        for (int i = 1; i < 5; i++)
        {
            // The loop is bounded by the game screen's rivals array, which is this one.
            for (int t = 0; t < game.rivals.length; t++)
            {
                if (rivals[t].lane == i)
                    rivals[t].render(g);
            }

            if(game.player.lane == i)
                game.player.render(g);
        }
    }

    // Release everything when we're done with it
    public final void release()
    {
        // The list is cleared before it is dropped.
        objects.clear();
        effects.font = null;
        effects = null;
        player = null;
        rivals = null;
        objects = null;
        effects = null;
    }

    // removes every object after the first four
    public static void clearDynamicObjects()
    {
        // The first four fixed entries stay; everything after them is removed.
        while (4 < objects.size())
            objects.removeAt(4);
    }
}
