/*
 * Holds the screen state that GameScene uses, along with sound players, the high-score table, the
 * activation flag and paged text. The state fields are static, so every Stage shares the current,
 * previous and next state. Persistence uses one record store in which the record id selects the
 * payload: loadRecord fills fields and saveRecord writes them back in the same order. Record 1,
 * loadText and the purchase methods reach into the scene, so setScene must come first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class Stage
{

    public static byte state;
    public static byte previousState;
    public static byte nextState;
    public static boolean started;
    public static boolean cancelRequested;
    private GameScene scene;
    public byte selection;
    public byte savedSelection;
    public byte itemCount;
    public int ticks;
    public Player players[];
    public boolean soundOn;
    public String soundLabel;
    public int highScores[];
    public boolean activated;
    public boolean purchasing;
    public byte purchaseItem;
    public String pages[][];
    public int page;
    public int pageCount;
    public int textX;
    public int textY;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;

    public Stage()
    {
        soundLabel = "\u00c2m thanh";
        highScores = new int[5];
        // The text box sits at (60,60) and is 200 by 130 pixels; clipWidth is also the wrap width
        // in loadText.
        textX = clipX = 60;
        textY = clipY = 60;
        clipWidth = 200;
        clipHeight = 130;
        // Only records 2 and 3 are read here, because record 1 writes into the scene, which is
        // null until setScene.
        loadRecord((byte)2);
        loadRecord((byte)3);
    }

    public final void setScene(GameScene scene)
    {
        this.scene = scene;
    }

    public final void setState(byte newState)
    {
        previousState = state;
        state = newState;
        ticks = 0;
        selection = 0;
        // Only states 2 and 8 have selectable items (6 and 4); every other state gets itemCount 0.
        switch(newState)
        {
        case 2: // '\002'
            itemCount = 6;
            break;

        case 8: // '\b'
            itemCount = 4;
            break;

        default:
            itemCount = 0;
            break;
        }
    }

    public final void loadSound(byte id)
    {
        try
        {
            InputStream is = getClass().getResourceAsStream((new StringBuffer("/sound/")).append(id).append(".wav").toString());
            // Sound id n uses slot n-1, so ids start at 1 and players must already hold a slot for
            // the largest id; realizing and prefetching here lets playSound start without a load
            // delay.
            players[id - 1] = Manager.createPlayer(is, "audio/x-wav");
            players[id - 1].realize();
            players[id - 1].prefetch();
        }
        catch(Exception e)
        {
            // No sound on this phone: the game goes on without this one
            players[id - 1] = null;
        }
    }

    public final void releaseSound(byte id)
    {
        if(players[id - 1] != null)
        {
            players[id - 1].close();
            players[id - 1] = null;
        }
    }

    public final void playSound(byte id)
    {
        if(soundOn && players[id - 1] != null)
            try
            {
                // Stopping and rewinding before start makes a sound that is still playing restart
                // from its beginning.
                players[id - 1].stop();
                players[id - 1].setMediaTime(0L);
                players[id - 1].start();
            }
            catch(Exception e) { }
    }

    // Record 1: the scene's progress; 2: the high scores; 3: the activation
    public final void loadRecord(byte id)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("ninja", true);
            // Record ids start at 1, and a store that never reached this id is not read: a new
            // store's next id is 1, so every load returns early.
            byte data[] = store.getNextRecordID() > id ? store.getRecord(id) : null;
            store.closeRecordStore();
            // Empty placeholder records added by saveRecord also leave the fields at their
            // defaults.
            if(data == null || data.length == 0)
                return;
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            switch(id)
            {
            case 1: // '\001'
                // The record holds bare booleans with no lengths, so this order must match
                // saveRecord exactly: every levelUnlocked row, then itemBought, then tutorialSeen.
                for(int i = 0; i < scene.levelUnlocked.length; i++)
                {
                    for(int j = 0; j < scene.levelUnlocked[i].length; j++)
                        scene.levelUnlocked[i][j] = dis.readBoolean();

                }

                for(int i = 0; i < scene.itemBought.length; i++)
                    scene.itemBought[i] = dis.readBoolean();

                scene.tutorialSeen = dis.readBoolean();
                break;

            case 2: // '\002'
                for(int i = 0; i < highScores.length; i++)
                    highScores[i] = dis.readInt();

                break;

            case 3: // '\003'
                activated = dis.readBoolean();
                break;
            }
        }
        catch(Exception e)
        {
            // A short or broken record keeps the values read before the failure and leaves the
            // rest unchanged.
            e.printStackTrace();
        }
    }

    public final void saveRecord(byte id)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            switch(id)
            {
            case 1: // '\001'
                for(int i = 0; i < scene.levelUnlocked.length; i++)
                {
                    for(int j = 0; j < scene.levelUnlocked[i].length; j++)
                        dos.writeBoolean(scene.levelUnlocked[i][j]);

                }

                for(int i = 0; i < scene.itemBought.length; i++)
                    dos.writeBoolean(scene.itemBought[i]);

                dos.writeBoolean(scene.tutorialSeen);
                break;

            case 2: // '\002'
                for(int i = 0; i < highScores.length; i++)
                    dos.writeInt(highScores[i]);

                break;

            case 3: // '\003'
                dos.writeBoolean(activated);
                break;
            }
            byte data[] = bos.toByteArray();
            RecordStore store = RecordStore.openRecordStore("ninja", true);
            // setRecord needs the id to exist already, so empty records are added up to it: saving
            // record 3 into a new store creates ids 1, 2 and 3.
            while(store.getNextRecordID() <= id)
                store.addRecord(null, 0, 0);
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void submitScore(int score)
    {
        // Inserts into a descending table: each beaten slot takes the carried score, and its old
        // value is carried down, so the lowest entry falls off. With {50,40,30,20,10} and 35 the
        // table becomes {50,40,35,30,20}; a tie does not displace.
        for(int i = 0; i < highScores.length; i++)
            if(score > highScores[i])
            {
                int lower = highScores[i];
                highScores[i] = score;
                score = lower;
            }

        // The table is saved on every call, even when the score did not place.
        saveRecord((byte)2);
    }

    // A text resource is pages parted by '#'; each page is split into the lines that fit the box
    public final void loadText(byte id)
    {
        String text = "";
        try
        {
            InputStream is = getClass().getResourceAsStream((new StringBuffer("/text/")).append(id).append(".txt").toString());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Bytes are collected until end of stream and decoded as UTF-8 all at once, so
            // multi-byte characters are never split; a missing resource leaves text empty, giving
            // one empty page.
            for(int b = is.read(); b != -1; b = is.read())
                bos.write(b);

            is.close();
            text = new String(bos.toByteArray(), "UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Vector split = new Vector();
        int start = 0;
        // "A#B#" gives pages "A", "B" and a final empty page, because the remainder after the last
        // '#' is always added.
        for(int end = text.indexOf('#'); end != -1; end = text.indexOf('#', start))
        {
            split.addElement(text.substring(start, end));
            start = end + 1;
        }

        split.addElement(text.substring(start));
        pageCount = split.size();
        pages = new String[pageCount][];
        for(int i = 0; i < pageCount; i++)
            pages[i] = GameUtils.splitText(((String)split.elementAt(i)).trim(), GameCanvas.defaultFont, clipWidth);

        // A new text opens at its first page and top scroll position.
        page = 0;
        scene.scrollOffset = 0;
    }

    public final void releaseText()
    {
        pages = null;
    }

    public final void sendPurchase()
    {
        // The flag blocks a second send while one is in progress.
        if(!purchasing)
        {
            purchasing = true;
            (new Purchase()).start();
        }
    }

    public final void updatePurchase()
    {
        // Any status other than sending ends the busy state, including the idle 0 before any
        // purchase.
        if(Purchase.status != 4)
            purchasing = false;
        // The cancel request is consumed once and returns the scene to state 2.
        if(cancelRequested)
        {
            cancelRequested = false;
            scene.enterScene((byte)2);
        }
    }

    public final void cancelPurchase()
    {
        // Only the flag is cleared; a send already started runs on and still sets Purchase.status.
        purchasing = false;
    }

    public final void onPurchaseSuccess()
    {
        activated = true;
        // Saving at once lets the constructor read activation back from record 3 on the next run.
        saveRecord((byte)3);
        scene.enterScene((byte)2);
    }
}
