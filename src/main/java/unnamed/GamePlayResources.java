/*
 * Keeps the gameplay screen's images, player animation frames and on-screen positions in static
 * fields, and fills them through load, layout and unload methods. layoutHud is the main entry. It
 * loads the pause images, and then the level-clear or game-over images chosen by
 * GamePlayScreen.gameMode, only long enough to read their sizes. It turns percentages of the
 * screen into positions, drops those image references, and then loads the driving controls, whose
 * positions can be overridden from Preferences. alignLabelsToFonts and alignScoreText later
 * re-center text in those positions, and releaseAllBitmaps drops the references.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SpriteFrame;

/**
 * Every field and method here is static, so whatever one call to layoutHud or a loader sets is
 * seen by all readers until a later call or releaseAllBitmaps replaces it.
 */
public final class GamePlayResources {
	/**
	 * Indexed by zero-based tile id once loadTileMap has run; slots for tiles the current map does
	 * not use hold null, so code reading a slot must allow for that.
	 */
	public static Bitmap[] tileBitmaps;
	/**
	 * These static finals are computed once, when the class is initialised. They reflect whatever
	 * GameManager.percentToHeight and percentToWidth return at that moment, and later calls to
	 * layoutHud never recompute them.
	 */
	private static final int clearRowY = GameManager.percentToHeight(35.41f);
	private static final int clearRowTopY = GameManager.percentToHeight(50);
	/**
	 * The three threshold columns of the clear screen sit at 35%, 50% and 65% of the width;
	 * clearRowY places the icons in those columns and clearRowTopY the time text below them.
	 */
	private static final int leftColumnX = GameManager.percentToWidth(35);
	private static final int centerColumnX = GameManager.percentToWidth(50);
	private static final int rightColumnX = GameManager.percentToWidth(65);
	/**
	 * The 15% and 85% columns center the your-time and best-time labels and values;
	 * alignLabelsToFonts uses the same two columns when it re-centers the values on measured text.
	 */
	private static final int leftEdgeX = GameManager.percentToWidth(15);
	private static final int rightEdgeX = GameManager.percentToWidth(85);

	/**
	 * Both are set near the end of layoutHud: verticalGap to 7% of screen height and centerX to
	 * 90% of screen width, the shared horizontal center of the three nitro images.
	 */
	public static int verticalGap;
	public static int centerX;
	public static Bitmap forwardBitmap;
	public static Bitmap forwardAltBitmap;
	public static Bitmap stuntBitmap;
	public static Bitmap stuntAltBitmap;
	public static Bitmap leftTiltBitmap;
	public static Bitmap leftTiltAltBitmap;
	public static Bitmap rightTiltBitmap;
	public static Bitmap rightTiltAltBitmap;
	public static Bitmap pauseButtonBitmap;
	public static Bitmap nitroBitmap;
	public static Bitmap nitroAltBitmap;
	public static Point2 nitroButtonPos;
	public static Point2 nitroAltButtonPos;
	/**
	 * rightArrowPos, brakeButtonPos, tiltLeftButtonPos and tiltRightButtonPos hold the top-left of
	 * the normal control images, taken from defaults or saved Preferences. forwardButtonPos,
	 * stuntButtonPos, tiltLeftArrowPos and tiltRightArrowPos hold the alternate images centered on
	 * those.
	 */
	public static Point2 rightArrowPos;
	public static Point2 pauseButtonPos;
	public static Point2 brakeButtonPos;
	public static Point2 stuntButtonPos;
	public static Point2 tiltLeftButtonPos;
	public static Point2 tiltLeftArrowPos;
	public static Point2 tiltRightButtonPos;
	public static Point2 tiltRightArrowPos;
	public static Point2 brakeDefaultPos;
	public static Bitmap lapBackgroundBitmap;
	public static Bitmap lifeBitmap;
	public static Bitmap pauseResumeBitmap;
	public static Bitmap pauseRestartBitmap;
	public static Bitmap pauseQuitBitmap;
	public static Bitmap pauseBoyBitmap;
	public static Bitmap controlButtonBitmap;
	public static Bitmap pauseMusicOffBitmap;
	public static Bitmap pauseMusicOnBitmap;
	public static Bitmap backButtonBitmap;
	public static Bitmap resetBitmap;
	/**
	 * Each *LabelPos field copies its button's x and sits one full screen height higher in y, so
	 * all of them start above the visible area.
	 */
	public static Point2 controlButtonLabelPos;
	public static Point2 controlButtonPos;
	public static Point2 pauseResumePos;
	public static Point2 pauseRestartPos;
	public static Point2 pauseQuitPos;
	public static Point2 pauseBoyPos;
	public static Point2 speedometerPos;
	public static Point2 pauseQuitLabelPos;
	public static Point2 pauseRestartLabelPos;
	public static Point2 pauseResumeLabelPos;
	public static Point2 pauseBoyLabelPos;
	/**
	 * Set by layoutHud to leftTiltBasePos reflected about the right edge: its x is screen width
	 * minus the base x, and its y is the same.
	 */
	public static Point2 tiltLeftMirrorPos;
	public static Point2 backButtonPos;
	public static Point2 resetButtonPos;
	public static Point2 thresholdMidIconPos;
	public static Point2 clearRestartPos;
	public static Point2 clearQuitPos;
	public static Point2 clearNextPos;
	public static Point2 thresholdLowIconPos;
	public static Point2[] starPositions;
	public static Point2 thresholdHighIconPos;
	public static Point2 thresholdMidTextPos;
	public static Point2 thresholdLowTextPos;
	public static Point2 thresholdHighTextPos;
	public static Point2 offscreenTopPos;
	public static Point2 defaultPos;
	public static Bitmap clearBgBitmap;
	/**
	 * The shadow positions for the clear and game-over screens are offsets from their partner
	 * position. Most sit one screen height higher, the row buttons sit a third of a screen lower,
	 * and the rank and post_on_fb shadows sit one screen width to the side.
	 */
	public static Point2 clearBgShadowPos;
	public static Point2 clearBgPos;
	public static Bitmap clearedTextBitmap;
	public static Point2 clearedTextPos;
	public static Point2 clearedTextShadowPos;
	public static Bitmap yourTimeTextBitmap;
	public static Point2 yourTimeTextPos;
	public static Point2 yourTimeTextShadowPos;
	public static Point2 yourTimeValuePos;
	public static Point2 yourTimeValueShadowPos;
	public static Bitmap bestTimeTextBitmap;
	public static Point2 bestTimeTextPos;
	public static Point2 bestTimeTextShadowPos;
	public static Point2 bestTimeValuePos;
	public static Point2 bestTimeValueShadowPos;
	public static Bitmap timeLostBitmap;
	public static Bitmap timeWonBitmap;
	public static Bitmap clearRestartBitmap;
	public static Bitmap clearQuitBitmap;
	public static Bitmap clearNextBitmap;
	/**
	 * These four fields are never loaded from their own files; loadClearBitmaps points them at the
	 * time_lost and time_won images, and unloadClearBitmaps nulls them along with the rest.
	 */
	public static Bitmap winResultBitmap;
	public static Bitmap loseResultBitmap;
	public static Bitmap clearSmallStarBitmap;
	public static Bitmap clearWinBitmap;
	public static Bitmap clearLoseBitmap;
	/**
	 * loadMapObjectBitmaps creates each of these arrays with one element, and only when the
	 * matching object id appears in the level. Otherwise the array keeps its earlier value, which
	 * is null after releaseAllBitmaps.
	 */
	public static Bitmap[] brownUpperBitmaps;
	public static Bitmap[] brownLowerBitmaps;
	public static Bitmap[] redUpperBitmaps;
	public static Bitmap[] redLowerBitmaps;
	public static Bitmap[] blackUpperBitmaps;
	public static Bitmap[] blackLowerBitmaps;
	public static Bitmap warningBitmap;
	public static Bitmap[] dirtBitmaps;
	public static Point2 leftTiltBasePos;
	public static Bitmap[] endPointBitmaps;
	public static Bitmap[] lapBitmaps;
	public static Point2 thresholdMidIconShadowPos;
	public static Point2 thresholdMidTextShadowPos;
	public static Point2 thresholdLowIconShadowPos;
	public static Point2 thresholdLowTextShadowPos;
	public static Point2 thresholdHighIconShadowPos;
	public static Point2 thresholdHighTextShadowPos;
	public static Point2[] starShadowPositions;
	public static Point2 clearRestartShadowPos;
	public static Point2 clearNextShadowPos;
	public static Point2 clearQuitShadowPos;
	public static Bitmap smallStarLoseBitmap;
	public static Bitmap gameOverBgBitmap;
	public static Point2 gameOverBgPos;
	public static Point2 gameOverBgShadowPos;
	public static Bitmap gameOverQuitBitmap;
	public static Bitmap gameOverRestartBitmap;
	public static Bitmap showRankBitmap;
	public static Bitmap postOnFbBitmap;
	public static Bitmap gameOverNameTextBitmap;
	public static Bitmap gameOverScoreTextBitmap;
	public static Point2 gameOverNameTextShadowPos;
	public static Point2 gameOverScoreTextShadowPos;
	public static Point2 gameOverNameTextPos;
	public static Point2 gameOverScoreTextPos;
	public static Point2 gameOverFbShadowPos;
	public static Point2 gameOverFbPos;
	public static Point2 gameOverRestartShadowPos;
	public static Point2 gameOverRestartPos;
	public static Point2 gameOverQuitPos;
	public static Point2 gameOverQuitShadowPos;
	public static Point2 gameOverNameShadowPos;
	public static Point2 gameOverNamePos;
	public static Point2 gameOverScorePos;
	public static Point2 gameOverScoreShadowPos;
	public static Point2 gameOverRankPos;
	public static Point2 gameOverRankShadowPos;
	public static Bitmap[] startPointBitmaps;
	public static Point2 forwardButtonPos;
	public static Point2 forwardButtonDefaultPos;
	public static Bitmap nitro2Bitmap;
	public static Point2 nitroThirdButtonPos;
	public static Point2 tiltRightDefaultPos;
	public static Point2 tiltLeftDefaultPos;
	/**
	 * Package-private, unlike the public fields around it; layoutHud loads it and the pop-up
	 * images only when LevelConfig.currentLevel is 1.
	 */
	static Bitmap tutorialSplashBitmap;
	public static Bitmap popUpDriveBitmap;
	public static Bitmap popUpStuntBitmap;
	public static Bitmap popUpChangeLaneBitmap;

	public static int defaultLaneCount = 9;
	public static int defaultTrackCount = 8;

	/**
	 * Fills each player animation array with one SpriteFrame.loadSprites call, passing a path that
	 * ends in a name stem rather than a file with an extension. Nothing in this class calls it,
	 * and releaseAllBitmaps leaves these arrays set, so once loaded they stay referenced.
	 */
	public static void loadPlayerAnimations() {
		downslopeFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/downslope/downslope");
		drivingFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/driving/driving");
		fallFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/fall/fall");
		fallRollFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/fallroll/fallroll");
		horizontalStuntFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/horizontalstunt1/horizontalstunt");
		inAirFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/inair/inair");
		jumpStunt1Part1Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt1/part1/part1");
		jumpStunt1Part2Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt1/part2/part2");
		jumpStunt2Part1Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt2/part1/part1");
		jumpStunt2Part2Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt2/part2/part2");
		jumpStunt3Part1Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt3/part1/part1");
		jumpStunt3Part2Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt3/part2/part2");
		jumpStunt4Part1Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt4/part1/part1");
		jumpStunt4Part2Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/jumpstunt4/part2/part2");
		landingFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/landing/landing");
		laneDownFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/lanedown/lanedown");
		laneUpFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/laneup/laneup");
		nitroFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/nitro/nitro");
		spawnFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/spawn/spawn");
		upslope45Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/upslope45/upslope45");
		upslopeStuntFrames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/upslopestunt45/upslopestunt45");
		downslope45Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/downslope45/downslope45");
		nitroDownslope45Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/nitrodownslope45/nitrodownslope45");
		nitroUpslope45Frames = SpriteFrame
				.loadSprites("/Images/GameObjects/Player/nitroupslope45/nitroupslope45");
	}

	/**
	 * Loads the whole tile sheet and wraps each frame's image as a tile bitmap carrying its trim
	 * data, then nulls the tiles that tileIds does not mention. Example: with ids {3, 1} and five
	 * frames, the shifted ids are 0 and 2, so if MathUtils.containsInt tests membership, slots 1,
	 * 3 and 4 end up null.
	 */
	public static void loadTileMap(int[] tileIds) {
		String sz = "loading Tile Map: " + System.currentTimeMillis();
		System.out.println(sz);
		SpriteFrame[] tempFrames = SpriteFrame
				.loadSpritesWithTiming("Maps/64x64");
		// One slot per loaded frame, so slot i lines up with the zero-based tile id i used below.
		tileBitmaps = new Bitmap[tempFrames.length];
		for (int i = 0; i < tempFrames.length; i++) {
			tileBitmaps[i] = new Bitmap();
			// The slot now refers to the frame's own image object, so the trim fields written
			// below change that same image as seen through the SpriteFrame.
			tileBitmaps[i] = tempFrames[i].image;
			// Copies the frame's full size and draw offsets onto the image, so the bitmap carries
			// the same trim data as the frame it came from.
			tileBitmaps[i].trimmed = true;
			tileBitmaps[i].originalHeight = tempFrames[i].frameHeight;
			tileBitmaps[i].originalWidth = tempFrames[i].frameWidth;
			tileBitmaps[i].offsetX = tempFrames[i].offsetX;
			tileBitmaps[i].offsetY = tempFrames[i].offsetY;
		}
		// tile ids in the map are 1-based
		int[] tIds = MathUtils.sort(tileIds);
		// Shifts every id down by one to match a zero-based slot index; a map id of 1 becomes slot
		// 0.
		for (int i = 0; i < tIds.length; i++) {
			tIds[i]--;
		}

		// drop tiles the map does not use
		for (int i = 0; i < tileBitmaps.length; i++) {
			// A map id of 0 becomes -1 and matches no slot, and ids above the frame count match
			// nothing, so neither keeps any tile alive.
			if (!MathUtils.containsInt(tIds, i))
				tileBitmaps[i] = null;

		}
	}

	/**
	 * When gameMode is 601 or 602, GameManager.scoreFont must already be set, and the 602 branch
	 * also measures GameManager.userName. Every call reloads the control images and creates new
	 * Point2 objects for the positions it sets, so Point2 references taken earlier no longer
	 * follow the layout.
	 */
	public static void layoutHud() {
		// Loaded first because the positions below, leftTiltBasePos included, are built from these
		// images' sizes; unloadPauseBitmaps further down drops them again.
		loadPauseBitmaps();

		// offscreenTopPos sits exactly one screen height above the origin.
		offscreenTopPos = new Point2(0, -GameCanvas.screenHeight);
		defaultPos = new Point2();

		leftTiltBasePos = new Point2();
		leftTiltBasePos.x = 0 - GameManager.percentToWidth(2.5f);
		leftTiltBasePos.y = GameManager.percentToHeight(25.41f);
		// The final y places the base flush with the bottom edge, at screen height minus the
		// pause-boy image height, which is why pauseBoyBitmap must be loaded at this point.
		leftTiltBasePos.y = GameCanvas.screenHeight
				- pauseBoyBitmap.getHeight();

		tiltLeftMirrorPos = new Point2();
		// Reflecting the base across the right edge: with a screen 800 wide and a base x of -20,
		// the mirror x is 820, just past the right edge.
		tiltLeftMirrorPos.x = -leftTiltBasePos.x + GameCanvas.screenWidth;
		tiltLeftMirrorPos.y = leftTiltBasePos.y;

		speedometerPos = new Point2();
		// Twenty times the negative base x, so a base x of -20 puts the speedometer at x -400,
		// well left of the screen.
		speedometerPos.x = leftTiltBasePos.x * 20;
		speedometerPos.y = leftTiltBasePos.y;

		// Pause layout
		int yGap = GameManager.percentToHeight(10);
		// Resume, restart and quit share a column at 50% width, each centered by subtracting half
		// its own width, and they stack downward from 20% height.
		int columnX = GameManager.percentToWidth(50);
		pauseResumePos = new Point2();
		pauseResumePos.x = columnX - pauseResumeBitmap.getWidth() / 2;
		pauseResumePos.y = GameManager.percentToHeight(20);

		// label positions start one screen height above their targets
		pauseResumeLabelPos = new Point2(pauseResumePos.x, pauseResumePos.y
				- GameCanvas.screenHeight);

		// Copying pauseResumePos carries its y over, so the next lines only need to add to it.
		pauseRestartPos = new Point2(pauseResumePos);
		pauseRestartPos.x = columnX - pauseRestartBitmap.getWidth() / 2;
		// Each button sits below the previous one by that button's height plus yGap. With resume
		// at y 96, 60 tall, and a gap of 48, restart's y is 96 + 60 + 48 = 204.
		pauseRestartPos.y = pauseRestartPos.y + pauseResumeBitmap.getHeight()
				+ yGap;

		pauseRestartLabelPos = new Point2(pauseRestartPos.x, pauseRestartPos.y
				- GameCanvas.screenHeight);

		pauseQuitPos = new Point2(pauseRestartPos);
		pauseQuitPos.x = columnX - pauseQuitBitmap.getWidth() / 2;
		pauseQuitPos.y = pauseQuitPos.y + pauseRestartBitmap.getHeight() + yGap;

		pauseQuitLabelPos = new Point2(pauseQuitPos.x, pauseQuitPos.y
				- GameCanvas.screenHeight);

		// The second column, at 90% width, holds the pause-boy image with the control button
		// beneath it, again separated by a 10% height gap.
		columnX = GameManager.percentToWidth(90);
		yGap = GameManager.percentToHeight(10);

		pauseBoyPos = new Point2();
		// pauseBoyPos is centered using controlButtonBitmap's width and controlButtonPos using
		// pauseMusicOnBitmap's width, so resizing either image moves the other element.
		pauseBoyPos.x = columnX - controlButtonBitmap.getWidth() / 2;
		pauseBoyPos.y = GameManager.percentToHeight(4.76f);

		pauseBoyLabelPos = new Point2(pauseBoyPos.x, pauseBoyPos.y
				- GameCanvas.screenHeight);

		controlButtonPos = new Point2(pauseBoyPos);
		controlButtonPos.x = columnX - pauseMusicOnBitmap.getWidth() / 2;
		controlButtonPos.y = controlButtonPos.y + controlButtonBitmap.getHeight()
				+ yGap;

		controlButtonLabelPos = new Point2(controlButtonPos.x,
				controlButtonPos.y - GameCanvas.screenHeight);

		// Back anchors to the bottom-left corner and reset to the bottom-right, each offset by its
		// own size so the whole image stays on screen.
		backButtonPos = new Point2();
		backButtonPos.x = 0;
		backButtonPos.y = GameCanvas.screenHeight - backButtonBitmap.getHeight();

		resetButtonPos = new Point2();
		resetButtonPos.x = GameCanvas.screenWidth - resetBitmap.getWidth();
		resetButtonPos.y = GameCanvas.screenHeight - resetBitmap.getHeight();

		// The positions above are plain values and stay valid once these references go. Because
		// pauseResumeBitmap becomes null, the next loadPauseBitmaps call loads the whole pause set
		// again.
		unloadPauseBitmaps();

		// clear level bitmap and points
		System.gc();
		// Mode 601 prepares the level-clear screen and 602 the game-over screen; any other mode
		// skips both branches, and those positions keep whatever they held before.
		if (GamePlayScreen.gameMode == 601) {
			// The clear images are held only while this branch measures them; unloadClearBitmaps
			// at the end of the branch drops them.
			loadClearBitmaps();

			clearBgPos = new Point2(0, 0);
			clearBgShadowPos = new Point2(clearBgPos.x, clearBgPos.y
					- GameCanvas.screenHeight);

			clearedTextPos = new Point2();
			// Centered on 50% width and 15% height by subtracting half the image's width and half
			// its height.
			clearedTextPos.x = GameManager.percentToWidth(50)
					- clearedTextBitmap.getWidth() / 2;
			clearedTextPos.y = GameManager.percentToHeight(15)
					- clearedTextBitmap.getHeight() / 2;

			clearedTextShadowPos = new Point2(clearedTextPos.x,
					clearedTextPos.y - GameCanvas.screenHeight);

			// Labels sit on the 40% row and values on the 50% row, so each value appears under its
			// label.
			int rowY = GameManager.percentToHeight(50);
			int row2Y = GameManager.percentToHeight(40);

			yourTimeTextPos = new Point2();
			yourTimeTextPos.x = leftEdgeX - yourTimeTextBitmap.getWidth()
					/ 2;
			yourTimeTextPos.y = row2Y - yourTimeTextBitmap.getHeight() / 2;

			yourTimeTextShadowPos = new Point2(yourTimeTextPos.x, yourTimeTextPos.y
					- GameCanvas.screenHeight);

			yourTimeValuePos = new Point2();
			// The value's x is first centered using the label image's width; alignLabelsToFonts
			// later replaces it with a position centered on the measured width of the formatted
			// time.
			yourTimeValuePos.x = leftEdgeX - yourTimeTextBitmap.getWidth()
					/ 2;
			yourTimeValuePos.y = rowY - yourTimeTextBitmap.getHeight() / 2;

			yourTimeValueShadowPos = new Point2(yourTimeValuePos.x, yourTimeValuePos.y
					- GameCanvas.screenHeight);

			bestTimeTextPos = new Point2();
			bestTimeTextPos.x = rightEdgeX - bestTimeTextBitmap.getWidth()
					/ 2;
			bestTimeTextPos.y = row2Y - bestTimeTextBitmap.getHeight() / 2;

			bestTimeTextShadowPos = new Point2(bestTimeTextPos.x, bestTimeTextPos.y
					- GameCanvas.screenHeight);

			bestTimeValuePos = new Point2();
			bestTimeValuePos.x = rightEdgeX - bestTimeTextBitmap.getWidth()
					/ 2;
			bestTimeValuePos.y = rowY - bestTimeTextBitmap.getHeight() / 2;

			bestTimeValueShadowPos = new Point2(bestTimeValuePos.x, bestTimeValuePos.y
					- GameCanvas.screenHeight);

			// threshold icons and their time texts
			thresholdHighIconPos = new Point2();
			// Icons are centered on clearRowY in the left, center and right columns. Their sizes
			// come from clearWinBitmap, timeWonBitmap and loseResultBitmap, which loadClearBitmaps
			// all sets to the one time_won image.
			thresholdHighIconPos.x = leftColumnX - clearWinBitmap.getWidth() / 2;
			thresholdHighIconPos.y = clearRowY - clearWinBitmap.getHeight() / 2;
			thresholdHighIconShadowPos = new Point2(thresholdHighIconPos.x,
					thresholdHighIconPos.y - GameCanvas.screenHeight);

			SpriteFont scoreFont = GameManager.scoreFont;

			thresholdHighTextPos = new Point2();
			// Only the y is final here: it centers one score-font line on clearRowTopY. The x is a
			// column anchor that alignLabelsToFonts replaces with a position centered on the
			// formatted threshold time.
			thresholdHighTextPos.x = leftColumnX;
			thresholdHighTextPos.y = clearRowTopY - scoreFont.getLineHeight() / 2;
			thresholdHighTextShadowPos = new Point2(thresholdHighTextPos.x,
					thresholdHighTextPos.y - GameCanvas.screenHeight);

			thresholdMidIconPos = new Point2();
			thresholdMidIconPos.x = centerColumnX - timeWonBitmap.getWidth() / 2;
			thresholdMidIconPos.y = clearRowY - timeWonBitmap.getHeight() / 2;
			thresholdMidIconShadowPos = new Point2(thresholdMidIconPos.x,
					thresholdMidIconPos.y - GameCanvas.screenHeight);

			thresholdMidTextPos = new Point2();
			thresholdMidTextPos.x = centerColumnX;
			thresholdMidTextPos.y = clearRowTopY - scoreFont.getLineHeight() / 2;
			thresholdMidTextShadowPos = new Point2(thresholdMidTextPos.x,
					thresholdMidTextPos.y - GameCanvas.screenHeight);

			thresholdLowIconPos = new Point2();
			thresholdLowIconPos.x = rightColumnX - loseResultBitmap.getWidth() / 2;
			thresholdLowIconPos.y = clearRowY - loseResultBitmap.getHeight() / 2;
			thresholdLowIconShadowPos = new Point2(thresholdLowIconPos.x,
					thresholdLowIconPos.y - GameCanvas.screenHeight);

			thresholdLowTextPos = new Point2();
			// Starts at centerColumnX; alignLabelsToFonts later sets it to a position centered on
			// rightColumnX.
			thresholdLowTextPos.x = centerColumnX;
			thresholdLowTextPos.y = clearRowTopY - scoreFont.getLineHeight() / 2;
			thresholdLowTextShadowPos = new Point2(thresholdLowTextPos.x,
					thresholdLowTextPos.y - GameCanvas.screenHeight);

			// small star
			int starGap = GameManager.percentToWidth(3.5f);
			// The three stars share the 60% height row, and starGap is 3.5% of screen width.
			int rowY3 = GameManager.percentToHeight(60);
			starPositions = new Point2[3];
			starShadowPositions = new Point2[3];
			// center star
			starPositions[1] = new Point2();
			starPositions[1].x = GameManager.percentToWidth(50)
					- clearSmallStarBitmap.getWidth() / 2;
			starPositions[1].y = rowY3 - clearSmallStarBitmap.getHeight() / 2;

			starShadowPositions[1] = new Point2(starPositions[1].x,
					starPositions[1].y - GameCanvas.screenHeight);

			// left star
			starPositions[0] = new Point2();
			// The left star sits one star width plus starGap left of the center star. With the
			// center star at x 380, 40 wide, and a gap of 28, it lands at 312, and the right star
			// at 380 + 28 + 40 = 448.
			starPositions[0].x = starPositions[1].x - starGap
					- clearSmallStarBitmap.getWidth();
			starPositions[0].y = starPositions[1].y;
			starShadowPositions[0] = new Point2(starPositions[0].x,
					starPositions[0].y - GameCanvas.screenHeight);

			// right star
			starPositions[2] = new Point2();
			starPositions[2].x = starPositions[1].x + starGap
					+ clearSmallStarBitmap.getWidth();
			starPositions[2].y = starPositions[1].y;

			starShadowPositions[2] = new Point2(starPositions[2].x,
					starPositions[2].y - GameCanvas.screenHeight);

			// buttons in a row; their shadows start a third of the screen lower
			int buttonGap = GameManager.percentToWidth(6);
			clearNextPos = new Point2();
			clearNextPos.y = GameManager.percentToHeight(82.5f);
			clearNextPos.x = GameManager.percentToWidth(5);
			clearNextShadowPos = new Point2(clearNextPos.x,
					clearNextPos.y + GameCanvas.screenHeight / 3);

			clearRestartPos = new Point2(clearNextPos);
			clearRestartPos.x = clearRestartPos.x + clearNextBitmap.getWidth()
					+ buttonGap;
			clearRestartShadowPos = new Point2(clearRestartPos.x,
					clearRestartPos.y + GameCanvas.screenHeight / 3);

			clearQuitPos = new Point2(clearRestartPos);
			clearQuitPos.x = clearQuitPos.x + clearRestartBitmap.getWidth()
					+ buttonGap;
			clearQuitShadowPos = new Point2(clearQuitPos.x, clearQuitPos.y
					+ GameCanvas.screenHeight / 3);

			// then stacked in a centered column
			int buttonYGap = GameManager.percentToWidth(4);

			// Next is centered at 70% height, and restart and quit follow, each below the previous
			// button's height plus buttonYGap, which is taken as 4% of screen width.
			clearNextPos.y = GameManager.percentToHeight(70);
			clearNextPos.x = GameManager.percentToWidth(50)
					- clearNextBitmap.getWidth() / 2;

			// set moves the existing shadow objects, so each shadow stays a third of a screen
			// below its button after the buttons move.
			clearNextShadowPos.set(clearNextPos.x, clearNextPos.y
					+ GameCanvas.screenHeight / 3);

			// Copies next's x and y; the y then grows by next's height plus the gap, and the x is
			// re-centered on restart's own width.
			clearRestartPos.set(clearNextPos);
			clearRestartPos.y = clearRestartPos.y + clearNextBitmap.getHeight()
					+ buttonYGap;
			clearRestartPos.x = GameManager.percentToWidth(50)
					- clearRestartBitmap.getWidth() / 2;

			clearRestartShadowPos.set(clearRestartPos.x, clearRestartPos.y
					+ GameCanvas.screenHeight / 3);

			clearQuitPos.set(clearRestartPos);
			clearQuitPos.y = clearQuitPos.y + clearRestartBitmap.getHeight()
					+ buttonYGap;
			clearQuitPos.x = GameManager.percentToWidth(50)
					- clearQuitBitmap.getWidth() / 2;

			clearQuitShadowPos.set(clearQuitPos.x, clearQuitPos.y
					+ GameCanvas.screenHeight / 3);
			// alignLabelsToFonts needs only fonts and the positions built above, not these images,
			// so they can be dropped here.
			unloadClearBitmaps();
		}
		// game over bitmap
		else if (GamePlayScreen.gameMode == 602) {
			// Loads only when gameOverBgBitmap is null. lapBackgroundBitmap and lifeBitmap come
			// with the set, and unloadGameOverBitmaps leaves those two loaded.
			loadGameOverBitmaps();

			// base pos
			gameOverBgPos = new Point2(0, 0);
			// The background fills from the origin, and its shadow sits one full screen height
			// above it.
			gameOverBgShadowPos = new Point2(0, -GameCanvas.screenHeight);

			// for name
			gameOverNameTextPos = new Point2();
			gameOverNameTextPos.x = GameManager.percentToWidth(50)
					- gameOverNameTextBitmap.getWidth() / 2;
			gameOverNameTextPos.y = GameManager.percentToHeight(20)
					- gameOverNameTextBitmap.getHeight() / 2;

			gameOverNameTextShadowPos = new Point2(gameOverNameTextPos);
			gameOverNameTextShadowPos.y -= GameCanvas.screenHeight;

			SpriteFont scoreFont = GameManager.scoreFont;

			gameOverNamePos = new Point2();
			// Centered on 50% width using the score-font width of GameManager.userName, at 30%
			// height.
			gameOverNamePos.x = GameManager.percentToWidth(50)
					- scoreFont.getStringWidth(GameManager.userName) / 2;
			gameOverNamePos.y = GameManager.percentToHeight(30)
					- scoreFont.getLineHeight() / 2;

			gameOverNameShadowPos = new Point2(gameOverNamePos);
			gameOverNameShadowPos.y = gameOverNamePos.y
					- GameCanvas.screenHeight;

			// for score
			gameOverScoreTextPos = new Point2();
			gameOverScoreTextPos.x = GameManager.percentToWidth(50)
					- gameOverScoreTextBitmap.getWidth() / 2;
			gameOverScoreTextPos.y = GameManager.percentToHeight(50)
					- gameOverScoreTextBitmap.getHeight() / 2;

			gameOverScoreTextShadowPos = new Point2(gameOverScoreTextPos);
			gameOverScoreTextShadowPos.y -= GameCanvas.screenHeight;

			gameOverScorePos = new Point2();
			// Uses the width of the fixed text "Score: 10"; alignScoreText later re-centers x for
			// the actual score text.
			gameOverScorePos.x = GameManager.percentToWidth(50)
					- scoreFont.getStringWidth("Score: 10") / 2;
			gameOverScorePos.y = GameManager.percentToHeight(60)
					- scoreFont.getLineHeight() / 2;

			gameOverScoreShadowPos = new Point2(gameOverScorePos);
			gameOverScoreShadowPos.y = gameOverScorePos.y
					- GameCanvas.screenHeight;

			// positions for post fb and show rank
			int fbRankYPos = GameManager.percentToHeight(38);

			// posting fb on right
			gameOverFbPos = new Point2();
			// The post_on_fb image is centered on 85% width and 38% height, and its shadow sits
			// one screen width further right, past the right edge.
			gameOverFbPos.x = GameManager.percentToWidth(85)
					- postOnFbBitmap.getWidth() / 2;
			gameOverFbPos.y = fbRankYPos - postOnFbBitmap.getHeight() / 2;

			gameOverFbShadowPos = new Point2(gameOverFbPos);
			gameOverFbShadowPos.x = GameCanvas.screenWidth
					+ gameOverFbPos.x;

			// show rank on left
			gameOverRankPos = new Point2();
			gameOverRankPos.x = GameManager.percentToWidth(15)
					- showRankBitmap.getWidth() / 2;
			// This y uses postOnFbBitmap's height, so the rank image's top edge always equals the
			// post_on_fb image's top edge.
			gameOverRankPos.y = fbRankYPos - postOnFbBitmap.getHeight() / 2;

			gameOverRankShadowPos = new Point2(gameOverRankPos);
			// One screen width to the left, on the opposite side from the post_on_fb shadow.
			gameOverRankShadowPos.x = gameOverRankPos.x
					- GameCanvas.screenWidth;

			// restart and quit button
			int rQXGap = GameManager.percentToWidth(15);

			gameOverRestartPos = new Point2();
			gameOverRestartPos.y = GameManager.percentToHeight(82.5f);
			gameOverRestartPos.x = rQXGap;

			gameOverRestartShadowPos = new Point2(gameOverRestartPos.x,
					gameOverRestartPos.y + GameCanvas.screenHeight / 3);

			gameOverQuitPos = new Point2(gameOverRestartPos);
			gameOverQuitPos.x = GameCanvas.screenWidth
					- gameOverQuitBitmap.getWidth() - rQXGap;

			gameOverQuitShadowPos = new Point2(
					gameOverQuitPos.x,
					gameOverQuitPos.y + GameCanvas.screenHeight / 3);

			// center position for restart
			gameOverRestartPos.x = GameCanvas.screenWidth / 2
					- gameOverRestartBitmap.getWidth() / 2;
			// Restart ends up centered horizontally at 70% height and quit at 80%; set moves each
			// existing shadow to a third of a screen below its button.
			gameOverRestartPos.y = GameManager.percentToHeight(70);

			gameOverRestartShadowPos.set(gameOverRestartPos.x,
					gameOverRestartPos.y + GameCanvas.screenHeight / 3);

			// center position for quit
			gameOverQuitPos.x = GameCanvas.screenWidth / 2
					- gameOverQuitBitmap.getWidth() / 2;
			gameOverQuitPos.y = GameManager.percentToHeight(80);

			gameOverQuitShadowPos.set(gameOverQuitPos.x,
					gameOverQuitPos.y + GameCanvas.screenHeight / 3);

			// Only the images are dropped; the name, score, rank and button positions stay for
			// drawing and for alignScoreText.
			unloadGameOverBitmaps();
		}

		// Requests a collection after the clear or game-over references are dropped and before the
		// control images are loaded.
		System.gc();

		// Loaded on every call with no null check, replacing earlier objects. Each control has a
		// normal image and a "1" alternate, and nitro has a third image.
		forwardBitmap = new Bitmap("/Images/GUI/GamePlayView/forward.png");
		forwardAltBitmap = new Bitmap("/Images/GUI/GamePlayView/forward1.png");
		stuntBitmap = new Bitmap("/Images/GUI/GamePlayView/stunt.png");
		stuntAltBitmap = new Bitmap("/Images/GUI/GamePlayView/stunt1.png");
		nitroBitmap = new Bitmap("/Images/GUI/GamePlayView/nitro.png");
		nitroAltBitmap = new Bitmap("/Images/GUI/GamePlayView/nitro1.png");
		nitro2Bitmap = new Bitmap("/Images/GUI/GamePlayView/nitro2.png");

		leftTiltBitmap = new Bitmap("/Images/GUI/GamePlayView/leftTilt.png");
		leftTiltAltBitmap = new Bitmap("/Images/GUI/GamePlayView/leftTilt1.png");
		rightTiltBitmap = new Bitmap("/Images/GUI/GamePlayView/rightTilt.png");
		rightTiltAltBitmap = new Bitmap("/Images/GUI/GamePlayView/rightTilt1.png");
		pauseButtonBitmap = new Bitmap("/Images/GUI/GamePlayView/pause.png");

		// On other levels these fields are not touched and keep whatever they held before, which
		// is null after releaseAllBitmaps.
		if (LevelConfig.currentLevel == 1) {
			tutorialSplashBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/Tutorial/tutorialSplash.png");

			// Devices without touch get a different drive pop-up image.
			if (GameManager.touchSupported == true) {
				popUpDriveBitmap = new Bitmap("/Images/GUI/HelpView/popUpDrive.png");
			} else {
				popUpDriveBitmap = new Bitmap(
						"/Images/GUI/HelpView/popUpDriveNonTouch.png");
			}
			popUpStuntBitmap = new Bitmap("/Images/GUI/HelpView/popUpStunt.png");
			popUpChangeLaneBitmap = new Bitmap(
					"/Images/GUI/HelpView/popUpChangeLane.png");
		}

		// The defaults are all centered on 90% height: forward at 90% width, brake (sized by
		// stuntBitmap) at 65%, left tilt at 10% and right tilt at 35%.
		forwardButtonDefaultPos = new Point2();
		forwardButtonDefaultPos.x = GameManager.percentToWidth(90)
				- forwardBitmap.getWidth() / 2;
		forwardButtonDefaultPos.y = GameManager.percentToHeight(90)
				- forwardBitmap.getHeight() / 2;

		brakeDefaultPos = new Point2();
		brakeDefaultPos.x = GameManager.percentToWidth(65)
				- stuntBitmap.getWidth() / 2;
		brakeDefaultPos.y = GameManager.percentToHeight(90)
				- stuntBitmap.getHeight() / 2;

		tiltLeftDefaultPos = new Point2();
		tiltLeftDefaultPos.x = GameManager.percentToWidth(10)
				- leftTiltBitmap.getWidth() / 2;
		tiltLeftDefaultPos.y = GameManager.percentToHeight(90)
				- leftTiltBitmap.getHeight() / 2;

		tiltRightDefaultPos = new Point2();
		tiltRightDefaultPos.x = GameManager.percentToWidth(35)
				- rightTiltBitmap.getWidth() / 2;
		tiltRightDefaultPos.y = GameManager.percentToHeight(90)
				- rightTiltBitmap.getHeight() / 2;

		// The live positions start as copies, so saved preferences can replace them while the
		// default objects keep their values.
		rightArrowPos = new Point2(forwardButtonDefaultPos);
		brakeButtonPos = new Point2(brakeDefaultPos);
		tiltRightButtonPos = new Point2(tiltRightDefaultPos);
		tiltLeftButtonPos = new Point2(tiltLeftDefaultPos);

		// saved positions are stored as "x,y"
		String SerializedString;
		int index;

		// import right arrow position
		SerializedString = Preferences.get("RightArrowPoints");
		// A null from Preferences.get means nothing was saved, so the copied default stays; each
		// key below follows the same rule.
		if (SerializedString != null) {
			// Given "120.5,300", index is 5, so x parses "120.5" and y parses "300". A value with
			// no comma makes substring(0, -1) throw StringIndexOutOfBoundsException, text that is
			// not a number throws NumberFormatException, and neither is caught here.
			index = SerializedString.indexOf(',');
			rightArrowPos.x = Float.parseFloat(SerializedString.substring(0,
					index));
			rightArrowPos.y = Float.parseFloat(SerializedString
					.substring(index + 1));
		}

		// new brake button
		SerializedString = Preferences.get("BrakeButtonPoints");
		// The value saved under BrakeButtonPoints moves the stunt control, because
		// positionStuntButton below is given brakeButtonPos.
		if (SerializedString != null) {
			System.out.println("Importing brake button point values");
			index = SerializedString.indexOf(',');
			brakeButtonPos.x = Float.parseFloat(SerializedString.substring(0,
					index));
			brakeButtonPos.y = Float.parseFloat(SerializedString
					.substring(index + 1));
		}

		// The left and right tilt positions use the same "x,y" format under their own keys.
		SerializedString = Preferences.get("TiltLeftButtonPosition");
		if (SerializedString != null) {
			index = SerializedString.indexOf(',');
			tiltLeftButtonPos.x = Float.parseFloat(SerializedString.substring(0,
					index));
			tiltLeftButtonPos.y = Float.parseFloat(SerializedString
					.substring(index + 1));
		}

		SerializedString = Preferences.get("TiltRightButtonPosition");
		if (SerializedString != null) {
			index = SerializedString.indexOf(',');

			tiltRightButtonPos.x = Float.parseFloat(SerializedString.substring(0,
					index));
			tiltRightButtonPos.y = Float.parseFloat(SerializedString
					.substring(index + 1));
		}

		// Each target Point2 must exist before its position* call, because those methods write
		// into it with set instead of assigning a new object.
		forwardButtonPos = new Point2();
		positionForwardButton(rightArrowPos);

		tiltLeftArrowPos = new Point2();
		positionTiltLeftButton(tiltLeftButtonPos);

		tiltRightArrowPos = new Point2();
		positionTiltRightButton(tiltRightButtonPos);

		stuntButtonPos = new Point2();
		// The stunt alternate image is centered on the stunt image placed at brakeButtonPos.
		positionStuntButton(brakeButtonPos);

		verticalGap = GameManager.percentToHeight(7);
		centerX = GameManager.percentToWidth(90);
		// The three nitro images share one center at centerX and 65% height, each offset by half
		// its own size, so their centers coincide.
		int centerY = GameManager.percentToHeight(65);

		nitroButtonPos = new Point2();
		nitroButtonPos.x = centerX - nitroBitmap.getWidth() / 2;
		nitroButtonPos.y = centerY - nitroBitmap.getHeight() / 2;

		nitroAltButtonPos = new Point2();
		nitroAltButtonPos.x = centerX - nitroAltBitmap.getWidth() / 2;
		nitroAltButtonPos.y = centerY - nitroAltBitmap.getHeight() / 2;

		nitroThirdButtonPos = new Point2();
		nitroThirdButtonPos.x = centerX - nitro2Bitmap.getWidth() / 2;
		nitroThirdButtonPos.y = centerY - nitro2Bitmap.getHeight() / 2;

		// Pause:

		pauseButtonPos = new Point2();
		// The pause button sits at the top-right corner, or at the bottom-right when touch is not
		// supported.
		pauseButtonPos.x = GameCanvas.screenWidth - pauseButtonBitmap.getWidth();
		pauseButtonPos.y = 0;

		if (GameManager.touchSupported == false) {
			pauseButtonPos.y = GameCanvas.screenHeight
					- pauseButtonBitmap.getHeight();
		}

		if (LevelConfig.currentLevel == 1) {
			new Point2(
					(GameCanvas.screenWidth / 2)
							- (tutorialSplashBitmap.getWidth() / 2),
					(GameCanvas.screenHeight / 2)
							- (tutorialSplashBitmap.getHeight() / 2));

			new Point2();
		}

	}

	/**
	 * Guarded only by gameOverBgBitmap: while that field is non-null nothing reloads, even if
	 * other game-over fields were nulled separately. The background is read from the same
	 * clearbg.png path the clear screen uses.
	 */
	public static void loadGameOverBitmaps() {
		if (gameOverBgBitmap == null) {
			System.out.println("--------- loading gameover bitmaps ---------");
			lapBackgroundBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/lapBG.png");
			lifeBitmap = new Bitmap("/Images/GUI/GamePlayView/life.png");
			gameOverBgBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clearbg.png");
			gameOverRestartBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/gameover_restart.png");
			gameOverQuitBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/gameover_quit.png");
			showRankBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/show_rank.png");
			postOnFbBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/post_on_fb.png");

			gameOverNameTextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/gameOver_nameText.png");
			gameOverScoreTextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/GameOverScreen/gameOver_scoreText.png");
		}
	}

	/**
	 * Because gameOverBgBitmap becomes null, the next loadGameOverBitmaps call reloads the whole
	 * set, lapBackgroundBitmap and lifeBitmap included, even though this method leaves those two
	 * set.
	 */
	public static void unloadGameOverBitmaps() {
		System.out.println("--------- unloading gameover bitmaps ---------");
		gameOverBgBitmap = null;

		gameOverRestartBitmap = null;
		gameOverQuitBitmap = null;
		showRankBitmap = null;
		postOnFbBitmap = null;

		gameOverNameTextBitmap = null;
		gameOverScoreTextBitmap = null;
	}

	/**
	 * Nulls every field loadClearBitmaps sets, the aliases included, so the next loadClearBitmaps
	 * call passes its null guard and reloads them all.
	 */
	public static void unloadClearBitmaps() {
		System.out.println("--------- unloading clear bitmaps ---------");
		clearBgBitmap = null;
		clearedTextBitmap = null;
		yourTimeTextBitmap = null;
		bestTimeTextBitmap = null;

		clearRestartBitmap = null;
		clearQuitBitmap = null;
		clearNextBitmap = null;

		timeLostBitmap = null;
		timeWonBitmap = null;
		winResultBitmap = null;
		loseResultBitmap = null;

		clearSmallStarBitmap = null;
		smallStarLoseBitmap = null;

		clearWinBitmap = null;
		clearLoseBitmap = null;
	}

	/**
	 * Guarded by clearBgBitmap alone; while it is non-null the call loads nothing.
	 */
	public static void loadClearBitmaps() {
		if (clearBgBitmap == null) {
			System.out.println("--------- loading clear bitmaps ---------");
			clearBgBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clearbg.png");
			clearedTextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/cleared_text.png");
			yourTimeTextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/yourtime_text.png");
			bestTimeTextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/besttime_text.png");

			clearRestartBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clear_restart.png");
			clearQuitBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clear_quit.png");
			clearNextBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clear_next.png");

			timeLostBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/time_lost.png");
			timeWonBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/time_won.png");

			// No new images are loaded here; these four fields and the two below point at the two
			// time images just loaded.
			winResultBitmap = timeLostBitmap;
			loseResultBitmap = timeWonBitmap;

			clearSmallStarBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clear_smallstar.png");
			smallStarLoseBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/ClearScreen/clear_smallstar_lose.png");

			clearWinBitmap = timeWonBitmap;
			clearLoseBitmap = timeLostBitmap;
		}
	}

	/**
	 * Guarded by pauseResumeBitmap alone; while it is non-null the call loads nothing.
	 */
	public static void loadPauseBitmaps() {
		if (pauseResumeBitmap == null) {
			System.out.println("--------- loading pause bitmaps ---------");
			pauseResumeBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pause_resume.png");
			pauseBoyBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pause_boy.png");
			pauseMusicOffBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pauseMusic_Off.png");
			pauseMusicOnBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pauseMusic_On.png");
			pauseRestartBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pause_restart.png");
			pauseQuitBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/pause_quit.png");
			controlButtonBitmap = new Bitmap(
					"/Images/GUI/GamePlayView/PauseScreen/control_button.png");
			backButtonBitmap = new Bitmap("/Images/GUI/back_button.png");
			resetBitmap = new Bitmap("/Images/GUI/GamePlayView/PauseScreen/reset.png");
		}
	}

	/**
	 * Nulls each image that loadPauseBitmaps sets, including pauseResumeBitmap, so that loader's
	 * guard lets the next call reload them.
	 */
	public static void unloadPauseBitmaps() {
		System.out.println("--------- unloading pause bitmaps ---------");
		pauseResumeBitmap = null;

		pauseBoyBitmap = null;

		pauseMusicOffBitmap = null;
		pauseMusicOnBitmap = null;

		pauseRestartBitmap = null;

		pauseQuitBitmap = null;

		controlButtonBitmap = null;
		backButtonBitmap = null;
		resetBitmap = null;
	}

	/**
	 * warningBitmap is loaded on every call, whatever the ids. Each recognised id then builds
	 * fresh one-element arrays, a repeated id rebuilds them, and unrecognised ids are only
	 * printed.
	 */
	public static void loadMapObjectBitmaps(int[] objectsInLevel) {
		warningBitmap = new Bitmap("/Images/GameObjects/Hurdle/Bumper/warning.png");
		System.out.println("=====objects in map ======");
		for (int i = 0; i < objectsInLevel.length; i++) {
			System.out.println(objectsInLevel[i]);
			switch (objectsInLevel[i]) {
				// Ids 20, 21 and 22 each load an upper and lower bumper pair (red, black, brown);
				// 19 loads dirt, 30 the end-point and lap images, and 29 the start point.
				case 20:
					redUpperBitmaps = new Bitmap[1];
					redLowerBitmaps = new Bitmap[1];
					redUpperBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/redUpper.png");
					redLowerBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/redLower.png");
					break;
				case 21:
					blackUpperBitmaps = new Bitmap[1];
					blackLowerBitmaps = new Bitmap[1];
					blackUpperBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/blackUpper.png");
					blackLowerBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/blackLower.png");
					break;
				case 22:
					brownUpperBitmaps = new Bitmap[1];
					brownLowerBitmaps = new Bitmap[1];
					brownUpperBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/brownUpper.png");
					brownLowerBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Hurdle/Bumper/brownLower.png");
					break;
				case 19:
					dirtBitmaps = new Bitmap[1];
					dirtBitmaps[0] = new Bitmap("/Images/GameObjects/Hurdle/dirt.png");
					break;
				case 30:
					endPointBitmaps = new Bitmap[1];
					lapBitmaps = new Bitmap[1];
					endPointBitmaps[0] = new Bitmap(
							"/Images/GameObjects/EndOfLevel/endpoint.png");
					lapBitmaps[0] = new Bitmap("/Images/GameObjects/EndOfLevel/lap.png");
					break;
				case 29:
					startPointBitmaps = new Bitmap[1];
					startPointBitmaps[0] = new Bitmap(
							"/Images/GameObjects/Spawn/startpoint.png");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Needs the clear layout from layoutHud with gameMode 601 first, because it writes into those
	 * Point2 objects and null ones throw NullPointerException. Each threshold text is centered on
	 * its column with that column's font, and each shadow copies only the new x, keeping its y
	 * offset. A 60-wide formatted time on a 280 column gives x 250.
	 */
	public static void alignLabelsToFonts(SpriteFont clearFont,
			SpriteFont restartFont, SpriteFont nextFont) {

		thresholdHighTextPos.x = leftColumnX
				- (clearFont.getStringWidth(MathUtils
						.formatTime(LevelConfig.thresholdHigh)) / 2);
		thresholdHighTextShadowPos.x = thresholdHighTextPos.x;

		thresholdMidTextPos.x = centerColumnX
				- (restartFont.getStringWidth(MathUtils
						.formatTime(LevelConfig.thresholdMid)) / 2);
		thresholdMidTextShadowPos.x = thresholdMidTextPos.x;

		thresholdLowTextPos.x = rightColumnX
				- (nextFont.getStringWidth(MathUtils
						.formatTime(LevelConfig.thresholdLow)) / 2);
		thresholdLowTextShadowPos.x = thresholdLowTextPos.x;

		SpriteFont scoreFont = GameManager.scoreFont;
		// The your-time value is centered on the formatted LevelConfig.bestTime and the best-time
		// value on LevelConfig.timeLimit, each measured in the score font.
		yourTimeValuePos.x = leftEdgeX
				- (scoreFont.getStringWidth(MathUtils.formatTime(LevelConfig.bestTime)) / 2);
		yourTimeValueShadowPos.x = yourTimeValuePos.x;

		bestTimeValuePos.x = rightEdgeX
				- (scoreFont.getStringWidth(MathUtils.formatTime(LevelConfig.timeLimit))) / 2;
		bestTimeValueShadowPos.x = bestTimeValuePos.x;
	}

	/**
	 * Re-centers only the score's x on 50% width using the given font. gameOverScorePos must exist
	 * from the game-over layout, and gameOverScoreShadowPos keeps its earlier x.
	 */
	public static void alignScoreText(String scoreText, SpriteFont alignFont) {
		gameOverScorePos.x = GameManager.percentToWidth(50)
				- alignFont.getStringWidth(scoreText) / 2;
	}

	public static void startBackgroundThread() {
		Thread loader = new Thread();
		loader.start();
	}

	/**
	 * Finds the normal image's center from the reference point and places the alternate image on
	 * that same center. A reference x of 600 with a 100-wide forwardBitmap gives center 650, so a
	 * 120-wide forwardAltBitmap starts at 590.
	 */
	public static void positionForwardButton(Point2 forwardPositionRef) {
		// center the pressed image on the normal one
		float tempCenterX = forwardPositionRef.x + (forwardBitmap.getWidth() / 2);
		float tempCenterY = forwardPositionRef.y
				+ (forwardBitmap.getHeight() / 2);

		forwardButtonPos.set(
				(tempCenterX) - (forwardAltBitmap.getWidth() / 2),
				(tempCenterY) - (forwardAltBitmap.getHeight() / 2));
	}

	/**
	 * Same centering as positionForwardButton, using the right tilt images and writing into
	 * tiltRightArrowPos, which must already exist.
	 */
	public static void positionTiltRightButton(Point2 tiltRightPositionRef) {
		float tempCenterX = tiltRightPositionRef.x + (rightTiltBitmap.getWidth() / 2);
		float tempCenterY = tiltRightPositionRef.y
				+ (rightTiltBitmap.getHeight() / 2);

		tiltRightArrowPos.set(
				(tempCenterX) - (rightTiltAltBitmap.getWidth() / 2),
				(tempCenterY) - (rightTiltAltBitmap.getHeight() / 2));
	}

	/**
	 * Same centering with the left tilt images, written into tiltLeftArrowPos; layoutHud calls it
	 * with tiltLeftButtonPos.
	 */
	public static void positionTiltLeftButton(Point2 tiltLeftPositionRef) {
		float tempCenterX = tiltLeftPositionRef.x + (leftTiltBitmap.getWidth() / 2);
		float tempCenterY = tiltLeftPositionRef.y + (leftTiltBitmap.getHeight() / 2);

		tiltLeftArrowPos.set(
				(tempCenterX) - (leftTiltAltBitmap.getWidth() / 2),
				(tempCenterY) - (leftTiltAltBitmap.getHeight() / 2));
	}

	/**
	 * Same centering with the stunt images, written into stuntButtonPos; layoutHud passes
	 * brakeButtonPos as the reference.
	 */
	public static void positionStuntButton(Point2 stuntPositionRef) {
		float tempCenterX = stuntPositionRef.x + (stuntBitmap.getWidth() / 2);
		float tempCenterY = stuntPositionRef.y + (stuntBitmap.getHeight() / 2);

		stuntButtonPos.set((tempCenterX) - (stuntAltBitmap.getWidth() / 2),
				(tempCenterY) - (stuntAltBitmap.getHeight() / 2));
	}

	/**
	 * Nulls the image, image-array and Point2 fields, tileBitmaps included, but leaves the int
	 * fields and the player SpriteFrame arrays untouched. The load guards then pass again, while
	 * the position* and align* methods throw NullPointerException until layoutHud rebuilds their
	 * images and targets.
	 */
	public static void releaseAllBitmaps() {
		forwardBitmap = null;
		forwardAltBitmap = null;
		stuntBitmap = null;
		stuntAltBitmap = null;
		leftTiltBitmap = null;
		leftTiltAltBitmap = null;
		rightTiltBitmap = null;
		rightTiltAltBitmap = null;
		pauseButtonBitmap = null;
		nitroBitmap = null;
		nitroAltBitmap = null;
		nitroButtonPos = null;
		nitroAltButtonPos = null;
		rightArrowPos = null;
		pauseButtonPos = null;
		brakeButtonPos = null;
		stuntButtonPos = null;
		tiltLeftButtonPos = null;
		tiltLeftArrowPos = null;
		tiltRightButtonPos = null;
		tiltRightArrowPos = null;
		brakeDefaultPos = null;
		lapBackgroundBitmap = null;
		lifeBitmap = null;
		pauseResumeBitmap = null;
		pauseRestartBitmap = null;
		pauseQuitBitmap = null;
		pauseBoyBitmap = null;
		controlButtonBitmap = null;
		pauseMusicOffBitmap = null;
		pauseMusicOnBitmap = null;
		backButtonBitmap = null;
		resetBitmap = null;
		controlButtonLabelPos = null;
		controlButtonPos = null;
		pauseResumePos = null;
		pauseRestartPos = null;
		pauseQuitPos = null;
		pauseBoyPos = null;
		speedometerPos = null;
		pauseQuitLabelPos = null;
		pauseRestartLabelPos = null;
		pauseResumeLabelPos = null;
		pauseBoyLabelPos = null;
		tiltLeftMirrorPos = null;
		backButtonPos = null;
		resetButtonPos = null;
		thresholdMidIconPos = null;
		clearRestartPos = null;
		clearQuitPos = null;
		clearNextPos = null;
		thresholdLowIconPos = null;
		starPositions = null;
		thresholdHighIconPos = null;
		thresholdMidTextPos = null;
		thresholdLowTextPos = null;
		thresholdHighTextPos = null;
		offscreenTopPos = null;
		defaultPos = null;
		clearBgBitmap = null;
		clearBgShadowPos = null;
		clearBgPos = null;
		clearedTextBitmap = null;
		clearedTextPos = null;
		clearedTextShadowPos = null;
		yourTimeTextBitmap = null;
		yourTimeTextPos = null;
		yourTimeTextShadowPos = null;
		yourTimeValuePos = null;
		yourTimeValueShadowPos = null;
		bestTimeTextBitmap = null;
		bestTimeTextPos = null;
		bestTimeTextShadowPos = null;
		bestTimeValuePos = null;
		bestTimeValueShadowPos = null;
		timeLostBitmap = null;
		timeWonBitmap = null;
		clearRestartBitmap = null;
		clearQuitBitmap = null;
		clearNextBitmap = null;
		winResultBitmap = null;
		loseResultBitmap = null;
		clearSmallStarBitmap = null;
		clearWinBitmap = null;
		clearLoseBitmap = null;
		brownUpperBitmaps = null;
		brownLowerBitmaps = null;
		redUpperBitmaps = null;
		redLowerBitmaps = null;
		blackUpperBitmaps = null;
		blackLowerBitmaps = null;
		warningBitmap = null;
		dirtBitmaps = null;
		leftTiltBasePos = null;
		endPointBitmaps = null;
		lapBitmaps = null;
		thresholdMidIconShadowPos = null;
		thresholdMidTextShadowPos = null;
		thresholdLowIconShadowPos = null;
		thresholdLowTextShadowPos = null;
		thresholdHighIconShadowPos = null;
		thresholdHighTextShadowPos = null;
		starShadowPositions = null;
		clearRestartShadowPos = null;
		clearNextShadowPos = null;
		clearQuitShadowPos = null;
		smallStarLoseBitmap = null;
		gameOverBgBitmap = null;
		gameOverBgPos = null;
		gameOverBgShadowPos = null;
		gameOverQuitBitmap = null;
		gameOverRestartBitmap = null;
		showRankBitmap = null;
		postOnFbBitmap = null;
		gameOverNameTextBitmap = null;
		gameOverScoreTextBitmap = null;
		gameOverNameTextShadowPos = null;
		gameOverScoreTextShadowPos = null;
		gameOverNameTextPos = null;
		gameOverScoreTextPos = null;
		gameOverFbShadowPos = null;
		gameOverFbPos = null;
		gameOverRestartShadowPos = null;
		gameOverRestartPos = null;
		gameOverQuitPos = null;
		gameOverQuitShadowPos = null;
		gameOverNameShadowPos = null;
		gameOverNamePos = null;
		gameOverScorePos = null;
		gameOverScoreShadowPos = null;
		gameOverRankPos = null;
		gameOverRankShadowPos = null;
		startPointBitmaps = null;
		forwardButtonPos = null;
		forwardButtonDefaultPos = null;
		nitro2Bitmap = null;
		nitroThirdButtonPos = null;
		tiltRightDefaultPos = null;
		tiltLeftDefaultPos = null;
		popUpDriveBitmap = null;
		popUpStuntBitmap = null;
		popUpChangeLaneBitmap = null;
		tutorialSplashBitmap = null;
		tileBitmaps = null;
	}

	/**
	 * One array per player animation; each jump stunt comes as a part1 and part2 pair loaded from
	 * separate folders.
	 */
	public static SpriteFrame[] downslopeFrames;

	public static SpriteFrame[] drivingFrames;

	public static SpriteFrame[] fallFrames;

	public static SpriteFrame[] fallRollFrames;

	public static SpriteFrame[] horizontalStuntFrames;

	public static SpriteFrame[] inAirFrames;

	public static SpriteFrame[] jumpStunt1Part1Frames;

	public static SpriteFrame[] jumpStunt1Part2Frames;

	public static SpriteFrame[] jumpStunt2Part1Frames;

	public static SpriteFrame[] jumpStunt2Part2Frames;

	public static SpriteFrame[] jumpStunt3Part1Frames;

	public static SpriteFrame[] jumpStunt3Part2Frames;

	public static SpriteFrame[] jumpStunt4Part1Frames;

	public static SpriteFrame[] jumpStunt4Part2Frames;

	public static SpriteFrame[] landingFrames;

	public static SpriteFrame[] laneDownFrames;

	public static SpriteFrame[] laneUpFrames;

	public static SpriteFrame[] nitroFrames;

	public static SpriteFrame[] spawnFrames;

	public static SpriteFrame[] upslope45Frames;

	public static SpriteFrame[] upslopeStuntFrames;

	public static SpriteFrame[] downslope45Frames;

	public static SpriteFrame[] nitroDownslope45Frames;

	public static SpriteFrame[] nitroUpslope45Frames;

}
