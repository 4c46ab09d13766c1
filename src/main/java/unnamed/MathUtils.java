/*
 * Static helpers with no shared state beyond three trigonometry tables: membership tests on int
 * and short arrays, by binary search on sorted input or by linear scan, growth of an array by one
 * slot, angle wrapping, stepping a value toward a target, minute-second formatting and an in-place
 * quicksort. The tables are filled once when the class loads, and sinDeg reads them after
 * normalizeAngle has wrapped its angle.
 */
package unnamed;

import com.taltavik.platform.SpriteFrame;

public final class MathUtils {

    /**
     * Index n holds the value at n whole degrees, so 91 entries cover 0 through 90 inclusive.
     */
    private static float[] sinTable = new float[91];
    private static float[] cosTable = new float[91];
    private static float[] tanTable = new float[91];

    static {
        for (int i = 0; i <= 90;  i++) {
            sinTable[i] = (float) Math.sin(Math.toRadians(i));
            cosTable[i] = (float) Math.cos(Math.toRadians(i));
            tanTable[i] = (float) Math.tan(Math.toRadians(i));
        }
    }

    /**
     * Binary search that needs a sorted in ascending order; once k > a[m] has failed, k >= a[m]
     * can only mean equality, so that is the only way to return true. Example: a = {2, 5, 9}, k =
     * 9 gives m = 1, 9 > 5 so l = 2, then m = 2 matches and returns true.
     */
    public final static boolean containsSortedShort(short[] a , int k){
		if(a.length==0) return false;
		
        int l = 0;
        int h = a.length - 1;
        int m;
        while(l<=h){
			m = ((l+h)/2);
            if(k > a[m]) l =m + 1 ;
            else if(k >=a[m]) return true;
			else h = m-1;
        }
        return false;
    }
    
    /**
     * Same search as containsSortedShort but returns the matching index or -1; with duplicates it
     * returns whichever equal index the halving reaches first, not necessarily the lowest.
     */
    public final static int indexOfSorted(int[] a , int k){
		if(a.length==0) return -1;
		
        int l = 0;
        int h = a.length - 1;
        int m;
        while(l<=h){
			m = ((l+h)/2);
            if(k > a[m]) l =m + 1 ;
            else if(k >=a[m]) return m;
			else h = m-1;
        }
        return -1;
    }


    public final static int[][] appendRow(int a[][],int i){
        int[][] temp = new int[a.length+1][];
        System.arraycopy(a,0,temp,0,a.length);
        return temp;
    }

    public final static int[] appendInt(int a[],int i){
        int[] temp = new int[a.length+1];
        System.arraycopy(a,0,temp,0,a.length);
        return temp;
    }

    public final static boolean containsShort(short[] arr,int a){
        for (int i = 0; i < arr.length; i++) {
            if(arr[i]==a)return true;
        }
        return false;
    }

    public final static boolean containsInt(int[] arr,int a){
        for (int i = 0; i < arr.length; i++) {
            if(arr[i]==a)return true;
        }
        return false;
    }

    public final static SpriteFrame[][] appendRow(SpriteFrame a[][],int i){
        SpriteFrame[][] temp = new SpriteFrame[a.length+1][];
        System.arraycopy(a,0,temp,0,a.length);
        return temp;
    }

    public final static float sinDeg(float angle) {
        // check for out of range degrees
        angle = normalizeAngle(angle);
        // ok its safe
        if (angle > 90) {
            angle = angle - 90;
            if (angle > 90) {
                return -sinDeg(angle-90);
            }
            return -sinTable[(int)angle];
        }
        return cosTable[(int)angle];
    }

    /**
     * Moves orig toward approach by amount and stops exactly on the target instead of passing it.
     * Example: orig 10, approach 4, amount 3 gives 7; from orig 5 the step lands on 2, which is
     * past 4, so 4 is returned.
     */
    public final static float approach(float orig, float approach, float amount) {
        if (orig == approach) {
            return orig;
        }

        int multiplyer = 1;
        if (approach < orig) {
            multiplyer = -1;
        }

        orig = (orig + (amount*multiplyer));

        if (multiplyer == 1) {
            if (orig >= approach) {
                orig = approach;
            }
        } else {
            if (orig <= approach) {
                orig = approach;
            }
        }
        return orig;
    }

	/**
	 * Wraps an angle into [0, 360) by adding or removing whole turns. Example: 725 loses 2 * 360
	 * and becomes 5; -30 gains one turn and becomes 330; -360 gains two turns, lands on 360 and is
	 * reset to 0.
	 */
	private static float normalizeAngle(float angle) {
        if (angle >=360) {
            angle-=(((int)(angle/360))*360);
        }
        if (angle<0) {
            angle += ((360*((int)(-angle/360 + 1))));
            if (angle==360) {
                angle = 0;
            }
        }
        return angle;
    }

    /**
     * Seconds below 10 get a leading zero because (s % 60) / 10 is then 0. Example: 125 gives
     * "2:05" and 600 gives "10:00".
     */
    public final static String formatTime(int timeInSec) {
        return (timeInSec/60) + ":"+((timeInSec%60)/10==0?"0"+timeInSec%60 :timeInSec%60 +"");
    }
    /**
    * Sorts an array of integers in place using the quick sort algorithm
    * @param items the array to sort
    * @return the same array, sorted
    */

    public static int[] sort(int[] items)
    {
        return quickSort(0, items.length - 1, items);
    }

     /**
     * This quickSort function implements the quick sort algorithm
     * @param lo
     * @param hi
     * @param items
     */
    private static int[] quickSort(int lo, int hi, int[] items)
    {
        // The i and j scans skip elements already on the correct side of the middle pivot, and
        // each swap keeps everything left of i no greater and everything right of j no smaller
        // than the pivot.
        int i = lo, j = hi;
        int tmp;
        //Get the pivot element from the middle of the list
        int pivot = items[(lo + (hi - lo) / 2)];
        // Divide into two lists
        while(i <= j)
        {
            while(items[i]< pivot) i++;
            while(items[j]> pivot) j--;
            //If we are still on the correct side of the pivot, swap them
            if(i <= j)
            {
                tmp = items[i];
                items[i] = items[j];
                items[j] = tmp;
                i++;
                j--;
            }
        }
        // Recursion
        if (lo < j)
            items = quickSort(lo, j, items);
        // When the loop ends j is below i, so the two recursive ranges [lo, j] and [i, hi] do not
        // overlap.
        if (i < hi)
            items = quickSort(i, hi, items);

        return items;
    }
    
    public final static float clamp(float val, float min, float max)
  	{
  		if (val <= 0)
  			return 0;

  		if (val >= max)
  			return max;

  		return val;
  	}
}
