/**
 * Holds the integer table read by ResourceLoader and returns single cells from it; the string,
 * byte and boolean arrays passed to the constructor are not stored.
 */
public final class IntDataTable
{

    private int intData[][];

    public IntDataTable()
    {
    }

    public IntDataTable(String data[][], int i_data[][], byte b_data[][], boolean bl_data[][])
    {
        intData = i_data;
    }

    public final int getValue(int row, int column)
    {
        if(intData == null)
        {
            System.out.println("Exception : intData == null !");
            return -1;
        }
        // Returns -1 for a missing table or a bad row, which a caller cannot tell apart from a
        // stored -1; column is not range-checked.
        if(row >= intData.length || row < 0)
        {
            System.out.println((new StringBuffer("Index out of bounds in getValue() : ")).append(row).toString());
            return -1;
        } else
        {
            return intData[row][column];
        }
    }
}
