import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest extends Phone
{

    // The emulator's own game loop: logo, then the sound question, then a soft key leads to the cover
    @Test
    public void startShowsLogoThenSoundQuestionThenCover() throws Exception
    {
        // No newGame: the emulator's own loop runs, and the test times it with sleeps.
        Thread.sleep(500);
        GameCanvas canvas = (GameCanvas)Display.getDisplay(_Project.GameMidlet.instance).getCurrent();
        assertEquals(0, Stage.state);
        assertEquals(0, canvas.stage.selection);
        Thread.sleep(2500);
        assertEquals(0, Stage.state);
        // After 3 s the state is still 0, but selection has moved to 1.
        assertEquals(1, canvas.stage.selection);
        // F2 answers the sound question "off".
        canvas.keyPressed(-7);
        Thread.sleep(2500);
        assertEquals(2, Stage.state);
        assertEquals(false, canvas.stage.soundOn);
    }
}
