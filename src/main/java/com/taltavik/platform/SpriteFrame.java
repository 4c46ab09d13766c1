/*
 * Builds animation frames from a sprite sheet: the text file baseName.sprites has one <spr entry
 * per frame with its rectangle on baseName.png and its placement in the frame, and each entry
 * becomes a SpriteFrame holding the cut-out bitmap plus offset and size. An optional scale
 * attribute, a percentage, multiplies the rectangle coordinates by scale / 100 before cutting.
 * loadSpritesWithTiming runs the same parse and prints timestamps after reading the file and
 * around the frame loop.
 */
package com.taltavik.platform;

public final class SpriteFrame {

    public static final SpriteFrame[] loadSprites(String baseName) {
        String data = 
                (ResourceReader.readText(baseName + ".sprites"));

        int len = 0;


        int pos = 0;
        // The count of <spr occurrences sets the array length before any entry is parsed.
        while ((pos = data.indexOf("<spr", pos + 1)) != -1) {
            len++;
        }

        // optional scale percentage
        int scale = 100;
        pos = data.indexOf("scale=\"");
        if (pos != -1) {
            pos += "scale=\"".length();
            // Only the first scale attribute in the file is read, up to its closing quote.
            scale = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos + 1)));
        }

        SpriteFrame out[] = new SpriteFrame[len]; //Sprite gets divided in frames
        Bitmap src = null;
 
        src = new Bitmap(baseName + ".png");
 

        pos = 0;
        
        for (int i = 0; i < len; i++) {

            out[i] = new SpriteFrame();

            pos = data.indexOf("<spr", pos);
            int x, y, w, h, fx, fy, fw, fh;
  
            // Each attribute is found by searching forward from the previous one, so entries must
            // list x, y, w, h, fx, fy, fw, fh in that order: "x=\"" also matches inside "fx=\"",
            // and "w=\"" and "h=\"" inside "fw=\"" and "fh=\"", so another order can read the
            // wrong value.
            pos = data.indexOf("x=\"", pos) + "x=\"".length();
            x = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));
            
 
            pos = data.indexOf("y=\"", pos) + "y=\"".length();
            y = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));
          
            pos = data.indexOf("w=\"", pos) + "w=\"".length();
            w = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));
            
            pos = data.indexOf("h=\"", pos) + "h=\"".length();
            h = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));


            int end;
            pos = data.indexOf("fx=\"", pos) + "fx=\"".length();
            end = data.indexOf("\"", pos);
            fx = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fy=\"", pos) + "fy=\"".length();
            end = data.indexOf("\"", pos);
            fy = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fw=\"", pos) + "fw=\"".length();
            end = data.indexOf("\"", pos);
            fw = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fh=\"", pos) + "fh=\"".length();
            end = data.indexOf("\"", pos);
            fh = Integer.parseInt(data.substring(pos, end));

            out[i].offsetX = fx;
            out[i].offsetY = fy;
            out[i].frameWidth = fw;
            out[i].frameHeight = fh;
            // Only the rectangle is scaled, with integer division: at scale 50, x = 40 and w = 15
            // become 20 and 7; offsets and frame size stay as written.
            out[i].image = Bitmap.extractRegion(src, x * scale / 100, y * scale / 100, w * scale / 100, h * scale / 100);

            // The next search starts after this entry's fh value, so the next entry is read from
            // its own <spr on.
            pos = data.indexOf("<spr", end);
           
        }
        return out;
    }

    public static final SpriteFrame[] loadSpritesWithTiming(String baseName) {
        String data = ResourceReader.readText(baseName + ".sprites");
        System.out.println("loaded sprite file: " + System.currentTimeMillis());

        int len = 0;


        int pos = 0;
        while ((pos = data.indexOf("<spr", pos + 1)) != -1) {
            len++;
        }

        // optional scale percentage
        int scale = 100;
        pos = data.indexOf("scale=\"");
        if (pos != -1) {
            pos += "scale=\"".length();
            scale = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos + 1)));
        }

        SpriteFrame out[] = new SpriteFrame[len]; //Sprite gets divided in frames
        Bitmap src = null;

        src = new Bitmap(baseName + ".png");

        pos = 0;
        System.out.println("starting loop: " + System.currentTimeMillis());
        for (int i = 0; i < len; i++) {
            out[i] = new SpriteFrame();

            pos = data.indexOf("<spr", pos);
            int x, y, w, h, fx, fy, fw, fh;

            // Attributes must follow the same order rule as in loadSprites.
            pos = data.indexOf("x=\"", pos) + "x=\"".length();
            x = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));

            pos = data.indexOf("y=\"", pos) + "y=\"".length();
            y = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));

            pos = data.indexOf("w=\"", pos) + "w=\"".length();
            w = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));

            pos = data.indexOf("h=\"", pos) + "h=\"".length();
            h = Integer.parseInt(data.substring(pos, data.indexOf("\"", pos)));


            int end;
            pos = data.indexOf("fx=\"", pos) + "fx=\"".length();
            end = data.indexOf("\"", pos);
            fx = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fy=\"", pos) + "fy=\"".length();
            end = data.indexOf("\"", pos);
            fy = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fw=\"", pos) + "fw=\"".length();
            end = data.indexOf("\"", pos);
            fw = Integer.parseInt(data.substring(pos, end));

            pos = data.indexOf("fh=\"", pos) + "fh=\"".length();
            end = data.indexOf("\"", pos);
            fh = Integer.parseInt(data.substring(pos, end));

            out[i].offsetX = fx;
            out[i].offsetY = fy;
            out[i].frameWidth = fw;
            out[i].frameHeight = fh;
            out[i].image = Bitmap.extractRegion(src, x * scale / 100, y * scale / 100, w * scale / 100, h * scale / 100);

            pos = data.indexOf("<spr", end);
        }
        System.out.println("end loop: " + System.currentTimeMillis());
        return out;
    }
    /**
     * Frame offset from fx and fy, added to the draw position by Bitmap.drawSprite.
     */
    public int offsetX, offsetY;
    /**
     * Frame size from fw and fh as written, not scaled.
     */
    public int frameWidth, frameHeight;
    public Bitmap image;

    public SpriteFrame() {
    }
}
