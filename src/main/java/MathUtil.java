public final class MathUtil
{

    public static final int random(int n)
    {
        return GameUtils.random(n);
    }

    // Where a part {x, y, width, height} lands when the whole frame is drawn with GraphicsUtils' transform:
    // 1, 2, 3 turn it by 270, 180, 90 degrees counter-clockwise, 4 to 7 turn it by 0, 90, 180, 270 degrees
    // counter-clockwise and then flip it.
    public static final int[] transformOffset(int part[], int transform)
    {
        // right and bottom are the far edges, negated. For {2, 3, 10, 5}, right is -12 and bottom
        // is -8, and transform 2 gives {-12, -8}.
        int x = part[0];
        int y = part[1];
        int right = -x - part[2];
        int bottom = -y - part[3];
        switch(transform)
        {
        case 1: // '\001'
            return new int[] {bottom, x};

        case 2: // '\002'
            return new int[] {right, bottom};

        case 3: // '\003'
            return new int[] {y, right};

        case 4: // '\004'
            return new int[] {right, y};

        case 5: // '\005'
            return new int[] {bottom, right};

        case 6: // '\006'
            return new int[] {x, bottom};

        case 7: // '\007'
            return new int[] {y, x};
        }
        // Transform 0, and any value not listed, leaves the offset as it is.
        return new int[] {x, y};
    }
}
