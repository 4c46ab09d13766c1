/*
 * Plain holder pairing a bitmap with the x and y to draw it.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

final class BitmapPlacement 
{
        Bitmap image;
	int positionX;
	int positionY;
	
	
}
