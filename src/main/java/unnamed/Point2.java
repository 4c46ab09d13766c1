/*
 * Mutable float 2D point with copying, exact equality, a polygon containment test and a per-axis
 * step toward a target.
 */
package unnamed;

public final class Point2 {
   public float x;
   public float y;
   
   public Point2() {
      y = 0;
      x = 0;
   }
   public Point2(int x, int y) {
      this.x = x;
      this.y = y;
   }
   public Point2(float x, float y) {
      this.x = x;
      this.y = y;
   }
   public Point2(Point2 other) {
      x = other.x;
      y = other.y;
   }
   
   public final void set(Point2 other) {
      x = other.x;
      y = other.y;
   }
   
   public final void set(float x, float y) {
      this.x = x;
      this.y = y;
   }
   
   public final boolean sameAs(Point2 other) {
      if (x == other.x && y == other.y) {
         return true;
      }
      return false;
   }
   
   public final String toString() {
      return "(" + x + ", " + y + ")";
   }
   
   // true when the point lies on the same side of every edge of the polygon
   public static boolean isInside(Point2 point, Point2[] polygon) {
      int count = 0;
      int pointIndex = 0;
      // previous starts at the last vertex, so the first edge tested is the closing edge from last
      // to first; a zero cross product, a point on an edge's line, is not counted.
      int previous = polygon.length - 1;
      while (pointIndex < polygon.length) {
         if ((polygon[pointIndex].x - polygon[previous].x) * (point.y - polygon[previous].y) - (polygon[pointIndex].y - polygon[previous].y)
               * (point.x - polygon[previous].x) > 0) {
            count++;
         }
         previous = pointIndex++;
      }
      // Every cross product positive or none, so the vertices may run either way round.
      if (count == polygon.length || count == 0) {
         return true;
      }
      return false;
   }
   
   /**
    * Changes and returns current itself. Each axis moves by the full step, so a diagonal move
    * covers more than step, and an overshoot snaps that axis to the target. Example: (0,0) toward
    * (3,10) with step 5 becomes (5,5), then x snaps to 3, giving (3,5). An axis already equal gets
    * direction 1, overshoots and snaps back.
    */
   public static Point2 moveTowards(Point2 current, Point2 target, float step) {
      if (current.sameAs(target)) {
         return current;
      }
      int dirX = 1;
      int dirY = 1;
      if (target.x < current.x) {
         dirX = -1;
      }
      if (target.y < current.y) {
         dirY = -1;
      }
      current.x += step*dirX;
      current.y += step*dirY;
      if ((dirX == 1 && current.x >= target.x) || (dirX == -1 && current.x <= target.x)) {
         current.x = target.x;
      }
      if ((dirY == 1 && current.y >= target.y) || (dirY == -1 && current.y <= target.y)) {
         current.y = target.y ;
      }
      return current;
   }
}
