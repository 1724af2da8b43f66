/*
 * Drawing helpers over MIDP Graphics and Nokia DirectGraphics: solid and alpha fills, shadowed and
 * outlined text, transformed images, and drawing a sub-rectangle of an image. For a region, the
 * whole image is shifted so the wanted rectangle lands inside a temporary clip, and the caller's
 * clip is restored afterwards. Transforms are indices 0 to 7 shared by transformTable and
 * getManipulation, and anchors are sums of the MIDP Graphics anchor constants. drawNumber builds
 * on drawAnchoredImage to lay out digits from a strip of glyphs.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtils
{

    /**
     * Index 0 leaves the image as it is, 1 to 3 rotate by 270, 180 and 90 degrees, and 4 to 7
     * combine a horizontal flip with 0, 90, 180 and 270 degrees; unknown indices get 0.
     */
    private static int getManipulation(int transform)
    {
        int manipulation = 0;
        switch(transform)
        {
        case 0: // '\0'
        default:
            break;

        case 1: // '\001'
            manipulation = 270;
            break;

        case 2: // '\002'
            manipulation = 180;
            break;

        case 3: // '\003'
            manipulation = 90;
            break;

        case 4: // '\004'
            manipulation = DirectGraphics.FLIP_HORIZONTAL;
            break;

        case 5: // '\005'
            manipulation = DirectGraphics.FLIP_HORIZONTAL + 90;
            break;

        case 6: // '\006'
            manipulation = DirectGraphics.FLIP_HORIZONTAL + 180;
            break;

        case 7: // '\007'
            manipulation = DirectGraphics.FLIP_HORIZONTAL + 270;
            break;
        }
        return manipulation;
    }

    /**
     * Returns how far the anchor point lies from the top-left of a width by height box: 3 is
     * HCENTER | VCENTER, 24 is TOP | RIGHT, 40 is BOTTOM | RIGHT, and so on. 20 (TOP | LEFT) and
     * unknown values give 0, 0, and halves round down through the shift.
     */
    private static int[] computeAnchorOffset(int anchor, int width, int height)
    {
        int dx = 0;
        int dy = 0;
        switch(anchor)
        {
        default:
            break;

        case 3: // '\003'
            dx = width >> 1;
            dy = height >> 1;
            break;

        case 6: // '\006'
            dy = height >> 1;
            break;

        case 10: // '\n'
            dx = width;
            dy = height >> 1;
            break;

        case 17: // '\021'
            dx = width >> 1;
            break;

        case 24: // '\030'
            dx = width;
            break;

        case 33: // '!'
            dx = width >> 1;
            dy = height;
            break;

        case 36: // '$'
            dy = height;
            break;

        case 40: // '('
            dx = width;
            dy = height;
            break;
        }
        return (new int[] {
            dx, dy
        });
    }

    public static final void drawFrame(Graphics gc, int x, int y, int w, int h, int clr)
    {
        gc.setColor(clr);
        // drawRect covers w + 1 pixels, so w - 1 makes the frame exactly w wide.
        gc.drawRect(x, y, w - 1, h - 1);
    }

    public static final void fillRectangle(Graphics gc, int x, int y, int w, int h, int clr)
    {
        gc.setColor(clr);
        gc.fillRect(x, y, w, h);
    }

    public static final void drawString(Graphics gc, String s, int tx, int ty, int clr, int anchor)
    {
        gc.setColor(clr);
        gc.drawString(s, tx, ty, anchor);
    }

    public static final void drawShadowedString(Graphics gc, String text, int x, int y, int offsetX, int offsetY, 
            int clr, int shadowclr, int anchor)
    {
        // The shadow is drawn first so the main text paints over it.
        gc.setColor(shadowclr);
        gc.drawString(text, x + offsetX, y + offsetY, anchor);
        gc.setColor(clr);
        gc.drawString(text, x, y, anchor);
    }

    public static final void drawOutlinedString(Graphics gc, String text, int x, int y, int clr, int outlineclr, int anchor)
    {
        // Four copies, each shifted one pixel, form the outline beneath the final text.
        gc.setColor(outlineclr);
        gc.drawString(text, x + 1, y, anchor);
        gc.drawString(text, x - 1, y, anchor);
        gc.drawString(text, x, y + 1, anchor);
        gc.drawString(text, x, y - 1, anchor);
        gc.setColor(clr);
        gc.drawString(text, x, y, anchor);
    }

    public static final void drawImage(Graphics gc, Image image, int x, int y, int anchor)
    {
        if(image != null)
            gc.drawImage(image, x, y, anchor);
    }

    /**
     * Draws the w by h rectangle that starts at (tx, ty) inside image, placed at (x, y) with the
     * given anchor.
     */
    public static final void drawAnchoredImage(Graphics gc, Image image, int x, int y, int tx, int ty, int w, int h, 
            int anchor)
    {
        if(image == null || w <= 0 || h <= 0)
            return;
        int clipx = gc.getClipX();
        int clipy = gc.getClipY();
        int clipw = gc.getClipWidth();
        int cliph = gc.getClipHeight();
        int imgw = image.getWidth();
        int imgh = image.getHeight();
        int imgAnchorX = 0;
        int imgAnchorY = 0;
        // drawImage shifts the whole image by its own anchor point; this amount is added back so
        // the image's top-left sits at the clip origin minus (tx, ty).
        switch(anchor)
        {
        case 3: // '\003'
            imgAnchorX = imgw >> 1;
            imgAnchorY = imgh >> 1;
            break;

        case 6: // '\006'
            imgAnchorY = imgh >> 1;
            break;

        case 10: // '\n'
            imgAnchorX = imgw;
            imgAnchorY = imgh >> 1;
            break;

        case 17: // '\021'
            imgAnchorX = imgw >> 1;
            break;

        case 24: // '\030'
            imgAnchorX = imgw;
            break;

        case 33: // '!'
            imgAnchorX = imgw >> 1;
            imgAnchorY = imgh;
            break;

        case 36: // '$'
            imgAnchorY = imgh;
            break;

        case 40: // '('
            imgAnchorX = imgw;
            imgAnchorY = imgh;
            break;
        }
        // The anchor is applied to the clipped region, so the whole-image anchor shift is undone
        int anchorOffset[] = computeAnchorOffset(anchor, w, h);
        int anchorx = anchorOffset[0];
        int anchory = anchorOffset[1];
        // Example: anchor 3, a 100 by 50 image, and a 20 by 10 region at tx 40, ty 0, drawn at
        // (60, 30). The clip is (50, 25, 20, 10) and drawImage gets (60, 50); centering puts the
        // image's top-left at (10, 25), so column 40 lands at x 50.
        gc.setClip(x - anchorx, y - anchory, w, h);
        gc.drawImage(image, (x - tx) - anchorx + imgAnchorX, (y - ty) - anchory + imgAnchorY, anchor);
        // Restoring the caller's clip keeps later drawing from being cut to this region.
        gc.setClip(clipx, clipy, clipw, cliph);
    }

    public static final void drawTransformedImage(Graphics g, Image image, int x, int y, byte transform, int anchor)
    {
        if(image != null)
        {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(image, x, y, anchor, getManipulation(transform));
        }
    }

    /**
     * Uses the same clip technique as drawAnchoredImage, but draws through a DirectGraphics
     * transform, so the source rectangle must first be located in the transformed image.
     */
    public static final void drawTransformedImageRegion(Graphics g, Image image, int x, int y, int sx, int sy, int w, 
            int h, byte transform, int anchor)
    {
        int tmp = 0;
        if(image == null || w <= 0 || h <= 0)
            return;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        int regionOffsetX = sx;
        int regionOffsetY = sy;
        int regionWidth = w;
        int regionHeight = h;
        // Maps the source rectangle to where it lies after the transform; 1, 3, 5 and 7 turn by 90
        // or 270 degrees, so both region and image swap width and height. Example for 2 (180
        // degrees): a 100 by 50 image with a 20 by 10 region at (10, 0) gives offsets (70, 40).
        switch(transform)
        {
        default:
            break;

        case 0: // '\0'
            regionOffsetX = sx;
            regionOffsetY = sy;
            break;

        case 5: // '\005'
            regionOffsetX = (imgHeight - h) - sy;
            regionOffsetY = (imgWidth - w) - sx;
            regionWidth = h;
            regionHeight = w;
            tmp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = tmp;
            break;

        case 1: // '\001'
            regionOffsetX = imgHeight - h - sy;
            regionOffsetY = sx;
            regionWidth = h;
            regionHeight = w;
            tmp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = tmp;
            break;

        case 7: // '\007'
            regionOffsetX = sy;
            regionOffsetY = sx;
            regionWidth = h;
            regionHeight = w;
            tmp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = tmp;
            break;

        case 3: // '\003'
            regionOffsetX = sy;
            regionOffsetY = (imgWidth - w) - sx;
            regionWidth = h;
            regionHeight = w;
            tmp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = tmp;
            break;

        case 2: // '\002'
            regionOffsetX = (imgWidth - w) - sx;
            regionOffsetY = (imgHeight - h) - sy;
            break;

        case 4: // '\004'
            regionOffsetX = (imgWidth - w) - sx;
            regionOffsetY = sy;
            break;

        case 6: // '\006'
            regionOffsetX = sx;
            regionOffsetY = (imgHeight - h) - sy;
            break;
        }
        // The anchor shift of the transformed image uses the swapped size wherever the switch
        // above swapped it.
        int imgAnchorX = 0;
        int imgAnchorY = 0;
        switch(anchor)
        {
        case 3: // '\003'
            imgAnchorX = imgWidth >> 1;
            imgAnchorY = imgHeight >> 1;
            break;

        case 6: // '\006'
            imgAnchorY = imgHeight >> 1;
            break;

        case 10: // '\n'
            imgAnchorX = imgWidth;
            imgAnchorY = imgHeight >> 1;
            break;

        case 17: // '\021'
            imgAnchorX = imgWidth >> 1;
            break;

        case 24: // '\030'
            imgAnchorX = imgWidth;
            break;

        case 33: // '!'
            imgAnchorX = imgWidth >> 1;
            imgAnchorY = imgHeight;
            break;

        case 36: // '$'
            imgAnchorY = imgHeight;
            break;

        case 40: // '('
            imgAnchorX = imgWidth;
            imgAnchorY = imgHeight;
            break;
        }
        int anchorOffset[] = computeAnchorOffset(anchor, regionWidth, regionHeight);
        int anchorx = anchorOffset[0];
        int anchory = anchorOffset[1];
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setClip(x - anchorx, y - anchory, regionWidth, regionHeight);
        // The manipulation is applied with the same anchor, and the clip set just before limits
        // output to the region.
        dg.drawImage(image, (x - regionOffsetX) - anchorx + imgAnchorX, (y - regionOffsetY) - anchory + imgAnchorY, anchor, getManipulation(transform));
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the decimal digits of number from spriteMap, where digit d sits at column d times
     * charWidth in one row and columns 10 and 11 hold the glyphs for positive and negative;
     * withSign reserves one extra cell.
     */
    public static final void drawNumber(Graphics gc, Image spriteMap, int number, int x, int y, int charWidth, int charHeight, 
            int gap, boolean withSign, int anchor)
    {
        String string = Integer.toString(Math.abs(number));
        int length = string.length();
        if(withSign)
            length++;
        // Moves (x, y) from the anchor point to the top-left of the whole string, so each cell can
        // be drawn with TOP | LEFT. Example: -25 with charWidth 8, gap 1, sign on and anchor 17
        // gives a width of 27, so x moves left by 13.
        switch(anchor)
        {
        default:
            break;

        case 3: // '\003'
            x -= (charWidth + gap) * length >> 1;
            y -= charHeight >> 1;
            break;

        case 6: // '\006'
            y -= charHeight >> 1;
            break;

        case 10: // '\n'
            x -= (charWidth + gap) * length;
            y -= charHeight >> 1;
            break;

        case 17: // '\021'
            x -= (charWidth + gap) * length >> 1;
            break;

        case 24: // '\030'
            x -= (charWidth + gap) * length;
            break;

        case 33: // '!'
            y -= charHeight;
            x -= (charWidth + gap) * length >> 1;
            break;

        case 36: // '$'
            y -= charHeight;
            break;

        case 40: // '('
            y -= charHeight;
            x -= (charWidth + gap) * length;
            break;
        }
        // Zero draws no sign glyph but still skips its cell, so the layout width does not change.
        if(withSign)
        {
            if(number < 0)
                drawAnchoredImage(gc, spriteMap, x, y, 11 * charWidth, 0, charWidth, charHeight, 20);
            else
            if(number > 0)
                drawAnchoredImage(gc, spriteMap, x, y, 10 * charWidth, 0, charWidth, charHeight, 20);
            x += charWidth + gap;
        }
        for(int i = 0; i < string.length(); i++)
        {
            // Subtracting 48, the code of '0', gives the digit value used as the glyph column.
            int value = string.charAt(i);
            drawAnchoredImage(gc, spriteMap, x, y, (value - 48) * charWidth, 0, charWidth, charHeight, 20);
            x += charWidth + gap;
        }

    }

    public static final void fillAlphaRect(Graphics g, int x, int y, int width, int height, int colour, int alpha)
    {
        // Shifts alpha into the top byte, and the OR keeps any bits already set there in colour.
        // Example: alpha 128 with 0x0000FF gives 0x800000FF.
        colour |= alpha << 24;
        int alphaBits = colour & 0xff000000;
        // A fully opaque colour uses a plain fill, zero alpha draws nothing, and anything else
        // needs a per-pixel array.
        if(alphaBits == 0xff000000)
            fillRectangle(g, x, y, width, height, colour);
        else
        if(alphaBits != 0)
        {
            // One ARGB int per pixel is allocated on each call, and drawRGB with processAlpha true
            // blends them.
            int pixels[] = new int[width * height];
            for(int i = 0; i < pixels.length; i++)
                pixels[i] = colour;

            g.drawRGB(pixels, 0, width, x, y, width, height, true);
        }
    }

    public GraphicsUtils()
    {
    }

    /**
     * transformTable[a][b] gives the single transform that combines a part transform a with a
     * sprite transform b, in getManipulation's numbering; row 0 and column 0 leave the other one
     * unchanged. Example: [1][1] is 2, since 270 plus 270 degrees is 180.
     */
    public static final byte transformTable[][] = {
        {
            0, 1, 2, 3, 4, 5, 6, 7
        }, {
            1, 2, 3, 0, 7, 4, 5, 6
        }, {
            2, 3, 0, 1, 6, 7, 4, 5
        }, {
            3, 0, 1, 2, 5, 6, 7, 4
        }, {
            4, 5, 6, 7, 0, 1, 2, 3
        }, {
            5, 6, 7, 4, 3, 0, 1, 2
        }, {
            6, 7, 4, 5, 2, 3, 0, 1
        }, {
            7, 4, 5, 6, 1, 2, 3, 0
        }
    };
}
