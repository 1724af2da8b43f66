import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Phone
{

    // F1 in play opens the menu; Up/Down cycle its four entries; sound comes back to the menu;
    // resume goes back to play; main menu asks yes/no first
    @Test
    public void inGameMenu() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        go(-6);
        assertEquals(8, Stage.state);
        for(int i = 1; i <= 4; i++)
        {
            press(-2);
            // i % 4: the fourth Down wraps to entry 0, and Up from 0 then gives 3.
            assertEquals(i % 4, stage.selection);
        }

        press(-1);
        assertEquals(3, stage.selection);
        // Two Downs from entry 3 reach entry 1, sound.
        press(-2);
        press(-2);
        go(-5);
        assertEquals(9, Stage.state);
        go(-7);
        assertEquals(8, Stage.state);
        assertEquals(1, stage.selection);
        press(-1);
        go(-5);
        assertEquals(3, Stage.state);
        // Entry 3, main menu, asks first. F2 keeps the menu; fire, then F1, leaves to the cover.
        go(-6);
        press(-1);
        go(-5);
        assertEquals(8, Stage.state);
        go(-7);
        assertEquals(8, Stage.state);
        press(-5);
        go(-6);
        assertEquals(2, Stage.state);
    }
}
