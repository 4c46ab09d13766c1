/*
 * Runs one race screen: until a loader thread calls start, it only draws the loading image and
 * ignores input, and after that each frame steers from the tilt sensor, updates the scene and
 * draws map, riders, effects and HUD. The overlay field is a small state machine (race, pause,
 * control editor, clear, game over, tutorial) that picks what update runs, what render draws on
 * top and which handler a press goes to. Static fields shared with other threads and callers
 * (gameMode, shown, the tilt reading) let code outside the instance reach the player and the
 * current mode. Career results, best times, the top score and edited button places are written to
 * Preferences when a race ends or the editor closes, and release frees every resource start and
 * the overlays loaded.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;

/**
 * Scene 200, a race: career (mode 601, laps against the clock) or survival (mode 602, an endless
 * run with two lives and a score). It shows the loading background until LoaderThread has built
 * the level, then runs the scene under the HUD buttons. It also holds the pause screen with its
 * control-layout editor, the career clear screen, the survival game-over screen and the level-1
 * tutorial.
 */
public final class GamePlayScreen extends BaseScreen implements CommandListener {

    /**
     * Static, so it outlives each screen instance; start, update, drawHud and the survival helpers
     * read it to choose the tutorial, the running score and the HUD layout.
     */
    public static int gameMode = 601;
    /**
     * Path prefix for the survival backdrops; showNullBackgroundError appends either nothing or
     * "2" to it.
     */
    static final String BACKGROUND = "/Images/GUI/GamePlayView/background";

    public PlayerCharacter player;
    public RivalRacer[] rivals;
    public TileMap tileMap;
    public GameBackground background;
    private GameScene scene;
    /**
     * Written by the loader thread in start and read by the UI thread; while it is false the
     * scene, player and map fields may still be null, so update, render and every input path check
     * it first.
     */
    private volatile boolean loaded;
    private final Bitmap loadingImage;

    // Input: nitro on, forward held, stunt pressed and held, the right and left tilt buttons held
    public boolean nitrousPressed, forwardHeld, stuntPressed, stuntTouchHeld, tiltRightHeld, tiltLeftHeld;
    /**
     * Pointer ids that hold each button, -1 when none does; pointerReleased compares ids so
     * lifting one finger lets go only of the button that finger pressed, which lets forward and
     * stunt be held together.
     */
    private int forwardPointer = -1, stuntPointer = -1, tiltLeftPointer = -1, tiltRightPointer = -1;

    // What is shown over the race
    private static final int RACE = 0, PAUSE = 1, CONTROLS = 2, CLEAR = 3, GAME_OVER = 4, TUTORIAL = 5;
    /**
     * One of the six codes above; only RACE lets the scene update, and TUTORIAL is the one other
     * state that still shows the HUD.
     */
    private int overlay = RACE;
    /**
     * Time the current overlay opened; slide measures from it, and a value of 0 makes every part
     * appear already in place.
     */
    private long overlayStart;
    /**
     * Stars won in the last career race, set by onShow before the clear screen draws them.
     */
    private int stars;
    /**
     * The very Point2 the HUD draws a button from, so moving it in the editor moves the button on
     * screen at once; null when nothing is being dragged.
     */
    private Point2 dragged;
    /**
     * Pointer id that grabbed the dragged button, so other fingers cannot move it.
     */
    private int dragPointer = -1;

    // Level 1 tutorial: the splash, then the drive, stunt and lane-change pop-ups
    private int helpPage;

    // The game screen on show, and the accelerometer's latest reading
    private static GamePlayScreen shown;
    /**
     * Volatile because tilt writes them from the sensor thread while steer reads them on the game
     * thread.
     */
    private static volatile float tiltX, tiltThird;
    /**
     * Latched after a tilt has made its one lane change, so a held tilt does not keep changing
     * lanes.
     */
    private boolean tiltDone;

    /**
     * The name editor shown from the game-over screen; commandAction reads it and drops it.
     */
    private TextBox nameBox;
    private final Command okCommand = new Command("OK", Command.OK, 1);

    public GamePlayScreen() {
        loadingImage = new Bitmap("/Images/GUI/GamePlayView/loadingbg.png");
        // Registers this screen for the static popups right away, but player stays null until
        // start runs, which is why showScorePopup checks it.
        shown = this;
    }

    /**
     * Called by the loader once the level is read: builds the scene and puts the riders at the
     * start tile.
     */
    final void start(TileMap map, GameBackground backdrop) {
        tileMap = map;
        background = backdrop;
        // These are static, so without this reset the last race's scores, lap flag and game-over
        // flag would carry into the new one.
        LevelConfig.restartRequested = false;
        LevelConfig.timeScore = 0;
        LevelConfig.distanceScore = 0;
        LevelConfig.comboScore = 0;
        LapState.newLap = false;
        GameScene.isGameOver = false;
        // The scene is built from this screen; player and rivals are copied out so the input
        // handlers and the HUD can reach them directly.
        scene = new GameScene(this);
        player = scene.player;
        rivals = scene.rivals;
        placeAtStart();
        // The tutorial opens only on level 1 of career, starting from whatever helpPage holds,
        // normally the splash.
        if (LevelConfig.currentLevel == 1 && gameMode == 601) {
            overlay = TUTORIAL;
        }
        // Set last: the volatile write makes every field assigned above visible to the UI thread
        // before it sees the level as loaded.
        loaded = true;
    }

    private void placeAtStart() {
        // Tile 29 marks the start; when the map has none the riders start a tenth of the screen in
        // and one tile down.
        Point2 start = tileMap.getStartPoint(29);
        if (start == null) {
            start = new Point2(GameManager.percentToWidth(10), TileMap.tileSize);
        }
        // Scrolls so the start sits percentToWidth(10) from the left edge: with that at 48 and the
        // start at x 1000, scrollX becomes 952 and the player lands at screen x 48; near the map's
        // left edge the scroll stops at 0.
        tileMap.scrollX = Math.max(0, (int) start.x - GameManager.percentToWidth(10));
        // Centres the start vertically, never scrolling above the top of the map.
        tileMap.scrollY = Math.max(0, Math.min((int) start.y - GameManager.percentToHeight(50), tileMap.mapHeight - GameCanvas.screenWidth));
        // The player's position is in screen coordinates, so the scroll is taken off the map
        // position.
        player.position.set(start.x - tileMap.scrollX, start.y - tileMap.scrollY);
        player.reset();
        // The camera starts on lane 4, the nearest.
        player.resetCameraLane(4);
        // Each rival starts on the player's spot and heads for its own lane, 1 for the first, 2
        // for the second, and so on.
        for (int i = 0; i < rivals.length; i++) {
            rivals[i].position.set(player.position);
            rivals[i].reset();
            rivals[i].setTargetLane(i + 1);
        }
    }

    // The vertical offset of each lane, from the far lane 1 to the near lane 4
    public static int getLaneOffset(int lane) {
        // Negative offsets move a rider up the screen; with percentToHeight(8.5f) at 27, lane 1
        // sits 27 pixels above the line lane 3 is almost on, and any lane outside 1 to 4 gets 0.
        switch (lane) {
            case 1:
                return -GameManager.percentToHeight(8.5f);
            case 2:
                return -GameManager.percentToHeight(4.25f);
            case 3:
                return -GameManager.percentToHeight(0.25f);
            case 4:
                return GameManager.percentToHeight(4.16f);
        }
        return 0;
    }

    /**
     * A text that floats up from the centre of the screen for a second and a half.
     */
    public static void showFloatingTextAtCenter(String text) {
        // The queue only exists while a scene does, so before start and after release this does
        // nothing.
        MessageQueue queue = GameScene.effects;
        if (queue != null) {
            // Centres the text: on a 480-pixel screen a 100-pixel-wide text starts at x 190.
            int x = GameCanvas.screenWidth / 2 - queue.font.getStringWidth(text) / 2;
            // Position and velocity are given in thousandths of a pixel, so x 190 goes in as
            // 190000; the integer division runs first, so a 320-pixel height puts the text at 106,
            // not 106.67.
            queue.enqueue(text, 1500, new Point2(x * 1000, GameCanvas.screenHeight / 3 * 1000), new Point2(0, -500));
        }
    }

    /**
     * The points a stunt combo earned, floating up over the player.
     */
    public static void showScorePopup(int points) {
        MessageQueue queue = GameScene.effects;
        // Skips the popup until a screen with a player is shown.
        if (queue != null && shown != null && shown.player != null) {
            Point2 at = shown.player.position;
            // Starts 30 pixels above the player, in the same thousandths as the centred text, and
            // rises faster than it for one second.
            queue.enqueue("+" + points, 1000, new Point2(at.x * 1000, (at.y - 30) * 1000), new Point2(0, -800));
        }
    }

    /**
     * An accelerometer reading, from the sensor's thread; the race steers with the latest one.
     */
    public static void tilt(double x, double min, double max) {
        // Only the latest reading is kept; older ones are simply overwritten.
        tiltX = (float) x;
        // A sixth of the full span, which is a third of each side: a sensor reading from -10 to 10
        // gives 3.33, so only tilts past about ±3.33 steer.
        tiltThird = (float) (max - min) / 6;
    }

    /**
     * Tilting past a third of the range changes lane once, as the tilt buttons do, as soon as the
     * bike can; the phone has to come back level before the next change.
     */
    private void steer() {
        // A positive x reading steers left (-1), a negative one right (1), anything within the
        // dead zone is 0.
        int direction = tiltX > tiltThird ? -1 : tiltX < -tiltThird ? 1 : 0;
        // Before the first reading tiltThird is 0, which keeps steering off; coming back inside
        // the dead zone re-arms the next change.
        if (direction == 0 || tiltThird <= 0) {
            tiltDone = false;
        } else if (!tiltDone) {
            int lane = player.targetLane;
            if (direction < 0) {
                player.shiftLaneLeft();
            } else {
                player.shiftLaneRight();
            }
            // Latches only if the lane really changed, or if the bike is already on the edge lane
            // it was tilted toward (lane 1 for left, 4 for right); otherwise the shift is retried
            // next frame, for instance while a change is still under way.
            tiltDone = player.targetLane != lane || lane == (direction < 0 ? 1 : 4);
        }
    }

    // ---------------------------------------------------------------- the tutorial

    /**
     * A tutorial tile was reached on level 1: the next pop-up shows and the race waits for a tap.
     */
    public void nextHelpPage() {
        // After the third pop-up further tutorial tiles do nothing, so the tutorial ends there.
        if (helpPage < 3) {
            helpPage++;
            overlay = TUTORIAL;
            // The race freezes behind the pop-up (update returns while the overlay is not RACE),
            // so its sounds are stopped too.
            SoundLoader.stopAllSounds();
        }
    }

    public void resetHelp() {
        // Called to start the tutorial again from the splash.
        helpPage = 0;
    }

    private Bitmap helpImage() {
        switch (helpPage) {
            case 0:
                return GamePlayResources.tutorialSplashBitmap;
            case 1:
                return GamePlayResources.popUpDriveBitmap;
            case 2:
                return GamePlayResources.popUpStuntBitmap;
            default:
                // Covers page 3 and anything past it.
                return GamePlayResources.popUpChangeLaneBitmap;
        }
    }

    // ---------------------------------------------------------------- survival

    /**
     * A survival marker: each stretch of the survival map has its own backdrop, and the marker at
     * its start shows it, also after the map has jumped back to an earlier column.
     */
    public void showNullBackgroundError(int column) {
        // Column parity in thousands picks the image: columns 0 to 999 give the plain backdrop,
        // 1000 to 1999 the "2" one, 2500 the plain one again, so jumping back to an earlier column
        // restores that stretch's backdrop.
        String image = BACKGROUND + ((column / 1000) % 2 == 0 ? "" : "2");
        // Also logged to standard output for each marker.
        System.out.println("survival marker at column " + column + ": " + image);
        background.setImage(image);
    }

    private int survivalScore() {
        // Time, distance and combo points simply add up; each race starts them at 0 in start.
        return LevelConfig.timeScore + LevelConfig.distanceScore + LevelConfig.comboScore;
    }

    /**
     * The crash that used the last life: the score is kept, a new top score saved.
     */
    public void onLevelFinished() {
        // Freezes the score shown on the game-over screen.
        LevelConfig.score = survivalScore();
        SoundLoader.stopAllSounds();
        // Only a strictly higher score replaces and saves the top score; a tie keeps the old one.
        if (LevelConfig.score > GameManager.topScore) {
            GameManager.topScore = LevelConfig.score;
            GameManager.saveScore(LevelConfig.score);
        }
    }

    /**
     * The game-over screen of a survival run.
     */
    public void showMainMenu() {
        // Images and text places are set before the overlay switches, so render never draws
        // GAME_OVER without them.
        GamePlayResources.loadGameOverBitmaps();
        GamePlayResources.alignScoreText("Score: " + LevelConfig.score, GameManager.scoreFont);
        // Centres the player's name at half the screen width, with the same formula commandAction
        // uses after a rename.
        GamePlayResources.gameOverNamePos.x = GameManager.percentToWidth(50) - GameManager.scoreFont.getStringWidth(GameManager.userName) / 2;
        overlay = GAME_OVER;
        // Starts the half-second slide-in.
        overlayStart = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- career

    /**
     * The last lap was passed: the race is over and the bike drives off by itself. The time gives
     * the stars; they, the next level's unlocking and a better time are saved.
     */
    public void onShow() {
        // Held buttons are let go, so a finger still down at the finish does not keep driving the
        // bike on its own run.
        releaseControls();
        int time = LevelConfig.timeScore;
        stars = starsFor(time);
        int level = LevelConfig.currentLevel;
        // A stored best of 0 means the level has no time yet; the new best is saved under the
        // level number plus "t", e.g. "7t" for level 7.
        if (LevelConfig.bestTime == 0 || time < LevelConfig.bestTime) {
            LevelConfig.bestTime = time;
            Preferences.setValue(level + "t", Integer.toString(time));
        }
        // Updates the level's character in the key and opens the next level before the key is
        // written out.
        recordResult(LevelConfig.levelKey, level, stars);
        for (int i = 0; i < 6; i++) {
            // The key is stored in six 10-character pieces s0 to s5 and the rest in s6: characters
            // 0 to 9 go to s0, 50 to 59 to s5, 60 onward to s6, so the key must be at least 60
            // characters long or substring throws.
            Preferences.setValue("s" + i, LevelConfig.levelKey.toString().substring(i * 10, i * 10 + 10));
        }
        Preferences.setValue("s6", LevelConfig.levelKey.toString().substring(60));
    }

    /**
     * Three stars at or under the low threshold, two under the middle, one under the high one.
     */
    static int starsFor(int time) {
        // Assumes low ≤ mid ≤ high: with 60000, 75000 and 90000, a time of 70000 gives 2 stars,
        // 90000 gives 1, and 95000 gives none.
        if (time <= LevelConfig.thresholdLow) {
            return 3;
        } else if (time <= LevelConfig.thresholdMid) {
            return 2;
        } else if (time <= LevelConfig.thresholdHigh) {
            return 1;
        }
        return 0;
    }

    /**
     * Keeps a level's best star count in the key (1-3 stars; 5 finished without a star) and opens
     * the next level (4, open and not yet played).
     */
    static void recordResult(StringBuffer key, int level, int stars) {
        // The key holds one digit per level, indexed by the level number itself.
        int old = key.charAt(level) - '0';
        // Codes 4 and 5 (and any other non-star code) count as no stars so far.
        int oldStars = old >= 1 && old <= 3 ? old : 0;
        // Only better results are written: old '2' with 3 stars becomes '3', old '3' with 1 star
        // stays '3'.
        if (stars > oldStars) {
            key.setCharAt(level, (char) ('0' + stars));
        } else if (oldStars == 0) {
            key.setCharAt(level, '5');
        }
        // The last level has no next one; only a '0' is opened, so an already open or played next
        // level keeps its code.
        if (level + 1 < key.length() && key.charAt(level + 1) == '0') {
            key.setCharAt(level + 1, '4');
        }
    }

    /**
     * The bike has left the screen: the race stops.
     */
    public void onHide() {
        // Runs once the bike has left the screen, so no button or sound survives into the clear
        // screen.
        releaseControls();
        SoundLoader.stopAllSounds();
    }

    /**
     * The clear screen slides in.
     */
    public void onLevelLoad() {
        // The clear images are loaded here, after onShow has set the stars drawClear reads.
        GamePlayResources.loadClearBitmaps();
        SpriteFont font = GameManager.scoreFont;
        // The same score font is used for all three label sets.
        GamePlayResources.alignLabelsToFonts(font, font, font);
        overlay = CLEAR;
        // Starts the half-second slide-in of the clear screen.
        overlayStart = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- the loop

    public void update() {
        // The cursor moves even while loading or behind an overlay, so keypad players can aim at
        // menu buttons.
        VirtualCursor.update();
        // Every overlay, tutorial included, freezes the race.
        if (!loaded || overlay != RACE) {
            return;
        }
        // The flag is cleared before the clean-up so one new lap clears the screen only once.
        if (LapState.newLap) {
            // the map restarted for the next lap: what was on screen of the last one goes
            LapState.newLap = false;
            GameScene.clearDynamicObjects();
        }
        // Tilt steering comes before the scene update so a lane change takes effect in the same
        // frame.
        steer();
        scene.update();
        if (gameMode == 602) {
            // Survival keeps the HUD score current every frame; career shows lap and time instead.
            LevelConfig.score = survivalScore();
        }
    }

    public void render(Graphics g) {
        if (!loaded) {
            Bitmap.drawImageAtPixel(g, loadingImage, 0, 0);
            // Centres the text horizontally; its top sits at half the screen height.
            GameManager.gameplayFont.drawString("Loading...", g, GameCanvas.screenWidth / 2 - GameManager.gameplayFont.getStringWidth("Loading...") / 2, GameCanvas.screenHeight / 2);
            return;
        }
        // Painted back to front: backdrop, tiles, riders, floating texts, HUD, then the overlay
        // and the cursor on top.
        drawBackground(g);
        tileMap.draw(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        scene.render(g);
        GameScene.effects.paint(g);
        if (overlay == RACE || overlay == TUTORIAL) {
            drawHud(g);
        }
        switch (overlay) {
            case TUTORIAL:
                Bitmap image = helpImage();
                // The tutorial image may not be loaded, in which case nothing is drawn over the
                // race.
                if (image != null) {
                    Bitmap.drawImageAtPixel(g, image, GameCanvas.screenWidth / 2 - image.getWidth() / 2, GameCanvas.screenHeight / 2 - image.getHeight() / 2);
                }
                break;
            case PAUSE:
                drawPause(g);
                break;
            case CONTROLS:
                drawControls(g);
                break;
            case CLEAR:
                drawClear(g);
                break;
            case GAME_OVER:
                drawGameOver(g);
                break;
        }
        // The cursor shows only on menu screens, where keys move it.
        if (overlay != RACE && overlay != TUTORIAL) {
            VirtualCursor.render(g);
        }
    }

    private void drawBackground(Graphics g) {
        // Without an image the screen is filled black instead.
        if (background.image == null) {
            Bitmap.fillRectRgb(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, 0);
            return;
        }
        // Tiles the image from the scroll: width 300 and scrollX 650 give x -50, so copies land at
        // -50 and 250 on a 480-pixel screen.
        int x = -(background.scrollX % background.width);
        // Java's % keeps the dividend's sign, so a negative scroll gives a positive start; scrollX
        // -100 gives 100, moved back to -200 so the left edge is still covered.
        if (x > 0) {
            x -= background.width;
        }
        for (; x < GameCanvas.screenWidth; x += background.width) {
            Bitmap.drawImageAtPixel(g, background.image, x, (int) background.scrollY);
        }
    }

    private void drawHud(Graphics g) {
        SpriteFont font = GameManager.gameplayFont;
        // A held button swaps to its pressed image drawn from a separate position field;
        // saveControls keeps the two fields in step after editing.
        Bitmap.drawImageAt(g, forwardHeld ? GamePlayResources.forwardAltBitmap : GamePlayResources.forwardBitmap,
                forwardHeld ? GamePlayResources.forwardButtonPos.x : GamePlayResources.rightArrowPos.x,
                forwardHeld ? GamePlayResources.forwardButtonPos.y : GamePlayResources.rightArrowPos.y);
        Bitmap.drawImageAt(g, stuntTouchHeld ? GamePlayResources.stuntAltBitmap : GamePlayResources.stuntBitmap,
                stuntTouchHeld ? GamePlayResources.stuntButtonPos.x : GamePlayResources.brakeButtonPos.x,
                stuntTouchHeld ? GamePlayResources.stuntButtonPos.y : GamePlayResources.brakeButtonPos.y);
        Bitmap.drawImageAt(g, tiltLeftHeld ? GamePlayResources.leftTiltAltBitmap : GamePlayResources.leftTiltBitmap,
                tiltLeftHeld ? GamePlayResources.tiltLeftArrowPos.x : GamePlayResources.tiltLeftButtonPos.x,
                tiltLeftHeld ? GamePlayResources.tiltLeftArrowPos.y : GamePlayResources.tiltLeftButtonPos.y);
        Bitmap.drawImageAt(g, tiltRightHeld ? GamePlayResources.rightTiltAltBitmap : GamePlayResources.rightTiltBitmap,
                tiltRightHeld ? GamePlayResources.tiltRightArrowPos.x : GamePlayResources.tiltRightButtonPos.x,
                tiltRightHeld ? GamePlayResources.tiltRightArrowPos.y : GamePlayResources.tiltRightButtonPos.y);
        // the nitro button shows how much charge is left
        if (player.boostCharge > 12) {
            Bitmap.drawImageAt(g, GamePlayResources.nitroBitmap, GamePlayResources.nitroButtonPos.x, GamePlayResources.nitroButtonPos.y);
        } else if (player.boostCharge > 6) {
            Bitmap.drawImageAt(g, GamePlayResources.nitroAltBitmap, GamePlayResources.nitroAltButtonPos.x, GamePlayResources.nitroAltButtonPos.y);
        } else {
            Bitmap.drawImageAt(g, GamePlayResources.nitro2Bitmap, GamePlayResources.nitroThirdButtonPos.x, GamePlayResources.nitroThirdButtonPos.y);
        }
        Bitmap.drawImageAt(g, GamePlayResources.pauseButtonBitmap, GamePlayResources.pauseButtonPos.x, GamePlayResources.pauseButtonPos.y);
        if (gameMode == 601) {
            // The lap shown is capped at the lap count, so the race past its final lap still
            // reads, for example, 3/3.
            font.drawString("LAP " + Math.min(LevelConfig.currentLap, LevelConfig.scale) + "/" + LevelConfig.scale, g, 4, 4);
            font.drawString(MathUtils.formatTime(LevelConfig.timeScore), g, 4, 4 + font.getLineHeight());
        } else {
            // The survival score panel is optional and drawn only when loaded.
            if (GamePlayResources.lapBackgroundBitmap != null) {
                Bitmap.drawImageAtPixel(g, GamePlayResources.lapBackgroundBitmap, 0, 0);
            }
            font.drawString("" + LevelConfig.score, g, 4, 4);
            for (int i = 0; i < LevelConfig.lives; i++) {
                // One life icon per remaining life, left to right with 2 pixels between them, just
                // under the score line.
                Bitmap.drawImageAtPixel(g, GamePlayResources.lifeBitmap, 4 + i * (GamePlayResources.lifeBitmap.getWidth() + 2), 6 + font.getLineHeight());
            }
        }
    }

    // Slides a part from where its shadow starts toward its place, over half a second
    private Point2 slide(Point2 from, Point2 to) {
        // The fraction of the slide done, capped at 1: 250 ms after the overlay opened a part is
        // halfway; an overlayStart of 0 gives 1 at once.
        float t = Math.min(1f, (System.currentTimeMillis() - overlayStart) / 500f);
        return new Point2(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }

    private void drawAt(Graphics g, Bitmap image, Point2 shadow, Point2 place) {
        Point2 at = slide(shadow, place);
        Bitmap.drawImageAt(g, image, at.x, at.y);
    }

    private void drawPause(Graphics g) {
        // The pause picture does not slide; the buttons below it do.
        Bitmap.drawImageAt(g, GamePlayResources.pauseBoyBitmap, GamePlayResources.leftTiltBasePos.x, GamePlayResources.leftTiltBasePos.y);
        drawAt(g, GamePlayResources.pauseResumeBitmap, GamePlayResources.pauseResumeLabelPos, GamePlayResources.pauseResumePos);
        drawAt(g, GamePlayResources.pauseRestartBitmap, GamePlayResources.pauseRestartLabelPos, GamePlayResources.pauseRestartPos);
        drawAt(g, GamePlayResources.pauseQuitBitmap, GamePlayResources.pauseQuitLabelPos, GamePlayResources.pauseQuitPos);
        drawAt(g, GamePlayResources.controlButtonBitmap, GamePlayResources.pauseBoyLabelPos, GamePlayResources.pauseBoyPos);
        // The music button shows the current sound setting, sliding in like the others.
        drawAt(g, GameManager.soundEnabled ? GamePlayResources.pauseMusicOnBitmap : GamePlayResources.pauseMusicOffBitmap,
                GamePlayResources.controlButtonLabelPos, GamePlayResources.controlButtonPos);
    }

    private void drawControls(Graphics g) {
        // Buttons are drawn at their editable places, never with the pressed images, so the player
        // sees where each one will sit.
        Bitmap.drawImageAt(g, GamePlayResources.forwardBitmap, GamePlayResources.rightArrowPos.x, GamePlayResources.rightArrowPos.y);
        Bitmap.drawImageAt(g, GamePlayResources.stuntBitmap, GamePlayResources.brakeButtonPos.x, GamePlayResources.brakeButtonPos.y);
        Bitmap.drawImageAt(g, GamePlayResources.leftTiltBitmap, GamePlayResources.tiltLeftButtonPos.x, GamePlayResources.tiltLeftButtonPos.y);
        Bitmap.drawImageAt(g, GamePlayResources.rightTiltBitmap, GamePlayResources.tiltRightButtonPos.x, GamePlayResources.tiltRightButtonPos.y);
        Bitmap.drawImageAt(g, GamePlayResources.backButtonBitmap, GamePlayResources.backButtonPos.x, GamePlayResources.backButtonPos.y);
        Bitmap.drawImageAt(g, GamePlayResources.resetBitmap, GamePlayResources.resetButtonPos.x, GamePlayResources.resetButtonPos.y);
    }

    private void drawClear(Graphics g) {
        SpriteFont font = GameManager.scoreFont;
        int time = LevelConfig.timeScore;
        drawAt(g, GamePlayResources.clearBgBitmap, GamePlayResources.clearBgShadowPos, GamePlayResources.clearBgPos);
        drawAt(g, GamePlayResources.clearedTextBitmap, GamePlayResources.clearedTextShadowPos, GamePlayResources.clearedTextPos);
        drawAt(g, GamePlayResources.yourTimeTextBitmap, GamePlayResources.yourTimeTextShadowPos, GamePlayResources.yourTimeTextPos);
        drawAt(g, GamePlayResources.bestTimeTextBitmap, GamePlayResources.bestTimeTextShadowPos, GamePlayResources.bestTimeTextPos);
        Point2 at = slide(GamePlayResources.yourTimeValueShadowPos, GamePlayResources.yourTimeValuePos);
        font.drawString(MathUtils.formatTime(time), g, (int) at.x, (int) at.y);
        at = slide(GamePlayResources.bestTimeValueShadowPos, GamePlayResources.bestTimeValuePos);
        font.drawString(MathUtils.formatTime(LevelConfig.bestTime), g, (int) at.x, (int) at.y);
        // Listed high, mid, low, matching the first, second and third star.
        int[] thresholds = {LevelConfig.thresholdHigh, LevelConfig.thresholdMid, LevelConfig.thresholdLow};
        Point2[] icons = {GamePlayResources.thresholdHighIconPos, GamePlayResources.thresholdMidIconPos, GamePlayResources.thresholdLowIconPos};
        Point2[] iconShadows = {GamePlayResources.thresholdHighIconShadowPos, GamePlayResources.thresholdMidIconShadowPos, GamePlayResources.thresholdLowIconShadowPos};
        Point2[] texts = {GamePlayResources.thresholdHighTextPos, GamePlayResources.thresholdMidTextPos, GamePlayResources.thresholdLowTextPos};
        Point2[] textShadows = {GamePlayResources.thresholdHighTextShadowPos, GamePlayResources.thresholdMidTextShadowPos, GamePlayResources.thresholdLowTextShadowPos};
        for (int i = 0; i < 3; i++) {
            // Each threshold the time beat shows the won icon: with 60000, 75000 and 90000, a time
            // of 70000 wins the high and mid icons and loses the low one.
            drawAt(g, time <= thresholds[i] ? GamePlayResources.timeWonBitmap : GamePlayResources.timeLostBitmap, iconShadows[i], icons[i]);
            at = slide(textShadows[i], texts[i]);
            font.drawString(MathUtils.formatTime(thresholds[i]), g, (int) at.x, (int) at.y);
        }
        // The first stars slots show a full star, the rest an empty one.
        for (int i = 0; i < 3; i++) {
            drawAt(g, i < stars ? GamePlayResources.clearSmallStarBitmap : GamePlayResources.smallStarLoseBitmap,
                    GamePlayResources.starShadowPositions[i], GamePlayResources.starPositions[i]);
        }
        // Level 60 has no next-level button; pressClear uses the same bound.
        if (LevelConfig.currentLevel < 60) {
            drawAt(g, GamePlayResources.clearNextBitmap, GamePlayResources.clearNextShadowPos, GamePlayResources.clearNextPos);
        }
        drawAt(g, GamePlayResources.clearRestartBitmap, GamePlayResources.clearRestartShadowPos, GamePlayResources.clearRestartPos);
        drawAt(g, GamePlayResources.clearQuitBitmap, GamePlayResources.clearQuitShadowPos, GamePlayResources.clearQuitPos);
    }

    private void drawGameOver(Graphics g) {
        SpriteFont font = GameManager.scoreFont;
        drawAt(g, GamePlayResources.gameOverBgBitmap, GamePlayResources.gameOverBgShadowPos, GamePlayResources.gameOverBgPos);
        drawAt(g, GamePlayResources.gameOverNameTextBitmap, GamePlayResources.gameOverNameTextShadowPos, GamePlayResources.gameOverNameTextPos);
        Point2 at = slide(GamePlayResources.gameOverNameShadowPos, GamePlayResources.gameOverNamePos);
        font.drawString(GameManager.userName, g, (int) at.x, (int) at.y);
        drawAt(g, GamePlayResources.gameOverScoreTextBitmap, GamePlayResources.gameOverScoreTextShadowPos, GamePlayResources.gameOverScoreTextPos);
        at = slide(GamePlayResources.gameOverScoreShadowPos, GamePlayResources.gameOverScorePos);
        font.drawString("Score: " + LevelConfig.score, g, (int) at.x, (int) at.y);
        drawAt(g, GamePlayResources.showRankBitmap, GamePlayResources.gameOverRankShadowPos, GamePlayResources.gameOverRankPos);
        drawAt(g, GamePlayResources.postOnFbBitmap, GamePlayResources.gameOverFbShadowPos, GamePlayResources.gameOverFbPos);
        drawAt(g, GamePlayResources.gameOverRestartBitmap, GamePlayResources.gameOverRestartShadowPos, GamePlayResources.gameOverRestartPos);
        drawAt(g, GamePlayResources.gameOverQuitBitmap, GamePlayResources.gameOverQuitShadowPos, GamePlayResources.gameOverQuitPos);
    }

    // ---------------------------------------------------------------- input

    private static boolean on(int x, int y, Bitmap image, Point2 at) {
        // Hit test of a point against an image drawn at a given top-left place.
        return Bitmap.containsPoint(x, y, image, at.x, at.y);
    }

    public void pointerPressed(int id, int x, int y) {
        if (!loaded) {
            return;
        }
        // Every press goes to the handler of the screen on show; none reach the scene directly.
        switch (overlay) {
            case RACE:
                pressRace(id, x, y);
                break;
            case TUTORIAL:
                // Any tap closes the pop-up and the race resumes; helpPage stays, so the next
                // tutorial tile shows the next page.
                overlay = RACE;
                break;
            case PAUSE:
                pressPause(x, y);
                break;
            case CONTROLS:
                pressControls(id, x, y);
                break;
            case CLEAR:
                pressClear(x, y);
                break;
            case GAME_OVER:
                pressGameOver(x, y);
                break;
        }
    }

    private void pressRace(int id, int x, int y) {
        // The first match wins where images overlap, and pause is checked first.
        if (on(x, y, GamePlayResources.pauseButtonBitmap, GamePlayResources.pauseButtonPos)) {
            pause();
        } else if (on(x, y, GamePlayResources.forwardBitmap, GamePlayResources.rightArrowPos)) {
            // The pointer id is kept so only that pointer's release lets go of forward.
            forwardPointer = id;
            forwardHeld = true;
            player.accelerateInAir(true);
        } else if (on(x, y, GamePlayResources.stuntBitmap, GamePlayResources.brakeButtonPos)) {
            stuntPointer = id;
            stuntTouchHeld = true;
            stuntPressed = true;
            player.activateStunt();
        } else if (on(x, y, GamePlayResources.nitroBitmap, GamePlayResources.nitroButtonPos)) {
            // The nitro image is hit-tested here, whatever charge image is being drawn.
            nitro();
        } else if (on(x, y, GamePlayResources.leftTiltBitmap, GamePlayResources.tiltLeftButtonPos)) {
            tiltLeftPointer = id;
            tiltLeftHeld = true;
            player.shiftLaneLeft();
        } else if (on(x, y, GamePlayResources.rightTiltBitmap, GamePlayResources.tiltRightButtonPos)) {
            tiltRightPointer = id;
            tiltRightHeld = true;
            player.shiftLaneRight();
        }
    }

    private void nitro() {
        // Nothing happens with no charge left or while nitrousPressed is already set.
        if (player.boostCharge > 0 && !nitrousPressed) {
            nitrousPressed = true;
            // Firing the nitro also ends any stunt under way.
            player.finishStunt();
        }
    }

    /**
     * A pointer that holds no button presses the one it is on, so a finger can slide onto a
     * button, and a pointer of the multipoint screen, which arrives here, presses too.
     */
    public void pointerDragged(int id, int x, int y) {
        // In the editor the grabbed button follows its finger, its top-left corner 20 pixels up
        // and left of the touch point.
        if (overlay == CONTROLS && dragged != null && id == dragPointer) {
            dragged.set(x - 20, y - 20);
        } else if (loaded && overlay == RACE && id != forwardPointer && id != stuntPointer && id != tiltLeftPointer && id != tiltRightPointer) {
            pressRace(id, x, y);
        }
    }

    public void pointerReleased(int id, int x, int y) {
        // Each button is checked on its own, so releases arrive in any order.
        if (id == forwardPointer) {
            forwardPointer = -1;
            forwardHeld = false;
        }
        if (id == stuntPointer) {
            stuntPointer = -1;
            stuntTouchHeld = false;
        }
        if (id == tiltLeftPointer) {
            tiltLeftPointer = -1;
            tiltLeftHeld = false;
        }
        if (id == tiltRightPointer) {
            tiltRightPointer = -1;
            tiltRightHeld = false;
        }
        // Lifting the dragging finger drops the button where it is; the place is saved only when
        // the editor is left.
        if (id == dragPointer) {
            dragPointer = -1;
            dragged = null;
        }
    }

    private void releaseControls() {
        // The press latches stuntPressed and nitrousPressed are not touched here.
        forwardPointer = stuntPointer = tiltLeftPointer = tiltRightPointer = -1;
        forwardHeld = stuntTouchHeld = tiltLeftHeld = tiltRightHeld = false;
    }

    // Keys: up and down change lane, fire or right accelerates, left does a stunt, select or star
    // fires the nitro, the soft keys pause
    public void keyPressed(int key) {
        if (!loaded) {
            return;
        }
        // A key press closes a tutorial page just as a tap does.
        if (overlay == TUTORIAL) {
            overlay = RACE;
            return;
        }
        if (overlay != RACE) {
            // keypad phones tap the screens over the race with the cursor
            VirtualCursor.keyPressed(key);
            // On phones without touch these two keys tap at the cursor: press then release at
            // once, under the key code as pointer id, so no button stays held.
            if (!GameManager.touchSupported && (key == 108 || key == 103)) {
                pointerPressed(key, (int) VirtualCursor.position.x, (int) VirtualCursor.position.y);
                pointerReleased(key, (int) VirtualCursor.position.x, (int) VirtualCursor.position.y);
            }
            return;
        }
        switch (key) {
            case 114:
                // Key presses set the held flags but no pointer id, so only keyReleased or
                // releaseControls clears them.
                tiltLeftHeld = true;
                player.shiftLaneLeft();
                break;
            case 115:
                tiltRightHeld = true;
                player.shiftLaneRight();
                break;
            case 108:
            case 117:
                forwardHeld = true;
                player.accelerateInAir(true);
                break;
            case 116:
                stuntTouchHeld = true;
                stuntPressed = true;
                player.activateStunt();
                break;
            case 103:
            case 107:
                nitro();
                break;
            case 101:
            case 102:
                pause();
                break;
        }
    }

    public void keyReleased(int key) {
        // The cursor is told of every release, also during the race.
        VirtualCursor.keyReleased(key);
        switch (key) {
            case 114:
                tiltLeftHeld = false;
                break;
            case 115:
                tiltRightHeld = false;
                break;
            case 108:
            case 117:
                forwardHeld = false;
                break;
            case 116:
                stuntTouchHeld = false;
                break;
        }
    }

    // ---------------------------------------------------------------- pause and the editor

    private void pause() {
        // Only a running race pauses, so back presses over the tutorial, clear or game-over
        // screens do nothing, and a second pause does not reload the pause images.
        if (overlay != RACE) {
            return;
        }
        // Buttons are let go first, so no held input resumes with the race.
        releaseControls();
        SoundLoader.stopAllSounds();
        GamePlayResources.loadPauseBitmaps();
        // The static flag tells code outside this screen the race is paused.
        LevelConfig.paused = true;
        overlay = PAUSE;
        overlayStart = System.currentTimeMillis();
    }

    private void resume() {
        // The pause images are freed as soon as the race resumes.
        GamePlayResources.unloadPauseBitmaps();
        LevelConfig.paused = false;
        overlay = RACE;
    }

    private void pressPause(int x, int y) {
        if (on(x, y, GamePlayResources.pauseResumeBitmap, GamePlayResources.pauseResumePos)) {
            GameManager.playClick();
            resume();
        } else if (on(x, y, GamePlayResources.pauseRestartBitmap, GamePlayResources.pauseRestartPos)) {
            GameManager.playClick();
            restart();
        } else if (on(x, y, GamePlayResources.pauseQuitBitmap, GamePlayResources.pauseQuitPos)) {
            GameManager.playClick();
            quit();
        } else if (on(x, y, GamePlayResources.controlButtonBitmap, GamePlayResources.pauseBoyPos)) {
            GameManager.playClick();
            overlay = CONTROLS;
        } else if (on(x, y, GamePlayResources.pauseMusicOnBitmap, GamePlayResources.controlButtonPos)) {
            // The music button toggles the global sound setting; the click plays after the change.
            GameManager.soundEnabled = !GameManager.soundEnabled;
            GameManager.playClick();
        }
    }

    private void pressControls(int id, int x, int y) {
        if (on(x, y, GamePlayResources.backButtonBitmap, GamePlayResources.backButtonPos)) {
            // Leaving the editor saves the new places before the pause screen returns.
            saveControls();
            overlay = PAUSE;
            // The pause screen comes back already in place instead of sliding in again.
            overlayStart = 0;
        } else if (on(x, y, GamePlayResources.resetBitmap, GamePlayResources.resetButtonPos)) {
            // Reset copies the default places into the live positions; they are saved only when
            // the editor is left.
            GamePlayResources.rightArrowPos.set(GamePlayResources.forwardButtonDefaultPos);
            GamePlayResources.brakeButtonPos.set(GamePlayResources.brakeDefaultPos);
            GamePlayResources.tiltLeftButtonPos.set(GamePlayResources.tiltLeftDefaultPos);
            GamePlayResources.tiltRightButtonPos.set(GamePlayResources.tiltRightDefaultPos);
        } else if (on(x, y, GamePlayResources.forwardBitmap, GamePlayResources.rightArrowPos)) {
            drag(id, GamePlayResources.rightArrowPos);
        } else if (on(x, y, GamePlayResources.stuntBitmap, GamePlayResources.brakeButtonPos)) {
            drag(id, GamePlayResources.brakeButtonPos);
        } else if (on(x, y, GamePlayResources.leftTiltBitmap, GamePlayResources.tiltLeftButtonPos)) {
            drag(id, GamePlayResources.tiltLeftButtonPos);
        } else if (on(x, y, GamePlayResources.rightTiltBitmap, GamePlayResources.tiltRightButtonPos)) {
            drag(id, GamePlayResources.tiltRightButtonPos);
        }
    }

    private void drag(int id, Point2 button) {
        // The button is moved by pointerDragged until its pointer lifts.
        dragged = button;
        dragPointer = id;
    }

    /**
     * The edited places are kept as "x,y" and the pressed images follow them.
     */
    private void saveControls() {
        // Stored as whole pixels, e.g. "120,240" for a button at 120.7, 240.2.
        Preferences.setValue("RightArrowPoints", (int) GamePlayResources.rightArrowPos.x + "," + (int) GamePlayResources.rightArrowPos.y);
        Preferences.setValue("BrakeButtonPoints", (int) GamePlayResources.brakeButtonPos.x + "," + (int) GamePlayResources.brakeButtonPos.y);
        Preferences.setValue("TiltLeftButtonPosition", (int) GamePlayResources.tiltLeftButtonPos.x + "," + (int) GamePlayResources.tiltLeftButtonPos.y);
        Preferences.setValue("TiltRightButtonPosition", (int) GamePlayResources.tiltRightButtonPos.x + "," + (int) GamePlayResources.tiltRightButtonPos.y);
        // The pressed images are repositioned to match the edited places.
        GamePlayResources.positionForwardButton(GamePlayResources.rightArrowPos);
        GamePlayResources.positionStuntButton(GamePlayResources.brakeButtonPos);
        GamePlayResources.positionTiltLeftButton(GamePlayResources.tiltLeftButtonPos);
        GamePlayResources.positionTiltRightButton(GamePlayResources.tiltRightButtonPos);
    }

    // ---------------------------------------------------------------- after the race

    private void pressClear(int x, int y) {
        // The next-level button exists only below level 60, so presses there are ignored on the
        // last level.
        if (LevelConfig.currentLevel < 60 && on(x, y, GamePlayResources.clearNextBitmap, GamePlayResources.clearNextPos)) {
            GameManager.playClick();
            // The next level's settings are loaded before scene 200 is entered again, which builds
            // a fresh race.
            LevelConfig.loadLevel(LevelConfig.currentLevel + 1);
            GameManager.changeScene(200);
        } else if (on(x, y, GamePlayResources.clearRestartBitmap, GamePlayResources.clearRestartPos)) {
            GameManager.playClick();
            restart();
        } else if (on(x, y, GamePlayResources.clearQuitBitmap, GamePlayResources.clearQuitPos)) {
            GameManager.playClick();
            quit();
        }
    }

    private void pressGameOver(int x, int y) {
        SpriteFont font = GameManager.scoreFont;
        Point2 name = GamePlayResources.gameOverNamePos;
        // The name itself is the button: the hit box runs from its left edge across its drawn
        // width and one line down, with the edges excluded.
        if (x > name.x && x < name.x + font.getStringWidth(GameManager.userName) && y > name.y && y < name.y + font.getLineHeight()) {
            // The editor starts with the current name and takes at most 16 characters of any kind.
            nameBox = new TextBox("Your name", GameManager.userName, 16, TextField.ANY);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            Display.getDisplay(GameMIDlet.instance).setCurrent(nameBox);
        } else if (on(x, y, GamePlayResources.showRankBitmap, GamePlayResources.gameOverRankPos)) {
            GameManager.playClick();
            GameManager.changeScene(208);
        } else if (on(x, y, GamePlayResources.postOnFbBitmap, GamePlayResources.gameOverFbPos)) {
            GameManager.playClick();
            DialogUtil.openUrl("https://www.facebook.com/sharer/sharer.php?u=" + RecordStorage.urlEncode("http://www.studio.example/")
                    + "&t=" + RecordStorage.urlEncode("I scored " + LevelConfig.score + " in Stunt Extreme survival!"));
        } else if (on(x, y, GamePlayResources.gameOverRestartBitmap, GamePlayResources.gameOverRestartPos)) {
            GameManager.playClick();
            restart();
        } else if (on(x, y, GamePlayResources.gameOverQuitBitmap, GamePlayResources.gameOverQuitPos)) {
            GameManager.playClick();
            quit();
        }
    }

    /**
     * The name typed on the game-over screen is kept.
     */
    public void commandAction(Command c, Displayable d) {
        // An empty or all-space entry keeps the old name.
        String name = nameBox.getString().trim();
        if (name.length() > 0) {
            GameManager.userName = name;
            GameManager.saveUserName();
            // Recentres the name on the game-over screen for its new width.
            GamePlayResources.gameOverNamePos.x = GameManager.percentToWidth(50) - GameManager.scoreFont.getStringWidth(name) / 2;
        }
        nameBox = null;
        // The game canvas comes back whatever was typed.
        Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.instance.gameCanvas);
    }

    private void restart() {
        // Reloads the same level's settings before scene 200 is entered again.
        LevelConfig.loadLevel(LevelConfig.currentLevel);
        GameManager.isPaused = true;
        GameManager.changeScene(200);
    }

    private void quit() {
        GameManager.isPaused = false;
        // Scene 201 is entered; the race is left without saving anything.
        GameManager.changeScene(201);
    }

    public void onBack() {
        // The back key pauses the race, and only from a running race.
        pause();
    }

    /**
     * Gestures are not used by this screen.
     */
    public void onGesture(int gesture, int param) {
    }

    /**
     * The phone paused the game: the pause screen opens.
     */
    public void onPause() {
        // Before the level is loaded the overlay is still RACE, so without this check a phone
        // pause would load the pause images during loading.
        if (loaded) {
            pause();
        }
    }

    /**
     * Nothing happens on resume: the race stays on the pause screen until the player taps resume.
     */
    public void onResume() {
    }

    public void release() {
        // Cleared first so static popups stop reaching this screen's player.
        shown = null;
        // A render after release shows the loading image rather than a freed scene.
        loaded = false;
        SoundLoader.stopAllSounds();
        // Each part is checked because release can run before the loader has called start.
        if (scene != null) {
            scene.release();
        }
        if (tileMap != null) {
            tileMap.dispose();
        }
        if (background != null) {
            background.release();
        }
        // Frees the HUD and overlay images along with the map tables, so a new race loads them
        // again.
        GamePlayResources.releaseAllBitmaps();
        MapData.releaseTables();
        // The references are dropped after the parts are released so nothing uses them in between.
        scene = null;
        player = null;
        rivals = null;
        tileMap = null;
        background = null;
    }
}
