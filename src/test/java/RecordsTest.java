import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest extends Phone
{

    // A fresh store: the ranking shows five zeros and only level 1 is open
    @Test
    public void freshStoreGivesDefaults() throws Exception
    {
        newGame();
        toCover();
        // Two Rights from item 0 reach item 2, ranking.
        press(-4);
        press(-4);
        go(-5);
        assertEquals(13, Stage.state);
        assertArrayEquals(new int[5], stage.highScores);
        go(-7);
        stage.activated = true;
        // Back on item 2, two Lefts reach item 0; then start and mode 1 lead to the level select.
        go(-3, -3, -5, -5);
        assertEquals(14, Stage.state);
        assertTrue(scene.levelUnlocked[0][0]);
        assertFalse(scene.levelUnlocked[0][1]);
        assertFalse(scene.tutorialSeen);
    }

    // Scores go in highest first and drop the lowest; they, the cleared level and the tutorial seen survive a restart
    @Test
    public void progressAndScoresSurviveRestart() throws Exception
    {
        newGame();
        toCover();
        toPlay();
        endWaves(100);
        int scores[] = {30, 50, 40, 10, 20, 60};
        for(int i = 0; i < scores.length; i++)
            stage.submitScore(scores[i]);

        assertArrayEquals(new int[] {60, 50, 40, 30, 20}, stage.highScores);
        // restart keeps the record store, unlike newGame.
        restart();
        toCover();
        assertArrayEquals(new int[] {60, 50, 40, 30, 20}, stage.highScores);
        stage.activated = true;
        go(-5, -5);
        assertTrue(scene.levelUnlocked[0][1]);
        assertTrue(scene.itemBought[0]);
        // The tutorial has been seen, so level 1 goes straight to loading (12) rather than to 15.
        go(-5);
        assertEquals(12, Stage.state);
    }
}
