import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest extends Phone
{

    // A press on mode 2's zone selects it; in play, a press in cell 1's zone slices what is there
    @Test
    public void pointerSelectsModeAndSlicesCell() throws Exception
    {
        newGame();
        toCover();
        stage.activated = true;
        scene.itemBought[0] = true;
        go(-5);
        // (100, 150) lies in mode 2's zone, which itemBought[0] opens.
        canvas.pointerPressed(100, 150);
        go(-5);
        assertEquals(12, Stage.state);
        frames(35);
        set("startDelay", 100);
        place(2, 12, 0);
        // (40, 60) is near (50, 55), where place puts cell 0.
        canvas.pointerPressed(40, 60);
        frames(1);
        assertEquals(1, score());
    }
}
