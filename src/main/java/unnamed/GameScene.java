package unnamed;

import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.StringList;

/**
 * Holds the game objects, runs their update and collision pass and draws them.
 */
public final class GameScene
{
    public static StringList objects;

    public RivalRacer[] buttons;
    public PlayerCharacter hud;
   
    // effects manager
    public static MessageQueue effects;

    // Level states
    public static boolean isGameOver = false;
    private GamePlayScreen game;

    // Used for deleting stuff
    public static boolean objectRemoved = false;
   
    /**
     * The hud is added first and the three rivals after it, so the list begins with four fixed
     * entries. render and clearDynamicObjects count on those first four slots.
     */
    public GameScene(GamePlayScreen game)
    {
        // Init the array
        objects = new StringList();

        // Add in the hud
        hud = new PlayerCharacter(game, 4);
        objects.add(hud);

        this.game = game;

        // Make the rivals for the game
        buttons = new RivalRacer[3];

        for (int i = 0; i < buttons.length; i++)
        {
            // Rival i is built with index i + 1 as well as i.
            buttons[i] = new RivalRacer(game, i + 1, i);
            objects.add(buttons[i]);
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
            GameObject temp = (GameObject)objects.get(i);
            // The flag is cleared before each update. An object sets it to ask for removal, and
            // the index steps back so the next entry is not skipped.
            objectRemoved = false;
            temp.update();
            if(objectRemoved){
            	objects.remove(temp);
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
                if (queue.messageQueue.size() > 0)
                    queue.messageQueue.get(0);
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

                        GameObject temp = b;
                        GameObject other = a;

                        // A pair counts when the lanes match, when b's second lane is a's lane, or
                        // when either one is changing into the other's lane and b is past half of it.
                        boolean child = temp.lane == a.lane;
                        boolean parent = temp.orientation > 0 && temp.orientation == a.lane;
                        boolean targets = other.targetLane == temp.lane || other.lane == temp.targetLane;

                        // same lane, b spanning a's lane, or moving into each other's lane
                        valid = child || parent || (targets && temp.settled);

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
    	
    	
    	Graphics g1 = g;
        GameScene scene = this;

        // Lanes 1 to 4 act as draw layers: at each layer the matching rivals and then the player are
        // drawn.
        for (int i = 1; i < 5; i++)
        {
            // The loop is bounded by the trailers array length but indexes buttons, so the two
            // arrays must have matching sizes.
            for (int t = 0; t < scene.game.trailers.length; t++)
            {
                if (scene.buttons[t].lane == i)
                    scene.buttons[t].render(g1);
            }

            if(scene.game.player.lane == i)
                scene.game.player.render(g1);
        }
    }

    // Release everything when we're done with it
    public final void release()
    {
        // The list is cleared before it is dropped.
        objects.clear();
        effects.font = null;
        effects = null;
        hud = null;
        buttons = null;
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
