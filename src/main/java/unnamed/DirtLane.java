/*
 * Shows a scrolling dirt animation at a lane height chosen from a map tile id; it takes part in no
 * collisions. The constructor picks the lane and shifts the start y. update scrolls by the camera
 * shifts and raises the shared removal flag once it is off-screen or the game is over. render
 * shifts y by a lane offset only while drawing.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class DirtLane extends GameObject {

	/**
	 * Pixel offset, recomputed on each applyLaneOffset call.
	 */
	private int laneOffset;

	public DirtLane(int xOrigin, int yOrigin, GamePlayScreen screen, int laneId) {
		typeId = 316;
		position = new Point2(xOrigin, yOrigin);
		velocity = new Point2();

		// The first matching tile class sets the lane: block moves the start two tiles down,
		// hazard one down, bonus none, wall one up. No match leaves lane at 0 and y unchanged.
		if (MapData.isBlockId(laneId)) {
			lane = 1;
			position.y += (TileMap.tileSize << 1);

		} else if (MapData.isHazardId(laneId)) {
			lane = 2;
			position.y += TileMap.tileSize;
		} else if (MapData.isBonusId(laneId)) {
			lane = 3;
		} else if (MathUtils.containsSortedShort(MapData.wallTiles, laneId)) {
			lane = 4;
			position.y -= TileMap.tileSize;
		}

		System.out.println("dirtLane: " + lane);

		// Set animation
		animation = new AnimationPlayer(this);
		animation.addFramesFromImages(GamePlayResources.dirtBitmaps, 1000);
		// From here position is the frame centre; render subtracts half the frame to get the
		// top-left.
		position.x += animation.getFrameWidth() / 2;
		position.y += animation.getFrameHeight() / 2;

		// Set collision bounds
		bounds = new CollRect(this, layer, width);
		bounds.setBounds(this, layer, width);
	}

	public void update() {
		position.x -= PlayerCharacter.cameraShift;
		position.y -= PlayerCharacter.verticalShift;

		// Sets the shared GameScene.objectRemoved flag rather than removing itself.
		if (position.x < -GameCanvas.screenWidth || GameScene.isGameOver) {
			GameScene.objectRemoved = true;
		}

		animation.updateAnimation();
		bounds.setBounds(this, layer, width);
	}

	@Override
	public void render(Graphics g) {

		// The call with -1 recomputes the same offset for the same lane and undoes the shift, so
		// the stored position is unchanged after drawing.
		applyLaneOffset(1);

		Bitmap.drawSprite(g, animation.frameSets[animation.currentState][animation.currentFrame],
				position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight() / 2);

		applyLaneOffset(-1);
	}

	public boolean collidesWith(GameObject other) {
		return false; // No collisions with this object
	}

	@Override
	public void onEvent(int eventType) {
	}

	@Override
	public void reset() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private void applyLaneOffset(int shift) {
		if (lane == 1) {
			laneOffset = -GameManager.percentToHeight(12.5f);
		} else if (lane == 2) {
			laneOffset = -GameManager.percentToHeight(6.25f);
		}else if (lane == 3) {
			laneOffset = -GameManager.percentToHeight(1.25f);
		} else if (lane == 4) {
			laneOffset = GameManager.percentToHeight(4.16f);
		}

		// This later chain sets the value used: lanes 1 to 3 lift the sprite by 8.5%, 4.25% and
		// 0.25% of the height, and lane 4 lowers it by 4.16%. Lane 0 keeps the previous offset,
		// which starts at 0.
		if (lane == 1) {
			laneOffset = -GameManager.percentToHeight(8.5f);
		} else if (lane == 2) {
			laneOffset = -GameManager.percentToHeight(4.25f);
		} else if (lane == 3) {
			laneOffset = -GameManager.percentToHeight(0.25f);
		} else if (lane == 4) {
			laneOffset = GameManager.percentToHeight(4.16f);
		}

		position.y += (laneOffset * shift);
	}
}
