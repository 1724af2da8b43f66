/*
 * Checks the about screen, opened from the cover after two Left presses and a select: its three
 * pages fit the clip width, Down and Up scroll the long first page within bounds, the pages stop
 * at both ends, and going back lands on the about item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest extends Phone
{

    // Every line fits the box; Right/Left turn the pages and stop at the ends; Down/Up scroll a long page and stop
    @Test
    public void aboutPagesTurnAndScroll() throws Exception
    {
        newGame();
        toCover();
        press(-3);
        press(-3);
        go(-5);
        assertEquals(11, Stage.state);
        assertEquals(3, stage.pageCount);
        assertEquals("Ninja tr\u1ea1i hu\u1ea5n luy\u1ec7n", stage.pages[0][0]);
        for(int p = 0; p < stage.pageCount; p++)
        {
            for(int i = 0; i < stage.pages[p].length; i++)
                assertTrue(GameCanvas.defaultFont.stringWidth(stage.pages[p][i]) <= stage.clipWidth);

        }

        // How far the first page's text runs past the clip; above zero means the page must scroll.
        int bottom = stage.pages[0].length * GameCanvas.fontHeight - stage.clipHeight;
        assertTrue(bottom > 0);
        press(-2);
        assertTrue(scene.scrollOffset > 0);
        for(int i = 0; i < 10; i++)
            press(-2);

        // Ten more Down presses leave the offset between bottom and one clip height past it.
        assertTrue(scene.scrollOffset >= bottom && scene.scrollOffset < bottom + stage.clipHeight);
        for(int i = 0; i < 10; i++)
            press(-1);

        assertEquals(0, scene.scrollOffset);
        press(-3);
        assertEquals(0, stage.page);
        for(int i = 0; i < 5; i++)
            press(-4);

        assertEquals(2, stage.page);
        go(-7);
        assertEquals(2, Stage.state);
        assertEquals(4, stage.selection);
    }
}
