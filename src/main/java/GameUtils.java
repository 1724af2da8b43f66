/*
 * Static helpers for the game: loading a PNG from the jar root, one shared random source, a
 * point-in-rectangle test, and word wrapping of text to a pixel width.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtils
{

    private static final Random rand = new Random();

    public static final Image loadImage(String name)
    {
        try
        {
            // A name such as "title" loads the resource "/title.png"; any failure prints a message
            // and returns null, so callers must handle a null image.
            return Image.createImage((new StringBuffer("/")).append(name).append(".png").toString());
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer("Cannot load image ")).append(name).toString());
            return null;
        }
    }

    public static final int random(int n)
    {
        // Returns 0 to n-1; n must be positive or nextInt throws.
        return rand.nextInt(n);
    }

    public static final boolean contains(int px, int py, int x, int y, int w, int h)
    {
        // The left and top edges count as inside and the right and bottom edges as outside: with
        // x=10 and w=5, px values 10 through 14 hit and 15 misses.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // The lines of text that fit in width pixels of font, broken at spaces and at '\n'
    public static final String[] splitText(String text, Font font, int width)
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        // The <= visits the end of the text once more, so a trailing space or '\n' yields an empty
        // final word, and empty text yields one empty line.
        while(start <= text.length())
        {
            int end = start;
            while(end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n')
                end++;
            String word = text.substring(start, end);
            // A line is broken only when it already holds something, so a word wider than width
            // gets a line of its own rather than being cut.
            if(line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width)
            {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if(line.length() > 0)
                line.append(' ');
            line.append(word);
            // A '\n' or the end of the text closes the line at once, whatever its width.
            if(end >= text.length() || text.charAt(end) == '\n')
            {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            start = end + 1;
        }
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
