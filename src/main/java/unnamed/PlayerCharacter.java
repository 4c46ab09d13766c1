/*
 * Simulates and draws the player's vehicle in a tile world that scrolls sideways. Each update it
 * applies gravity and speed, resolves contact with tiles from world.tileMap, chooses an animation
 * state, and scrolls the map and background so the player stays inside a camera band. It also
 * advances the score, combo and boost counters. The public input methods mostly set flags or
 * animation states that the next update acts on, and update reads the world's flags
 * nitrousPressed, forwardHeld and stuntTouchHeld on every step. Animation state numbers double as
 * gameplay modes, so the frame registration order in the constructor must match the state
 * predicates at the end.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.SoundEffect;
import javax.microedition.lcdui.Graphics;

/**
 * Builds on GameObject's shared fields (position, velocity, bounds, animation, lane, targetLane,
 * settled, falling, crashed, typeId); falling and crashed are the two failure flags that most
 * checks below test together.
 */
public final class PlayerCharacter extends GameObject {
    private final GamePlayScreen world;
    private MapData groundTile;
    public float speed;
    /**
     * Speed that the non-boost easing heads toward: 2 while tiltAngle is positive, otherwise 0,
     * and 5 once the level is finished.
     */
    private int targetSpeed;
    private boolean onGround;
    private boolean isDoingJumpStunt;
    private boolean isJumping;
    public boolean boostReady;
    /**
     * Slope angle in degrees: 45, -45 or 0. It is cleared in every update before the floor check
     * and set again from the slope tile under the player, so code earlier in update sees the
     * previous update's value.
     */
    private int tiltAngle;
    private float gravity;
    private int idleTimer;
    /**
     * Nitro fuel, kept between 0 and 18. It drains by 0.093333334 per update while nitro is
     * pressed, so a full tank lasts 193 updates (18 / 0.0933 ≈ 192.9). Forward flips and
     * boostActive refill it.
     */
    public float boostCharge;
    private boolean hasPowerup = false;
    private int powerupTimer;
    /**
     * The value currentOffset had when a lane change started; update treats the move as settled
     * once less than half of that start-to-target distance remains.
     */
    private float savedTargetOffset;
    private boolean fellDown;
    private boolean landed;
    private boolean isBouncing;
    /**
     * Horizontal map scroll applied in the latest update, zeroed at the start of each camera step;
     * being static, it is shared by every instance.
     */
    public static int cameraShift;
    private static int minX = GameManager.percentToWidth(10.0F);
    public static float horizonOffset = GameCanvas.screenWidth * 25 / 100;
    /**
     * Screen x at which the player is pinned while the map scrolls right; it is static and eased
     * toward lookAhead in every update.
     */
    private static float cameraX = GameManager.percentToWidth(25.0F);
    /**
     * Screen x that cameraX eases toward. lookAheadLevel is the percentToWidth argument it is
     * built from, and lookAheadTimer counts non-boost updates until it is rebuilt from level 10.
     */
    private int lookAhead;
    private int lookAheadLevel = 10;
    private int lookAheadTimer;
    private int boostFrames = 0;
    /**
     * Combo scoring: comboTimer counts updates spent in scoring states, and every 16th one adds a
     * point to comboPoints, which is banked into LevelConfig.comboScore when the scoring state
     * ends.
     */
    private int comboTimer;
    private float comboPoints;
    private int stuntIndex;
    /**
     * Lane offsets: targetOffset comes from GamePlayScreen.getLaneOffset(targetLane), and
     * currentOffset eases toward it by 2 per call to updateVerticalOffset; both are added to
     * position.y only around drawing.
     */
    private float currentOffset;
    private float targetOffset;
    private int scoreTimer;
    private int distanceTimer;
    /**
     * Set when the tile just ahead at foot level is a left slope tile; the next wall tile ahead
     * consumes it and may trigger a jump.
     */
    private boolean ledgeDetected;
    private MapData floorTile;
    /**
     * Vertical scroll applied to the map in this update, zeroed at the start of each vertical
     * camera step.
     */
    public static float verticalShift = 0.0F;
    /**
     * Vertical camera band: the player is pinned between cameraTop and cameraBottom, which ease by
     * 4 per update toward the percentToHeight 60/70 pair on the ground or the 20/30 pair in the
     * air.
     */
    private int lowTopLimit = GameManager.percentToHeight(60.0F);
    public int restingY = GameManager.percentToHeight(70.0F);
    private int topLimit = GameManager.percentToHeight(60.0F);
    private int lowBottomLimit = GameManager.percentToHeight(70.0F);
    private int cameraTop = GameManager.percentToHeight(60.0F);
    private int cameraBottom = GameManager.percentToHeight(70.0F);
    /**
     * Edge flags, so that the engine sound restarts once per stretch of state 12 or once per
     * bounce rather than on every update.
     */
    private boolean wasHit = false;
    private boolean wasBouncing = false;
    /**
     * Counts consecutive updates in state 15 with the stunt control held; past 60 it crashes the
     * player.
     */
    private int stuckTimer;
    /**
     * While true, boostCharge refills by 0.1 for 31 updates (boostFrames 0 through 30), adding up
     * to 3.1, and then boostActive switches itself off.
     */
    public boolean boostActive;

    public PlayerCharacter(GamePlayScreen world, int i) {
        typeId = 300;
        this.world = world;
        lane = 4;
        this.animation = new AnimationPlayer(this);
        // Assuming addFrames appends, registration order fixes the state numbers used throughout,
        // since render indexes frameSets[currentState]: 0 downslope, 1 driving, 2 fall, 3 fall
        // roll, 4-5 upslope stunt, 6-7 upslope 45, 8 spawn, 9 nitro, 10 lane up, 11 lane down, 12
        // landing, 13 in air, 14-15 horizontal stunt, 16-23 jump stunts as part 1/part 2 pairs,
        // 24-25 downslope 45, 26 and 29 nitro downslope 45, 27-28 nitro upslope 45.
        this.animation.addFrames(GamePlayResources.downslopeFrames, 250);
        this.animation.addFrames(GamePlayResources.drivingFrames, 50);
        this.animation.addFrames(GamePlayResources.fallFrames, 800);
        this.animation.addFrames(GamePlayResources.fallRollFrames, 250);
        this.animation.addFrames(GamePlayResources.upslopeStuntFrames, 250);
        this.animation.addFrames(GamePlayResources.upslopeStuntFrames, 250);
        this.animation.addFrames(GamePlayResources.upslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.upslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.spawnFrames, 250);
        this.animation.addFrames(GamePlayResources.nitroFrames, 50);
        this.animation.addFrames(GamePlayResources.laneUpFrames, 250);
        this.animation.addFrames(GamePlayResources.laneDownFrames, 250);
        this.animation.addFrames(GamePlayResources.landingFrames, 250);
        this.animation.addFrames(GamePlayResources.inAirFrames, 250);
        this.animation.addFrames(GamePlayResources.horizontalStuntFrames, 500);
        this.animation.addFrames(GamePlayResources.horizontalStuntFrames, 500);
        this.animation.addFrames(GamePlayResources.jumpStunt1Part1Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt1Part2Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt2Part1Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt2Part2Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt3Part1Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt3Part2Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt4Part1Frames, 250);
        this.animation.addFrames(GamePlayResources.jumpStunt4Part2Frames, 250);
        this.animation.addFrames(GamePlayResources.downslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.downslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.nitroDownslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.nitroUpslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.nitroUpslope45Frames, 250);
        this.animation.addFrames(GamePlayResources.nitroDownslope45Frames, 250);
        // Holds the third frame of state 2, the crash sequence that kill starts, for 1000 ms.
        this.animation.frameDurations[2][2] = 1000;
        // Starts in state 8, which update treats as standing still and collidesWith ignores.
        this.animation.setState(8, false, -1);
        width = 65;
        height = 50;
        position = new Point2();
        velocity = new Point2();
        // Starts at the lane's offset already, so no easing runs on the first draw; the offset is
        // also added to position.y here.
        this.targetOffset = GamePlayScreen.getLaneOffset(this.targetLane);
        this.currentOffset = this.targetOffset;
        this.lane = this.targetLane;
        this.position.y += this.currentOffset;
        bounds = new CollRect(this, width, height);
    }

    /**
     * Returns the player and the shared world input flags to the state of a fresh run. It also
     * stops all sounds, zeroes the distance score and reseats the background and the camera.
     */
    public final void reset() {
        this.velocity.y = 3.0F;
        this.targetSpeed = 0;
        this.speed = this.targetSpeed;
        this.boostCharge = 18.0F;
        this.ledgeDetected = false;
        this.settled = false;
        this.world.nitrousPressed = false;
        this.isJumping = false;
        this.boostActive = false;
        this.boostFrames = 0;
        this.comboPoints = 0.0F;
        this.comboTimer = 0;
        this.stuckTimer = 0;
        this.world.resetHelp();
        // With boostReady set, the first grounded acceleration sets speed straight to 10.
        this.boostReady = true;
        this.landed = false;
        this.isBouncing = false;
        this.wasHit = false;
        this.wasBouncing = false;
        this.onGround = false;
        this.isDoingJumpStunt = false;
        this.fellDown = false;
        hasPowerup = false;
        this.world.stuntPressed = false;
        SoundLoader.stopAllSounds();
        this.resetDistanceTimer();
        this.falling = false;
        this.crashed = false;
        this.world.forwardHeld = false;
        this.world.stuntTouchHeld = false;
        // place the background according to how far down the map the view is
        int percent = GameManager.percentOf(this.world.tileMap.scrollY + GameCanvas.screenHeight, this.world.tileMap.mapHeight);
        GameBackground background = this.world.background;
        int remaining = 100 - percent;
        int range = GameCanvas.screenHeight - background.height;
        background.scrollY = remaining * (0 - range) / 100 + range;
        // Clamped to at most 0, which matters when percent exceeds 100 or the background is
        // shorter than the screen.
        if (background.scrollY > 0.0F) {
            background.scrollY = 0.0F;
        }

        this.animation.setState(8, false, -1);
        // Sets the camera pin and the look-ahead from the same level 10, so the easing in update
        // starts from matching values.
        this.cameraX = GameManager.percentToWidth(10.0F);
        this.lookAheadLevel = 10;
        this.lookAhead = GameManager.percentToWidth(this.lookAheadLevel);
        this.lookAheadTimer = 0;
        // The camera band starts at the grounded limits, with its bottom at restingY.
        this.topLimit = this.lowTopLimit;
        this.lowBottomLimit = this.restingY;
        this.cameraBottom = this.restingY;
        this.cameraTop = this.lowTopLimit;
        this.scoreTimer = 0;
        this.powerupTimer = 0;
    }

    /**
     * Runs one simulation step in a fixed order: horizontal move and ledge jumps, gravity and
     * ground or wall resolution, slope snapping, camera scrolling, boost fuel, speed easing, score
     * timers, sound edges, lane settling, then the animation step. Later phases read flags that
     * earlier ones set (onGround, landed, tiltAngle), so reordering them changes behavior.
     */
    public final void update() {
        // Uses tiltAngle from the previous update, because it is cleared later in this method and
        // set again by the slope check.
        this.velocity.x = this.speed * MathUtils.sinDeg((float) this.tiltAngle);
        horizontal: {
            // When the level is finished and the sprite's left edge has passed
            // percentToWidth(100), the world reloads once the stage-clear sound stops; breaking
            // out skips ledge handling and horizontal movement.
            if (LevelConfig.restartRequested || LevelConfig.finished) {
                if (LevelConfig.finished && this.position.x - this.animation.getFrameWidth() / 2 > GameManager
                        .percentToWidth(100.0F)) {
                    // the player has driven off screen at the end of the level
                    if (!SoundLoader.isSoundPlaying(SoundIds.stageClearId)) {
                        this.world.onHide();
                        SoundLoader.stopAllSounds();
                        this.world.onLevelLoad();
                    }

                    break horizontal;
                }

                // A restart request rewinds the map to scrollX 0, clears triggered tiles and flags
                // a new lap; the request is consumed, so this runs once per request.
                if (LevelConfig.restartRequested) {
                    TileMap tileMap = this.world.tileMap;
                    System.out.println("nextLap -- restarting map");
                    TileMap.resetTriggered();
                    tileMap.scrollX = 0;
                    LapState.newLap = true;
                    LevelConfig.restartRequested = false;
                }
            }

            MapData aheadTile;
            // State 13 is excluded, so a player who is already airborne does not arm a ledge jump.
            if ((aheadTile = this.world.tileMap.getTileInfoAt(this.position.x + this.velocity.x, this.bounds.bottom)) != null
                    && MapData.isLeftTile(aheadTile) && this.animation.currentState != 13) {
                this.ledgeDetected = true;
            }

            MapData wallTile;
            // jumpForce is velocity.x minus 3, truncated. At velocity.x 12 it is 9 and the jump
            // fires, with percentToHeight(4) added while nitro is active. At 6 it is 3 and no jump
            // happens, though ledgeDetected is still cleared.
            if (this.ledgeDetected
                    && (wallTile = this.world.tileMap.getTileInfoAt(this.position.x + this.velocity.x, this.bounds.bottom)) != null
                    && MapData.isWallTile(wallTile)) {
                this.ledgeDetected = false;
                int jumpForce;
                if ((jumpForce = (int) (this.velocity.x - 3.0F)) > 3) {
                    if (this.isBoosting()) {
                        this.jump(jumpForce + GameManager.percentToHeight(4.0F));
                    } else {
                        this.jump(jumpForce);
                    }
                }
            }

            // Standing still without nitro shows the spawn pose, state 8, which also halts the
            // score and distance timers below.
            if (!this.crashed && !this.falling && this.speed == 0.0F && !this.isBoosting()) {
                this.animation.setState(8, false, -1);
            }

            // Positions move by half the velocity each update; the same 0.5 factor is used for y.
            this.position.x += this.velocity.x * 0.5F;
        }

        // Gravity adds 0.5 per update while jumping, crashed or falling, and 0.2 otherwise; the
        // downward speed is then capped at 12.
        if (!this.crashed && !this.falling) {
            if (this.isJumping) {
                this.velocity.y += 0.5F;
            } else {
                this.velocity.y += 0.2F;
            }
        } else {
            this.velocity.y += 0.5F;
        }

        if (this.velocity.y > 12.0F) {
            this.velocity.y = 12.0F;
        }

        // groundTile is probed at the spot the feet will reach in this update, while floorTile
        // further down is probed after the move.
        this.groundTile = this.world.tileMap.getTileInfoAt(this.position.x, this.bounds.bottom + this.velocity.y);
        // Holding the stunt control through a jump stunt while the next tile is not background,
        // not a map id and not ground ends the stunt. The player crashes if grounded and not
        // slope-landed in the previous update (landed is cleared later in the update), and falls
        // otherwise.
        if (this.world.stuntTouchHeld && (isFlipForward(this.animation.currentState) || isFlipBackward(this.animation
                .currentState)) && !MapData.isNotBackground(this.groundTile) && !MapData.isMapId(this.groundTile) && !MapData
                .isGroundTile(this.groundTile)) {
            if (this.onGround && !this.landed) {
                System.out.println("playerCrash5");
                this.kill();
            } else {
                System.out.println("playerfall5");
                this.fall();
            }
        }

        if (this.onGround) {
            this.isJumping = false;
        }

        // Open background below means the player is airborne: the sprite switches to nitro (9)
        // while boosting, or to in-air (13) unless falling or mid-stunt, and y integrates freely.
        if (MapData.isNotBackground(this.groundTile)) {
            this.onGround = false;
            if (this.isBoosting()) {
                this.animation.setState(9, false, -1);
            } else if (!this.falling && !this.isStuntAnim(this.animation.currentState)) {
                this.animation.setState(13, false, 1);
            }

            this.position.y += this.velocity.y * 0.5F;
        } else if (!MapData.isMapId(this.groundTile) && !MapData.isGroundTile(this.groundTile)) {
            if (MapData.isWallTile(this.groundTile)) {
                // A falling player who hits this tile crashes if already grounded and not
                // slope-landed last update. fall ignores a player who is already falling, so the
                // other path only snaps the position; a crashed player is only snapped.
                if (this.crashed || this.falling) {
                    if (this.falling) {
                        if (this.onGround && !this.landed) {
                            System.out.println("playerCrash7");
                            this.kill();
                            this.fellDown = false;
                        } else {
                            System.out.println("playerFall7");
                            this.fall();
                        }
                    }
                } else {
                    // keepAnim is true for landing (12), spawn (8), a lane-change state (10 or 11)
                    // while the lane is still moving, the crash state, nitro (9) while boosting,
                    // and state 15 while the stunt control is held.
                    boolean keepAnim = !(!isWallAnim(this.animation.currentState) && this.animation.currentState != 8
                            && (this.animation.currentState != 11 && this.animation.currentState != 10
                                    || this.targetLane == this.lane)
                            && !this.isDying()
                            && (this.animation.currentState != 9 || !this.isBoosting())
                            && (!isBoostAnim(this.animation.currentState) || !this.world.stuntTouchHeld));
                    if (!keepAnim) {
                        // Touching down from the air scales speed by MathUtils.sinDeg of the
                        // previous tilt and plays the landing state 12.
                        if (!this.onGround) {
                            this.speed *= MathUtils.sinDeg((float) this.tiltAngle);
                            this.playLandingAnim();
                        } else if ((this.animation.currentState != 11 && this.animation.currentState != 10
                                || !this.world.tiltRightHeld && !this.world.tiltLeftHeld)
                                && !isBoostAnim(this.animation.currentState)) {
                            this.animation.setState(1, false, -1);
                        }
                    }

                    // A second landing check for a descending player still in the in-air or nitro
                    // state; after a landing above, the state is already 12, so it does not fire
                    // twice.
                    if (!this.onGround && this.velocity.y > 0.0F && (this.animation.currentState == 13 || this.animation.currentState == 9)) {
                        this.speed *= MathUtils.sinDeg((float) this.tiltAngle);
                        this.playLandingAnim();
                    }
                }

                this.onGround = true;
                this.isJumping = false;
                this.isDoingJumpStunt = false;
                this.bounds.setBounds(this, this.width, this.height);
                // position.y is the centre, so placing it half the bounds height above the tile
                // top puts the feet on the tile.
                this.position.y = this.groundTile.position.y - this.bounds.getHeight() / 2.0F;
            } else if (MapData.isSolidTile(this.groundTile)) {
                this.position.y += this.velocity.y * 0.5F;
            }
        } else {
            this.position.y += this.velocity.y * 0.5F;
        }

        // The bounds are refreshed after the y change, so the floor probe below uses the moved
        // feet.
        this.bounds.setBounds(this, this.width, this.height);
        // tiltAngle and landed are cleared here and set again only if a slope lies under the
        // player now.
        this.tiltAngle = 0;
        this.landed = false;
        this.bounds.setBounds(this, this.width, this.height);
        this.floorTile = this.world.tileMap.getTileInfoAt(this.position.x, this.bounds.bottom);
        floor: {
            // Slope handling for map-id and ground tiles: findGroundBelow gives the surface point
            // in the player's column, and a player whose feet are below it is pushed back up.
            if (this.floorTile != null && (MapData.isMapId(this.floorTile) || MapData.isGroundTile(this.floorTile))) {
                Point2 groundPoint = this.findGroundBelow(this.position.x, this.bounds.bottom, this.floorTile);
                if (this.position.y + this.bounds.getHeight() / 2.0F > groundPoint.y) {
                    // Reaching a slope in the middle of a jump stunt counts as a fall, and the
                    // falling branch below then seats the fall pose.
                    if (isFlipForward(this.animation.currentState) || isFlipBackward(this.animation.currentState)) {
                        System.out.println("playerFall3");
                        this.fall();
                    }

                    if (!this.crashed && !this.falling) {
                        this.position.y = groundPoint.y - this.bounds.getHeight() / 2.0F;
                        // A rising player is snapped but stays airborne; breaking out skips the
                        // animation choice and the onGround and tilt updates.
                        if (this.velocity.y < 0.0F) {
                            break floor;
                        }

                        // Slope animations: boosting uses nitro states 29 or 28; holding the stunt
                        // control uses 0 or 4; otherwise the state is 25 with tilt 45 on right
                        // tiles, or 6 with tilt -45 on left tiles.
                        if (this.isBoosting()) {
                            if (MapData.isRightTile(this.floorTile)) {
                                if (this.animation.currentState != 29) {
                                    this.animation.setState(29, false, -1);
                                }
                            } else if (MapData.isLeftTile(this.floorTile) && this.animation.currentState != 28) {
                                this.animation.setState(28, false, -1);
                            }
                        } else if (this.world.stuntTouchHeld) {
                            if (MapData.isRightTile(this.floorTile)) {
                                if (!isIdleAnim(this.animation.currentState)) {
                                    this.animation.setState(0, false, -1);
                                }
                            } else if (MapData.isLeftTile(this.floorTile) && !isSlideAnim(this.animation.currentState)) {
                                this.animation.setState(4, false, -1);
                            }
                        } else if (MapData.isRightTile(this.floorTile)) {
                            this.tiltAngle = 45;
                            this.animation.setState(25, false, -1);
                        } else if (MapData.isLeftTile(this.floorTile)) {
                            this.tiltAngle = -45;
                            this.animation.setState(6, false, -1);
                        }

                        // landed marks a slope landing in this update; the crash-or-fall choices
                        // read it in the next update.
                        this.landed = true;
                        if (!this.onGround) {
                            this.playLandingAnim();
                        }
                    } else if (this.falling) {
                        if (MapData.isLeftTile(this.floorTile)) {
                            this.fellDown = true;
                        }

                        this.position.y = groundPoint.y - this.animation.getFrameHeight() / 2;
                    } else if (this.crashed) {
                        this.position.y = groundPoint.y - this.animation.getFrameHeight() / 2;
                    }

                    this.onGround = true;
                    this.isDoingJumpStunt = false;
                    // The tilt is set on every branch here, including crash and fall, so the next
                    // update's horizontal velocity uses the slope.
                    if (this.floorTile != null) {
                        if (MapData.isRightTile(this.floorTile)) {
                            this.tiltAngle = 45;
                        } else if (MapData.isLeftTile(this.floorTile)) {
                            this.tiltAngle = -45;
                        }
                    }
                }
            }
        }

        // While boosting, lookAheadLevel rises by 1, capped at 10, and the rebuild timer restarts;
        // otherwise the look-ahead is rebuilt from level 10 after 31 updates without nitro.
        if (this.isBoosting()) {
            ++this.lookAheadLevel;
            if (this.lookAheadLevel > 10) {
                this.lookAheadLevel = 10;
            }

            this.lookAhead = GameManager.percentToWidth(this.lookAheadLevel);
            this.lookAheadTimer = 0;
        } else {
            ++this.lookAheadTimer;
            if (this.lookAheadTimer > 30) {
                this.lookAheadLevel = 10;
                this.lookAhead = GameManager.percentToWidth(this.lookAheadLevel);
                this.lookAheadTimer = 0;
            }
        }

        // cameraX eases toward lookAhead with a step of 6 when lookAhead is ahead of it and a step
        // of 2 when lookAhead is behind.
        if (this.lookAhead >= cameraX) {
            cameraX = MathUtils.approach(cameraX, (float) this.lookAhead, 6.0F);
        } else if (this.lookAhead < cameraX) {
            cameraX = MathUtils.approach(cameraX, (float) this.lookAhead, 2.0F);
        }

        cameraShift = 0;
        if (!LevelConfig.finished) {
            // Scrolling right: if the player passes cameraX and the map is not at its right end,
            // the excess becomes cameraShift, the player is pinned at cameraX and the map scrolls
            // by that amount. For example, x 130 with cameraX 120 scrolls 10. The background moves
            // by speed / 1.5 instead.
            if (this.position.x > cameraX && this.world.tileMap.scrollX < this.world.tileMap.mapWidth - GameCanvas.screenWidth) {
                int cameraOffset = (int) (this.speed / 1.5F);
                if ((int) this.speed != 0) {
                    this.world.background.scrollHorizontal(cameraOffset);
                }

                cameraShift = (int) (this.position.x - cameraX);
                this.position.x = cameraX;
                this.world.tileMap.scroll((float) cameraShift, 0.0F);
            } else if (this.position.x < (float) minX && this.world.tileMap.scrollX > 0 && (int) this.speed != 0) {
                int cameraOffset = (int) this.speed / 2;
                if ((int) this.speed != 0) {
                    this.world.background.scrollHorizontal(cameraOffset);
                }

                cameraShift = (int) (this.position.x - minX);
                this.position.x = minX;
                this.world.tileMap.scroll((float) cameraShift, 0.0F);
            }
        }

        verticalShift = 0.0F;
        // In the air the band eases toward heights 20 and 30; on the ground it returns toward 60
        // and 70, moving by 4 per update either way.
        if (!this.onGround) {
            this.topLimit = GameManager.percentToHeight(20.0F);
            this.lowBottomLimit = GameManager.percentToHeight(30.0F);
            this.cameraBottom = (int) MathUtils.approach((float) this.cameraBottom, (float) this.lowBottomLimit, 4.0F);
            this.cameraTop = (int) MathUtils.approach((float) this.cameraTop, (float) this.topLimit, 4.0F);
        } else {
            this.topLimit = GameManager.percentToHeight(60.0F);
            this.lowBottomLimit = GameManager.percentToHeight(70.0F);
            this.cameraBottom = (int) MathUtils.approach((float) this.cameraBottom, (float) this.lowBottomLimit, 4.0F);
            this.cameraTop = (int) MathUtils.approach((float) this.cameraTop, (float) this.topLimit, 4.0F);
        }

        // Below the band, the map scrolls down by the overshoot only while the map's bottom has
        // not been reached; above the band, it scrolls up by the amount the player is above
        // cameraTop.
        if (this.position.y > this.cameraBottom && this.world.tileMap.scrollY < this.world.tileMap.mapHeight - GameCanvas.screenHeight) {
            verticalShift = (int) (this.position.y - (float) this.cameraBottom);
            this.position.y = this.cameraBottom;
            this.world.background.scrollVertical(verticalShift);
            this.world.tileMap.scroll(0.0F, verticalShift);
        } else if (this.position.y < this.cameraTop) {
            verticalShift = (int) (this.position.y - (float) this.cameraTop);
            this.position.y = this.cameraTop;
            this.world.background.scrollVertical(verticalShift);
            this.world.tileMap.scroll(0.0F, verticalShift);
        }

        // Forward flips (16, 18, 20, 22) refill boostCharge by 0.035 per update, up to 18.
        if (isFlipForward(this.animation.currentState)) {
            this.boostCharge += 0.035F;
            if (this.boostCharge > 18.0F) {
                this.boostCharge = 18.0F;
            }
        }

        // Nitro drains fuel except during stunts or failure; running dry clears the world's
        // nitrousPressed flag and sets the charge to 0.
        if (this.world.nitrousPressed && !this.isStuntAnim(this.animation.currentState) && !this.crashed && !this.falling) {
            this.boostCharge -= 0.093333334F;
            if (this.boostCharge < 0.0F) {
                this.world.nitrousPressed = false;
                this.boostCharge = 0.0F;
            }
        }

        // Holding forward or stunt counts updates, and every fourth consecutive one calls
        // accelerateInAir, so a grounded player gains about 1 speed per 4 held updates.
        if (this.world.forwardHeld || this.world.stuntTouchHeld) {
            ++this.idleTimer;
        } else {
            this.idleTimer = 0;
        }

        if ((long) this.idleTimer > 3L) {
            this.accelerateInAir(false);
            this.idleTimer = 0;
        }

        if (LevelConfig.finished && !this.crashed && !this.falling) {
            this.targetSpeed = 5;
        } else {
            // gravity is the easing step factor for speed. It is 0 with nitro pressed, 0.45 on
            // flat ground with no input, -0.0005 * tilt on a slope with no input (-0.0225 at 45,
            // 0.0225 at -45), and 0.005 otherwise; speed then moves toward targetSpeed by gravity
            // * 0.5.
            if (this.world.nitrousPressed) {
                this.gravity = 0.0F;
            } else if (this.onGround && !this.world.forwardHeld && !this.world.stuntTouchHeld) {
                if (this.tiltAngle == 0) {
                    this.gravity = 0.45F;
                } else if (this.tiltAngle < 0 || this.tiltAngle > 0) {
                    this.gravity = -0.0005F * (float) this.tiltAngle;
                }
            } else {
                this.gravity = 0.005F;
            }

            // A positive tilt sets targetSpeed to 2 and lifts speed to at least 1.
            if (this.tiltAngle > 0) {
                this.targetSpeed = 2;
                if (this.speed < 1.0F) {
                    this.speed = 1.0F;
                }
            } else {
                this.targetSpeed = 0;
            }

            // State 12 trims speed by 0.001 per update.
            if (isWallAnim(this.animation.currentState)) {
                this.speed -= 0.001F;
            }

            // A fall onto a left slope forces speed to -10, and a crash stops the player.
            // Otherwise a pending bounce sets the easing factor to 2 and lifts speed to at least
            // 5.
            if (this.falling && this.fellDown) {
                this.speed = -10.0F;
            } else if (this.crashed) {
                this.speed = 0.0F;
            } else {
                if (this.isBouncing) {
                    this.gravity = 2.0F;
                    if (this.speed < 5.0F) {
                        this.speed = 5.0F;
                    }
                }

                // Nitro eases speed toward 30 by 0.5. Without it, speeds above 20 are also eased
                // toward 19 by 0.25.
                if (this.isBoosting()) {
                    this.speed = MathUtils.approach(this.speed, 30.0F, 0.5F);
                } else {
                    this.speed = MathUtils.approach(this.speed, (float) this.targetSpeed, this.gravity * 0.5F);
                    if (this.speed > 20.0F && !this.world.nitrousPressed) {
                        this.speed = MathUtils.approach(this.speed, 19.0F, 0.25F);
                    }
                }
            }

            if (LevelConfig.finished && !this.crashed && !this.falling) {
                this.speed = 10.0F;
            }
        }

        // The time score rises by 1 every 31 updates outside the spawn pose and before the level
        // ends; the distance score below does the same but keeps counting after the finish.
        if (this.animation.currentState != 8 && !LevelConfig.finished) {
            ++this.scoreTimer;
            if (this.scoreTimer > 30) {
                LevelConfig.timeScore++;
                this.scoreTimer = 0;
            }
        }

        // The powerup granted at respawn, which makes collidesWith react to nothing, lasts 61
        // updates.
        if (this.hasPowerup) {
            ++this.powerupTimer;
            if ((float) this.powerupTimer > 60.0F) {
                this.hasPowerup = false;
                this.powerupTimer = 0;
            }
        }

        if (this.animation.currentState != 8) {
            ++this.distanceTimer;
            if (this.distanceTimer > 30) {
                LevelConfig.distanceScore++;
                this.distanceTimer = 0;
            }
        }

        // Outside game mode 601, states 15, 17, 19, 21, 23, 0, 4 and 5 earn one combo point per 16
        // updates; leaving them shows the total in a popup and adds it to comboScore.
        if (GamePlayScreen.gameMode != 601 && !this.crashed && !this.falling) {
            boolean scoring = isBoostAnim(this.animation.currentState) || isFlipBackward(this.animation.currentState) || this
                    .isGroundedAnim(this.animation.currentState);
            if (scoring) {
                ++this.comboTimer;
                if ((float) this.comboTimer > 15.0F) {
                    ++this.comboPoints;
                    this.comboTimer = 0;
                }
            } else if (this.comboPoints > 0.0F) {
                GamePlayScreen.showScorePopup((int) this.comboPoints);
                LevelConfig.comboScore += this.comboPoints;
                this.comboPoints = 0.0F;
                this.comboTimer = 0;
            }
        }

        // Holding state 15 with the stunt control for more than 60 updates crashes the player; any
        // other update clears the counter.
        if (isBoostAnim(this.animation.currentState) && this.world.stuntTouchHeld) {
            ++this.stuckTimer;
            if (this.stuckTimer > 60) {
                this.stuckTimer = 0;
                this.kill();
            }
        } else if (this.stuckTimer > 0) {
            this.stuckTimer = 0;
        }

        // With forward held, the engine sound restarts once per bounce or once per stretch of
        // state 12. Otherwise the engine clip stops when a grounded player has no forward, stunt
        // or boost input, or an airborne one has no forward or boost input.
        if (this.isBouncing) {
            if (!this.wasBouncing && this.world.forwardHeld) {
                playSound();
                this.wasBouncing = true;
            }
        } else if (isWallAnim(this.animation.currentState)) {
            if (!this.wasHit && this.world.forwardHeld) {
                playSound();
                this.wasHit = true;
            }
        } else {
            this.wasHit = false;
            if (!this.crashed && !this.falling) {
                if (this.onGround) {
                    if (!this.world.forwardHeld && !this.world.stuntTouchHeld && !this.isBoosting()) {
                        SoundLoader.stopSound(SoundIds.engineStartId);
                    }
                } else if (!this.world.forwardHeld && !this.isBoosting()) {
                    SoundLoader.stopSound(SoundIds.engineStartId);
                }
            }
        }

        if (!this.isBouncing) {
            this.wasBouncing = false;
        }

        // settled becomes true once the remaining offset is under half the start-to-target
        // distance. Moving from 0 toward 20, the threshold is 10, so it becomes true once
        // currentOffset passes 10; it is cleared again when the two offsets are equal.
        if (this.currentOffset != this.targetOffset) {
            float threshold = Math.abs(this.savedTargetOffset - this.targetOffset) / 2.0F;
            if (Math.abs(this.currentOffset - this.targetOffset) < threshold) {
                this.settled = true;
            }
        } else {
            this.settled = false;
        }

        // A bounce set by collidesWith lasts for one update only.
        if (this.isBouncing) {
            this.isBouncing = false;
        }

        // boostActive is cancelled immediately on a crash, a fall or the level finish.
        if (!this.crashed && !this.falling && !LevelConfig.finished) {
            if (this.boostActive) {
                if (this.boostFrames <= 30) {
                    ++this.boostFrames;
                    this.boostCharge += 0.1F;
                    if (this.boostCharge > 18.0F) {
                        this.boostCharge = 18.0F;
                    }
                } else {
                    this.boostActive = false;
                    this.boostFrames = 0;
                }
            }
        } else {
            this.boostActive = false;
            this.boostFrames = 0;
        }

        this.bounds.setBounds(this, this.width, this.height);
        // In state 15 with the stunt control released, frames step backward using the same
        // millisecond durations as forward play. A duration of -1 holds the frame, and stepping
        // past frame 0 calls releaseBoost, which returns to driving.
        if (isBoostAnim(this.animation.currentState) && !this.world.stuntTouchHeld) {
            // play the boost animation backwards once the stunt button is released
            AnimationPlayer anim = this.animation;
            long currentTime = System.currentTimeMillis();
            if (anim.frameDurations[anim.currentState][anim.currentFrame] != -1) {
                long remaining = currentTime - anim.lastFrameTime;
                if (remaining > (long) anim.frameDurations[anim.currentState][anim.currentFrame]) {
                    --anim.currentFrame;
                    anim.lastFrameTime = currentTime;
                    if (anim.currentFrame < 0) {
                        anim.currentFrame = 0;
                        ((PlayerCharacter) anim.owner).releaseBoost();
                    }
                }
            }
        } else {
            // Every other state advances forward through AnimationPlayer.
            this.animation.updateAnimation();
        }

    }

    /**
     * steps is +1 before drawing and -1 after, so a settled offset is added for the draw and
     * removed again. The easing toward the target runs on both calls, so the two amounts differ
     * while a lane change is still moving and the difference stays in position.y.
     */
    private void updateVerticalOffset(int steps) {
        this.targetOffset = GamePlayScreen.getLaneOffset(this.targetLane);
        this.currentOffset = MathUtils.approach(this.currentOffset, this.targetOffset, 2.0F);
        if (this.targetOffset == this.currentOffset) {
            // lane switches to targetLane only when the easing reaches the target exactly, so lane
            // keeps the old value for the whole move.
            this.lane = this.targetLane;
        }

        this.position.y += this.currentOffset * (float) steps;
    }

    /**
     * Snaps to lane 4 with no easing and adds that lane's offset to position.y.
     */
    public final void resetCameraLane(int lane) {
        this.targetLane = 4;
        this.targetOffset = GamePlayScreen.getLaneOffset(this.targetLane);
        this.currentOffset = this.targetOffset;
        if (this.targetOffset == this.currentOffset) {
            this.lane = this.targetLane;
        }

        this.position.y += this.currentOffset;
    }

    /**
     * Zeroes both the local timer and the global distance score, so the next distance point comes
     * 31 updates later.
     */
    public final void resetDistanceTimer() {
        this.distanceTimer = 0;
        LevelConfig.distanceScore = 0;
    }

    /**
     * Draw-only offsets for the current state, applied with dir 1 before the blit and -1 after.
     * render changes none of the values read here between the two calls, so the second call
     * removes exactly what the first added.
     */
    private void applyMotion(int dir) {
        // On a 45-degree slope the sprite shifts left by percentToWidth(4.5) and down by
        // percentToHeight(4.5).
        if (this.onGround && !this.crashed && !this.falling && this.tiltAngle == 45) {
            this.position.x -= (float) (GameManager.percentToWidth(4.5F) * dir);
            this.position.y += (float) (GameManager.percentToHeight(4.5F) * dir);
        }

        if (this.animation.currentState == 13) {
            this.position.x -= (float) (GameManager.percentValue(15, this.animation.getFrameWidth()) * dir);
        } else if (this.animation.currentState == 28) {
            this.position.y += (float) (GameManager.percentToHeight(3.0F) * dir);
        } else if (this.animation.currentState == 9) {
            this.position.y -= (float) (GameManager.percentToHeight(2.2F) * dir);
            this.position.x += (float) (GameManager.percentToWidth(1.2F) * dir);
        } else if (isBoostAnim(this.animation.currentState)) {
            this.position.y += (float) (GameManager.percentToHeight(2.2F) * dir);
            this.position.x += (float) (GameManager.percentToWidth(1.2F) * dir);
        } else if (isWallAnim(this.animation.currentState)) {
            this.position.x += (float) (GameManager.percentToHeight(2.2F) * dir);
        } else if (this.animation.currentState == 8) {
            this.position.y -= (float) (GameManager.percentToHeight(2.2F) * dir);
            this.position.x += (float) (GameManager.percentToWidth(1.2F) * dir);
        }

    }

    /**
     * The applyMotion and offset calls must stay paired around the blit so that position.y returns
     * to the simulation value.
     */
    public final void render(Graphics graphics) {
        applyMotion(1);
        updateVerticalOffset(1);
        // The sprite is drawn centred on position, using the size of the current frame.
        Bitmap.drawSprite(graphics, this.animation.frameSets[this.animation.currentState][this.animation.currentFrame],
                this.position.x - this.animation.getFrameWidth() / 2,
                this.position.y - this.animation.getFrameHeight() / 2);
        applyMotion(-1);
        updateVerticalOffset(-1);
    }

    /**
     * Reacts to contact only through side effects and returns false on every path. It does nothing
     * in the spawn pose, while either side is failing, during the powerup, or after the finish.
     */
    public final boolean collidesWith(GameObject other) {
        if (this.animation.currentState != 8 && !this.falling && !this.crashed && !hasPowerup && !other.crashed && !other.falling && !LevelConfig.finished) {
            // Types 312 to 314 are passed through while boosting. Otherwise a player still left of
            // the object falls, with an upward kick of percentToHeight(2.08) when grounded and not
            // slope-landed.
            if (other.typeId == 313 || other.typeId == 312 || other.typeId == 314) {
                if (this.isBoosting()) {
                    return false;
                }

                Math.abs(other.position.x - this.position.x);
                if (this.position.x < other.position.x) {
                    if (this.onGround && !this.landed) {
                        System.out.println("playerCrash1");
                        this.velocity.y = -GameManager.percentToHeight(2.08F);
                        this.fall();
                    } else {
                        System.out.println("playerFall1");
                        this.fall();
                    }
                }
            } else if (other.typeId == 315) {
                // Type 315 is ignored while the player rises. Approached from the left, it causes
                // a fall at speed 15 or more without nitro or state 15; otherwise speed is lifted
                // to at least 4 and the player jumps with percentToHeight(2).
                if (this.velocity.y < 0.0F) {
                    return false;
                }

                if (this.position.x < other.position.x) {
                    if (!isBoostAnim(this.animation.currentState) && !(this.speed < 15.0F) && !this.isBoosting()) {
                        System.out.println("playerFall8");
                        this.velocity.y = -GameManager.percentToHeight(2.08F);
                        this.fall();
                    } else {
                        if (this.speed < 4.0F) {
                            this.speed = 4.0F;
                        }

                        this.jump(GameManager.percentToHeight(2.0F));
                    }
                }
            } else if (other.typeId == 316 && this.speed > 5.0F && !isBoostAnim(this.animation.currentState)) {
                this.isBouncing = true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Takes an animation state number and chooses what follows it. Landing (12) returns to nitro
     * or driving. A part-1 jump stunt moves to its part 2 (16 to 17, 18 to 19, 20 to 21, 22 to
     * 23), or re-enters the same state while the stunt control is held. A part-2 stunt ends in the
     * in-air state 13.
     */
    public final void onEvent(int key) {
        if (isWallAnim(key)) {
            if (this.isBoosting()) {
                this.animation.setState(9, false, -1);
            } else {
                this.animation.setState(1, false, -1);
            }
        } else if (isFlipForward(key)) {
            if (this.world.stuntTouchHeld) {
                this.animation.setState(key, true, 1);
            } else if (key == 16) {
                this.animation.setState(17, false, 1);
            } else if (key == 18) {
                this.animation.setState(19, false, 1);
            } else if (key == 20) {
                this.animation.setState(21, false, 1);
            } else if (key == 22) {
                this.animation.setState(23, false, 1);
            }
        } else if (isFlipBackward(key)) {
            this.isDoingJumpStunt = false;
            this.animation.setState(13, false, 1);
        } else if (this.isDying()) {
            this.crashed = false;
            this.falling = false;
            if (GamePlayScreen.gameMode == 601) {
                this.hasPowerup = true;
                this.animation.setState(8, false, 1);
                if (this.world.forwardHeld) {
                    SoundLoader.playSound(SoundIds.engineStartId);
                }
            } else if (GamePlayScreen.gameMode == 602) {
                if (LevelConfig.lives == 0) {
                    this.world.onLevelFinished();
                    this.world.showMainMenu();
                    return;
                }

                this.hasPowerup = true;
                this.animation.setState(1, false, -1);
                this.speed = 1.0F;
                if (this.world.forwardHeld) {
                    SoundLoader.playSound(SoundIds.engineStartId);
                }
            }
        }

    }

    /**
     * Starts the wheel-hit sound only if it is not already playing, so repeated landings do not
     * stack it, then shows landing state 12.
     */
    private void playLandingAnim() {
        if (!SoundLoader.isSoundPlaying(SoundIds.wheelHitId)) {
            SoundLoader.playSound(SoundIds.wheelHitId);
        }

        this.animation.setState(12, false, 1);
    }

    /**
     * Only a grounded player receives the upward impulse and has targetSpeed reset. From the air
     * the call still sets isJumping and switches to state 13, so the stronger 0.5 gravity applies.
     */
    private void jump(int force) {
        this.isJumping = true;
        float impulse = (float) force;
        if (this.onGround) {
            this.targetSpeed = 0;
            this.velocity.y = -impulse;
            this.onGround = false;
        }

        this.animation.setState(13, false, 1);
    }

    // walks upwards from the given point until a sloped tile is found and returns its surface point
    private Point2 findGroundBelow(float px, float py, MapData tileAt) {
        // Each pass converts the screen point to map coordinates by adding the map scroll, then
        // looks the tile up in MapData.mapIds with indexOfSorted; -1 means the tile is not a
        // slope, and the point moves up one pixel.
        while (true) {
            int x = (int) px;
            int y = (int) py;
            int mapX = this.world.tileMap.scrollX + x;
            int mapY = this.world.tileMap.scrollY + y;
            int slopeIndex;
            if ((slopeIndex = MathUtils.indexOfSorted(MapData.mapIds, this.world.tileMap.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize])) != -1) {
                int tileX = mapX / TileMap.tileSize * TileMap.tileSize - this.world.tileMap.scrollX;
                int tileY = mapY / TileMap.tileSize * TileMap.tileSize - this.world.tileMap.scrollY;
                // mapData gives a surface height for each pixel column of the slope tile, indexed
                // by x relative to the tile's left edge on screen, and the surface sits that many
                // pixels above the tile bottom. With tileSize 16, tileY 96 and height 5, the
                // result is y = 96 + 16 - 5 = 107.
                byte surfaceHeight = MapData.mapData[slopeIndex][x - tileX];
                Point2 point = new Point2();
                point.x = x;
                point.y = tileY + TileMap.tileSize - surfaceHeight;
                return point;
            }

            py = y - 1;
            px = x;
        }
    }

    /**
     * Ends state 15 by returning to driving; any other state is left as it is, so a late call does
     * not override a crash or a jump.
     */
    public final void releaseBoost() {
        if (isBoostAnim(this.animation.currentState)) {
            this.animation.setState(1, false, -1);
        }

    }

    /**
     * Starts the fall sequence once: state 3, speed halved, nitro cancelled, engine stopped and
     * the crash impact sound played; calls made while crashed or falling are ignored.
     */
    private void fall() {
        if (!this.crashed && !this.falling) {
            DialogUtil.vibrate(500);
            this.animation.setState(3, false, -1);
            this.falling = true;
            this.world.nitrousPressed = false;
            this.speed /= 2.0F;
            SoundLoader.stopSound(SoundIds.engineStartId);
            SoundLoader.playSound(SoundIds.crashImpactId);
        }
    }

    /**
     * press plays the engine sound unless the player is failing. Speed changes only on the ground
     * and in states 1, 6, 25, 15, 8, 0, 4 or 5: each call adds 1, capped at 20, except that the
     * first call after reset goes straight to 10 (0 + 1, then 10). State 8 switches to driving;
     * the slope, stunt and grounded states keep their frames.
     */
    public final void accelerateInAir(boolean press) {
        if (!this.crashed && !this.falling && press) {
            playSound();
        }

        if (this.onGround) {
            boolean canAccelerate = this.animation.currentState == 1 || isSpecialAnim(this.animation.currentState)
                    || isBoostAnim(this.animation.currentState) || this.animation.currentState == 8
                    || this.isGroundedAnim(this.animation.currentState);

            if (canAccelerate) {
                this.targetSpeed = 0;
                this.speed += 1.0F;
                if (this.boostReady) {
                    this.boostReady = false;
                    this.speed = 10.0F;
                }

                if (!isSpecialAnim(this.animation.currentState) && !isBoostAnim(this.animation.currentState) && !this
                        .isGroundedAnim(this.animation.currentState)) {
                    this.animation.setState(1, false, -1);
                }

                if (this.speed > 20.0F) {
                    this.speed = 20.0F;
                }
            }
        }

    }

    /**
     * Guarded by state 2, so several crash checks in the same update cost only one life. It clears
     * falling, cancels nitro and the powerup timer, sets speed to 4 and plays the crash sequence;
     * it vibrates only when the player was not already falling, since fall vibrates too.
     */
    private void kill() {
        if (!this.isDying()) {
            SoundLoader.stopSound(SoundIds.engineStartId);
            SoundLoader.playSound(SoundIds.crashId);
            this.crashed = true;
            if (!this.falling) {
                DialogUtil.vibrate(500);
            }

            this.falling = false;
            this.world.nitrousPressed = false;
            this.powerupTimer = 0;
            this.speed = 4.0F;
            this.animation.setState(2, false, 1);
            --LevelConfig.lives;
        }

    }

    private boolean isDying() {
        return this.animation.currentState == 2;
    }

    /**
     * Picks the boost state that matches the slope: upslope 45 (6) becomes nitro upslope 28,
     * downslope 45 (25) becomes nitro downslope 29, and anything else becomes nitro 9. It does
     * nothing while the player is failing.
     */
    public final void finishStunt() {
        if (!this.crashed && !this.falling) {
            playSound();
            if (this.animation.currentState == 6) {
                this.animation.setState(28, false, -1);
            } else if (this.animation.currentState == 25) {
                this.animation.setState(29, false, -1);
            } else {
                this.animation.setState(9, false, -1);
            }

        }
    }

    /**
     * Restarts the cached engine-start clip asynchronously, provided the level is still running,
     * the cache exists and sound is enabled.
     */
    private static void playSound() {
        Integer soundId = SoundIds.engineStartId;
        if (!LevelConfig.finished || soundId == SoundIds.stageClearId) {
            if (SoundLoader.soundCache != null) {
                if (!GameManager.soundEnabled) {
                    return;
                }

                SoundEffect sound;
                if ((sound = (SoundEffect) SoundLoader.soundCache.get(soundId)) != null) {
                    sound.restartAsync();
                }
            }

        }
    }

    /**
     * On flat ground, above speed 3 and after the first acceleration, it enters state 15 and plays
     * the engine sound. In the air, with no jump stunt running, it starts the next jump stunt;
     * isDoingJumpStunt then blocks another until a landing or the part-2 ending clears it.
     */
    public final void activateStunt() {
        System.out.println(" ====== ACTIVATE STUNT ======= isOnGround: " + this.onGround + ", isDoingJumpStunt: " + this.isDoingJumpStunt);
        if (this.onGround && this.tiltAngle == 0 && this.speed > 3.0F && !this.boostReady && !this.crashed && !this.falling) {
            if (!isBoostAnim(this.animation.currentState)) {
                this.animation.setState(15, false, 1);
            }

            playSound();
        } else if (!this.onGround && !this.isDoingJumpStunt) {
            this.isJumping = false;
            this.isJumping = false;
            ++this.stuntIndex;
            // stuntIndex cycles 1, 2, 3, 0; starting from the default 0, the calls give states 18,
            // 20, 22, 16 and then repeat.
            this.stuntIndex = this.stuntIndex > 3 ? 0 : this.stuntIndex;
            switch (this.stuntIndex) {
                case 0:
                    this.animation.setState(16, false, 1);
                    break;
                case 1:
                    this.animation.setState(18, false, 1);
                    break;
                case 2:
                    this.animation.setState(20, false, 1);
                    break;
                case 3:
                    this.animation.setState(22, false, 1);
            }

            System.out.println(this.animation);
            this.isDoingJumpStunt = true;
        }

    }

    /**
     * Nitro counts only while charge remains and the player is neither crashed nor falling.
     */
    public final boolean isBoosting() {
        return !this.crashed && !this.falling && this.world.nitrousPressed && this.boostCharge > 0.0F;
    }

    /**
     * Grounded scoring states: slide 4, state 5 and idle 0.
     */
    private boolean isGroundedAnim(int state) {
        return isSlideAnim(state) || state == 5 || state == 0 || isIdleAnim(state);
    }

    private boolean isStuntAnim(int state) {
        return isFlipForward(state) || isFlipBackward(state);
    }

    /**
     * Part-1 jump stunt states; isFlipBackward lists their part-2 follow-ups.
     */
    private static boolean isFlipForward(int state) {
        return state == 16 || state == 18 || state == 20 || state == 22;
    }

    private static boolean isFlipBackward(int state) {
        return state == 17 || state == 19 || state == 21 || state == 23;
    }

    private static boolean isBoostAnim(int state) {
        return state == 15;
    }

    private static boolean isIdleAnim(int state) {
        return state == 0;
    }

    private static boolean isSlideAnim(int state) {
        return state == 4;
    }

    private static boolean isWallAnim(int state) {
        return state == 12;
    }

    /**
     * A lane change needs a grounded, moving player, and targetLane stays between 1 and 4; the
     * offset easing itself runs during render.
     */
    public final void shiftLaneLeft() {
        if (this.onGround && this.speed != 0.0F) {
            if (this.targetLane > 1) {
                --this.targetLane;
                this.saveCameraState();
                SoundLoader.forcePlaySound(SoundIds.wheelHitId);
                this.animation.setState(10, false, 1);
            }

        }
    }

    /**
     * Clears settled and records the start offset used for the half-way settled test in update.
     */
    private void saveCameraState() {
        this.settled = false;
        this.savedTargetOffset = this.currentOffset;
    }

    /**
     * Mirrors shiftLaneLeft, raising targetLane up to 4 and showing lane-down state 11.
     */
    public final void shiftLaneRight() {
        if (this.onGround && this.speed != 0.0F) {
            if (this.targetLane < 4) {
                ++this.targetLane;
                this.saveCameraState();
                SoundLoader.forcePlaySound(SoundIds.wheelHitId);
                this.animation.setState(11, false, 1);
            }

        }
    }

    private static boolean isSpecialAnim(int state) {
        return state == 6 || state == 25;
    }
}
