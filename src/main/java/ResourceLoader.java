/*
 * Reads a binary table resource from the class path into an IntDataTable. The stream holds a
 * header, then four tables in a fixed order that share one column count, with strings stored
 * length-prefixed. Only the int table survives into the returned IntDataTable.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader
{

    public final IntDataTable loadData(String file)
    {
        String s_data[][] = null;
        int i_data[][] = null;
        byte b_data[][] = null;
        boolean bl_data[][] = null;
        // The leading slash makes the path absolute, so String's class only serves as the loader.
        // A missing file leaves is null, which fails on the first read, is caught below, and
        // leaves every table null.
        InputStream is = file.getClass().getResourceAsStream((new StringBuffer("/")).append(file).toString());
        DataInputStream dis = new DataInputStream(is);
        try
        {
            // Header: one int that is skipped, the column count, then four signed byte row counts,
            // so each table holds at most 127 rows.
            dis.readInt();
            int dataColumnCount = dis.readInt();
            byte s_row_count = dis.readByte();
            byte i_row_count = dis.readByte();
            byte b_row_count = dis.readByte();
            byte bl_row_count = dis.readByte();
            s_data = new String[s_row_count][dataColumnCount];
            i_data = new int[i_row_count][dataColumnCount];
            b_data = new byte[b_row_count][dataColumnCount];
            bl_data = new boolean[bl_row_count][dataColumnCount];
            // Tables are read row by row in the order strings, ints, bytes, booleans; the file
            // must follow this order.
            for(int i = 0; i < s_data.length; i++)
            {
                for(int j = 0; j < s_data[0].length; j++)
                    s_data[i][j] = readString(dis);

            }

            for(int i = 0; i < i_data.length; i++)
            {
                for(int j = 0; j < i_data[0].length; j++)
                    i_data[i][j] = dis.readInt();

            }

            for(int i = 0; i < b_data.length; i++)
            {
                for(int j = 0; j < b_data[0].length; j++)
                    b_data[i][j] = dis.readByte();

            }

            for(int i = 0; i < bl_data.length; i++)
            {
                for(int j = 0; j < bl_data[0].length; j++)
                    bl_data[i][j] = dis.readBoolean();

            }

            dis.close();
            is.close();
        }
        catch(Exception e)
        {
            // Any failure is only printed; tables allocated before it are returned partly filled,
            // and the streams are not closed.
            e.printStackTrace();
        }
        return new IntDataTable(s_data, i_data, b_data, bl_data);
    }

    private String readString(DataInputStream dis)
    {
        char chars[] = null;
        try
        {
            // The length is one signed byte, followed by that many two-byte chars from readChar.
            int len = dis.readByte();
            chars = new char[len];
            for(int i = 0; i < chars.length; i++)
                chars[i] = dis.readChar();

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return String.valueOf(chars);
    }
}
