import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimedTest extends Phone
{

    // From the cover into a timed mode (1 or 2): play starts with 900 ticks of 100 ms on the clock
    private void toTimed(int mode) throws Exception
    {
        newGame();
        toCover();
        stage.activated = true;
        // Mode 2 or 3 opens only once item mode - 1 is bought.
        scene.itemBought[mode - 1] = true;
        go(-5);
        // Pressing Down mode times from mode 1 selects mode + 1.
        for(int i = 0; i < mode; i++)
            press(-2);

        go(-5);
        while(Stage.state != 3)
            frames(1);
        assertEquals(900, ((Integer)get("timerTicks")).intValue());
    }

    // The frames until play ends
    private int playOn() throws Exception
    {
        int played = 0;
        // Stops at 2000 frames, so a game that never ends can't hang the test.
        while(!((Boolean)get("levelFailed")).booleanValue() && played < 2000)
        {
            frames(1);
            played++;
        }

        return played;
    }

    // Mode 2 ends after 90 s of play (and the screen's fade-in) and goes back to the cover
    @Test
    public void modeTwoRunsNinetySeconds() throws Exception
    {
        toTimed(1);
        int played = playOn();
        // More than 900 frames and fewer than 925: the 900 ticks plus the fade-in.
        assertTrue(played > 900 && played < 925);
        go(-5);
        assertEquals(2, Stage.state);
    }

    // Mode 3: a sliced bomb costs 10 points, and at the end the score enters the ranking
    @Test
    public void modeThreeScoreEntersRanking() throws Exception
    {
        toTimed(2);
        frames(20);
        set("startDelay", 100);
        set("score", 25);
        place(2, 20, 0);
        press('1');
        // 25 - 10 = 15.
        assertEquals(15, score());
        playOn();
        assertEquals(15, stage.highScores[0]);
    }
}
