import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ActivationTest extends Phone
{

    // Only a test's own call makes the billing stand-in answer paid
    private void billing(boolean paid) throws Exception
    {
        // The class is reached through the system class loader, not the MIDlet's loader that
        // loaded this test. paid is a static field.
        Field field = ClassLoader.getSystemClassLoader().loadClass("org.microemu.cldc.sms.Connection").getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private void send() throws Exception
    {
        press(-6);
        // Waits at most 100 × 20 ms = 2 s while Purchase.status stays 4.
        for(int i = 0; i < 100 && Purchase.status == 4; i++)
            Thread.sleep(20);

    }

    // A new player's start leads to the activation text; unpaid, the SMS fails; cancel goes back to the cover
    @Test
    public void unpaidActivationGoesBackToCover() throws Exception
    {
        billing(false);
        newGame();
        toCover();
        go(-5);
        assertEquals(21, Stage.state);
        assertTrue(stage.pages[0].length > 0);
        send();
        // 2 is the failed sending; -5 then clears it to 0.
        assertEquals(2, Purchase.status);
        press(-5);
        assertEquals(0, Purchase.status);
        assertEquals(21, Stage.state);
        go(-7);
        assertEquals(2, Stage.state);
        assertFalse(stage.activated);
        go(-5);
        assertEquals(21, Stage.state);
    }

    // Paid twice, through both screens: the game is activated, and still is after a restart
    @Test
    public void paidTwiceActivatesForGood() throws Exception
    {
        billing(true);
        try
        {
            newGame();
            toCover();
            go(-5);
            // The first paid SMS only moves on to the second screen (22); it does not activate the
            // game.
            send();
            assertEquals(1, Purchase.status);
            go(-5);
            assertEquals(22, Stage.state);
            assertFalse(stage.activated);
            send();
            go(-5);
            assertEquals(2, Stage.state);
            assertTrue(stage.activated);
        }
        finally
        {
            // Cleared before restarting, so later tests find billing unpaid.
            billing(false);
        }
        // restart keeps the record store, so the activation has to come back from it.
        restart();
        toCover();
        assertTrue(stage.activated);
        go(-5);
        assertEquals(2, Stage.state);
    }
}
