/*
 * Runs the game on a Nokia full-screen canvas. The constructor loads the data table, initScene
 * builds the Stage and GameScene, and start shows the canvas and launches run on a new thread. Key
 * and pointer callbacks only store values in the scene for processInput to read on the next tick.
 * initScene must run before start or any event, since every handler dereferences scene.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas
    implements Runnable
{

    public static Font defaultFont;
    public static final int fontHeight;
    private Display display;
    public IntDataTable dataTable;
    public ResourceLoader loader;
    public Stage stage;
    public GameScene scene;
    private long frameDuration;
    private long frameStartTime;

    public GameCanvas()
    {
        setFullScreenMode(true);
        loader = new ResourceLoader();
        dataTable = loader.loadData("output.dat");
    }

    public final void initScene()
    {
        stage = new Stage();
        scene = new GameScene();
        stage.setScene(scene);
        // Links the stage and scene in both directions.
        scene.attach(stage);
    }

    public final void start(Display display)
    {
        this.display = display;
        this.display.setCurrent(this);
        (new Thread(this)).start();
    }

    public final void paint(Graphics g)
    {
        scene.paint(g);
    }

    public final void keyPressed(int keyCode)
    {
        scene.keyCode = keyCode;
    }

    public final void keyReleased(int keyCode)
    {
        scene.pendingAction = keyCode;
    }

    public final void pointerPressed(int pointerX, int pointerY)
    {
        scene.pointerX = pointerX;
        scene.pointerY = pointerY;
    }

    public final void pointerReleased(int pointerX, int pointerY)
    {
    }

    public final void hideNotify()
    {
        // In states other than 21 and 22, hiding the canvas pauses the scene.
        if(Stage.state != 21 && Stage.state != 22)
        {
            System.gc();
            scene.paused = true;
        }
    }

    public final void run()
    {
        while(_Project.running) 
        {
            frameStartTime = System.currentTimeMillis();
            scene.processInput();
            scene.updateFrame();
            // Only the 320 by 240 area is requested for repaint.
            repaint(0, 0, 320, 240);
            frameDuration = System.currentTimeMillis() - frameStartTime;
            // Sleeps for what remains of a 100 ms frame, which gives at most about 10 ticks per
            // second; a slower tick starts the next one at once.
            if(frameDuration < 100L)
                try
                {
                    Thread.sleep(100L - frameDuration);
                }
                catch(Exception e) { }
        }
    }

    static 
    {
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = defaultFont.getHeight();
    }
}
