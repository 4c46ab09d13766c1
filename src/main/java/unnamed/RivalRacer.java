/*
 * Drives one computer-controlled rival rider on the scrolling track. Each update follows the
 * camera, sets speed from the player's state, swerves between lanes, starts stunts and boosts,
 * applies gravity, resolves wall, slope and ground tiles, then steps the animation. Animation
 * state numbers double as behaviour flags, so the order of frame sets in the constructor fixes
 * what every numeric state check means. collidesWith reacts to other racers and track objects, and
 * onEvent moves stunt, landing and crash states along when called with a state number.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import javax.microedition.lcdui.Graphics;

public final class RivalRacer extends GameObject {
    /**
     * Shared level that supplies the tile map, the player and the rivals array, all read every
     * frame.
     */
    private final GamePlayScreen world;

    /**
     * Tile under the feet at the next vertical step, recomputed in the wall pass of update.
     */
    private MapData footTile;

    // physics
    private float speed;
    /**
     * Speed that update eases toward each frame: -5 on a left-tile slope (tilt -45), 2 on a
     * right-tile slope, otherwise 0.
     */
    private int targetSpeed;
    /**
     * Contact flag as the code uses it: set true on a wall tile or when snapped onto a slope, and
     * cleared over non-background tiles and by jumpBy. jumpBy only acts while it is true, and
     * startAttack starts jump stunts only while it is false.
     */
    private boolean airborne;
    /**
     * Set once a jump stunt starts so startAttack starts no other; cleared on each wall or slope
     * contact.
     */
    private boolean attackQueued;
    /**
     * True from jumpBy until contact; while set, gravity is 0.5 per frame instead of 0.2.
     */
    private boolean jumping;
    /**
     * True from reset until the player first moves without boostReady; while set there is no
     * random lane roll and no speed floor of 2.
     */
    private boolean standing;
    /**
     * Cleared at the start of each slope pass and set only when a descending racer settles on a
     * slope.
     */
    private boolean landed;
    /**
     * Slope lean in degrees, only 0, 45 on right tiles or -45 on left tiles; its sine scales
     * horizontal velocity.
     */
    private int tilt;
    /**
     * Easing rate toward targetSpeed; the step actually used is half of it.
     */
    private float turnRate;
    private int steerFrames;
    /**
     * Boost meter from 0 to 18, filled during stunt second parts and drained while boosting.
     */
    private float recoverMeter;

    //flags
    private boolean steering = false;
    private boolean dodging = false;
    private boolean boosting = false;
    private int effectTimer;
    /**
     * While set, collidesWith ignores every object.
     */
    private boolean empowered = false;
    /**
     * Latched when a left tile is ahead and kept across frames until a wall tile shows up ahead,
     * which triggers the jump.
     */
    private boolean jumpPending;

    /**
     * Which of the four jump stunts startAttack picks next.
     */
    private int attackIndex;
    /**
     * Edge flag so the overtaking sound plays once per pass.
     */
    private boolean engineOn;
    /**
     * Lane offset now applied, gliding toward targetOffset by 2 per applyVerticalOffset(1) call.
     */
    private float currentOffset;
    private float targetOffset;
    private int labelY;
    private MapData groundBelow;
    private int idleTimer;
    /**
     * Set by chooseLane and cleared when currentOffset reaches targetOffset; blocks further lane
     * choices meanwhile.
     */
    private boolean laneChanging;
    private int idleDuration = 0;
    private int chargeTimer;
    private int throttleTimer;
    private int speedOffset;
    /**
     * Limits the speed-triggered stunt roll; cleared on every contact frame, so the roll happens
     * once per stretch without contact.
     */
    private boolean warned = false;
    /**
     * Length of a speed-triggered dodge in units of 30 frames; roarTimer counts frames toward it.
     */
    private int roarDuration = 0;
    private int roarTimer;

    //timers
    private int fallTimer;
    private int boostTimer;
    /**
     * Length of a boost in units of 30 frames; boostTimer counts frames toward it.
     */
    private int boostDuration;
    /**
     * Set when a falling racer reaches a left tile; its speed is then pushed toward -10.
     */
    private boolean crashHit;
    /**
     * Set by touching a typeId 316 object while faster than 5; used up in the next speed step.
     */
    private boolean speedBoostPending;
    /**
     * Frames spent behind the player in the same lane; a lane roll happens each time it passes 30.
     */
    private int laneCheckTimer;
    /**
     * currentOffset when the last lane change began, used to decide when settled turns true.
     */
    private float laneStartOffset;
    private float probeY;
    /**
     * Whether last frame's probe found a platform tile, so the dodge roll happens only when one
     * first appears.
     */
    private boolean obstacleAhead;
    /**
     * Length of an obstacle dodge in units of 30 frames, 0 when none runs; obstacleDuration counts
     * toward it.
     */
    private int obstacleTimer;
    private int obstacleDuration;

    /**
     * typeId becomes id + 312, so ids 0 to 2 give the typeIds 312 to 314 that collidesWith treats
     * as racers.
     */
    public RivalRacer(final GamePlayScreen level, final int laneGroup, final int id) {
        this.typeId = id + 312;
        world = level;
        lane = laneGroup;
        animation = new AnimationPlayer(this);
        // The states are numbered from 0 in call order, as the rest of the class uses them: 1
        // driving, 2 fall, 3 fall roll, 8 spawn, 9 nitro, 12 landing, 13 in air, 15 horizontal
        // stunt, 16 to 23 stunt parts, 25 downslope45, 28 and 29 nitro slopes. Reordering these
        // calls changes the meaning of every numeric check.
        animation.addFrames(GamePlayResources.downslopeFrames, 250);
        animation.addFrames(GamePlayResources.drivingFrames, 100);
        animation.addFrames(GamePlayResources.fallFrames, 800);
        animation.addFrames(GamePlayResources.fallRollFrames, 250);
        animation.addFrames(GamePlayResources.upslopeStuntFrames, 250);
        animation.addFrames(GamePlayResources.upslopeStuntFrames, 250);
        animation.addFrames(GamePlayResources.upslope45Frames, 250);
        animation.addFrames(GamePlayResources.upslope45Frames, 250);
        animation.addFrames(GamePlayResources.spawnFrames, 250);
        animation.addFrames(GamePlayResources.nitroFrames, 250);
        animation.addFrames(GamePlayResources.laneUpFrames, 250);
        animation.addFrames(GamePlayResources.laneDownFrames, 250);
        animation.addFrames(GamePlayResources.landingFrames, 250);
        animation.addFrames(GamePlayResources.inAirFrames, 250);
        animation.addFrames(GamePlayResources.horizontalStuntFrames, 500);
        animation.addFrames(GamePlayResources.horizontalStuntFrames, 500);
        animation.addFrames(GamePlayResources.jumpStunt1Part1Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt1Part2Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt2Part1Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt2Part2Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt3Part1Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt3Part2Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt4Part1Frames, 250);
        animation.addFrames(GamePlayResources.jumpStunt4Part2Frames, 250);
        animation.addFrames(GamePlayResources.downslope45Frames, 250);
        animation.addFrames(GamePlayResources.downslope45Frames, 250);
        animation.addFrames(GamePlayResources.nitroDownslope45Frames, 250);
        animation.addFrames(GamePlayResources.nitroUpslope45Frames, 250);
        animation.addFrames(GamePlayResources.nitroUpslope45Frames, 250);
        animation.addFrames(GamePlayResources.nitroDownslope45Frames, 250);
        // Sets one timing entry of state 2, the set die uses, to 1000.
        animation.frameDurations[2][2] = 1000;
        // Starts in state 8, which collidesWith treats as not collidable and which update goes
        // back to whenever speed is 0.
        animation.setState(8, false, -1);
        width = 65;
        height = 50;
        position = new Point2();
        velocity = new Point2();
        // targetLane comes from GameObject; the racer starts already at that lane's offset, so no
        // glide runs.
        targetOffset = GamePlayScreen.getLaneOffset(targetLane);
        currentOffset = targetOffset;
        if (targetOffset == currentOffset) {
            laneChanging = false;
            lane = targetLane;
        }
        position.y += currentOffset;
        bounds = new CollRect(this, width, height);
        bounds.setBounds(this, width, height);
    }

    /**
     * Puts the racer back in its pre-start condition: stopped, standing, with no boost, crash or
     * stunt, a small downward velocity and state 8. Position, lane and tilt are left as they are.
     */
    public void reset() {
        velocity.y = 3;
        targetSpeed = 0;
        speed = targetSpeed;
        recoverMeter = 0;
        jumping = false;
        standing = true;
        steering = false;
        jumpPending = false;
        settled = false;
        recoverMeter = 0;
        warned = false;
        roarDuration = 0;
        airborne = false;
        attackQueued = false;
        empowered = false;
        effectTimer = 0;
        falling = false;
        crashed = false;
        landed = false;
        crashHit = false;
        speedBoostPending = false;
        dodging = false;
        boosting = false;
        boostTimer = 0;
        boostDuration = 0;
        fallTimer = 0;
        throttleTimer = 0;
        animation.setState(8, false, -1);
        roarTimer = 0;
        fallTimer = 0;
        laneCheckTimer = 0;
    }

    /**
     * Runs one frame in a fixed order: camera follow and ramp jump, then lane and speed choices,
     * timers, gravity, wall tiles, slopes, boost meter, speed easing, and the animation step
     * inside the offset brackets. Positions are in screen space, and vertical motion applies half
     * of velocity.y.
     */
    @Override
    public void update() {
        // follow screen
        position.x -= PlayerCharacter.cameraShift;
        // Applying the player's camera scroll for this frame keeps the racer in screen
        // coordinates.
        position.y -= PlayerCharacter.verticalShift;

        // Only slopes move the racer sideways by themselves: with tilt 0 the sine is 0, while tilt
        // 45 at speed 20 gives about 14.1, or -14.1 at -45. It is applied at half rate below.
        velocity.x = speed * MathUtils.sinDeg((float) tilt);

        // lift off at standard ramp
        MapData tile = world.tileMap.getTileInfoAt(position.x + velocity.x, bounds.bottom);
        // A left tile ahead arms the ramp jump unless the racer is already in state 13.
        if (tile != null && MapData.isLeftTile(tile) && animation.currentState != 13)
            jumpPending = true;
        if (jumpPending) {
            tile = world.tileMap.getTileInfoAt(position.x + velocity.x, bounds.bottom);
            if (tile != null && MapData.isWallTile(tile)) {
                jumpPending = false;
                // Jump height grows with horizontal speed, so velocity.x 8 gives 12; during an
                // active boost jumpBy uses 27 instead.
                int jumpHeight = (int) (4 + velocity.x);
                if (isBoostActive()) {
                    jumpHeight += 10;
                    jumpBy(jumpHeight);
                } else
                    jumpBy(jumpHeight);
            }
        }

        if (!falling && !crashed && speed == 0)
            animation.setState(8, false, -1);

        position.x += velocity.x * 0.5f;

        // SEEK

        // go in another lane when player in same lane
        if (!falling && !crashed) {
            // Counts only while the player is in this lane and ahead by more than half this
            // racer's width; the timer is not cleared when that stops.
            if (world.player.lane == lane && world.player.position.x - bounds.getWidth() / 2.0f > position.x) {
                laneCheckTimer++;
                if (laneCheckTimer > 30) {
                    if (DialogUtil.randomInt(1, 11) >= 7)
                        chooseLane();
                    laneCheckTimer = 0;
                }
            }

            // change lane when another rival ahead is in the same lane
            for (int i = 0; i < world.rivals.length; i++) {
                // The typeId test skips this racer in the shared rivals array, so each rival needs
                // a distinct id; chooseLane ignores repeat calls while a glide runs.
                if (typeId != world.rivals[i].typeId && world.rivals[i].lane == lane) {
                    if (world.rivals[i].position.x > position.x)
                        chooseLane();
                }
            }
        }


        if (!falling && !crashed && !standing) {
            chargeTimer++;
            // Once the racer has started, a lane roll happens every 61 frames.
            if (chargeTimer > 60) {
                if (DialogUtil.randomInt(1, 11) > 8)
                    chooseLane();
                chargeTimer = 0;
            }
        }

        // respawn on the other side when too far off screen
        if (position.x > (GameCanvas.screenWidth << 1)) {
            // A racer more than two screens ahead goes to half a screen left of the edge, at the
            // height findSafeHeight finds, no further left than the map start.
            position.x = -GameManager.percentToWidth(50);
            position.y = findSafeHeight();
            if (position.x + world.tileMap.scrollX <= 0)
                position.x = -world.tileMap.scrollX;
            setTargetLane(DialogUtil.randomInt(1, 5));
            resetAfterHit();
        }
        // or behind
        else if (position.x < -(GameCanvas.screenWidth << 1)) {
            // A racer more than two screens behind goes 60% of a screen past the right edge, or to
            // the map start if that lies beyond the map width.
            position.x = GameCanvas.screenWidth + GameManager.percentToWidth(60);
            position.y = findSafeHeight();
            if (position.x + world.tileMap.scrollX >= world.tileMap.mapWidth)
                position.x = -world.tileMap.scrollX;
            setTargetLane(DialogUtil.randomInt(1, 5));
            resetAfterHit();
        }

        if (!crashed && !falling) {
            // Whenever the player moves without boostReady, the racer leaves standing and is set
            // to speed 15 and state 1. This repeats on every such frame, before the throttle
            // below.
            if (!world.player.boostReady && world.player.speed > 0) {
                standing = false;
                speed = 15;
                steering = true;
                animation.setState(1, false, -1);
            }

            // While the player is slow, steering toggles on some rolls, with 30 to 60 frames of
            // coasting or 120 to 180 of steering between rolls.
            if (world.player.speed < 10 && !world.player.boostReady) {
                idleTimer++;
                if (idleTimer > idleDuration) {
                    if (DialogUtil.randomInt(1, 11) > 3) {
                        steering = !steering;
                    }
                    if (!steering) {
                        idleDuration = DialogUtil.randomInt(30, 60);
                    } else {
                        idleDuration = DialogUtil.randomInt(120, 180);
                    }
                    idleTimer = 0;
                }
            } else if (world.player.speed >= 10 && !world.player.isBoosting()) {
                steering = false;
                // follow the player's speed with a random offset
                throttleTimer++;
                // Every 61 frames a new offset is drawn, so the racer follows the player's speed
                // within a few units, moving 0.05 per frame toward it.
                if (throttleTimer > 60) {
                    throttleTimer = 0;
                    speedOffset = DialogUtil.randomInt(-4, 2);
                }
                speed = MathUtils.approach(speed, world.player.speed + speedOffset, 0.05f);
            }
            // keep riding after landing on a slope
            if (!crashed && !falling && landed)
                steering = true;
            // A started racer never drops below speed 2 and then steers, which feeds the speed
            // gain further down.
            if (!crashed && !falling && !standing && speed < 2) {
                speed = 2;
                steering = true;
            }
        }

        // A fast racer without contact, no more than 10 pixels above the top edge, may dodge with
        // a stunt. roarDuration 3, for example, keeps dodging for 91 frames.
        if (!warned && position.y >= -10 && !airborne && speed > 15) {
            warned = true;
            if (DialogUtil.randomInt(1, 11) > 5) {
                dodging = true;
                startAttack();
                roarDuration = DialogUtil.randomInt(2, 5);
                roarTimer = 0;
            }
        }
        if (dodging) {
            roarTimer++;
            if (roarTimer > roarDuration * 30) {
                dodging = false;
                roarDuration = 0;
                roarTimer = 0;
            }
        }

        // boost
        if (recoverMeter > 0 && !isBoostActive()) {
            // fallTimer is only cleared by reset, so after the first 75 frames any frame with
            // meter left and no active boost starts a new boost, if the racer is not down.
            fallTimer++;
            if (fallTimer > 75 && !crashed && !falling) {
                // pick the boost animation matching the current slope
                if (animation.currentState == 6) {
                    animation.setState(28, false, -1);
                } else if (animation.currentState == 25) {
                    animation.setState(29, false, -1);
                } else {
                    animation.setState(9, false, -1);
                }
                boosting = true;
                boostTimer = 0;
                // For example, 2 makes the boost last 61 frames, unless the meter runs out first.
                boostDuration = DialogUtil.randomInt(1, 4);
            }
        }
        // An empty meter ends any boost at once.
        if (recoverMeter <= 0) {
            boosting = false;
            boostDuration = 0;
        }
        if (boosting) {
            boostTimer++;
            if (boostTimer > boostDuration * 30) {
                boosting = false;
                boostTimer = 0;
                boostDuration = 0;
            }
        }

        // dodge check
        if (!crashed && !falling) {
            int offset = 0;
            if (lane == 1 || lane == 2)
                offset = -GameManager.percentValue(78, TileMap.tileSize);
            probeY = position.y + offset;
            // The probe looks four tiles ahead of the racer's x.
            MapData data = world.tileMap.getTileInfoAt(position.x + (TileMap.tileSize << 2), probeY);
            boolean contains = false;
            if (data != null) {
                for (int i = 0; i < MapData.platformTiles.length; i++) {
                    if (data.tileId == MapData.platformTiles[i]) {
                        contains = true;
                        break;
                    }
                }
            }
            if (contains) {
                if (!obstacleAhead) {
                    if (DialogUtil.randomInt(1, 11) > 3) {
                        startAttack();
                        dodging = true;
                        obstacleTimer = DialogUtil.randomInt(1, 4);
                    }
                }
                obstacleAhead = true;
            } else
                obstacleAhead = false;

            // Ends the obstacle dodge after obstacleTimer times 30 frames, which also ends a dodge
            // started by the speed roll.
            if (obstacleTimer > 0) {
                obstacleDuration++;
                if (obstacleDuration > obstacleTimer * 30) {
                    dodging = false;
                    obstacleDuration = 0;
                    obstacleTimer = 0;
                }
            }
        }

        // gravity
        if (!crashed && !falling) {
            // At the cap of 12 and the half-rate step, a racer moves at most 6 pixels down per
            // frame.
            if (jumping)
                velocity.y += 0.5f;
            else
                velocity.y += 0.2f;
        } else velocity.y += 0.5f;
        if (velocity.y > 12)
            velocity.y = 12;

        // WALLS

        footTile = world.tileMap.getTileInfoAt(position.x, bounds.bottom + velocity.y);
        // The racer sees through a door tile: if the tile above it is a wall tile, the racer is
        // placed on that one.
        if (MapData.isDoorTile(footTile)) {
            footTile = world.tileMap.getTileInfoAt(position.x, bounds.bottom + velocity.y - TileMap.tileSize);
            if (MapData.isWallTile(footTile))
                position.y = footTile.position.y - bounds.getHeight() / 2.0f;
        }

        // Contact from the last pass ends a jump and rearms the speed-triggered stunt roll.
        if (airborne) {
            jumping = false;
            warned = false;
        }

        footTile = world.tileMap.getTileInfoAt(position.x, bounds.bottom + velocity.y);
        // On this tile the racer is treated as touching ground; a falling racer is switched to the
        // fall-roll state once.
        if (MapData.isNotBackground(footTile)) {
            airborne = false;
            if (!falling) {
                // An active boost keeps the nitro state; otherwise state 13 shows unless a jump
                // stunt or the crash state is running.
                if (isBoostActive()) {
                    animation.setState(9, false, -1);
                } else if (!isJumpAnim(animation.currentState)) {
                    if (!isHit()) {
                        animation.setState(13, false, 1);
                    }
                }
            } else if (animation.currentState != 3) {
                System.out.println("Setting fall roll state: " + animation.currentState);
                animation.setState(3, false, -1);
            }

            position.y += velocity.y * 0.5f;

        } else if (MapData.isMapId(footTile) || MapData.isGroundTile(footTile))
            position.y += velocity.y * .5f;

            // against wall
        else if (MapData.isWallTile(footTile)) {
            // In most riding states a wall tile multiplies speed by the sine of last frame's tilt
            // (tilt is reset only in the slope pass) and plays state 12. Tilt 0 stops the racer
            // and tilt 45 keeps about 71%. Exempt are landing, spawn, crash, a lane glide still
            // running, state 13, active nitro and a dodge slide.
            if (!crashed && !falling) {
                if (!isRunAnim(animation.currentState) &&
                        animation.currentState != 8 && !isHit() &&
                        (!(animation.currentState == 11 || animation.currentState == 10) ||
                                targetOffset == currentOffset) &&
                        animation.currentState != 13 &&
                        !(animation.currentState == 9 && isBoostActive()) &&
                        !(isSlideAnim(animation.currentState) && dodging)
                ) {
                    // Without earlier contact this brakes; with it, any state other than slide
                    // switches to driving.
                    if (!airborne) {
                        speed *= MathUtils.sinDeg((float) tilt);
                        playBrake();
                    } else if (!isSlideAnim(animation.currentState))
                        animation.setState(1, false, -1);
                }
                // States 13 and 9 still brake when descending onto a wall tile without contact.
                if ((animation.currentState == 13 ||
                        animation.currentState == 9) &&
                        velocity.y > 0 &&
                        !airborne
                ) {
                    speed *= MathUtils.sinDeg((float) tilt);
                    playBrake();
                }

            } else {
                // A falling racer that touches a wall while airborne and not freshly landed is
                // turned into a crashed one.
                if (falling && airborne && !landed) {
                    System.out.println("aiCrash2: id" + typeId);
                    die();
                    crashHit = false;
                }
            }

            // Marks contact, ends any jump and lets startAttack queue a new stunt.
            airborne = true;
            jumping = false;
            attackQueued = false;

            // recalculate
            bounds.setBounds(this, width, height);

            // Snaps the centre half of the recomputed bounds height above the tile's y.
            position.y = footTile.position.y - bounds.getHeight() / 2.0f;
        } else if (MapData.isSolidTile(footTile))
            position.y += velocity.y * 0.5f;

        bounds.setBounds(this, width, height);

        // SLOPES

        // reset lean tilt
        tilt = 0;
        // tilt and landed are rebuilt each frame here, so they hold only while the racer stays on
        // a slope.
        landed = false;
        bounds.setBounds(this, width, height);
        groundBelow = world.tileMap.getTileInfoAt(position.x, bounds.bottom);
        // The labeled block lets a rising racer leave the slope pass early.
        slopes:
        if (groundBelow != null && (MapData.isMapId(groundBelow) ||
                MapData.isGroundTile(groundBelow))) {
            // findGroundAt gives the surface y at this column; the pass acts only when the centre
            // lies lower than half a height above it.
            Point2 ground = findGroundAt(position.x, bounds.bottom);
            if (position.y > ground.y - bounds.getHeight() / 2.0f) {
                // Touching a slope while descending in a jump stunt crashes the racer with
                // velocity.y at the cap of 12.
                if (velocity.y >= 0 && (isAttackAnim(animation.currentState)
                        || isRecoveryAnim(animation.currentState))) {
                    System.out.println("aifall5: " + typeId);
                    velocity.y = 12;
                    crash();
                }

                if (falling) {
                    if (MapData.isLeftTile(groundBelow))
                        crashHit = true;
                    position.y = ground.y - bounds.getHeight() / 2.0f;
                } else if (crashed) {
                    position.y = ground.y - bounds.getHeight() / 2.0f;
                } else {
                    position.y = ground.y - bounds.getHeight() / 2.0f;

                    // still rising: skip landing
                    if (velocity.y < 0)
                        break slopes;
                    // Animation and tilt follow the slope side: on right tiles tilt 45 and a
                    // down-slope set, on left tiles tilt -45 and an up-slope set. Boosting uses
                    // nitro variants and dodging uses the stand or turn states.
                    if (isBoostActive()) {
                        if (MapData.isRightTile(groundBelow)) {
                            if (animation.currentState != 29)
                                animation.setState(29, false, 1);
                        } else if (MapData.isLeftTile(groundBelow))
                            if (animation.currentState != 28)
                                animation.setState(28, false, 1);
                    } else if (dodging) {
                        if (MapData.isRightTile(groundBelow)) {
                            if (!isStandAnim(animation.currentState)) {
                                animation.setState(0, false, -1);
                            }
                        } else if (MapData.isLeftTile(groundBelow)) {
                            if (!isTurnAnim(animation.currentState))
                                animation.setState(4, false, -1);
                        }
                    } else {
                        if (MapData.isRightTile(groundBelow)) {
                            tilt = 45;
                            animation.setState(25, false, -1);
                        } else if (MapData.isLeftTile(groundBelow)) {
                            tilt = -45;
                            animation.setState(6, false, -1);
                        }
                    }

                    landed = true;
                    if (!airborne)
                        playBrake();
                }

                // Every racer resting on a slope counts as in contact. Tilt is also set here for
                // the boost, dodge, falling and crashed cases.
                airborne = true;
                attackQueued = false;

                if (groundBelow != null)
                    if (MapData.isRightTile(groundBelow)) {
                        tilt = 45;
                    } else if (MapData.isLeftTile(groundBelow))
                        tilt = -45;
            }
        }

        // BOOST

        // add boost when completing attack
        if (isRecoveryAnim(animation.currentState)) {
            // Each frame of a stunt's second part adds 2.1, so about 9 frames fill an empty meter
            // to 18.
            recoverMeter += 2.1f;
            if (recoverMeter > 18)
                recoverMeter = 18;
        }

        // drain the meter while boosting outside of stunts
        if (boosting && !isJumpAnim(animation.currentState)) {
            // At this rate a full meter lasts about 193 frames of boosting, not counting stunt
            // frames.
            recoverMeter -= 0.093333334f;

            if (recoverMeter < 0) {
                boosting = false;
                recoverMeter = 0;
            }
        }

        // STEER/STUNT/SPEED

        if (steering)
            steerFrames++;
        else steerFrames = 0;

        // Every fourth steering frame, a racer with contact in a riding state gains 1 speed up to
        // 20, so going from 2 to 20 takes about 72 frames.
        if (steerFrames > 3) {
            float multiplier = 1;

            if (airborne) {
                if (animation.currentState == 1 ||
                        isLeanAnim(animation.currentState) ||
                        isSlideAnim(animation.currentState) ||
                        animation.currentState == 8 ||
                        isIdleAnim(animation.currentState)) {

                    targetSpeed = 0;
                    speed += 1;
                    if (!isLeanAnim(animation.currentState) &&
                            !isSlideAnim(animation.currentState) &&
                            !isIdleAnim(animation.currentState))
                        animation.setState(1, false, -1);
                    if (speed > 20)
                        speed = 20;
                }
            }
            steerFrames = 0;
        }

        if (boosting) {
            // cannot steer while boosting
            turnRate = 0;
        } else if (airborne) {
            // Coasting uses -0.002 times tilt, which is -0.09 at 45 and 0.09 at -45, or 0.05 on
            // flat ground.
            if (!steering && !dodging) {
                if (tilt == 0)
                    turnRate = 0.05f;
                else if (tilt < 0 || tilt > 0)
                    turnRate = -0.002f * tilt;
            } else
                turnRate = 0.01f;
        } else {
            turnRate = 0.01f;
        }

        if (tilt < 0) {
            targetSpeed = -5;
        } else if (tilt > 0) {
            targetSpeed = 2;
            if (speed < 1)
                speed = 1;
        } else {
            targetSpeed = 0;
        }

        // The landing animation slowly bleeds speed.
        if (isRunAnim(animation.currentState))
            speed -= 0.025f;

        // An active boost pins speed at 30; with turnRate 0 the easing below leaves it there.
        if (boosting && recoverMeter > 0)
            speed = 30;
        // A falling racer that hit a left slope is stopped and then pushed backward toward -10.
        if (falling && crashHit) {

            if (speed > 0)
                speed = 0;
            // Starting from 0, the push reaches -10 after 40 frames at 0.25 each.
            speed = MathUtils.approach(speed, -10, 0.25f);
        } else if (crashed) {
            speed = 0;
        } else {
            // For this one frame the easing rate is 1, and speed is at least 5.
            if (speedBoostPending) {
                turnRate = 1;
                if (speed < 5)
                    speed = 5;
                speedBoostPending = false;
            }

            // The step is half of turnRate: 0.005 per frame while steering or grounded, or 0.025
            // when coasting on flat ground.
            speed = MathUtils.approach(speed, targetSpeed, turnRate * 0.5f);

            // ease back under the speed cap when not boosting
            if (speed > 20 && !boosting) {
                speed = MathUtils.approach(speed, 19, 0.5f);
            }
        }

        // Empowerment lasts 7 frames after onEvent sets it.
        if (empowered) {
            effectTimer++;
            if (effectTimer > 6)
            {
                empowered = false;
                effectTimer = 0;
            }
        }

        // passing sound when overtaking on screen
        if (position.x > 0 && position.x < GameManager.percentToWidth(100) &&
                speed - world.player.speed > 10) {
            // engineOn resets once the racer is off screen or no longer 10 faster than the player,
            // so the next pass plays the sound again.
            if (!engineOn) {
                SoundLoader.forcePlaySound(SoundIds.bikePassedId);
                engineOn = true;
            }
        } else
            engineOn = false;

        // settled turns true past a glide's halfway point. Going from 0 to 40 the step is 20, so
        // it is set once currentOffset is within 20 of 40, and cleared when the glide ends.
        if (currentOffset != targetOffset) {
            float step = Math.abs(laneStartOffset - targetOffset) / 2;
            if (Math.abs(currentOffset - targetOffset) < step)
                settled = true;
        } else
            settled = false;

        bounds.setBounds(this, width, height);

        // The offsets are added only around the animation step and removed in reverse order, so
        // the stored position never includes them.
        applyStateOffsets(1);
        applyVerticalOffset(1);
        animation.updateAnimation();
        applyVerticalOffset(-1);
        applyStateOffsets(-1);
    }

    /**
     * Called in pairs with sign 1 then -1. The +1 call steps currentOffset toward targetOffset by
     * up to 2, so the -1 call removes the same amount that was added.
     */
    private void applyVerticalOffset(final int sign) {
        if (sign == 1) {
            targetOffset = GamePlayScreen.getLaneOffset(targetLane);
            // Each +1 call moves the glide 2 pixels; render makes such a call too, so each drawn
            // frame adds a step.
            currentOffset = MathUtils.approach(currentOffset, targetOffset, 2);
            if (targetOffset == currentOffset) {
                laneChanging = false;
                // Reaching the target commits the lane and ends laneChanging, so chooseLane works
                // again.
                lane = targetLane;
            }
        }
        position.y += currentOffset * sign;
        if (sign == 1)
            labelY = (int) (position.y - bounds.getHeight() * 3.0f / 4.0f);
    }

    /**
     * Moves straight to a lane with no glide; this offset stays in position.y, unlike the
     * bracketed ones.
     */
    public void setTargetLane(final int aLane) {
        targetLane = aLane;
        targetOffset = GamePlayScreen.getLaneOffset(targetLane);
        currentOffset = targetOffset;
        if (targetOffset == currentOffset) {
            laneChanging = false;
            lane = targetLane;
        }

        // place on the desired lane immediately
        position.y += currentOffset;
    }

    /**
     * Shifts the position by a per-state sprite correction, and on a tilt 45 slope with contact by
     * 4.5% of the screen left and down. Sign 1 adds and -1 removes the same amounts only while
     * state and flags match between the two calls.
     */
    private void applyStateOffsets(final int sign) {
        if (airborne && !crashed && !falling) {
            if (tilt == 45) {
                position.x -= GameManager.percentToWidth(4.5f) * sign;
                position.y += GameManager.percentToHeight(4.5f) * sign;
            }
        }

        // per-state sprite offsets
        if (animation.currentState == 13)
            position.x -= GameManager.percentValue(15, animation.getFrameWidth()) * sign;
        else if (animation.currentState == 28)
            position.y += GameManager.percentToHeight(3) * sign;
        else if (animation.currentState == 9) {
            position.y -= GameManager.percentToHeight(2.2f) * sign;
            position.x += GameManager.percentToWidth(1.2f) * sign;
        } else if (isSlideAnim(animation.currentState)) {
            position.y += GameManager.percentToHeight(2.2f) * sign;
            position.x += GameManager.percentToWidth(1.2f) * sign;
        } else if (isRunAnim(animation.currentState))
            position.x += GameManager.percentToHeight(2.2f) * sign;
        else if (animation.currentState == 8) {
            position.y -= GameManager.percentToHeight(2.2f) * sign;
            position.x += GameManager.percentToWidth(1.2f) * sign;
        }
    }

    /**
     * Draws inside the same offset brackets as update: the RIVAL label, then the current frame
     * centred on the position.
     */
    @Override
    public void render(final Graphics graphics) {
        applyStateOffsets(1);
        applyVerticalOffset(1);
        GameManager.scoreFont.drawStringFloatSwapped(graphics, "RIVAL", position.x - GameManager.scoreFont.getStringWidth("RIVAL") / 4, labelY);
        Bitmap.drawSprite(graphics, animation.frameSets[animation.currentState][animation.currentFrame],
                position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight() / 2);
        applyVerticalOffset(-1);
        applyStateOffsets(-1);
    }

    /**
     * Decides how this racer reacts to touching an object and returns true only for another racer.
     * Nothing happens while this racer is spawning, down or empowered, or while the object is
     * down.
     */
    @Override
    public boolean collidesWith(final GameObject object) {

        boolean hit = false;

        if (animation.currentState == 8 ||
                falling ||
                crashed ||
                empowered ||
                object.crashed ||
                object.falling) {
            return hit;
        }

        // opponent bikes
        if (object.typeId == 313 || object.typeId == 300 ||
                object.typeId == 314 || object.typeId == 312) {

            float difference = Math.abs(object.position.x - position.x);
            float front = bounds.getWidth() / 4.0f;

            // if the other one is in front
            if (position.x <= object.position.x) {
                if (airborne && !landed) {
                    System.out.println("aifall1: " + typeId);
                    velocity.y = -GameManager.percentToHeight(3);
                    crash();
                } else {
                    System.out.println("aifall2: " + typeId);
                    crash();
                }
                hit = true;
            }

            // the other one is behind
            else if (position.x > object.position.x) {

                // A racer behind counts only within a quarter of this racer's width: die when
                // airborne is set without landed, otherwise crash.
                if (difference < front) {
                    if (airborne && !landed) {
                        System.out.println("aiCrash1: id" + typeId);
                        die();
                    } else {
                        System.out.println("aifall3: " + typeId);
                        crash();
                    }
                    hit = true;
                }
            }
        }

        else if (object.typeId == 315) {
            // typeId 315 objects are ignored while rising and handled only when approached from
            // the left.
            if (velocity.y < 0) {
                return hit;
            }

            if (position.x < object.position.x) {
                // Sliding, slow or boosting racers hop with jumpBy(10), which acts only while
                // airborne is set, after being lifted to speed 10 if below 5; faster ones crash.
                if (isSlideAnim(animation.currentState) || speed < 15 || isBoostActive()) {
                    if (speed < 5)
                        speed = 10;
                    jumpBy(10);
                } else {
                    System.out.println("aifall4: " + typeId);
                    velocity.y = -GameManager.percentToHeight(2);
                    crash();
                }
            }
        }

        else if (object.typeId == 316) {
            if (speed > 5)
                speedBoostPending = true;
        }
        return hit;
    }

    /**
     * The first branch tests the current state and the next two the passed state number: leave
     * landing, chain or repeat jump stunts, and go from a second part to state 13.
     */
    @Override
    public void onEvent(final int button) {

        // Driving when airborne is set, nitro when boosting without it, driving otherwise.
        if (isRunAnim(animation.currentState)) {
            if (airborne)
                animation.setState(1, false, -1);
            else if (boosting)
                animation.setState(9, false, -1);
            else
                animation.setState(1, false, -1);
        }

        else if (isAttackAnim(button)) {

            // While dodging the same first part restarts; otherwise 16, 18, 20 and 22 each move on
            // to the following state.
            if (dodging)
                animation.setState(button, true, 1);
            else {
                // move on to the second part of the stunt
                switch (button) {
                    case 16:
                        animation.setState(17, false, 1);
                        break;
                    case 18:
                        animation.setState(19, false, 1);
                        break;
                    case 20:
                        animation.setState(21, false, 1);
                        break;
                    case 22:
                        animation.setState(23, false, 1);
                }
            }

        } else if (isRecoveryAnim(button)) {
            System.out.println("setjump1");
            animation.setState(13, false, 1);
        }

        else if (isHit()) {
            // Clears the crash; only modes 601 and 602 also restart driving at speed 1 with a
            // short window in which collisions are ignored.
            crashed = false;
            falling = false;

            if (GamePlayScreen.gameMode == 601) {
                empowered = true;
                animation.setState(1, false, -1);
                speed = 1;
            } else if (GamePlayScreen.gameMode == 602) {
                empowered = true;
                animation.setState(1, false, -1);
                speed = 1;
            }
        }
    }

    public void onEnd() {
    }

    /**
     * State 12 is the landing set that isRunAnim tests for.
     */
    private void playBrake() {
        animation.setState(12, false, 1);
    }

    /**
     * Starts a jump at the given upward speed, or 27 during a boost, only while airborne is set;
     * jumping is set in every case. At 0.5 gravity a 27 jump rises for 54 frames.
     */
    private void jumpBy(int height) {
        if (boosting && recoverMeter > 0)
            height = 27;
        jumping = true;
        float jumpSpeed = height;
        if (airborne) {
            targetSpeed = 0;
            velocity.y = -jumpSpeed;
            airborne = false;
        }
    }

    /**
     * Starts a fall only once, halving speed (18 becomes 9) and ending boost and dodge.
     */
    private void crash() {

        if (crashed || falling)
            return;

        animation.setState(3, false, -1);
        falling = true;
        dodging = false;
        boosting = false;
        speed = speed / 2;
        SoundLoader.forcePlaySound(SoundIds.aiCrashImpactId);
    }

    /**
     * Scans up one pixel at a time until the tile is in MapData.mapIds, then reads that tile's
     * height table at this column. There is no limit, so such a tile must exist at or above the
     * start. A tile top of 64, tileSize 32 and table value 10 give 64 + 32 - 10 = 86.
     */
    private Point2 findGroundAt(float x, float y) {
        while (true) {
            int screenX = (int) x;
            int screenY = (int) y;

            // convert to map coordinates
            int mapX = world.tileMap.scrollX + screenX;
            // Adding the scroll turns screen pixels into map pixels; dividing by tileSize gives
            // tile indices.
            int mapY = world.tileMap.scrollY + screenY;

            int slopeIndex = MathUtils.indexOfSorted(MapData.mapIds,
                    world.tileMap.tiles[mapY / TileMap.tileSize][mapX /
                            TileMap.tileSize]);

            if (slopeIndex != -1) {
                // get tile screen position
                int tileLeft = mapX / TileMap.tileSize * TileMap.tileSize - world.tileMap.scrollX;
                int tileTop = mapY / TileMap.tileSize * TileMap.tileSize - world.tileMap.scrollY;

                // surface height inside the tile at this column
                int pixels = MapData.mapData[slopeIndex][screenX - tileLeft];

                Point2 ground = new Point2();
                ground.x = screenX;
                ground.y = tileTop + TileMap.tileSize - pixels;

                return ground;
            }

            // search one pixel higher
            y = screenY - 1;
            x = screenX;
        }
    }

    /**
     * A boost counts only while the meter is above 0 and the racer is not down.
     */
    private boolean isBoostActive() {
        if (crashed || falling)
            return false;
        return boosting && recoverMeter > 0;
    }

    /**
     * Puts the racer into crash state 2 at speed 4, doing nothing if it is already there. The
     * crash sound replaces the overtaking sound only on screen.
     */
    private void die() {
        if (isHit())
            return;
        if (position.x > 0 && position.x < GameManager.percentToWidth(100)) {
            if (SoundLoader.isSoundPlaying(SoundIds.bikePassedId))
                SoundLoader.stopSound(SoundIds.bikePassedId);
            SoundLoader.forcePlaySound(SoundIds.crashId);
        }
        crashed = true;
        falling = false;
        dodging = false;
        boosting = false;
        effectTimer = 0;
        speed = 4;
        animation.setState(2, false, 1);
    }

    private boolean isHit() {
        return animation.currentState == 2;
    }

    /**
     * With contact on flat ground outside spawn and slide, or while hit, it plays state 15.
     * Otherwise, without contact and with no stunt queued, it starts the next jump stunt: 18, 20,
     * 22, 16, then round again.
     */
    private void startAttack() {
        if ((airborne && !(tilt != 0 || animation.currentState == 8	|| isSlideAnim(animation.currentState))) || isHit()) {
            animation.setState(15, false, 1);
            return;
        }
        if (!airborne && !attackQueued) {
            jumping = false;
            jumping = false;
            attackIndex++;
            attackIndex = attackIndex > 3 ? 0 : attackIndex;
            switch (attackIndex) {
                case 0:
                    animation.setState(16, false, 1);
                    break;
                case 1:
                    animation.setState(18, false, 1);
                    break;
                case  2:
                    animation.setState(20, false, 1);
                    break;
                case 3:
                    animation.setState(22, false, 1);
                    break;
            }
            attackQueued = true;
        }
    }

    /**
     * True for states 0, 4 and 5.
     */
    private boolean isIdleAnim(final int state) {
        return !(!isTurnAnim(state) && (state != 5) && (state != 0) && !isStandAnim(state));
    }

    /**
     * True for every stunt part, 16 to 23.
     */
    private boolean isJumpAnim(final int state) {
        return !(!isAttackAnim(state) && !isRecoveryAnim(state));
    }

    private static boolean isAttackAnim(final int state) {
        return !(state != 16 && state != 18 && state != 20 && state != 22);
    }

    private static boolean isRecoveryAnim(final int state) {
        return !(state != 17 && state != 19 && state != 21 && state != 23);
    }

    /**
     * States 6 and 25, the 45 degree up- and down-slope sets.
     */
    private static boolean isLeanAnim(final int state) {
        return !(state != 6 && state != 25);
    }

    private static boolean isSlideAnim(final int state) {
        return state == 15;
    }

    private static boolean isStandAnim(final int state) {
        return state == 0;
    }

    private static boolean isTurnAnim(final int state) {
        return state == 4;
    }

    private static boolean isRunAnim(final int state) {
        return state == 12;
    }

    /**
     * Picks a clear neighbouring lane among 1 to 4: inward from the edge lanes, at random from
     * lanes 2 and 3, or stays put. The glide runs in applyVerticalOffset, which clears
     * laneChanging on arrival even when the lane is the same.
     */
    private void chooseLane() {

        if (laneChanging)
            return;

        if (lane == 1) {
            targetLane = (isLaneClear(lane + 1)) ? lane + 1 : lane;
        } else if (lane == 4) {
            targetLane = (isLaneClear(lane - 1)) ? lane - 1 : lane;
        } else {
            int laneChange = DialogUtil.randomBelow(2);

            if (laneChange == 0 && isLaneClear(lane - 1))
                targetLane = lane - 1;
            else if (laneChange == 1 && isLaneClear(lane + 1))
                targetLane = lane + 1;
            else
                // stay if the chosen lane is blocked
                targetLane = lane;
        }

        // State 10 for a lower lane number, 11 for a higher one, no change when staying.
        if (targetLane < lane)
            animation.setState(10, false, -1);
        else if (targetLane > lane)
            animation.setState(11, false, -1);

        settled = false;
        laneStartOffset = currentOffset;
        laneChanging = true;
    }

    /**
     * A lane is blocked when the player or any other rival is in it within 200 pixels, ahead or
     * behind.
     */
    private boolean isLaneClear(final int someLane) {

        if (world.player.lane == someLane
                && (Math.abs(position.x - world.player.position.x) < 200)) {
            return false;
        }
        for (int i = 0; i < world.rivals.length; i++) {
            if (world.rivals[i].typeId != typeId
                    && world.rivals[i].lane == someLane
                    && (Math.abs(position.x - world.rivals[i].position.x) < 200)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts a wrapped racer back to driving at a random speed, clearing crash, fall and any armed
     * ramp jump.
     */
    private void resetAfterHit() {
        animation.setState(1, false, -1);
        speed = DialogUtil.randomInt(4, 20);
        crashed = false;
        falling = false;
        jumpPending = false;
    }

    /**
     * Starting at the map's top edge in screen coordinates, steps down one tile at a time while
     * isNotBackground holds at this x. Past mapHeight it returns 0.
     */
    private float findSafeHeight() {
        float x = position.x;
        float y = -world.tileMap.scrollY;

        while (MapData.isNotBackground(world.tileMap.getTileInfoAt(x, y))) {
            y += TileMap.tileSize;

            // give up below the map
            if (y > world.tileMap.mapHeight) {
                y = 0;
                break;
            }
        }
        return y;
    }

}
