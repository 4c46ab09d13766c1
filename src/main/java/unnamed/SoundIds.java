package unnamed;

/**
 * The ids are boxed Integers, and playSound compares the stage clear id by reference, so callers
 * must pass these exact objects.
 */
public final class SoundIds {
   public static final Integer stageClearId = new Integer(708);
   public static final Integer lapId = new Integer(715);
   public static final Integer crashId = new Integer(717);
   public static final Integer crashImpactId = new Integer(718);
   public static final Integer engineStartId = new Integer(723);
   public static final Integer wheelHitId = new Integer(727);
   public static final Integer bikePassedId = new Integer(729);
   public static final Integer aiCrashImpactId = new Integer(730);
   /**
    * The scene that the ad screen leaves to; mutable, unlike the constant ids above.
    */
   public static int sceneAfterAd = 0;
}
