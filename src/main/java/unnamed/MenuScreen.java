/*
 * Runs the animated main menu, which shows one of three four-button panels chosen by screenState
 * (501, 502 or 503). Button touches, apart from the sound toggle, do not act at once:
 * pointerPressed records a pending flag and sets slideIn to false, update moves the panel's
 * buttons toward their hidden positions, and once the last one is done it carries out the pending
 * action, such as changing scene, switching panel or opening a page. Every panel reuses the same
 * four slot positions and touch areas, render draws whatever positions update has reached, and
 * release drops the loaded images and positions.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen{
    private Bitmap backgroundImage;
	private Bitmap feedbackImage, survivalImage, careerImage, soundOnImage, soundOffImage,
				   scoresImage, playImage, moreGamesImage, moreImage,
				   helpImage, creditsImage, backImage,  facebookImage;
    private Vector2 playShownPos, scoresShownPos, helpShownPos, moreShownPos,
            playHiddenPos, scoresHiddenPos, helpHiddenPos, moreHiddenPos,
			playPos, scoresPos, helpPos, morePos,
			
			feedbackShownPos, survivalShownPos, careerShownPos, soundShownPos, moreGamesShownPos,	creditsShownPos, backShownPos,
			feedbackHiddenPos, feedbackPos, survivalHiddenPos, survivalPos, careerHiddenPos, careerPos, soundHiddenPos, soundPos,
			moreGamesHiddenPos, moreGamesPos, creditsHiddenPos, creditsPos, backHiddenPos , backPos ;

    private Point2[] 	firstButtonAreas, secondButtonAreas, thirdButtonAreas, fourthButtonAreas;
    private Point2 		facebookPos, exitArea;
    private long 		currentTime, screenEnterTime;
    private float 		animStep;

	/**
	 * Selects the panel that is drawn and how touches are read: 501 is the first panel, 502 the
	 * one drawn with the career, survival, sound and back images, 503 the one with the credits,
	 * feedback, more-games and back images.
	 */
	private int 	screenState;
	/**
	 * Apart from exitPending, each flag records a chosen action that update carries out after the
	 * current panel has finished sliding out; update tests them in a fixed else-if order, so if
	 * two are set only the first is handled in that pass.
	 */
	private boolean goToSettingsPending, goToHelpPending, goBackPending,
					playPending, scoresPending, startGamePending, settingsActionPending,
					creditsActionPending, feedbackPending, moreGamesPending, exitPending;
	
	/**
	 * Static, so its value is shared by every MenuScreen and outlives one instance; true moves the
	 * panel's buttons toward their shown positions, false toward their hidden positions while an
	 * action waits. release resets it to true.
	 */
	public static boolean slideIn = true;

	private static final float moveSpeed 			= GameManager.percentToWidth(6);
	/**
	 * Milliseconds after construction during which update only advances the cursor, so touches
	 * made meanwhile set their flags but are acted on only once this time has passed.
	 */
	private static       long  transitionDelayMs 	= 750;

	public MenuScreen() {
		GameManager.startMusic();
		if (GameManager.soundEnabled && GameManager.menuMusic != null)
        	GameManager.menuMusic.play();

        screenState = 501;

		backgroundImage = new Bitmap("/Images/GUI/MenuView/menu_screen.png");
		feedbackImage 	= new Bitmap("/Images/GUI/MenuView/feedback.png");
		survivalImage 	= new Bitmap("/Images/GUI/MenuView/survival.png");
		careerImage 	= new Bitmap("/Images/GUI/MenuView/career.png");
		soundOnImage 	= new Bitmap("/Images/GUI/MenuView/sound_on.png");
		soundOffImage   = new Bitmap("/Images/GUI/MenuView/sound_off.png");
		scoresImage 	= new Bitmap("/Images/GUI/MenuView/scores.png");
		playImage 		= new Bitmap("/Images/GUI/MenuView/play.png");
		moreGamesImage  = new Bitmap("/Images/GUI/MenuView/more_games.png");
		moreImage 		= new Bitmap("/Images/GUI/MenuView/more.png");
		helpImage   	= new Bitmap("/Images/GUI/MenuView/help.png");
		creditsImage 	= new Bitmap("/Images/GUI/MenuView/credits.png");
		backImage 		= new Bitmap("/Images/GUI/MenuView/back.png");
		facebookImage 	= new Bitmap("/Images/GUI/MenuView/facebook.png");

		playShownPos 	= new Vector2(262, 225);
		playHiddenPos 	= new Vector2(118, 196);
		// Each button starts at its shown position, so the first frames draw the panel in place.
		playPos			= new Vector2(playShownPos);
		
		scoresShownPos 	= new Vector2(256, 247);
		scoresHiddenPos = new Vector2(113, 218);
		scoresPos 		= new Vector2(scoresShownPos);
		
        helpShownPos 	= new Vector2(251, 267);
        helpHiddenPos 	= new Vector2(108, 240);
        helpPos         = new Vector2(helpShownPos);
		
		moreShownPos 	= new Vector2(244, 292);
		moreHiddenPos 	= new Vector2(102, 262);
		morePos 		= new Vector2(moreShownPos);

		// The second and third panels reuse the first panel's four slots: the play slot holds
		// career and credits, the scores slot survival and feedback, the help slot sound and
		// more-games, and the more slot back, which is why one set of touch areas serves every
		// panel.
		feedbackShownPos = new Vector2(scoresShownPos);
		feedbackHiddenPos= new Vector2(scoresHiddenPos);
		feedbackPos = new Vector2(feedbackShownPos);
		
		survivalShownPos = new Vector2(scoresShownPos);
		survivalHiddenPos= new Vector2(scoresHiddenPos);
		survivalPos	   	 = new Vector2(survivalShownPos);
		
		careerShownPos 	 = new Vector2(playShownPos);
		careerHiddenPos  = new Vector2(playHiddenPos);
		careerPos		 = new Vector2(careerShownPos);
		
		
		soundShownPos	   = new Vector2(helpShownPos);
		soundHiddenPos	   = new Vector2(helpHiddenPos);
		soundPos		   = new Vector2(soundShownPos);		  
		
		moreGamesShownPos  = new Vector2(helpShownPos);
		moreGamesHiddenPos = new Vector2(helpHiddenPos);
		moreGamesPos	   = new Vector2(moreGamesShownPos);
		
		creditsShownPos = new Vector2(playShownPos);
		creditsHiddenPos= new Vector2(playHiddenPos);
		creditsPos		= new Vector2(creditsShownPos);
		
		backShownPos 		= new Vector2(moreShownPos);
		backHiddenPos 		= new Vector2(moreHiddenPos);
		backPos				= new Vector2(backShownPos);
			

		facebookPos = new Point2(GameManager.percentToWidth(-2), GameManager.percentToHeight(93));
        exitArea 	= new Point2(100, 13);

        /* Touch regions of the four button slots, each given as the corners of a quadrilateral */
        firstButtonAreas 	= new Point2[]{ new Point2(123, 196),
				                            new Point2(263, 225),
				                            new Point2(259, 243),
				                            new Point2(118, 214)};

        // Like the first area, each area follows its slot: its two upper corners lie next to the
        // slot's hidden and shown positions, here (116,218) and (257,247) against scoresHiddenPos
        // (113,218) and scoresShownPos (256,247).
        secondButtonAreas 	= new Point2[]{new Point2(116, 218),
		        						   new Point2(257, 247),
		        						   new Point2(253, 265),
		        						   new Point2(113, 236),};
        
        thirdButtonAreas 	= new Point2[]{new Point2(111, 240),
		        						   new Point2(251, 269),
		        						   new Point2(248, 287),
		        						   new Point2(107, 258)};

        fourthButtonAreas 	= new Point2[]{new Point2(102, 262),
		        						   new Point2(245, 292),
		        						   new Point2(242, 308),
		        						   new Point2(103, 281)};
        exitArea = new Point2(188,33);

		// Starts the transitionDelayMs window tested at the top of update.
		screenEnterTime = System.currentTimeMillis();
    }

    @Override
    public final void update() {/* game logic here */
		// Reset each frame to moveSpeed, which comes from GameManager.percentToWidth(6), so
		// buttons move a fixed distance per update call no matter how much time has passed.
		animStep		= moveSpeed;
		VirtualCursor.update();
		currentTime     = System.currentTimeMillis();
		if( (currentTime - screenEnterTime)<transitionDelayMs) return;
		// A pending exit is handled before any animation: it asks for confirmation and, if
		// accepted, calls reload on the menu music and exits the MIDlet; the flag is cleared
		// either way, so a refused exit does not ask again.
		if(exitPending)
		{
			GameManager.playClick();
			if (DialogUtil.confirm("Exit", "Are you sure you want to quit?")) {
				if (GameManager.soundEnabled && GameManager.menuMusic != null)
					GameManager.menuMusic.reload();
				GameMIDlet.instance.exit();
			}
			exitPending = false;
		}
        if(screenState == 501){
			if (slideIn) {
				boolean  playMoved, scoresMoved, helpMoved, moreMoved;

				// Because && short-circuits, each later button is moved only on frames where the
				// call for the button before it returned true.
				playMoved 	= Vector2.moveTowards(playPos, playShownPos, playHiddenPos, animStep);
				scoresMoved = playMoved && Vector2.moveTowards(scoresPos, scoresShownPos, scoresHiddenPos, animStep);
				helpMoved 	= scoresMoved && Vector2.moveTowards(helpPos, helpShownPos, helpHiddenPos, animStep);
				moreMoved 	= helpMoved && Vector2.moveTowards(morePos, moreShownPos, moreHiddenPos, animStep);
				
				if (playMoved && scoresMoved && helpMoved && moreMoved) {
					return;
				}
			} else if (!slideIn) {
				boolean  playHidden, scoresHidden, helpHidden,moreHidden;

				playHidden 	 = Vector2.moveTowards(playPos,  playHiddenPos,  playShownPos, animStep);
				scoresHidden  = playHidden && Vector2.moveTowards(scoresPos, scoresHiddenPos, scoresShownPos, animStep);
				helpHidden 	 = scoresHidden && Vector2.moveTowards(helpPos, helpHiddenPos, helpShownPos, animStep);
				moreHidden 	 = helpHidden && Vector2.moveTowards(morePos, moreHiddenPos, moreShownPos, animStep);

				if (playHidden && scoresHidden && helpHidden && moreHidden) {
					// The pending action runs only when all four calls returned true in the same
					// frame and morePos.x has reached moreShownPos.x; slideIn is set to true
					// before the branch, so a panel switch is followed by the next panel sliding
					// in.
					if(morePos.x >= moreShownPos.x){
						slideIn = true;
						if(goToSettingsPending){
							screenState = 502;
							goToSettingsPending = false;
						} else if (playPending){
							playPending = false;
							GameManager.changeScene(208);
						} else if(scoresPending){
							scoresPending = false;
							slideIn = false;
							GameManager.changeScene(206);
						} else if(goToHelpPending){
							screenState = 503;
							goToHelpPending = false;
						}
					}
	
				}
			}
        } else if(screenState == 502){
        	if (slideIn) {
            	boolean  careerMoved, survivalMoved, soundMoved, backMoved;

				careerMoved 	= Vector2.moveTowards(careerPos, careerShownPos, careerHiddenPos, animStep);
				survivalMoved 	= careerMoved && Vector2.moveTowards(survivalPos, survivalShownPos, survivalHiddenPos, animStep);
				soundMoved 		= survivalMoved && Vector2.moveTowards(soundPos, soundShownPos, soundHiddenPos, animStep);
				backMoved 		= soundMoved && Vector2.moveTowards(backPos, backShownPos, backHiddenPos, animStep);

				if (careerMoved && survivalMoved && soundMoved && backMoved) {
					return;
				}
			} else if (!slideIn) {
				boolean  careerHidden, survivalHidden, soundHidden, backHidden;

				careerHidden 	 = Vector2.moveTowards(careerPos,  careerHiddenPos,  careerShownPos, animStep);
				survivalHidden   = careerHidden && Vector2.moveTowards(survivalPos, survivalHiddenPos, survivalShownPos, animStep);
				soundHidden 	 = survivalHidden && Vector2.moveTowards(soundPos, soundHiddenPos, soundShownPos, animStep);
				backHidden 		 = soundHidden && Vector2.moveTowards(backPos, backHiddenPos, backShownPos, animStep);

				if (careerHidden && survivalHidden && soundHidden && backHidden) {
					// The back button's x is checked here as the more button's is on the first
					// panel; settingsActionPending is tested first, so it wins over a start or
					// back request made during the same slide.
					if(backPos.x >= backShownPos.x){
						if(settingsActionPending){
        					GameManager.changeScene(204);
        					settingsActionPending = false;
						} else if(startGamePending){
							// Starting a game sets gameMode 602 and loads level 0 before switching
							// to scene 200; pointerPressed has already set GameManager.isPaused,
							// which makes release stop the music.
							GameManager.playClick();
							GamePlayScreen.gameMode = 602;
							LevelConfig.loadLevel(0);
        					GameManager.changeScene(200);
        					startGamePending = false;
						} else if(goBackPending){
							goBackPending = false;
							screenState = 501;
						}
						slideIn = true;
					}
				}
			}
        } else if(screenState == 503){
        	if (slideIn) {
            	boolean  creditsMoved, feedbackMoved, moreGamesMoved, backMoved;

				creditsMoved 	= Vector2.moveTowards(creditsPos, creditsShownPos, creditsHiddenPos, animStep);
				feedbackMoved 	= creditsMoved && Vector2.moveTowards(feedbackPos, feedbackShownPos, feedbackHiddenPos, animStep);
				moreGamesMoved 	= feedbackMoved && Vector2.moveTowards(moreGamesPos, moreGamesShownPos, moreGamesHiddenPos, animStep);
				backMoved 		= moreGamesMoved && Vector2.moveTowards(backPos, backShownPos, backHiddenPos, animStep);

				if (creditsMoved && feedbackMoved && moreGamesMoved && backMoved) {
					return;
				}

			} else if (!slideIn) {
				boolean  creditsHidden, feedbackHidden, moreGamesHidden, backHidden;

				creditsHidden 	 = Vector2.moveTowards(creditsPos,  creditsHiddenPos,  creditsShownPos, animStep);
				feedbackHidden   = creditsHidden && Vector2.moveTowards(feedbackPos, feedbackHiddenPos, feedbackShownPos, animStep);
				moreGamesHidden  = feedbackHidden && Vector2.moveTowards(moreGamesPos, moreGamesHiddenPos, moreGamesShownPos, animStep);
				backHidden 		 = moreGamesHidden && Vector2.moveTowards(backPos, backHiddenPos, backShownPos, animStep);

				if (creditsHidden && feedbackHidden && moreGamesHidden && backHidden) {
					// After the slide-out this panel opens scene 207, the feedback form or a web
					// page, or returns to panel 501, then sets slideIn so the next panel slides
					// in.
					if(backPos.x >= backShownPos.x){
						if(creditsActionPending){
							GameManager.changeScene(207);
        					creditsActionPending = false;
						} else if(feedbackPending){
							GameMIDlet.instance.showFeedbackForm();
							feedbackPending = false;
						} else if(moreGamesPending){
							DialogUtil.openUrl("http://www.studio.example/moreapps.php");
							moreGamesPending = false;
						} else if(goBackPending){
							goBackPending = false;
							screenState = 501;
						}
						slideIn = true;
					}
				}
			}
        }
    }

    @Override
    public final void render(Graphics g) { /* drawing */
    	// Background and the facebook image are drawn first and the cursor last, so the cursor
    	// stays on top of the buttons; float positions are truncated to whole pixels.
    	Bitmap.drawImageAtPixel(g, backgroundImage, 0, 0);
    	Bitmap.drawImageAt(g, facebookImage, facebookPos.x, facebookPos.y);

        if(screenState == 501){  /*  Menu Screen  */
        	Bitmap.drawImageAtPixel(g, playImage, (int) playPos.x, (int) playPos.y);
        	Bitmap.drawImageAtPixel(g, scoresImage, (int) scoresPos.x, (int) scoresPos.y);
        	Bitmap.drawImageAtPixel(g, helpImage, (int) helpPos.x, (int) helpPos.y);
        	Bitmap.drawImageAtPixel(g, moreImage, (int) morePos.x, (int) morePos.y);

        } else if(screenState == 502){ /*  Settings Screen   */
        	Bitmap.drawImageAtPixel(g, careerImage, (int) careerPos.x, (int) careerPos.y);
        	Bitmap.drawImageAtPixel(g, survivalImage, (int) survivalPos.x, (int) survivalPos.y);

			// The image is chosen from the current GameManager.soundEnabled, so the toggle in
			// pointerPressed shows on the next frame.
			if(GameManager.soundEnabled)
				Bitmap.drawImageAtPixel(g, soundOnImage, (int) soundPos.x, (int) soundPos.y);
			else
				Bitmap.drawImageAtPixel(g, soundOffImage, (int) soundPos.x, (int) soundPos.y);

        	Bitmap.drawImageAtPixel(g, backImage, (int) backPos.x, (int) backPos.y);

        } else if(screenState == 503){ /*  Help Screen   */
        	
        	Bitmap.drawImageAtPixel(g, creditsImage, (int) creditsPos.x, (int) creditsPos.y);
        	Bitmap.drawImageAtPixel(g, feedbackImage, (int) feedbackPos.x, (int) feedbackPos.y);
        	Bitmap.drawImageAtPixel(g, moreGamesImage, (int) moreGamesPos.x, (int) moreGamesPos.y);
        	Bitmap.drawImageAtPixel(g, backImage, (int) backPos.x, (int) backPos.y);
        }

		VirtualCursor.render(g);
    }


    @Override
    public final void keyPressed(int key) {
    	String msg = "keypressed: "+key;
		System.out.println(msg);
		
		// The cursor sees every key first; codes 102, 103 and 108 also count as a press at the
		// cursor's position, but only when touch is unsupported.
		VirtualCursor.keyPressed(key);
		// fire events here
		switch (key) {
			case 102:
			case 103:
			case 108:
				if ( GameManager.touchSupported ) { return; }
				pointerPressed(key, (int)VirtualCursor.position.x, (int) VirtualCursor.position.y);
			default:
				break;
		}
    }

    @Override
    public final void keyReleased(int key) {
		// stop events here
		VirtualCursor.keyReleased(key);
    }

    @Override
    public final void pointerPressed(int id, int x, int y) {

        // Tested in every panel with strict bounds taken from the bitmap's size; it opens the page
        // at once instead of waiting for a slide-out.
        if((x > facebookPos.x && y > facebookPos.y && x < facebookPos.x+facebookImage.getWidth() && y < facebookPos.y+facebookImage.getHeight())){
			GameManager.playClick();
			DialogUtil.openUrl("https://www.facebook.com/ExampleStudio");
        } else if(x > exitArea.x && y < exitArea.y){
			exitPending = true;
        }

        // Neither check above returns, so the same touch is also tested against the slot areas
        // below.
        Point2 touchPoint = new Point2(x,y);

        // In the first panel the four slots, top to bottom, lead to panel 502, scene 208, scene
        // 206 and panel 503; each only records the choice and starts the slide-out.
        if (screenState==501) //normal menu screen
        {
            if(Point2.isInside(touchPoint, firstButtonAreas)){
				GameManager.playClick();
				goToSettingsPending = true;
				slideIn = false;
            	
			} else if(Point2.isInside(touchPoint, secondButtonAreas)){
				GameManager.playClick();
				playPending = true;
				slideIn = false;
            	
            } else if(Point2.isInside(touchPoint, thirdButtonAreas)){
				GameManager.playClick();
				scoresPending = true;
				slideIn = false;
				
            } else if(Point2.isInside(touchPoint, fourthButtonAreas)){
				GameManager.playClick();
				slideIn = false;
				goToHelpPending = true;
            }
            
        } else if (screenState==502) { //settings screen
            // gameMode is set at the touch, before the slide-out, for both game choices; the
            // second one also sets GameManager.isPaused.
            if(Point2.isInside(touchPoint, firstButtonAreas)){
				GameManager.playClick();
				GamePlayScreen.gameMode = 601;
				slideIn = false;
				settingsActionPending = true;

            } else if(Point2.isInside(touchPoint, secondButtonAreas)){
				GameManager.playClick();
				GamePlayScreen.gameMode = 602;
				GameManager.isPaused = true;
				slideIn = false;
				startGamePending = true;

            } else if(Point2.isInside(touchPoint, thirdButtonAreas)){
				// The sound toggle acts at once with no slide: turning sound on plays the menu
				// music and turning it off calls reload on it.
				GameManager.soundEnabled = !GameManager.soundEnabled;
				if (GameManager.soundEnabled && GameManager.menuMusic != null)
					GameManager.menuMusic.play();
				else if (GameManager.menuMusic != null)
					GameManager.menuMusic.reload();
				GameManager.playClick();

			} else if (Point2.isInside(touchPoint, fourthButtonAreas)){
				goBack();
			}
            
        } else if(screenState==503){ // Credits Screen
            // Credits, feedback and more-games each wait for the slide-out, and the last slot goes
            // back to panel 501.
            if(Point2.isInside(touchPoint, firstButtonAreas)){
				GameManager.playClick();
				slideIn = false;
				creditsActionPending = true;
				
            } else if(Point2.isInside(touchPoint, secondButtonAreas)){
				GameManager.playClick();
				slideIn = false;
				feedbackPending = true;

            } else if(Point2.isInside(touchPoint, thirdButtonAreas)){
				GameManager.playClick();
				slideIn = false;
				moreGamesPending = true;

            } else if(Point2.isInside(touchPoint, fourthButtonAreas)){
				goBack();
			}
        }
    }

    @Override
    public final void pointerDragged(int id, int x, int y) {

    }

    @Override
    public final void pointerReleased(int id, int x, int y) {
    }

    @Override
    public final void onBack() {
        // On the first panel back goes through update's exit confirmation; on the others it acts
        // like the fourth slot and returns to panel 501 after the slide-out.
        if(screenState==501){
			exitPending = true;
		} else {
			goBack(); 
		}
    }

    @Override
    public final void onGesture(int gesture, int param) { }

    @Override
    public final void onPause() {
    	// Pausing calls reload on the menu music and resuming plays it again, each only while
    	// sound is enabled.
    	if (GameManager.soundEnabled && GameManager.menuMusic != null)
			GameManager.menuMusic.reload();
    }

    @Override
    public final void onResume() {
    	if (GameManager.soundEnabled && GameManager.menuMusic != null)
			GameManager.menuMusic.play();
    }

    @Override
    public final void release() {
		// slideIn is static, so it is reset for the next MenuScreen; the fields are set to null so
		// this screen no longer refers to its bitmaps and positions.
		slideIn = true;

        backgroundImage = null;
		feedbackImage 	= null;
		survivalImage 	= null;
		careerImage 	= null;
		soundOnImage 	= null;
		soundOffImage   = null;
		scoresImage 	= null;
		playImage 		= null;
		moreGamesImage  = null;
		moreImage 		= null;
		helpImage   	= null;
		creditsImage 	= null;
		backImage 		= null;
		facebookImage 	= null;

        playShownPos 	= null;
        scoresShownPos 	= null;
        helpShownPos 	= null;
        moreShownPos 	= null;
        
        playHiddenPos 	= null;
        scoresHiddenPos = null;
        helpHiddenPos 	= null;
        moreHiddenPos 	= null;
        
		playPos			= null;
        scoresPos 		= null;
        helpPos         = null;
        morePos 		= null;
		
		feedbackShownPos 	= null;
		survivalShownPos 	= null;
		careerShownPos 		= null;
		soundShownPos	   	= null;
		moreGamesShownPos  	= null;
		creditsShownPos 	= null;
		backShownPos 		= null;
		
		feedbackHiddenPos 	= null; 	 
		feedbackPos 		= null; 		 
		survivalHiddenPos 	= null;    	 
		survivalPos	   	 	= null; 		 
		careerHiddenPos  	= null;      
		careerPos		 	= null;			 
		soundHiddenPos	    = null;
		soundPos		    = null;	
		moreGamesHiddenPos  = null;
		moreGamesPos	    = null;
		creditsHiddenPos    = null;
		creditsPos		    = null;
		backHiddenPos 	    = null;
		backPos				= null;

        firstButtonAreas 	= null;
        secondButtonAreas 	= null;
        thirdButtonAreas 	= null;
        fourthButtonAreas 	= null;

        facebookPos = null;
        exitArea 	= null;
		// Within this class only the game-start choice on panel 502 sets GameManager.isPaused, so
		// the music is stopped only on that path.
		if(GameManager.isPaused){
			GameManager.stopMusic();
		}
    }
    
	/**
	 * Starts a slide-out whose end, seen by update on panel 502 or 503, returns to panel 501.
	 */
	private void goBack(){
		GameManager.playClick();
		slideIn = false;
		goBackPending = true;
	}

}
