/*
 * Wraps an MIDP Image for drawing, hit-testing and pixel work. A trimmed bitmap stores a smaller
 * image plus the offset where it sits in its original frame, so getWidth/getHeight report the
 * original size and the draw methods shift by the offset. Bitmaps come from a PNG resource, from
 * an existing Image, or from ARGB pixel arrays built by extractRegion, scaleTo and rotate. The
 * text helpers share one word-wrap routine and one bold system font, so measureWrappedHeight
 * matches what the box drawers paint.
 */
package com.taltavik.platform;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bitmap {

    private static boolean debug = false;
    private static Bitmap instance = null;
    public Image image;

    public boolean trimmed = false; // if true offsetx, offsety, originalWidth, originalHeight are used
    /**
     * Position of the stored image inside the original frame, added to the draw position when
     * trimmed is set.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int originalHeight = 0;
    public int originalWidth = 0;

    public Bitmap() {
    }
    
    /**
     * Completes the path before loading: "hero" becomes "/hero.png" and "/ui/icon.png" is kept. On
     * failure image stays null and the error is printed and passed to DialogUtil.showError, not
     * thrown.
     */
    public Bitmap(String p) {
        
        System.out.println("Loading Bitmap at path: " + p);
        if (!p.endsWith(".png")) {
            p = p + ".png";
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        try {
            image = Image.createImage(p);
        } catch (Exception e) {
            System.out.println("Error:platform:Bitmap:constructor:" + p + ":" + e);
            DialogUtil.showError("Error:platform:Bitmap:constructor:" + p + ":" + e );
        }
    }
    
    public Bitmap(Image img) {
        image = img;
    }
    
    /**
     * The extent other code should use: originalWidth when trimmed, else the stored image width;
     * getHeight follows the same rule.
     */
    public final int getWidth() {
        if (trimmed) {
            return originalWidth;
        }

        return image.getWidth();
    }

    public final int getHeight() {
        if (trimmed) {
            return originalHeight;
        }

        return image.getHeight();
    }
    
    private void getPixels(int p[], int s, int w, int x, int y, int width, int height) {
        image.getRGB(p, 0, w, x, y, width, height);

    }

    private static Bitmap createFromPixels(int p[], int w, int h, boolean a) {
        Bitmap out = new Bitmap();
        out.image = Image.createRGBImage(p, w, h, true);
        return out;

    }

    public static void drawImage(Bitmap b, Graphics g, float x, float y) {
        // For trimmed bitmaps the offset is added to the passed position, as in drawImageAt.
        if (b.trimmed) {
            x += b.offsetX;
            y += b.offsetY;
        }

        // Anchor 0 is treated as top-left, and the float cast cuts toward zero, so 3.9 draws at 3
        // and -0.5 at 0.
        g.drawImage(b.image, (int) x, (int) y, 0);
    }

    /**
     * For a trimmed bitmap with offset (4, 2), a call at (10, 10) draws the stored image at (14,
     * 12).
     */
    public static void drawImageAt(Graphics g, Bitmap b, float x, float y) {
        if (b.trimmed) {
            x += b.offsetX;
            y += b.offsetY;
        }
        g.drawImage(b.image, (int) x, (int) y, 0);
    }

    public static void drawImageAtPixel(Graphics g, Bitmap b, int x, int y) {
        if (b.trimmed) {
            x += b.offsetX;
            y += b.offsetY;
        }
        g.drawImage(b.image, x, y, 0);
    }

    public static void drawSprite(Graphics g, SpriteFrame s, float x, float y) {
        int _x = (int) x;
        int _y = (int) y;
        String d = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
        if (!d.equals("A")) {
            // Drawn at the position plus the frame offset read from the sprite file; the Bitmap's
            // own trim offset is not added.
            g.drawImage(s.image.image, _x + s.offsetX, _y + s.offsetY, 0);
        }
    }

    private static int[] getPixelArray(Bitmap image) {
        int pixels[];
        // Reads the stored image, which for a trimmed bitmap is smaller than getWidth/getHeight.
        pixels = new int[image.image.getWidth() * image.image.getHeight()];
        image.image.getRGB(pixels, 0, image.image.getWidth(), 0, 0, image.image.getWidth(), image.image.getHeight());
        return pixels;

    }

    /**
     * Each channel must lie in 0 to 255 or setColor throws; the colour stays set on g afterwards.
     */
    public static void fillRectRgb(Graphics g, int x, int y, int w, int h, int r, int green, int b) {
        g.setColor(r, green, b);
        g.fillRect(x, y, w, h);
    }

    public static void fillRectHex(Graphics g, int x, int y, int w, int h, String c) {
        g.setColor(Integer.parseInt(c, 16));
        // The colour string is hex without a prefix, e.g. "FF0000" for red.
        g.fillRect(x, y, w, h);
    }

    public static void drawStringWhite(Graphics g, String s, int ax, int ay, int mw, int mh, int a) {
        g.setColor(255, 255, 255);
        g.drawString(s, ax, ay, 0);
    }

    /**
     * Paints a dark-red box as tall as measureWrappedHeight, then yellow wrapped text with a line
     * under each line, and returns the y just below the last line: 3 lines of a 20-pixel font at y
     * = 10 return 70.
     */
    public static int drawWrappedTextBox(Graphics g, String s, int x, int y, int width) {
        int height = measureWrappedHeight(s, width);
        fillRectRgb(g, x, y, width, height, 190, 0, 0);

        g.setColor(234, 255, 0);
        // 16 is the value of Font.SIZE_LARGE; measureWrappedHeight builds the same font, so box
        // and text heights agree.
        Font f = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, 16);
        g.setFont(f);
        ObjectList lines = wrapText(s, f, width);
        int offset = y;
        for (int i = 0; i < lines.size(); i++) {
            int sy = offset + i * f.getHeight();
            g.drawString((String) lines.get(i), x, sy, 0);
            // Wrapped lines keep their trailing space, so the underline length is taken from the
            // trimmed text.
            g.drawLine(x, sy + f.getHeight(), x + f.stringWidth(((String) lines.get(i)).trim()), sy + f.getHeight());
        } 
        return offset + (lines.size()) * f.getHeight();
        
    }

    /**
     * Same text drawing as drawWrappedTextBox, without the background box and with the colour
     * given as unprefixed hex.
     */
    public static int drawWrappedTextBoxHex(Graphics g, String s, int x, int y, int width, String c) {
        g.setColor(Integer.parseInt(c, 16));
        Font f = Font.getFont(  Font.FACE_SYSTEM, Font.STYLE_BOLD, 16);
        g.setFont(f);
        ObjectList lines = wrapText(s, f, width);
        int offset = y;
        for (int i = 0; i < lines.size(); i++) {
            int sy = offset + i * f.getHeight();
            g.drawString((String) lines.get(i), x, sy, 0);
            g.drawLine(x, sy + f.getHeight(), x + f.stringWidth(((String) lines.get(i)).trim()), sy + f.getHeight());
        }
        return offset + (lines.size()) * f.getHeight();
    }

    /**
     * Null text gives height 0 and an empty string one line.
     */
    public static int measureWrappedHeight(String s, int width) {
        Font f = Font.getFont(  Font.FACE_SYSTEM, Font.STYLE_BOLD, 16);

        ObjectList lines = wrapText(s, f, width);

        int height = lines.size() * f.getHeight();

        return height;
    }

    // greedy word wrap: a line grows word by word until the next word no longer fits
    private static ObjectList wrapText(String text, Font font, int maxWidth) {
        ObjectList output = new ObjectList();
        if (text == null) {
            return output;
        }
        // Each outer pass emits one line. The inner loop moves lastSpace to the next space, or the
        // last character, while the text from lastLineEnd still fits; prev keeps the last break
        // that fitted. For "ab cd" where "ab c" is too wide, the first line is "ab " with its
        // space; the next pass finds lastSpace at the end, stops and emits "cd".
        boolean eol = true;
        int lastSpace = -1;
        int lastLineEnd = 0;
        while (eol) {
            int prev;
            do {
                prev = lastSpace;
                if (lastSpace == text.length() - 1) {
                    eol = false;
                    break;
                }
                lastSpace = text.indexOf(' ', prev + 1);
                if (lastSpace == -1) {
                    lastSpace = text.length() - 1;
                }
            } while (font.substringWidth(text, lastLineEnd, lastSpace - lastLineEnd) <= maxWidth);
            String add = text.substring(lastLineEnd, prev + 1);
            output.add(add);
            lastLineEnd = prev + 1;
        }
        return output;
    }

    /**
     * Strict comparisons leave the border out: for bx = 10 and width 20, x must be above 10 and
     * below 30. Trimmed bitmaps are tested at their original size.
     */
    public static boolean containsPoint(float x, float y, Bitmap bitmap, float bx, float by) {
        if (bitmap == null) {
            return false;
        }
        if (x > bx && y > by && x < bx + bitmap.getWidth() && y < by + bitmap.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Grows the box by margin on each side: bx = 10, width 20, margin 5 accepts x from just above
     * 5 to just below 35.
     */
    public static boolean containsPointWithMargin(float x, float y, Bitmap bitmap, float bx, float by, int margin) {
        if (x > bx - margin && y > by - margin && x < bx + bitmap.getWidth() + margin && y < by + bitmap.getHeight() + margin) {
            return true;
        }
        return false;
    }

    public static final Bitmap extractRegion(Bitmap src, int x, int y, int width, int height) {

        int pixels[] = new int[width * height];
        src.getPixels(pixels, 0, width, x, y, width, height);
        // The check uses getWidth/getHeight, the original size for a trimmed source, and only
        // prints.
        if (x + width > src.getWidth() || y + height > src.getHeight()) {
            String s = "Warning: attempting extract using (" + x + "," + y + "," + width + "," + height + ") when image is " + "(" + src.getWidth() + "," + src.getHeight() + ")";
            System.out.println(s);
        }
        Bitmap out = null;
        out = Bitmap.createFromPixels(pixels, width, height, true);
        return out;
    }

    /**
     * Nearest-neighbour resize: each destination pixel steps the source by width / newWidth, and
     * the remainder is summed so one extra pixel is skipped each time it reaches newWidth. Width
     * 10 to 4 gives step 2, remainder 2, and picks columns 0, 2, 5 and 7, ending at 10, the next
     * row's start.
     */
    public static Bitmap scaleTo(Bitmap src, int newWidth, int newHeight) {
        int[] rgbSrc = new int[src.getHeight() * src.getWidth()];
        // get the source image pixels...
        src.getPixels(rgbSrc, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        // ...and create pixel array for the (scaled into) result image
        int[] rgbDst = new int[newWidth * newHeight];

        int errm = 0;
        int srcPos = 0;
        int dstPos = 0;
        // do until the destination image is full
        int maxx = newHeight;
        int maxy = newWidth;

        int widthdif = 0;
 
        // get metrics for the source image
        int actualHeight = (src.getHeight() / newHeight);

        int actualWidth = (src.getWidth() / newWidth);

        int mod = (src.getHeight() % newHeight);
        int modmo = (src.getWidth() % newWidth);
        while (maxx--
                > 0) {
            while (maxy--
                    > 0) {

                rgbDst[dstPos++] = rgbSrc[srcPos];
                // increase source x by the scale w
                srcPos += actualWidth;
                widthdif = widthdif + modmo;
                if (widthdif >= newWidth) {
                    widthdif = widthdif - newWidth;
                    srcPos++;
                }
            }
            maxy = newWidth;
            // The column remainder restarts each row, so every row picks the same source columns.
            widthdif = 0;
            // Since srcPos already sits at the next row's start, this moves down actualHeight - 1
            // more rows.
            srcPos = srcPos + actualHeight * src.getWidth()
                    - src.getWidth();
            // skip one more source row whenever the leftover rows add up to a full one
            errm = errm + mod;
            if (errm
                    >= newHeight) {

                errm = errm - newHeight;
                srcPos += src.getWidth();
            }
        }

        // create the destination image
        Image dst = Image.createRGBImage(rgbDst, newWidth, newHeight, true);
        // and set it into the buffer
        Bitmap b = new Bitmap(dst);
        return b;
    }

    /**
     * Returns a copy turned clockwise by 90, 180 or 270 degrees through a Sprite transform; any
     * other angle prints and returns null. The copy uses the stored image size and is untrimmed.
     */
    public static Bitmap rotate(Bitmap src, int degrees) {
        switch (degrees) {
            case 90:
                Bitmap modifiedImage = createFromPixels(getPixelArray(src), src.image.getWidth(), src.image.getHeight(), true);
                return new Bitmap(Image.createImage(modifiedImage.image, 0, 0, modifiedImage.getWidth(), modifiedImage.getHeight(), Sprite.TRANS_ROT90));
            case 180:
                modifiedImage = createFromPixels(getPixelArray(src), src.image.getWidth(), src.image.getHeight(), true);
                return new Bitmap(Image.createImage(modifiedImage.image, 0, 0, modifiedImage.getWidth(), modifiedImage.getHeight(), Sprite.TRANS_ROT180));
            case 270:
                modifiedImage = createFromPixels(getPixelArray(src), src.image.getWidth(), src.image.getHeight(), true);
                return new Bitmap(Image.createImage(modifiedImage.image, 0, 0, modifiedImage.getWidth(), modifiedImage.getHeight(), Sprite.TRANS_ROT270));
            default:
                System.out.println("INVALID ANGLE !!!!");
                return null;
        }
    }
}
