package unnamed;

/**
 * A collision box centred on a parent object, shrunk inward by a percentage of the parent's size
 * on each axis.
 */
public final class CollRect
{
    public float left, right, top, bottom = -1;
   
    public CollRect(GameObject parent, int offW, int offH)
    {
        // Every edge starts at -1 until setBounds replaces them from the parent.
        top = right = left = -1;
        // set the initial bounds
        setBounds(parent, offW, offH);
    }

    // Gets the width of the rectangle
    public final float getWidth()
    {
        return right - left;
    }

    // Gets the height of the rectangle
    public final float getHeight()
    {
        return bottom - top;
    }

    // Sets the bounds of the rectangle, inset by a percentage of the parent's size
    public final void setBounds(GameObject parent, int offX, int offY)
    {
        // Start from the parent's bounds
        float parentWidth = parent.animation.getFrameWidth();
        float parentHeight = parent.animation.getFrameHeight();
        // The parent's position is its centre, so each edge lies half a side away from it.
        this.left = parent.position.x - parentWidth / 2.0f;
        this.right = parent.position.x + parentWidth / 2.0f;
        this.top = parent.position.y - parentHeight / 2.0f;
        this.bottom = parent.position.y + parentHeight / 2.0f;
       
        // then reduce the bounds to the inset portion
        float w = (getWidth() * offX / 2.0f) / 100.0f;
        float h = (getHeight() * offY / 2.0f) / 100.0f;
       
        // set the final bounds
        this.left += w;
        this.right -= w;
        this.top += h;
        this.bottom -= h;
    }

    // Describes the bounds of this rectangle
    public final String toString()
    {
        return "Coll Rect: Left: " + left + ", Right: " +
                right + ", Top: " + top + ", Bottom: " + bottom;
    }
}
