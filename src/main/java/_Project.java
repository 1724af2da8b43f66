/*
 * Runs the game as a MIDlet. The first startApp builds the canvas, shares its level table, sets up
 * the scene, raises running and hands the canvas the display; destroyApp and quit clear running,
 * which the tests also set and read.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class _Project
{

    public static boolean running;

    public static class GameMidlet extends MIDlet
    {

        public static GameMidlet instance;
        public IntDataTable levelData;
        private GameCanvas canvas;

        protected final void startApp()
        {
            // A startApp after a pause finds the canvas already built and changes nothing.
            if(canvas == null)
            {
                instance = this;
                canvas = new GameCanvas();
                levelData = canvas.dataTable;
                canvas.initScene();
                running = true;
                canvas.start(Display.getDisplay(this));
            }
        }

        protected final void pauseApp()
        {
        }

        protected final void destroyApp(boolean unconditional)
        {
            running = false;
        }

        public static final void quit()
        {
            running = false;
            instance.notifyDestroyed();
        }
    }
}
