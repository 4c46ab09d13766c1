/*
 * Holds the selected level's settings and the current run's state as static fields shared with the
 * rest of the game. loadLevel picks one of 61 hard-coded settings, for levels 0 to 60. It then
 * adds 40 to each of the three thresholds and multiplies them by scale, and reads the level's
 * stored best time from Preferences. resetState clears the per-run counters and leaves the level
 * settings alone.
 */
package unnamed;

import com.taltavik.platform.Preferences;

public final class LevelConfig
{
    // The lap count, which also multiplies the time thresholds, and the lap being ridden
    public static int scale;
    /**
     * resetState sets this to 1.
     */
    public static int currentLap;

    /**
     * Set by loadLevel to its argument, even when that number has no matching case.
     */
    public static int currentLevel;
    /**
     * Filled by GameManager.loadGameData with the seven stored preference slots joined together.
     */
    public static StringBuffer levelKey;

    // The map's column and row counts
    public static int timeLimit;
    /**
     * loadLevel sets 41 for level 0 and 40, 45 or 50 for the other levels.
     */
    public static int ballSpeed;

    /**
     * After loadLevel each one holds (value in the case + 40) × scale; level 2, for example, ends
     * with 190, 185 and 175.
     */
    public static int thresholdHigh, thresholdMid, thresholdLow;

    /**
     * Read from the preference key formed by the level number followed by "t", such as "5t" for
     * level 5. It is 0 when nothing is stored.
     */
    public static int bestTime;
    public static int attempts;
    public static int score;
    public static float elapsed;
    public static int lives;
    public static boolean paused;
    public static boolean finished;
    // a lap was passed and the map restarts
    public static boolean restartRequested;
    // seconds since the start, seconds this lap, stunt combo points
    public static int timeScore;
    public static int distanceScore;
    public static int comboScore;

    /**
     * For levels 0 to 60, repeated calls for the same level give the same results, because each
     * case reassigns all five values before the thresholds are adjusted.
     */
    public static void loadLevel(int i)
    {
        // Level variables
        currentLevel = i;

        // Each case sets the map's column and row counts, three time thresholds and the lap
        // count.
        switch (currentLevel)
        {
            // Level 0 alone gets timeLimit 10000 and ballSpeed 41. Its thresholds end as 340, 240
            // and 140.
            case 0:
                timeLimit = 10000;
                ballSpeed = 41;
                thresholdHigh = 300;
                thresholdMid = 200;
                thresholdLow = 100;
                scale = 1;
                break;
            // Level 1 alone gets timeLimit 2500. With all three thresholds at 0, each ends as (0 +
            // 40) × 1 = 40, so all three are equal. Every later case sets timeLimit 2000.
            case 1:
                timeLimit = 2500;
                ballSpeed = 45;
                thresholdHigh = 0;
                thresholdMid = 0;
                thresholdLow = 0;
                scale = 1;
                break;
            // Level 2 ends with 190, 185 and 175. From here on most cases keep high 5 above mid
            // and mid 10 above low; levels 7, 19, 20 and 23 differ.
            case 2:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 150;
                thresholdMid = 145;
                thresholdLow = 135;
                scale = 1;
                break;
            // With scale 2 the adjustment gives (145 + 40) × 2 = 370, then 360 and 340.
            case 3:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 145;
                thresholdMid = 140;
                thresholdLow = 130;
                scale = 2;
                break;
            case 4:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 140;
                thresholdMid = 135;
                thresholdLow = 125;
                scale = 2;
                break;
            case 5:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 143;
                thresholdMid = 138;
                thresholdLow = 128;
                scale = 2;
                break;
            // Level 6 has the same base values as level 3 but scale 1, so it ends with half of
            // level 3's numbers: 185, 180 and 170.
            case 6:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 145;
                thresholdMid = 140;
                thresholdLow = 130;
                scale = 1;
                break;
            // High is only 3 above mid here, so 178, 175 and 165 become 356, 350 and 330 after
            // doubling.
            case 7:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 138;
                thresholdMid = 135;
                thresholdLow = 125;
                scale = 2;
                break;
            // This is the first case with scale 3: (147 + 40) × 3 = 561, then 546 and 516.
            case 8:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 147;
                thresholdMid = 142;
                thresholdLow = 132;
                scale = 3;
                break;
            case 9:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 137;
                thresholdMid = 132;
                thresholdLow = 122;
                scale = 2;
                break;
            // The first case to set ballSpeed 50.
            case 10:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 138;
                thresholdMid = 133;
                thresholdLow = 123;
                scale = 2;
                break;
            case 11:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 130;
                thresholdMid = 125;
                thresholdLow = 115;
                scale = 2;
                break;
            case 12:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 125;
                thresholdMid = 120;
                thresholdLow = 110;
                scale = 1;
                break;
            case 13:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 125;
                thresholdMid = 120;
                thresholdLow = 110;
                scale = 2;
                break;
            case 14:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 126;
                thresholdMid = 121;
                thresholdLow = 111;
                scale = 2;
                break;
            case 15:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 128;
                thresholdMid = 123;
                thresholdLow = 113;
                scale = 2;
                break;
            case 16:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 124;
                thresholdMid = 119;
                thresholdLow = 109;
                scale = 2;
                break;
            // With scale 3 the thresholds end as 480, 465 and 435.
            case 17:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 120;
                thresholdMid = 115;
                thresholdLow = 105;
                scale = 3;
                break;
            case 18:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 120;
                thresholdMid = 115;
                thresholdLow = 105;
                scale = 2;
                break;
            // Levels 19 and 20 reuse level 0's base values with scale 2, giving 680, 480 and 280.
            case 19:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 300;
                thresholdMid = 200;
                thresholdLow = 100;
                scale = 2;
                break;
            // Only the low value differs from level 19, ending as 282 instead of 280.
            case 20:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 300;
                thresholdMid = 200;
                thresholdLow = 101;
                scale = 2;
                break;
            case 21:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 128;
                thresholdMid = 123;
                thresholdLow = 113;
                scale = 2;
                break;
            case 22:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 117;
                thresholdMid = 112;
                thresholdLow = 102;
                scale = 2;
                break;
            // High is 15 above mid here, giving 320, 290 and 270 after doubling.
            case 23:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 120;
                thresholdMid = 105;
                thresholdLow = 95;
                scale = 2;
                break;
            case 24:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 115;
                thresholdMid = 110;
                thresholdLow = 100;
                scale = 2;
                break;
            // Scale 3 gives 420, 405 and 375.
            case 25:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 100;
                thresholdMid = 95;
                thresholdLow = 85;
                scale = 3;
                break;
            case 26:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 105;
                thresholdMid = 100;
                thresholdLow = 90;
                scale = 2;
                break;
            case 27:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 103;
                thresholdMid = 98;
                thresholdLow = 88;
                scale = 2;
                break;
            case 28:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 103;
                thresholdMid = 98;
                thresholdLow = 88;
                scale = 3;
                break;
            case 29:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 105;
                thresholdMid = 100;
                thresholdLow = 90;
                scale = 2;
                break;
            // Scale is 1 here, so the thresholds are just the base plus 40: 150, 145 and 135.
            case 30:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 110;
                thresholdMid = 105;
                thresholdLow = 95;
                scale = 1;
                break;
            case 31:
                timeLimit = 2000;
                ballSpeed = 40;
                thresholdHigh = 108;
                thresholdMid = 103;
                thresholdLow = 93;
                scale = 2;
                break;
            case 32:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 109;
                thresholdMid = 104;
                thresholdLow = 94;
                scale = 2;
                break;
            case 33:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 103;
                thresholdMid = 98;
                thresholdLow = 88;
                scale = 2;
                break;
            case 34:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 115;
                thresholdMid = 110;
                thresholdLow = 100;
                scale = 2;
                break;
            case 35:
                timeLimit = 2000;
                ballSpeed = 45;
                thresholdHigh = 111;
                thresholdMid = 106;
                thresholdLow = 96;
                scale = 2;
                break;
            // From this case through level 60 every case sets ballSpeed 50. This one ends with
            // 441, 426 and 396.
            case 36:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 107;
                thresholdMid = 102;
                thresholdLow = 92;
                scale = 3;
                break;
            case 37:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 106;
                thresholdMid = 101;
                thresholdLow = 91;
                scale = 3;
                break;
            case 38:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 107;
                thresholdMid = 102;
                thresholdLow = 92;
                scale = 2;
                break;
            case 39:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 105;
                thresholdMid = 100;
                thresholdLow = 90;
                scale = 3;
                break;
            case 40:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 107;
                thresholdMid = 102;
                thresholdLow = 92;
                scale = 2;
                break;
            case 41:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 108;
                thresholdMid = 103;
                thresholdLow = 93;
                scale = 3;
                break;
            case 42:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 100;
                thresholdMid = 95;
                thresholdLow = 85;
                scale = 2;
                break;
            case 43:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 99;
                thresholdMid = 94;
                thresholdLow = 84;
                scale = 2;
                break;
            case 44:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 96;
                thresholdMid = 91;
                thresholdLow = 81;
                scale = 2;
                break;
            case 45:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 95;
                thresholdMid = 90;
                thresholdLow = 80;
                scale = 2;
                break;
            case 46:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 96;
                thresholdMid = 91;
                thresholdLow = 81;
                scale = 2;
                break;
            case 47:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 100;
                thresholdMid = 95;
                thresholdLow = 85;
                scale = 3;
                break;
            case 48:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 102;
                thresholdMid = 97;
                thresholdLow = 87;
                scale = 3;
                break;
            case 49:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 97;
                thresholdMid = 92;
                thresholdLow = 82;
                scale = 3;
                break;
            case 50:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 94;
                thresholdMid = 89;
                thresholdLow = 79;
                scale = 3;
                break;
            case 51:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 94;
                thresholdMid = 89;
                thresholdLow = 79;
                scale = 2;
                break;
            case 52:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 92;
                thresholdMid = 87;
                thresholdLow = 77;
                scale = 3;
                break;
            case 53:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 97;
                thresholdMid = 92;
                thresholdLow = 82;
                scale = 3;
                break;
            case 54:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 104;
                thresholdMid = 99;
                thresholdLow = 89;
                scale = 3;
                break;
            case 55:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 90;
                thresholdMid = 85;
                thresholdLow = 75;
                scale = 3;
                break;
            // Base values of 88, 83 and 73 with scale 3 end as 384, 369 and 339.
            case 56:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 88;
                thresholdMid = 83;
                thresholdLow = 73;
                scale = 3;
                break;
            case 57:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 92;
                thresholdMid = 87;
                thresholdLow = 77;
                scale = 2;
                break;
            case 58:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 93;
                thresholdMid = 88;
                thresholdLow = 78;
                scale = 3;
                break;
            case 59:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 90;
                thresholdMid = 85;
                thresholdLow = 75;
                scale = 3;
                break;
            // This is the last case. It ends with 387, 372 and 342.
            case 60:
                timeLimit = 2000;
                ballSpeed = 50;
                thresholdHigh = 89;
                thresholdMid = 84;
                thresholdLow = 74;
                scale = 3;
                break;
        }

        // The order matters because 40 is added before the multiplication: level 3's high value
        // becomes (145 + 40) × 2 = 370, while multiplying first would give 330. A level with no
        // case keeps the previous level's already adjusted values, and these lines adjust them
        // again.
        thresholdHigh += 40;
        thresholdMid += 40;
        thresholdLow += 40;

        // Every case sets scale to 1, 2 or 3, so this at most triples the thresholds.
        thresholdHigh = thresholdHigh * scale;
        thresholdMid = thresholdMid * scale;
        thresholdLow = thresholdLow * scale;

        String stored;
        // Fetch the best time
        if ((stored = Preferences.getValue(i + "t")) != null)
        {
            // Integer.parseInt throws NumberFormatException if the stored text is not a whole
            // number.
            bestTime = Integer.parseInt(stored);
        }
        else{
        	bestTime = 0;
        }
    }

    /**
     * Resets per-run state; lives start at 2 and the lap at 1.
     */
    public static void resetState()
    {
        // Only these seven fields are reset. bestTime, restartRequested and the three score parts
        // keep whatever they held.
        attempts = 0;
        lives = 2;
        paused = false;
        currentLap = 1;
        finished = false;
        score = 0;
        elapsed = 0f;
    }
}
