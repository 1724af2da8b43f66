import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Each test class runs inside MicroEmulator: the emulator starts the MIDlet as it does for a player,
// and runs the test methods in a copy of the test class loaded by the MIDlet's own class loader,
// so the test sees the game that the emulator runs.
@RunWith(Phone.Emulator.class)
public abstract class Phone
{

    public static class Emulator extends BlockJUnit4ClassRunner
    {

        private Class loaded;

        public Emulator(Class test) throws Exception
        {
            super(test);
            // The location holding the test classes, given to the emulator as the MIDlet's class
            // path.
            String tests = test.getProtectionDomain().getCodeSource().getLocation().getPath();
            Headless.main(new String[] {"--resizableDevice", "320", "240", "--appclasspath", tests, "_Project$GameMidlet"});
            // The test class is loaded again through the MIDlet's loader, so its static fields are
            // the game's own.
            loaded = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(test.getName());
        }

        protected Object createTest() throws Exception
        {
            // The copy is created here instead of the class JUnit loaded.
            return loaded.newInstance();
        }

        protected Statement methodInvoker(final FrameworkMethod method, final Object test)
        {
            return new Statement() {

                public void evaluate() throws Throwable
                {
                    try
                    {
                        // Invoked by name on the copy, because method belongs to the class JUnit
                        // loaded.
                        loaded.getMethod(method.getName()).invoke(test);
                    }
                    catch(InvocationTargetException e)
                    {
                        // Unwrapped so that a failed assertion is reported as itself.
                        throw e.getCause();
                    }
                }
            };
        }
    }

    protected GameCanvas canvas;
    protected GameScene scene;
    protected Stage stage;
    protected final Image screen = Image.createImage(320, 240);

    // A first start on a phone with no saved records
    protected final void newGame() throws Exception
    {
        _Project.running = false;
        // running is cleared, and 300 ms pass before the test drives frames itself.
        Thread.sleep(300);
        try
        {
            RecordStore.deleteRecordStore("ninja");
        }
        catch(Exception none) { }
        restart();
    }

    // The game started again, as startApp starts it, and driven frame by frame by the test
    protected final void restart()
    {
        // Stage and Purchase keep static state, which a new GameCanvas does not reset.
        Stage.state = Stage.previousState = Stage.nextState = 0;
        Stage.started = Stage.cancelRequested = false;
        Purchase.status = 0;
        canvas = new GameCanvas();
        canvas.initScene();
        scene = canvas.scene;
        stage = canvas.stage;
    }

    // What the game loop does each frame
    protected final void frames(int n)
    {
        for(int i = 0; i < n; i++)
        {
            // The same order every frame: input, update, paint.
            scene.processInput();
            scene.updateFrame();
            scene.paint(screen.getGraphics());
        }
    }

    protected final void press(int key)
    {
        // One frame after the press and one after the release, so the game sees both.
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
        frames(1);
    }

    // Key presses, and the screen change and its transition they lead to
    protected final void go(int... keys)
    {
        for(int i = 0; i < keys.length; i++)
            press(keys[i]);

        // 40 frames let the screen change and its transition finish.
        frames(40);
    }

    // Logo, the sound question answered "on", the cover
    protected final void toCover()
    {
        // 21 frames show the logo, then F1 (-6) answers the sound question "on".
        frames(21);
        go(-6);
    }

    // From the cover into play on level 1 of mode 1; tests begin behind the activation
    protected final void toPlay()
    {
        stage.activated = true;
        go(-5, -5);
        go(-5);
        // State 15 is the tutorial, which is skipped with F2.
        if(Stage.state == 15)
            go(-7);
        frames(35);
        while(scene.messageShowing)
            press(53);
    }

    protected final Object get(String name) throws Exception
    {
        Field field = GameScene.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(scene);
    }

    protected final void set(String name, int value) throws Exception
    {
        Field field = GameScene.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(scene, value);
    }

    protected final int score() throws Exception
    {
        return ((Integer)get("score")).intValue();
    }

    // Puts upper fruit i (2 to 4 are still at the start of a level) into a cell, with an action of fruit.sprite
    protected final void place(int i, int action, int cell) throws Exception
    {
        Animator fruit = ((Fruit[])get("upperFruits"))[i].animator;
        fruit.setAction(action);
        // Three columns 107 pixels apart from x 50, and rows 62 apart from y 55: cell 4 is at
        // (157, 117).
        fruit.setPosition(cell % 3 * 107 + 50, cell / 3 * 62 + 55);
        frames(1);
    }

    // The level's waves are over with this score
    protected final void endWaves(int score) throws Exception
    {
        set("score", score);
        set("wave", ((Integer)get("targetWaves")).intValue());
        frames(1);
    }

    // The colour of a pixel of the last frame drawn
    protected final int pixel(int x, int y)
    {
        int rgb[] = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte.
        return rgb[0] & 0xffffff;
    }
}
