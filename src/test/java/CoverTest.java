import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CoverTest extends Phone
{

    // Left/Right cycle the six items and wrap; sound, ranking, help and about open and come back to their item
    @Test
    public void itemsCycleAndScreensComeBackToTheirItem() throws Exception
    {
        newGame();
        toCover();
        for(int i = 1; i <= 6; i++)
        {
            press(-4);
            // i % 6: the sixth Right wraps back to item 0.
            assertEquals(i % 6, stage.selection);
        }

        press(-3);
        assertEquals(5, stage.selection);
        // States opened by items 1 to 4: sound, ranking, help, about.
        int screens[] = {9, 13, 10, 11};
        for(int item = 1; item <= 4; item++)
        {
            while(stage.selection != item)
                press(-4);
            go(-5);
            assertEquals(screens[item - 1], Stage.state);
            go(-7);
            assertEquals(2, Stage.state);
            assertEquals(item, stage.selection);
        }

    }

    // A picture that can't be read is null, and the screen that draws it still draws
    @Test
    public void missingPictureIsNullAndScreenStillDraws() throws Exception
    {
        newGame();
        toCover();
        assertNull(GameUtils.loadImage("image/copyright18"));
        // Scene 16 draws the picture that fails to load; two frames run its paint.
        scene.changeScene((byte)16);
        frames(2);
        assertEquals(16, Stage.state);
    }
}
