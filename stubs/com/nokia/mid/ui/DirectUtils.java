// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui): hands out a DirectGraphics
// that draws a turned or flipped picture with MIDP 2.0 Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{

    // Sprite transforms for 0, 90, 180, 270 degrees counter-clockwise
    private static final int TURNED[] = {
        Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90
    };
    // Sprite transforms for a mirror followed by 0, 90, 180, 270 degrees clockwise
    private static final int MIRRORED[] = {
        Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
    };

    private DirectUtils()
    {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics() {

            public void drawImage(Image image, int x, int y, int anchor, int manipulation)
            {
                boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
                // A vertical flip is a horizontal one turned by 180 degrees
                int quarter = (manipulation & 0x1fff) / 90 + (flipV ? 2 : 0);
                int transform = flipH != flipV ? MIRRORED[quarter % 4] : TURNED[quarter % 4];
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
