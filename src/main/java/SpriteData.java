import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// A sprite file holds three tables, modules, frames and actions, each as a count of rows
// and every row as its length and its values (all shorts):
// modules[m] = {x, y, width, height} in the image;
// frames[f][1] = parts in the frame, and from index 8 four values a part: module, x offset, y offset, flip;
// actions[a][1] = frames in the action, and from index 4 the frames in order.
public final class SpriteData
{

    public Image image;
    public int modules[][];
    public int frames[][];
    public int actions[][];
    public int frameCount;
    public int actionCount;

    public SpriteData(String path, Image image)
    {
        this.image = image;
        InputStream is = path.getClass().getResourceAsStream(path);
        DataInputStream dis = new DataInputStream(is);
        try
        {
            modules = readTable(dis);
            frames = readTable(dis);
            actions = readTable(dis);
            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        frameCount = frames.length;
        actionCount = actions.length;
    }

    private int[][] readTable(DataInputStream dis)
        throws IOException
    {
        int table[][] = new int[dis.readShort()][];
        for(int i = 0; i < table.length; i++)
        {
            table[i] = new int[dis.readShort()];
            for(int j = 0; j < table[i].length; j++)
                table[i][j] = dis.readShort();

        }

        return table;
    }
}
