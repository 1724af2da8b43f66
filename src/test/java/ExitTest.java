/*
 * Checks that exit, one Left from the first cover item and then select, clears running and makes
 * the emulator's current MIDlet a different one.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone
{

    @Test
    public void exitOnCoverEndsTheMidlet() throws Exception
    {
        newGame();
        toCover();
        _Project.running = true;
        press(-3);
        press(-5);
        assertFalse(_Project.running);
        assertNotSame(_Project.GameMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
