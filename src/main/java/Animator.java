/*
 * Plays a sprite animation from a SpriteData. Each action lists frame indices, and each frame
 * lists image parts cut from modules of one image. setAction picks an action and resets the frame
 * cursor. drawAt paints the current frame through drawPart, then moves the cursor forward or
 * backward unless paused, and animationEnded reports a wrap. Position, visibility and pause are
 * public fields that callers set directly.
 */
import javax.microedition.lcdui.Graphics;

public final class Animator
{

    private SpriteData data;
    public boolean visible;
    public int x;
    public int y;
    private byte mirrorMode;
    public int action;
    private int frame;
    /**
     * Position within the current action's frame list, not a frame index; getFrameData turns it
     * into one.
     */
    private int frameCursor;
    /**
     * True only for the one step right after the cursor wraps; the next advance clears it again.
     */
    public boolean animationEnded;
    private boolean backward;
    public boolean paused;

    public Animator(SpriteData data)
    {
        this.data = data;
        visible = true;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    public final void setAction(int action)
    {
        // An out-of-range action prints a message and leaves action, cursor and frame unchanged.
        if(action >= 0 && action < data.actionCount)
        {
            this.action = action;
            // A backward animation begins from the last frame, as a forward one begins from 0.
            if(backward)
                frameCursor = getFrameCount() - 1;
            else
                frameCursor = 0;
            setFrame(getFrameData(frameCursor));
            animationEnded = false;
        } else
        {
            System.out.println("Thiết lập các chỉ số hành động xuyên biên giới");
            return;
        }
    }

    public final void setFrame(int frame)
    {
        if(frame >= 0 && frame < data.frameCount)
        {
            this.frame = frame;
        } else
        {
            System.out.println("Thiết lập các chỉ số duy nhất-frame giới hạn");
            return;
        }
    }

    public final int getFrameData(int index)
    {
        // Frame indices of an action start at column 4 of its row; index is a cursor position and
        // is not checked against the frame count.
        return data.actions[action][4 + index];
    }

    public final int getFrameCount()
    {
        // Column 1 of the action row holds its frame count, which must be positive because
        // advanceForward uses it as a modulus.
        return data.actions[action][1];
    }

    private void advanceForward()
    {
        // The pre-increment and then the modulo wrap the cursor: with 3 frames, 2 becomes 0.
        frameCursor = ++frameCursor % getFrameCount();
        setFrame(getFrameData(frameCursor));
        // With 3 frames, the step from 2 to 0 sets animationEnded, and the step from 0 to 1 clears
        // it.
        if(!animationEnded)
        {
            if(frameCursor == 0)
                animationEnded = true;
        } else
        {
            animationEnded = false;
        }
    }

    private void advanceBackward()
    {
        if(frameCursor == 0)
            frameCursor = getFrameCount() - 1;
        else
            frameCursor--;
        setFrame(getFrameData(frameCursor));
        if(!animationEnded)
        {
            // Mirrors advanceForward: the wrap from 0 to the last index marks the end.
            if(frameCursor == getFrameCount() - 1)
                animationEnded = true;
        } else
        {
            animationEnded = false;
        }
    }

    /**
     * Turns the flip code stored in each frame part into the transform index used by
     * getManipulation and transformTable; for example, code 1 becomes 6 and code 5 becomes 1, and
     * unknown codes fall back to 0.
     */
    private byte mapFlip(int flip)
    {
        int number = 0;
        switch(flip)
        {
        case 1: // '\001'
            number = 6;
            break;

        case 0: // '\0'
        default:
            number = 0;
            break;

        case 2: // '\002'
            number = 4;
            break;

        case 3: // '\003'
            number = 2;
            break;

        case 4: // '\004'
            number = 7;
            break;

        case 5: // '\005'
            number = 1;
            break;

        case 6: // '\006'
            number = 3;
            break;

        case 7: // '\007'
            number = 5;
            break;
        }
        return (byte)number;
    }

    public final void draw(Graphics g)
    {
        drawAt(g, x, y);
    }

    public final void drawAt(Graphics g, int x, int y)
    {
        if(!visible)
            return;
        // The current frame is painted before advancing, so a newly set action shows its first
        // frame on the next draw.
        drawPart(g, x, y, frame, mirrorMode);
        if(!paused)
            if(backward)
                advanceBackward();
            else
                advanceForward();
    }

    /**
     * Draws every part of frame id at (x, y). Transform 0 uses each part's offset as it is; any
     * other transform is combined with each part's own transform, and the offset is moved with
     * MathUtil.transformOffset.
     */
    public final void drawPart(Graphics g, int x, int y, int id, byte transform)
    {
        int srcX = 0;
        int srcY = 0;
        int srcW = 0;
        int srcH = 0;
        int drawX = 0;
        int drawY = 0;
        int imageId = 0;
        int ox = 0;
        int oy = 0;
        // Part records begin at column 8 of a frame row and take 4 ints each: module index, x
        // offset, y offset and flip code. Column 1 holds the part count.
        int ofsx = 8;
        for(int part = 0; part < data.frames[id][1]; part++)
        {
            imageId = data.frames[id][ofsx + 0];
            ox = data.frames[id][ofsx + 1];
            oy = data.frames[id][ofsx + 2];
            byte flip = mapFlip(data.frames[id][ofsx + 3]);
            srcX = data.modules[imageId][0];
            srcY = data.modules[imageId][1];
            srcW = data.modules[imageId][2];
            srcH = data.modules[imageId][3];
            if(transform == 0)
            {
                drawX = ox;
                drawY = oy;
            } else
            {
                // Rotated parts swap their width and height before the offset is transformed
                int partW = srcW;
                int partH = srcH;
                switch(flip)
                {
                // Indices 1, 3, 5 and 7 are the ones getManipulation turns by 90 or 270 degrees.
                case 1: // '\001'
                case 3: // '\003'
                case 5: // '\005'
                case 7: // '\007'
                    partW = srcH;
                    partH = srcW;
                    break;
                }
                // Combines the part's own transform with the whole-sprite transform.
                flip = GraphicsUtils.transformTable[flip][transform];
                int offset[] = MathUtil.transformOffset(new int[] {
                    ox, oy, partW, partH
                }, transform);
                drawX = offset[0];
                drawY = offset[1];
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the offset locates the part's top-left
            // corner.
            GraphicsUtils.drawTransformedImageRegion(g, data.image, x + drawX, y + drawY, srcX, srcY, srcW, srcH, flip, 20);
            ofsx += 4;
        }

    }
}
