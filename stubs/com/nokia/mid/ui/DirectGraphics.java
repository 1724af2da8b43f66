// Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui): only the members the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;

    // manipulation: a rotation of 0, 90, 180 or 270 degrees counter-clockwise, then the flips
    public void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
