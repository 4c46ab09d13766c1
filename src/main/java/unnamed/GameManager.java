/*
 * Holds app-wide static state and drives the screen flow. changeScene releases the screen held in
 * GameCanvas.currentScreen and installs the next one by state number, or an AdScreen first when a
 * rating and an ad response are both pending. loadGameData is run from SplashScreen.update and
 * reports its progress back through SplashScreen.setProgress. It loads sounds, music, stored
 * preferences and fonts, so those fields are only ready after it returns. The percent helpers turn
 * screen percentages into pixels for layout, and the remaining methods store the score and name in
 * Preferences and control the click sound and the menu music.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.MusicPlayer;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundEffect;

public final class GameManager
{
    /**
     * Holds the count returned by SoundEffect.countAvailablePlayers for the click file, not an id;
     * loadGameData caches the click sound only when this count is above 5.
     */
    public static int clickSoundId;

    // What type of input is the user using?
    public static boolean touchSupported = true;

    public static boolean isPaused = false;

    // sound playing flag
    public static boolean soundEnabled = true;

    // audio ojects
    private static SoundEffect clickSound;

    // The player's name and top score
    public static String userName;
    public static int topScore;
   
    // Fonts
    public static SpriteFont scoreFont;
    public static SpriteFont gameplayFont;

    // Rate this app parameters
    public static boolean rateAppPending;
    /**
     * Read by changeScene, which shows the ad screen only when this is non-null and rateAppPending
     * is set.
     */
    public static AdResponse adResponse;
   
    // Start views and change views
    public static void showSplash()
    {
    	GameCanvas.currentScreen = new SplashScreen();
    }

    public static void changeScene(int state)
    {
        // release the currently active screen
        if (GameCanvas.currentScreen != null)
        {
            // The static reference is cleared before release is called, so
            // GameCanvas.currentScreen never points at a screen that is being or has been
            // released.
            BaseScreen temp = GameCanvas.currentScreen;
            GameCanvas.currentScreen = null;
            temp.release();
        }

        // While rateAppPending stays set, every scene change calls rateMyApp again; only the ad
        // branch below clears the flag.
        if(rateAppPending)
        	GameMIDlet.instance.rateMyApp();

        // When an ad response is waiting and no purchase flag is set, the ad screen is
        // shown instead and the requested state is kept in SoundIds.sceneAfterAd. The flag is
        // cleared so this happens once.
        if (rateAppPending && !GameMIDlet.iap && adResponse != null)
        {
            rateAppPending = false;

            SoundIds.sceneAfterAd = state;
            GameCanvas.currentScreen = new AdScreen(adResponse);
        }
        else
        {
            // A state with no case here, such as 205, leaves currentScreen null, because the old
            // screen was already cleared above.
            switch (state)
            {
                case 202:
                	GameCanvas.currentScreen = new SplashScreen();
                    break;
                case 201:
                	GameCanvas.currentScreen = new MenuScreen();
                    break;
                case 203:
                	GameCanvas.currentScreen = new GameStartState();
                    break;
                case 200:
                    new LoaderThread().start();
                	GameCanvas.currentScreen = new GamePlayScreen();
                    break;
                case 204:
                	GameCanvas.currentScreen = new LevelSelectView();
                	break;
                case 206:
                	GameCanvas.currentScreen = new HelpView();
                	break;
                case 207:
                	GameCanvas.currentScreen = new CreditsScreen();
                	break;
                case 208:
                	GameCanvas.currentScreen = new GlobalHiScoresView();
                	break;
            }
        }
    }
   
    // Gameplay fullscreen
    public static boolean fullScreenMode = false;

    /**
     * The product is cast to int before the division by 100, so both steps truncate: 20 percent of
     * a 240 pixel width gives 4800 / 100 = 48, and 33.3 percent gives 7992 / 100 = 79.
     */
    public static int percentToWidth(float percent)
    {
        int dv = (int)(percent * GameCanvas.screenWidth);

        return dv / 100;
    }

    public static int percentToHeight(float percent)
    {
        int dv = (int)(percent * GameCanvas.screenHeight);

        return dv / 100;
    }

    /**
     * Integer arithmetic truncates the result: 30 of 120 gives 25, and 1 of 3 gives 33. A whole of
     * 0 throws ArithmeticException.
     */
    public static int percentOf(int partial, int whole)
    {
        return partial * 100 / whole;
    }

    /**
     * Multiplying before dividing keeps small percentages from truncating to zero: 25 percent of
     * 240 is 6000 / 100 = 60.
     */
    public static int percentValue(int percent, int value){
        return (value * percent / 100);
    }

    public static void loadGameData()
    {
        // Progress moves above 0 at once, so SplashScreen.update, which calls this method while
        // progress is 0, does not call it a second time.
        SplashScreen.setProgress(5);

        touchSupported = GameMIDlet.instance.isTouchSupported();

        clickSoundId = SoundEffect.countAvailablePlayers("/Audio/click.wav");

        // cache the click sound when enough players are available
        if(clickSoundId > 5 && DialogUtil.canCacheSounds()){
        	try
        	{
				clickSound = new SoundEffect(100, "/Audio/click.wav", 1);
			}
        	catch (Exception e)
        	{
				e.printStackTrace();
			}
        }
        GameManager.startMusic();
        SplashScreen.setProgress(10);

        // These lines only fill in slots that are missing, so saved values are kept. The seven
        // defaults joined together make 61 characters.
        if (Preferences.getValue("s0") == null) { Preferences.setValue("s0", " 000000000"); }
        if (Preferences.getValue("s1") == null) { Preferences.setValue("s1", "0000000000"); }
        if (Preferences.getValue("s2") == null) { Preferences.setValue("s2", "0000000000"); }
        if (Preferences.getValue("s3") == null) { Preferences.setValue("s3", "0000000000"); }
        if (Preferences.getValue("s4") == null) { Preferences.setValue("s4", "0000000000"); }
        if (Preferences.getValue("s5") == null) { Preferences.setValue("s5", "0000000000"); }
        if (Preferences.getValue("s6") == null) { Preferences.setValue("s6", "0"); }

        // topScore gets its default only when userName is also missing. Integer.parseInt below
        // throws if topScore is absent or not a number.
        if (Preferences.getValue("userName") == null)
        {
            Preferences.setValue("userName", "player");
            Preferences.setValue("topScore", "0");
        }

        // Get completed levels data

        String scores = Preferences.getValue("s0") + Preferences.getValue("s1") + Preferences.getValue("s2") + Preferences.getValue("s3") + Preferences.getValue("s4") + Preferences.getValue("s5") + Preferences.getValue("s6");
        System.out.println("Fetching level data: " + scores);
        // LevelConfig.levelKey receives the joined slots as a mutable StringBuffer.
        LevelConfig.levelKey = new StringBuffer(scores);

        // Fetch the saved user name
        userName = Preferences.getValue("userName");
        topScore = Integer.parseInt(Preferences.getValue("topScore"));

        SplashScreen.setProgress(20);

        // extra setup for devices without touch input
        if (!touchSupported)
            VirtualCursor.init();
               
        SplashScreen.setProgress(40);
        // load sprite fonts
        scoreFont = new SpriteFont("/Fonts/score_aboutcontent");
        SplashScreen.setProgress(55);
        // gameplay font
        gameplayFont = new SpriteFont("/Fonts/font_gameplay_with_stroke");
        SplashScreen.setProgress(65);

        SplashScreen.setProgress(85);

        SplashScreen.setProgress(95);
       
        SplashScreen.setProgress(100);
        
        DialogUtil.onLoadingComplete();
    }
   
    public static void playClick(){
    	if(clickSound != null && GameManager.soundEnabled)
    		clickSound.play();
    }

    /**
     * Writes the given score without comparing it to the stored one. The static topScore field is
     * not changed here.
     */
    public static void saveScore(int score)
    {
        System.out.println("Saving score: " + score);

        // Save the score locally
        Preferences.setValue("topScore", Integer.toString(score));
    }

    /**
     * Stores the current value of the static userName field, so that field must be set before this
     * is called.
     */
    public static void saveUserName()
    {
        System.out.println("Saving username: " + userName);
       
        // Save the user name locally
        Preferences.setValue("userName", userName);
    }
   
    public static MusicPlayer menuMusic;
    /**
     * pauseMusic makes the same reloadAsync call. This method also unloads the player and drops
     * the reference, so a later startMusic builds a new one.
     */
    public static void stopMusic(){
    	if(menuMusic!=null){
    		menuMusic.reloadAsync();
    		menuMusic.unloadMusic();
    		menuMusic=null;
    	}
    }
    
    public static void startMusic(){
    	// A player is created only when none exists. If construction throws, menuMusic stays null,
    	// and pauseMusic, resumeMusic and stopMusic then do nothing.
    	if(menuMusic==null)
			try
			{
				menuMusic = new MusicPlayer(100, "/Audio/menu", -1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
    }
    
    public static void pauseMusic(){
    	if(menuMusic != null)
			menuMusic.reloadAsync();
    }
    
    public static void resumeMusic(){
    	// Needs both the sound setting and an existing player; otherwise the call does nothing.
    	if(soundEnabled && menuMusic!=null)
    		menuMusic.play();
    }
}
