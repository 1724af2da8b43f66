import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends Phone
{

    private boolean flag(String name) throws Exception
    {
        return ((Boolean)get(name)).booleanValue();
    }

    // A digit slices what is in its cell; two at once score a combo; fruit rises through the cells
    @Test
    public void slicingScoresAndFruitRises() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        set("startDelay", 100);
        // Fruit 2 with action 12 goes into cell 0, the cell that key '1' slices.
        place(2, 12, 0);
        press('1');
        assertEquals(1, score());
        // A sliced fruit shows action 2.
        assertEquals(2, ((Fruit[])get("upperFruits"))[2].animator.action);
        // Cell 1 is empty, so '2' scores nothing.
        press('2');
        assertEquals(1, score());
        place(3, 13, 4);
        place(4, 14, 4);
        // Two fruits in cell 4 sliced at once add 4, where one sliced fruit added 1.
        press('5');
        assertEquals(1 + 2 + 2, score());
        set("startDelay", 0);
        Animator first = ((Fruit[])get("upperFruits"))[0].animator;
        for(int i = 0; i < 30 && first.y > 240; i++)
            frames(1);

        int y = first.y;
        frames(1);
        assertTrue(first.y < y);
    }

    // After the waves, the target score from output.dat clears level 1: level 2 and mode 2 open
    @Test
    public void targetReachedClearsAndUnlocks() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        // Exactly the target of stage 0, level 0 from levelData.
        endWaves(_Project.GameMidlet.instance.levelData.getValue(0, 0));
        assertTrue(flag("levelCleared"));
        assertTrue(scene.levelUnlocked[0][1]);
        assertTrue(scene.itemBought[0]);
    }

    // Clearing the last level of a stage opens the next stage
    @Test
    public void lastLevelOfStageOpensNextStage() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        set("levelIndex", 4);
        endWaves(_Project.GameMidlet.instance.levelData.getValue(0, 4));
        assertTrue(flag("levelCleared"));
        assertTrue(scene.levelUnlocked[1][0]);
    }

    // One point short fails the level and leads back to the level select
    @Test
    public void scoreUnderTargetFails() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        // One point under the target.
        endWaves(_Project.GameMidlet.instance.levelData.getValue(0, 0) - 1);
        assertTrue(flag("levelFailed"));
        assertFalse(scene.levelUnlocked[0][1]);
        go(-5);
        assertEquals(14, Stage.state);
    }

    // A sliced bomb ends a mode-1 level
    @Test
    public void slicedBombEndsModeOneLevel() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        set("startDelay", 100);
        // Action 20 is the bomb, as Fruit.launchBomb sets it.
        place(2, 20, 0);
        press('1');
        // The failure comes only after some frames, not at the slice.
        assertFalse(flag("levelFailed"));
        frames(30);
        assertTrue(flag("levelFailed"));
    }
}
