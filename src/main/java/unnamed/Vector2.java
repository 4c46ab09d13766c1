/*
 * Mutable float 2D vector used to slide a point from an origin to a target in fixed steps.
 */
package unnamed;

public final class Vector2 {
   public float x;
   public float y;
   
   public Vector2(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public Vector2() {
      y = 1;
      x = 1;
   }
   public Vector2(Vector2 other) {
      x = other.x;
      y = other.y;
   }
   
   private float length() {
      return (float)Math.sqrt(x * x + y * y);
   }
   
   /**
    * Steps current along the unit direction from origin to target, snapping to target when closer
    * than step, then reports whether the remaining distance is under 60% (MenuScreen.slideIn) or
    * 45% of the whole path. Example: origin (0,0), target (100,0), step 30: (30,0) leaves 70,
    * false; (60,0) leaves 40, under 45, true. If origin equals target, the direction is zero and
    * the result is always false.
    */
   public static boolean moveTowards(Vector2 current, Vector2 origin, Vector2 target, float step) {
      Vector2 v = subtract(target, origin);
      Vector2 n = new Vector2(v);
      Vector2 v3 = n;
      if (!(n.x == 0 && n.y == 0)) {
         float m = 1 / (float)Math.sqrt(n.x * v3.x + v3.y * v3.y);
         v3.x *= m;
         v3.y *= m;
      }
      Vector2 nor = n;
      float d = step;
      Vector2 r2;
      (r2 = new Vector2()).x = nor.x * d;
      r2.y = nor.y * d;
      Vector2 r = r2;
      if (subtract(target, current).length() < step) {
         current.x = target.x;
         current.y = target.y;
      }
      else {
         current.x += r.x;
         current.y += r.y;
      }
      // reports arrival once the remaining distance falls below a share of the full path
      if (MenuScreen.slideIn) {
         if (subtract(current, target).length() < 60 * subtract(origin, target).length() / 100) {
            return true;
         } else {
            return false;
         }
      }
      if (subtract(current, target).length() < 45 * subtract(origin, target).length() / 100) {
         return true;
      }
      return false;
   }
   
   private static Vector2 subtract(Vector2 a, Vector2 b) {
      return new Vector2(a.x - b.x, a.y - b.y);
   }
}
