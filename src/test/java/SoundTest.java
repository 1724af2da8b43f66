import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends Phone
{

    private int started;

    // The question's F2 turns the sound off and F1 on; the settings screen flips it;
    // a sound asked for (the cover's move sound) is started only while the sound is on
    @Test
    public void soundQuestionSettingsAndPlay() throws Exception
    {
        newGame();
        frames(21);
        // F2 (-7) answers the question "off".
        go(-7);
        assertFalse(stage.soundOn);
        newGame();
        toCover();
        assertTrue(stage.soundOn);
        // Player 4 is replaced by a proxy that counts start calls.
        stage.players[4] = (Player)Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, new InvocationHandler() {

            public Object invoke(Object player, Method method, Object args[])
            {
                if(method.getName().equals("start"))
                    started++;
                // Methods that return long get 0, since null cannot be unboxed to a primitive.
                return method.getReturnType() == Long.TYPE ? new Long(0L) : null;
            }
        });
        // Right on the cover asks for the move sound and selects item 1, sound.
        press(-4);
        assertEquals(1, started);
        go(-5);
        assertEquals(9, Stage.state);
        press(-5);
        assertFalse(stage.soundOn);
        go(-7);
        press(-4);
        // With the sound off, the Right still asks for the sound, but start is not called.
        assertEquals(1, started);
        press(-3);
        go(-5);
        press(-5);
        assertTrue(stage.soundOn);
    }
}
