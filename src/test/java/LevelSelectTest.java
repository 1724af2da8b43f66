import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest extends Phone
{

    private int selected() throws Exception
    {
        return ((Integer)get("selectedLevel")).intValue();
    }

    // Arrows move over the stage's five levels, 7/9 change the stage, a locked level can't be chosen;
    // level 1 leads to the tutorial the first time, then to loading and play
    @Test
    public void levelSelectTutorialLoadingPlay() throws Exception
    {
        newGame();
        toCover();
        stage.activated = true;
        go(-5, -5);
        assertEquals(14, Stage.state);
        press(-4);
        assertEquals(1, selected());
        // Down adds 3, moving from level 1 to level 4. A second Down has no level below it, so it
        // stays.
        press(-2);
        assertEquals(4, selected());
        press(-2);
        assertEquals(4, selected());
        // Level 4 is locked, so fire keeps the select screen.
        go(-5);
        assertEquals(14, Stage.state);
        press(-1);
        press(-3);
        press(-3);
        assertEquals(0, selected());
        // 57 and 55 are the key codes of '9' and '7'.
        press(57);
        assertEquals(1, ((Integer)get("stage")).intValue());
        go(-5);
        assertEquals(14, Stage.state);
        press(55);
        go(-5);
        assertEquals(15, Stage.state);
        // The tutorial's F2 skips to loading (12), and 35 frames reach play.
        go(-7);
        assertEquals(12, Stage.state);
        frames(35);
        assertEquals(3, Stage.state);
    }
}
