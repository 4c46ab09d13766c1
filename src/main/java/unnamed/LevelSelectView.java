package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Controls the level select screen.
 *
 */
public final class LevelSelectView extends BaseScreen {

	/**
	 * Every tile for every page lives here; pages sit side by side, one screen width apart, and
	 * flipping slides all of them together.
	 */
	private LevelNode[] tiles; // All level nodes, across every page

	// ############# SCROLLING ##############
	private boolean isFlippingForward;
	private boolean isFlippingBack;
	private float flipSpeed = GameManager.percentToWidth(6f); // Page flip speed

	private float currentFlipSpeed; // Current flip speed

	private int pageCount;		// total number of pages
	private int currentPage = 1;	// current page (starts at 1)
	private int columnCount = 3, rowCount = 5;		// number of levels per page
	private float[] tileStartX;		// Initial positions (x) of blocks when they start flipping

	// ############# BUTTONS ##############
	private Bitmap nextButtonImage, backButtonImage, loadingBgImage;
	private Point2 loadingBgPos, backButtonPos, nextButtonPos;
	private boolean ignoreNextTouch;
	private boolean isActive;

	private Bitmap titleImage;

	/**
	 * Constructor, prepares level blocks.
	 */
	public LevelSelectView() {
		nextButtonImage = new Bitmap("/Images/GUI/next_button.png");
		backButtonImage = new Bitmap("/Images/GUI/back_button.png");
		loadingBgImage = new Bitmap("/Images/GUI/GamePlayView/loadingbg.png");

		titleImage = new Bitmap("/Images/GUI/LevelSelectView/selectlevelmsg.png");
		LevelNode.loadBitmaps();

		// Background and button positions
		loadingBgPos = new Point2(0, 0);
		backButtonPos = new Point2(0, GameCanvas.screenHeight - backButtonImage.getHeight());
		nextButtonPos = new Point2(GameCanvas.screenWidth - nextButtonImage.getWidth(), GameCanvas.screenHeight - nextButtonImage.getHeight());


		// Calculate page count
		rowCount = 4;
		
		// rowCount must be reassigned to 4 before this, or the field default of 5 would make 15
		// per page and 4 pages.
		int levelsPerPage = columnCount * rowCount;
		// Ceiling division of the 60 levels by levelsPerPage. With 3 × 4 = 12 per page this gives
		// exactly 5 pages; 13 per page would give 5 too (4 full, 1 partial).
		pageCount = (60 % levelsPerPage == 0) ? (60 / levelsPerPage) : (60 / levelsPerPage + 1);

		// Create level nodes and set starting x's
		tiles = new LevelNode[60];
		tileStartX = new float[tiles.length];

		final Point2 tileStart = new Point2(GameManager.percentToWidth(5.5f), GameManager.percentToHeight(24.2f));
		final Point2 streamedTilePos = new Point2(tileStart);
		final Point2 spacing = new Point2(GameManager.percentToWidth(8f), GameManager.percentToWidth(4.0f));
		Point2 tilePos = new Point2();

		// The row loop runs columnCount (3) times and the column loop rowCount (4) times, so each
		// page is 3 rows of 4 tiles. A byte holds 61 safely.
		byte levelId = 1; // 1-60
		int nodeIndex = 0; // Array index for a particular node

		// Loop through all pages
		for (int page = 0; page < pageCount; page++) {

			// Update X position to position to the appropriate page starting X
			streamedTilePos.x = tileStart.x + (page * GameCanvas.screenWidth);

			// Loop through rows
			for (int row = 0; row < columnCount; row++) {

				// Loop through columns
				for (int column = 0; column < rowCount; column++) {

					// levelId starts at 1, so levelKey must hold at least 61 characters, each a
					// single decimal digit; index 0 is never read, and a non-digit throws
					// NumberFormatException.
					byte platformId = Byte.parseByte(LevelConfig.levelKey.charAt(levelId) + "");

					// Layout needs LevelNode.loadBitmaps() to have run first, since it measures
					// lockedBlockImage.
					tilePos = new Point2(streamedTilePos.x + column * (LevelNode.lockedBlockImage.getWidth() + spacing.x),
							streamedTilePos.y + row * (LevelNode.lockedBlockImage.getHeight() + spacing.y));

					tiles[nodeIndex] = new LevelNode(tilePos, levelId, platformId);

					// Increment levelId and nodeIndex
					nodeIndex++;
					levelId++;

					// With 5 full pages this fires on the last tile. The return skips the
					// enableGestures call below, so it is repeated here.
					if (levelId > 60){
						GameMIDlet.instance.enableGestures();
						return;
					}
				}
			}
		}


		// Enable gestures
		GameMIDlet.instance.enableGestures();
	}

	@Override
	public void update() {

		// Flip at the full speed
		currentFlipSpeed = flipSpeed;
		// currentFlipSpeed is reset each frame. At 6% of width per frame, a flip takes 17 frames
		// (102%), and the overshoot is snapped back below.
		VirtualCursor.update();

		// Animate forward ?
		if (isFlippingForward) {
			for (int j = 0; j < 60; j++) {
				tiles[j].move(-currentFlipSpeed);

				// Reached the next screen?
				if (tileStartX[j] - tiles[j].position.x >= GameCanvas.screenWidth) {
					// Snapping to exactly one screen width from the saved start keeps pages
					// aligned despite overshoot. The loop still runs for every tile, so all of
					// them snap in the same frame.
					tiles[j].position.x = tileStartX[j] - GameCanvas.screenWidth;
					tiles[j].updateLayout();
					isFlippingForward = false;
				}
			}
		}

		// Animating back ?
		if (isFlippingBack) {
			for (int j = 0; j < 60; j++) {
				tiles[j].move(currentFlipSpeed);

				// Reached the previous screen?
				if (tiles[j].position.x - tileStartX[j] >= GameCanvas.screenWidth) {
					tiles[j].position.x = tileStartX[j] + GameCanvas.screenWidth;
					tiles[j].updateLayout();
					isFlippingBack = false;
				}
			}
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		isActive = true;

		VirtualCursor.keyPressed(keyCode);

		// 102 and 101 map to next and previous page. 108 and 103 act as a tap at the cursor only
		// when there is no touch support.
		if (keyCode == 102) {
			nextPage();
		} else if (keyCode == 101) {
			previousPage();
		} else if (keyCode == 108 || keyCode == 103) {
			if (GameManager.touchSupported) {
				return;
			}

			// Simulate a touch at the cursor position
			pointerDragged(keyCode, (int) VirtualCursor.position.x, (int) VirtualCursor.position.y);
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		VirtualCursor.keyReleased(keyCode);
	}

	@Override
	public void pointerPressed(int pointerId, int x, int y) {
		isActive = true;
	}

	// ====================================== PAGE FLIPPING START ======================================

	private void nextPage() {

		// A flip already in progress, or being on the last page, ignores the request.
		if (!isFlippingForward && !isFlippingBack && currentPage < pageCount) {
			GameManager.playClick();
			saveTileStartX();
			currentPage++;
			isFlippingForward = true;
		}
	}

	/**
	 * The click plays even while a flip is in progress. On page 1 this leaves the screen
	 * instead of flipping.
	 */
	private void previousPage() {
		GameManager.playClick();
		if (!isFlippingBack && !isFlippingForward) {
			if (currentPage == 1) { // Leave the level select screen
				GameManager.changeScene(201);
				return;
			}
			// Start positions must be captured before the flag is set, because update() measures
			// travel from them.
			saveTileStartX();
			isFlippingBack = true;
			--currentPage;
		}
	}

	private void saveTileStartX() {
		for (int i = 0; i < tiles.length; i++) {
			tileStartX[i] = tiles[i].position.x;
		}
	}

	// ====================================== PAGE FLIPPING END ======================================

	@Override
	public void pointerDragged(int pointerId, int x, int y) {
		// Drags do nothing until a key or pointer press has happened on this screen.
		if (!isActive) {
			return;
		}

		// onGesture sets this so the touch that made a flick is not also taken as a tap.
		if (ignoreNextTouch) {
			ignoreNextTouch = false;
			return;
		}

		// ################ Back button pressed ? ################
		if (x > backButtonPos.x && y > backButtonPos.y && x < backButtonPos.x + backButtonImage.getWidth()
				&& y < backButtonPos.y + backButtonImage.getHeight()) {
			previousPage();
			return;
		}

		// ################ Next button pressed ? ################
		if (x > nextButtonPos.x && y > nextButtonPos.y && x < nextButtonPos.x + nextButtonImage.getWidth()
				&& y < nextButtonPos.y + nextButtonImage.getHeight()) {
			nextPage();
			return;
		}

		// Tapped on one of the blocks ?
		for (int i = 0; i < tiles.length; i++) {
			// Edges are excluded by the strict comparisons. Tiles on other pages lie off screen,
			// so only the visible page can match.
			if (x > tiles[i].position.x && y > tiles[i].position.y && x < tiles[i].position.x + LevelNode.levelBlockImage.getWidth()
					&& y < tiles[i].position.y + LevelNode.levelBlockImage.getHeight()) {

				// Tapping a locked tile does nothing. isPaused set here is what makes release()
				// stop the music.
				if (!tiles[i].locked) {
					final byte levelId = tiles[i].levelId;

					GameManager.playClick();
					LevelConfig.loadLevel(levelId);
					GameManager.isPaused = true;
					GameManager.changeScene(200);
					return;
				}
			}
		}
	}

	@Override
	public void pointerReleased(int pointerId, int x, int y) {
	}

	@Override
	public void onBack() {
		previousPage();
	}

	@Override
	public void onPause() {
		// Pause menu music
		if (GameManager.soundEnabled && GameManager.menuMusic != null) {
			GameManager.menuMusic.reload();
		}
	}

	@Override
	public void onResume() {
		// Resume menu music
		if (GameManager.soundEnabled && GameManager.menuMusic != null) {
			GameManager.menuMusic.play();
		}
	}

	@Override
	public void release() {
		// Release blocks
		for (int i = 0; i < tiles.length; i++) {
			LevelNode tile = tiles[i];
			tile.labelPosition = null;
			tile.position = null;
			tile.levelIdText = null;
			tile.textRenderer = null;
			tile.starPositions = null;
		}
		// After this, update() and render() would fail on the null array, so the screen must not
		// be drawn again.
		tiles = null;
		LevelNode.unloadBitmaps();

		// Disable gestures
		GameMIDlet.instance.disableGestures();

		// Release images
		nextButtonImage = null;
		backButtonImage = null;
		loadingBgImage = null;

		// Release Points
		loadingBgPos = null;
		backButtonPos = null;
		nextButtonPos = null;

		// Stop menu music
		if (GameManager.isPaused) {
			// Music stops only when leaving for a level, since only level selection sets isPaused
			// here.
			GameManager.stopMusic();
		}
	}

	@Override
	public void render(Graphics g) {

		// Draw background
		Bitmap.drawImageAtPixel(g, loadingBgImage, (int) loadingBgPos.x, (int) loadingBgPos.y);

		Bitmap.drawImageAtPixel(g, titleImage, GameCanvas.screenWidth / 2 - titleImage.getWidth() / 2,
				GameManager.percentToHeight(10) - titleImage.getHeight() / 2);

		// Draw tiles
		for (int i = 0; i < 60; ++i) {
			tiles[i].render(g);
		}

		// Draw cursor buttons on top
		Bitmap.drawImageAtPixel(g, backButtonImage, (int) backButtonPos.x, (int) backButtonPos.y);

		// The next button is hidden on the last page. The indicator below reads like "2 / 5".
		if (currentPage < pageCount) {
			Bitmap.drawImageAtPixel(g, nextButtonImage, (int) nextButtonPos.x, (int) nextButtonPos.y);
		}

		GameManager.gameplayFont.drawString(currentPage + " / " + pageCount, g,
				GameCanvas.screenWidth / 2 - GameManager.gameplayFont.getStringWidth(currentPage + " / " + pageCount) / 2,
				GameManager.percentToHeight(95) - GameManager.gameplayFont.getLineHeight());

		VirtualCursor.render(g);
	}

	@Override
	public void onGesture(int gesture, int param) {
		ignoreNextTouch = true;

		// Perform the action of the flick that was made
		if (gesture == 118) {
			nextPage();
		} else if (gesture == 119) {
			previousPage();
		}
	}
}
