/*
 * Places a lap or end-of-level marker and detects when the player reaches it. On the first update
 * where the player's x reaches the marker's x, the lap counter in LevelConfig is advanced. Going
 * past the last lap finishes the level: the time score is shown, sounds stop and the stage-clear
 * sound plays. Otherwise a restart is requested and the lap score is shown. Each update also moves
 * the marker against the camera and flags it for removal once it is well off screen to the left.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import javax.microedition.lcdui.Graphics;

public final class EndOfLevelObject
        extends GameObject {
    private GamePlayScreen level;
    private Point2 labelPos;
    private boolean ended;

    public EndOfLevelObject(int x, int y, GamePlayScreen level) {
        super();
        System.out.println("initEndOfLevel Obj");
        // Moves the anchor down by half a tile plus 10 pixels before positioning.
        y += TileMap.tileSize / 2 + 10;
        typeId = 0x135;
        this.level = level;
        animation = new AnimationPlayer(this);
        // End-point frames are used when the current lap equals LevelConfig.scale, which is the
        // lap whose crossing finishes the level; on earlier laps the lap-marker frames are used.
        Bitmap[] frames = LevelConfig.currentLap == LevelConfig.scale ? GamePlayResources.endPointBitmaps : GamePlayResources.lapBitmaps;
        animation.addFramesFromImages(frames, 45 * 10);
        position = new Point2();
        labelPos = new Point2();
        // position is the sprite centre, so half a frame width is added to put the left edge at
        // the given x.
        position.x = x + animation.getFrameWidth() / 2;
        position.y = y + TileMap.tileSize - animation.getFrameHeight() / 2;
        height = 15;
        bounds = new CollRect(this, width, height);
        // y is recomputed from the 15-pixel collision height set above, so the box's bottom rests
        // at y + tileSize. This overwrites the frame-height based value.
        position.y = y + TileMap.tileSize - bounds.getHeight() / 2.0f;
        bounds.setBounds(this, width, height);
    }

    @Override
    public void update() {
        // ended makes the crossing fire only once; the marker keeps scrolling and animating
        // afterwards.
        if (!ended) {
            if (level.player.position.x >= position.x) {
                // The lap counter is incremented before the comparison. Passing the last lap sets
                // finished; otherwise only restartRequested is set.
                if (++LevelConfig.currentLap > LevelConfig.scale) {
                    LevelConfig.finished = true;
                    GamePlayScreen.showFloatingTextAtCenter(MathUtils.formatTime(LevelConfig.timeScore));
                    level.player.resetDistanceTimer();
                    SoundLoader.stopAllSounds();
                    level.onShow();
                    SoundLoader.playSound(SoundIds.stageClearId);
                } else {
                    LevelConfig.restartRequested = true;
                    GamePlayScreen.showFloatingTextAtCenter(MathUtils.formatTime(LevelConfig.distanceScore));
                    level.player.resetDistanceTimer();
                    SoundLoader.playSound(SoundIds.lapId);
                }
                ended = true;
            }
        }
        // Subtracting the camera's shift keeps the marker fixed in world space while the view
        // moves.
        position.x -= (float) PlayerCharacter.cameraShift;
        position.y -= PlayerCharacter.verticalShift;
        // Flags removal only after the marker's right edge is more than a full screen width left
        // of the origin, not as soon as it leaves the screen.
        if (position.x + animation.getFrameWidth() / 2 < -GameCanvas.screenWidth) {
            GameScene.objectRemoved = true;
        }
        // The label anchor is 20 pixels left of the frame's right edge and 23 pixels below its
        // top.
        labelPos.x = position.x + animation.getFrameWidth() / 2 - 20.0f;
        labelPos.y = position.y - animation.getFrameHeight() / 2 + 23.0f;
        animation.updateAnimation();
        bounds.setBounds(this, width, height);
    }

    @Override
    public void onEvent(int event) {
    }

    @Override
    public void render(Graphics graphics) {
        // Draws the current frame centred on position.
        Bitmap.drawSprite(graphics, animation.frameSets[animation.currentState][animation.currentFrame], position.x - (float) (animation.getFrameWidth() / 2), position.y - (float) (animation.getFrameHeight() / 2));
    }

    @Override
    public boolean collidesWith(GameObject other) {
        // Always false; crossing is detected by the x comparison in update instead.
        return false;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
