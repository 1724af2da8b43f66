/*
 * Checks that hideNotify freezes play: the first upper fruit stops and pixel (5, 5) turns black,
 * an arrow press leaves the game paused, and key 5 resumes the same level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends Phone
{

    // A hidden canvas stops the game behind the continue prompt; 5 resumes it where it was
    @Test
    public void hiddenCanvasPausesUntilFive() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        Animator first = ((Fruit[])get("upperFruits"))[0].animator;
        // Waits up to 30 frames for the fruit to reach y 240 or less, where its motion shows.
        for(int i = 0; i < 30 && first.y > 240; i++)
            frames(1);

        assertEquals(0x204020, pixel(5, 5));
        canvas.hideNotify();
        int y = first.y;
        frames(10);
        assertEquals(y, first.y);
        assertEquals(0, pixel(5, 5));
        press(-4);
        assertTrue(scene.paused);
        press(53);
        assertTrue(!scene.paused);
        assertEquals(3, Stage.state);
        assertTrue(first.y != y);
        assertEquals(0x204020, pixel(5, 5));
    }
}
