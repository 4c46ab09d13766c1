/*
 * Builds a bitmap font from a text description (cfg + ".sprites") and an image atlas (cfg +
 * ".png"). Each sprite entry supplies a name, a source rectangle, an advance (fx) and a vertical
 * offset (fy). The glyph image is cut from the atlas, clipped to the atlas bounds, and stored
 * under its name. Line metrics come from the "B" glyph, or from "3" if "B" is absent. Width
 * measurement and drawing both advance by fx per glyph and by spaceWidth for any character without
 * a glyph.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ObjectTable;
import com.taltavik.platform.ResourceReader;
import javax.microedition.lcdui.Graphics;

public final class SpriteFont {

    private ObjectTable glyphs;
    private int spaceWidth;
    private int lineHeight;
    private int baseline;

    public SpriteFont(String cfg) {
        BitmapPlacement glyph;
        try {
            String loadingMessage = "Loading.. " + cfg;
            System.out.println(loadingMessage);
            glyphs = new ObjectTable();
            String spriteData = ResourceReader.readText(String.valueOf(cfg) + ".sprites");
            // Count the sprite entries in the description file
            int spriteCount = 0;
            int searchIndex = -1;
            // First pass: counts the sprite entries so the parse loop knows how many to read.
            while ((searchIndex = spriteData.indexOf("<spr", searchIndex + 1)) != -1) {
                ++spriteCount;
            }
            Bitmap atlas = new Bitmap(String.valueOf(cfg) + ".png");
            searchIndex = 0;
            int spriteIndex = 0;
            while (spriteIndex < spriteCount) {
                // Adding 11 skips the text <spr name=" so nameStart points at the glyph name's
                // first character.
                int nameStart = spriteData.indexOf("<spr name=\"", searchIndex) + 11;
                // The name ends at the last double quote (char 34) before "x=", so a name that is
                // itself a quote character is kept whole.
                searchIndex = spriteData.lastIndexOf(34, spriteData.indexOf("x=", nameStart));
                String glyphName = spriteData.substring(nameStart, searchIndex);
                // An empty name is stored as the double-quote glyph. A single-space name is
                // skipped, so spaces fall back to spaceWidth when measured or drawn.
                if (glyphName.equals("")) {
                    glyphName = "\"";
                } else if (glyphName.equals(" ")) {
                    ++spriteIndex;
                    continue;
                }
                // Each attribute is searched from the previous one's start, so the order must be
                // x, y, w, h, fx, fy. The +3 or +4 skips the attribute name, the equals sign and
                // the opening quote.
                int xStart = spriteData.indexOf("x=\"", nameStart) + 3;
                int spriteX = Integer.parseInt(spriteData.substring(xStart, spriteData.indexOf("\"", xStart)));
                int yStart = spriteData.indexOf("y=\"", xStart) + 3;
                int spriteY = Integer.parseInt(spriteData.substring(yStart, spriteData.indexOf("\"", yStart)));

                int widthStart = spriteData.indexOf("w=\"", yStart) + 3;
                int spriteWidth = Integer.parseInt(spriteData.substring(widthStart, spriteData.indexOf("\"", widthStart)));

                int heightStart = spriteData.indexOf("h=\"", widthStart) + 3;
                int spriteHeight = Integer.parseInt(spriteData.substring(heightStart, spriteData.indexOf("\"", heightStart)));
                int advanceStart = spriteData.indexOf("fx=\"", heightStart) + 4;
                int advance = Integer.parseInt(spriteData.substring(advanceStart, spriteData.indexOf("\"", advanceStart)));
                int offsetStart = spriteData.indexOf("fy=\"", advanceStart) + 4;
                // searchIndex is left on fy's closing quote, so the next entry's search starts
                // past this one.
                searchIndex = spriteData.indexOf("\"", offsetStart);
                int offsetY = Integer.parseInt(spriteData.substring(offsetStart, searchIndex));
                // Entries with zero width or zero height are counted but never stored.
                if (spriteWidth == 0) {
                    ++spriteIndex;
                    continue;
                }
                if (spriteHeight != 0) {
                    // Clipping keeps the extracted region inside the atlas. For example, with a
                    // 256-pixel-wide atlas, x = 250 and w = 10 are reduced to width 6.
                    int fittedWidth = SpriteFont.fitWidth(spriteX, spriteWidth, atlas);
                    int fittedHeight = SpriteFont.fitHeight(spriteY, spriteHeight, atlas);
                    glyph = new BitmapPlacement();
                    glyph.image = Bitmap.extractRegion(atlas, spriteX, spriteY, fittedWidth, fittedHeight);
                    glyph.positionX = advance;
                    glyph.positionY = offsetY;
                    glyphs.put(String.valueOf(glyphName), glyph);
                }
                ++spriteIndex;
            }
        } catch (Exception e) {
            String errorMessage = "Error In MyFont " + e;
            System.out.println(errorMessage);
            e.printStackTrace();
        }
        try {
            // spaceWidth is the image width of "B", not its advance. If "B" is missing, the
            // NullPointerException falls through to "3"; if both are missing, the exception leaves
            // the constructor.
            spaceWidth = ((BitmapPlacement) glyphs.get("B")).image.getWidth();
            lineHeight = ((BitmapPlacement) glyphs.get("B")).image.getHeight();
            baseline = ((BitmapPlacement) glyphs.get("B")).positionY;
            return;
        } catch (NullPointerException e) {
            spaceWidth = ((BitmapPlacement) glyphs.get("3")).image.getWidth();
            lineHeight = ((BitmapPlacement) glyphs.get("3")).image.getHeight();
            baseline = ((BitmapPlacement) glyphs.get("3")).positionY;
        }

    }

    private static int fitHeight(int y, int height, Bitmap bitmap) {
        int fitted = height;
        while(y + fitted > bitmap.getHeight()){
            --fitted;
        }

        return fitted;
    }

    private static int fitWidth(int x, int width, Bitmap bitmap) {
        int fitted = width;
        while(x + fitted > bitmap.getWidth()){
            --fitted;
        }

        return fitted;
    }

    /**
     * Sums each glyph's advance, using spaceWidth for characters with no glyph, to match what
     * drawString moves.
     */
    public int getStringWidth(String text) {
        int index = 0;
        int width = 0;
        while (index < text.length()) {
            BitmapPlacement glyph;
            if ((glyph = (BitmapPlacement) glyphs.get(String.valueOf(text.charAt(index)))) == null) {
                width += spaceWidth;
                ++index;
                continue;
            }
            width += glyph.positionX;
            ++index;
        }
        return width;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Looks up all glyphs first and then draws them. Each glyph's top is placed at y + fy −
     * baseline: with baseline 2, fy 5 and y 100, it is drawn at 103.
     */
    public void drawString(String text, Graphics graphics, int x, int y) {
        String str = text;
        SpriteFont font = this;
        BitmapPlacement[] glyphArray = new BitmapPlacement[str.length()];
        int i = 0;
        while (i < str.length()) {
            glyphArray[i] = (BitmapPlacement) font.glyphs.get(String.valueOf(str.charAt(i)));
            ++i;
        }
        BitmapPlacement[] lineGlyphs = glyphArray;
        int offsetX = 0;
        int j = 0;
        while (j < lineGlyphs.length) {
            if (lineGlyphs[j] == null) {
                offsetX += font.spaceWidth;
                ++j;
                continue;
            }
            Bitmap.drawImageAtPixel(graphics, lineGlyphs[j].image, offsetX + x, lineGlyphs[j].positionY + y - font.baseline);
            offsetX += lineGlyphs[j].positionX;
            ++j;
        }
    }

    /**
     * The cast truncates toward zero, so 12.9 draws at 12 and −0.5 at 0.
     */
    public void drawStringFloat(String text, Graphics graphics, float x, float y) {
        drawString(text, graphics, (int) x, (int) y);
    }

    /**
     * Same as drawStringFloat, with the graphics and text arguments in the opposite order.
     */
    public void drawStringFloatSwapped(Graphics graphics, String text, float x, float y) {
        drawStringFloat(text, graphics, x, y);
    }


}
