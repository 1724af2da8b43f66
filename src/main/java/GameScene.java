/*
 * Runs each scene of a 320×240 fruit game for a MIDP device: one object loads and frees each
 * scene's images, sounds and text, paints the current scene, turns key presses and taps into
 * actions, and advances per-frame logic. Stage.state selects the scene in paint, processInput and
 * updateFrame alike. changeScene is the single path that unloads the old scene, loads the new one
 * and then calls game.setState. Switches made through enterScene or a finished covering phase play
 * a two-phase wipe: input is discarded while it runs, and the scene changes between the covering
 * and uncovering halves. In play, pooled item animators are launched by the spawn methods and
 * moved each update. They are tested against a 3×3 grid of cells and sliced by clearCell when the
 * matching digit key or grid tap arrives.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Fields hold two kinds of data: scene resources, which are null whenever their scene is not
 * loaded, and game state. loadScene and unloadScene allocate and drop most of them, so the drawing
 * and update code for a scene assumes that scene's loadScene has already run.
 */
public final class GameScene {
    private Graphics graphics;
    private Stage game;

    // 图片资源
    private Image logoImage, yesNoImage, askSoundImage, turnArrowImage;
    private Image coverBackgroundImage, keyImage, anyKeyImage, arrowImage;
    private Image changeImage, copyrightImage;
    private Image[] coverWordImages;
    private Image mode1Image, mode2Image, mode22Image, mode3Image, mode33Image;
    /**
     * Index 0 is set, and saved with saveRecord(1), when level index 0 of a stage is cleared in
     * mode 0. Indices 0 and 1 decide whether the second and third cover modes can be started, and
     * whether mode22/mode33 are drawn over those entries.
     */
    public boolean[] itemBought = new boolean[2];
    /**
     * Set the first time a level is started from level select; while false, a start goes through
     * the tutorial scene 15 instead of straight to loading. It is saved with saveRecord(1) when
     * set.
     */
    public boolean tutorialSeen = false;
    private Image loadingWordImage, loadingBarImage;
    private Image loadBombImage;
    private SpriteData loadBombSprite;
    private Animator loadBombAnim;
    private Image[] menuImages;
    private Image menuArrowImage;
    private Image[] gameBackgroundImages;
    private Image baseImage;
    private Image chendinumImage;
    private Image leftMenuImage;
    private Image scoreTitleImage;
    private Image comboNumberImage, numberImage, comboImage;
    private Image targetScoreImage, currentScoreImage, passImage, overImage;
    private Image wavesImage, nextLevelImage, timeImage, comboEffectImage, frozenEffectImage;
    private Image mmImage, mmFrameImage, tenImage;
    // 游戏状态
    private int score, targetScore, comboTimer;
    /**
     * Number of items sliced by the latest clearCell call. It is reset to zero at the start of
     * each call, so a value above comboMin means several items were cut by one key press.
     */
    private byte hitCount;
    private Image fiveImage, teachImage, goImage, itemIntroImage;
    /**
     * 0 shows teachImage on the help screen and any other value shows itemIntroImage;
     * loadScene(10) resets it to 0.
     */
    private int teachPage;

    private SpriteData fiveSprite;
    private Animator fiveAnim;
    /**
     * Per-stage flags that let the message after the last level of stages 0–2 show only once. The
     * array is allocated fresh in loadScene(14), where index 3 copies itemBought[0].
     */
    public boolean[] rewardClaimed;
    /**
     * Chooses which text drawGame shows while messageShowing. 0 is the target prompt built from
     * messages[0], targetScore and messages[1]. 1–3 are set after clearing the last level of
     * stages 0–2. 5 is chosen for level 0 of stage 0.
     */
    public int messageIndex;
    private Image lockImage, levelWordImage, yellowNumberImage, whiteNumberImage;
    private Image stageKeysImage, selectFrameImage;
    /**
     * [stage][level] unlock flags, for 4 stages of up to 9 levels. loadScene(14) clears all but
     * [0][0] before loading records. Clearing a level in mode 0 while game.activated unlocks the
     * next level, or the next stage's first level.
     */
    public boolean[][] levelUnlocked = new boolean[4][9];
    /**
     * Zero-based index of the highlighted level within the current stage; copied into levelIndex
     * when the game scene loads.
     */
    private int selectedLevel;
    /**
     * Score targets per [stage][level], filled in loadScene(3) from 29 consecutive entries of
     * levelData row 0. Entries 0–4 go to stage 0, 5–11 to stage 1, 12–19 to stage 2 and 20–28 to
     * stage 3, matching the 5, 7, 8 and 9 levels per stage used elsewhere.
     */
    private int[][] scoreTargets = new int[4][9];

    // 提示消息
    private String[] messages = {
            "Tr\u01a1\u0309 nga\u0323i ma\u0300n na\u0300y r\u00e2\u0301t kho\u0301, c\u00f4\u0301 g\u0103\u0301ng l\u00ean nhe\u0301, mu\u0323c ti\u00eau ",
            "Good luck!",
            "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi Ninja tr\u1ea1i hu\u1ea5n luy\u1ec7n v\u00e0 c\u1ed1 v\u1ea5n c\u1ee7a b\u1ea1n, b\u1ea1n c\u00f3 th\u1ec3 g\u1ecdi t\u00f4i l\u00e0 Sakura, v\u00e0 mu\u1ed1n t\u00f4i ~ B\u00e2y gi\u1edd, t\u00f4i s\u1ebd \u1edf l\u1ea1i v\u1edbi b\u1ea1n trong th\u1eddi gian n\u00e0y c\u00e1c tr\u00f2 ch\u01a1i \u0111\u00e0o t\u1ea1o c\u1eaft m\u1ed9t m\u1ed9t lo\u1ea1i tr\u00e1i c\u00e2y, trong khi \u0111\u00e1nh hai ho\u1eb7c nhi\u1ec1u tr\u00e1i c\u00e2y s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c \u0111i\u1ec3m \u0111\u00f4i khi \u0111i\u1ec3m s\u1ed1 \u0111\u1ea1t \u0111\u01b0\u1ee3c \u0111i\u1ec3m s\u1ed1 m\u1ee5c ti\u00eau \u0111\u1ec3 v\u01b0\u1ee3t qua \u0111\u1ec3 b\u1eaft \u0111\u1ea7u Th\u1eed nghi\u1ec7m \u0111\u1ea7u ti\u00ean c\u1ee7a b\u1ea1n!",
            "C\u00e1c c\u1ea5p \u0111\u1ed9 m\u1edbi \u0111\u00e3 \u0111\u01b0\u1ee3c m\u1edf kh\u00f3a, c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c l\u1ef1a ch\u1ecdn trong kh\u00f3a 7,9 c\u1ea5p.",
            "C\u00e1c c\u1ea5p \u0111\u1ed9 m\u1edbi \u0111\u00e3 \u0111\u01b0\u1ee3c m\u1edf kh\u00f3a, c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c l\u1ef1a ch\u1ecdn trong kh\u00f3a 7,9 c\u1ea5p.",
            "C\u00e1c c\u1ea5p \u0111\u1ed9 m\u1edbi \u0111\u00e3 \u0111\u01b0\u1ee3c m\u1edf kh\u00f3a, c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c l\u1ef1a ch\u1ecdn trong kh\u00f3a 7,9 c\u1ea5p.",
            "Xin ch\u00fac m\u1eebng v\u01b0\u0300a v\u01b0\u01a1\u0323t qua c\u00e1c ch\u00ea\u0301 \u0111\u00f4\u0323 th\u1eed nghi\u1ec7m th\u1ef1c h\u00e0nh \u0111\u01b0\u1ee3c b\u1eadt!",
            "C\u00e1c ch\u1ebf \u0111\u1ed9 th\u00e1ch th\u1ee9c \u0111\u01b0\u1ee3c b\u1eadt."
    };

    /**
     * Lines of the current message, re-split to textWidth on every paint by showMessage.
     * handleGameInput reads its length, so a message must have been painted at least once before a
     * key can advance it.
     */
    private String[] textLines;
    /**
     * messageShowing stops updateGame's play logic and sends input to message paging.
     * unlockPending makes dismissing the last line go to level select instead of resuming play.
     */
    public boolean messageShowing, unlockPending;

    private Image fruitImage;
    private SpriteData fruitSprite;
    private Animator fruitEffect;

    private Image crazyEffectImage;
    private SpriteData crazySprite;
    private Animator[] crazyEffects;

    /**
     * Per cell, whether at least one uncut item lies inside it this update. It is rebuilt every
     * game update from isCellCovered and is used both to draw the lit cell and to let clearCell
     * act.
     */
    private boolean[] cellHit;
    /**
     * [cell][item] overlap flags for the 14 tracked items, in the order upper 0–4, lower 5–10,
     * bottom 11–13. isCellCovered writes them and clearCell clears the ones it consumes.
     */
    private boolean[][] cellOverlap;
    /**
     * flashActive runs the bomb flash-and-shake sequence. freezing switches spawning to the
     * side-launched lower items. slowActive makes in-flight items use their slow movement while
     * slowTimer runs.
     */
    private boolean flashActive, freezing, slowActive;
    /**
     * 0 draws the flash overlay; 1 and 2 set the scene offset to +2 or −2 pixels on alternate
     * updates, producing the shake.
     */
    private int flashPhase;
    /**
     * levelCleared and levelFailed stop the play logic in updateGame and make drawGame add a
     * result panel. quitConfirm switches the in-game menu to its yes/no question.
     */
    private boolean levelCleared, levelFailed, quitConfirm;

    // 绘制参数
    private int[][] cellPositions = {
            {0, 25}, {107, 25}, {214, 25},
            {0, 87}, {107, 87}, {214, 87},
            {0, 149}, {107, 149}, {214, 149}
    };

    /**
     * Counters reused by several scenes. On the cover, frameCounter and blinkCounter hold how many
     * more painted frames the left or right arrow stays highlighted; in play they pace spawning.
     * loadScene(2) and loadScene(3) reset them for their own use. dropCount and bombsLaunched
     * count items and bombs launched in the current spawn round.
     */
    private int frameCounter, blinkCounter, dropCount, bombsLaunched;
    /**
     * startDelay is the pause before spawning resumes. slowTimer and freezeTimer count down the
     * slow-motion and double-score effects, set to 100 updates each. wave is the zero-based wave
     * number.
     */
    private int startDelay, slowTimer, freezeTimer, wave;
    /**
     * levelIndex is the level being played and spawnType the current pattern (0–2) for spawnFruit.
     * maxDrops is the launch count that ends a spawn round, and targetWaves the wave count that
     * ends a mode-0 level.
     */
    private int levelIndex, spawnType, maxDrops, targetWaves;
    /**
     * levelGoal is the number of levels in the current stage. maxBombs caps bombs per round from
     * wave 4 on. freezeHits counts side launches during the freezing phase, which ends at 30.
     */
    private int levelGoal, maxBombs, freezeHits;

    /**
     * Wave count for the first level; loadScene(3) sets it to 10 and each later level adds
     * wavesPerLevel, so level index 2 needs 10 + 2×2 = 14 waves.
     */
    private static int baseWaves;
    private static int wavesPerLevel = 2;
    /**
     * Compared with GameUtils.random(100) in dropFromLeft and dropFromRight to decide whether a
     * launch becomes a bomb.
     */
    private static int bombChance = 20;
    /**
     * A slice of more than comboMin items earns the combo bonus, so with 1 at least two items must
     * be cut by one press.
     */
    private static byte comboMin = 1;

    /**
     * Pixel shift applied to most layers of the game scene. It is set to ±2 during the bomb shake
     * and reset to 0 when the shake ends or a level restarts.
     */
    private int offsetX, offsetY;
    /**
     * Three pools of reusable items. Upper items are launched by spawnFruit, lower items by
     * spawnFromLower during the freezing phase, and bottom items are moved every update whatever
     * their action. An item whose animator y is above 240 counts as free, which is why finished
     * items are parked at (1000, 1000).
     */
    private Fruit[] upperFruits, bottomFruits, lowerFruits;

    /**
     * Stage (0–3) whose levels, background and targets are used. Keys 7 and 9 change it on level
     * select, and unloadScene(3) resets it to 0.
     */
    private int stage;
    /**
     * True while the cover shows the three play modes instead of the main carousel.
     */
    private boolean choosingMode;
    /**
     * coverChoice is the play mode picked on the cover: 0 uses waves and target scores, 1 and 2
     * are timed. timerTicks is the time left in the timed modes, set to 900 updates and shown
     * divided by 10.
     */
    private int coverChoice, timerTicks;

    // 商店
    private Image shopImage, shopSignImage, shopArrowImage;
    /**
     * Transition style 1–6, set by setTransition and read by drawTransition on each paint.
     */
    public byte transitionType;
    /**
     * transitionActive blocks scene ticks and input. transitionReturn marks the second, uncovering
     * phase, which ends the transition instead of changing scene.
     */
    private boolean transitionActive, transitionReturn;
    /**
     * transitionSteps is how many timer increments a phase has. sizeA/stepA are the column band
     * width and its growth per update; sizeB/stepB are the same for rows.
     */
    private int transitionSteps, transitionSizeA, transitionSizeB;
    /**
     * transitionTimer counts updates into the current phase, from 0 up to transitionSteps + 1.
     */
    private int transitionStepA, transitionStepB, transitionColour, transitionTimer;

    // 输入状态
    public int keyCode, pendingAction;
    /**
     * Last tap position, consumed by processInput. A value of 0 in either coordinate means no tap,
     * so a tap exactly on the top row or the left column is ignored.
     */
    public int pointerX, pointerY;
    /**
     * While true, paint shows only the continue prompt and updateFrame does nothing. A tap, the
     * −5/−6 keys or key 5 clears it.
     */
    public boolean paused;
    /**
     * Pixel scroll of the current text page. Each key press moves it by one clip height minus one
     * line, and a page change resets it.
     */
    public int scrollOffset;
    public int textX, textY, textWidth, textHeight;
    /**
     * Which line of textLines the message box shows; the select key advances it, and it returns to
     * 0 after the last line.
     */
    private int textLineIndex;

    /**
     * Sets up the message text box; textWidth subtracts the left margin twice (textX << 1), giving
     * 320 − 50 = 270 pixels.
     */
    public GameScene() {
        textX = 25;
        textY = 190;
        textWidth = 320 - (textX << 1);
        textHeight = 30;
    }

    /**
     * Must run before any other method, since each scene call goes through game. It allocates
     * seven player slots and enters scene 0 through changeScene so that scene's resources load.
     */
    public final void attach(Stage game) {
        this.game = game;
        this.game.players = new Player[7];
        changeScene((byte) 0);
    }

    /**
     * Starts a scene change that waits for a screen wipe. The target is stored in Stage.nextState
     * and a covering transition of style GameUtils.random(5) + 1 begins; updateTransition calls
     * changeScene when that phase completes.
     */
    public final void enterScene(byte nextScene) {
        Stage.nextState = nextScene;
        setTransition(GameUtils.random(5) + 1, false);
    }

    /**
     * Switches scenes immediately. The old scene is unloaded and the new one loaded, except for
     * overlay pairs. The cover (2) stays loaded under settings (9), help (10), about (11) and
     * ranking (13). The game (3) stays loaded under its menu (8) and the purchase screens (20,
     * 21). In those pairs the underlying scene keeps its resources and is not reloaded on return.
     * game.setState runs last, so every check here still sees the old Stage.state.
     */
    public final void changeScene(byte nextScene) {
        boolean runPrev = true, runNext = true;

        switch (Stage.state) {
            // Leaving the cover for one of these sub-screens keeps its images, which several of
            // them draw (background slot 1 and cover words).
            case 2:
                if (nextScene == 11 || nextScene == 10 || nextScene == 9 || nextScene == 13) {
                    runPrev = false;
                }
                break;
            case 3:
                if (nextScene == 8 || nextScene == 21 || nextScene == 20) {
                    runPrev = false;
                }
                break;
            // Going from the in-game menu back to the cover also drops the game scene, which
            // stayed loaded under the menu; unloadScene(8) still runs afterwards.
            case 8:
                if (nextScene == 2) {
                    unloadScene((byte) 3);
                }
                break;
            // Text screens release the text loaded for them on entry; the shop and purchase
            // screens also clear game.purchasing.
            case 10:
                game.releaseText();
                break;
            case 11:
                game.releaseText();
                break;
            case 20:
                game.releaseText();
                game.purchasing = false;
                break;
            case 21:
                game.releaseText();
                game.purchasing = false;
                break;
            case 22:
                game.releaseText();
                game.purchasing = false;
                break;
        }

        if (runPrev) {
            unloadScene(Stage.state);
        }

        // Mirror of the first switch. Returning to a scene that was kept loaded skips loadScene.
        // Text screens load their text id: 1 for help, 2 for about, 4 for the shop, 3 and 5 for
        // the two purchase screens.
        switch (nextScene) {
            case 2:
                if (Stage.state == 11 || Stage.state == 10 || Stage.state == 9 || Stage.state == 13) {
                    runNext = false;
                }
                break;
            case 3:
                if (Stage.state == 8 || Stage.state == 21 || Stage.state == 20) {
                    runNext = false;
                }
                break;
            case 10:
                game.loadText((byte) 1);
                break;
            case 11:
                game.loadText((byte) 2);
                break;
            case 20:
                game.loadText((byte) 4);
                game.purchasing = false;
                break;
            case 21:
                game.purchasing = false;
                game.loadText((byte) 3);
                break;
            case 22:
                game.purchasing = false;
                game.loadText((byte) 5);
                break;
        }

        if (runNext) {
            loadScene(nextScene);
        }

        game.setState(nextScene);
    }

    /**
     * Allocates the images, sprites, sounds and counters a scene needs, after calling System.gc()
     * to reclaim what the previous scene dropped. Scenes 3, 9 and 14 write into
     * gameBackgroundImages and scene 9 into coverWordImages. Only case 2 allocates those arrays,
     * so the cover must have loaded at least once before them.
     */
    public final void loadScene(byte scene) {
        System.gc();

        switch (scene) {
            case 0:
                logoImage = GameUtils.loadImage("logo/logo_m");
                GameUtils.loadImage("logo/logo_s");
                yesNoImage = GameUtils.loadImage("image/yesno");
                askSoundImage = GameUtils.loadImage("image/asksound");
                turnArrowImage = GameUtils.loadImage("image/jiantou");
                // Sounds 5, 1 and 7 are used by menus, the loading screen and bombs. They are
                // loaded once at start-up, and unloadScene releases none of them.
                game.loadSound((byte) 5);
                game.loadSound((byte) 1);
                game.loadSound((byte) 7);
                break;

            case 2:
                choosingMode = false;
                coverChoice = 0;
                coverBackgroundImage = GameUtils.loadImage("image/cover_background");
                // Array of four backgrounds with only slot 1 filled here. The game scene puts the
                // stage background in slot 0, and level select fills all four.
                gameBackgroundImages = new Image[4];
                gameBackgroundImages[1] = GameUtils.loadImage("image/gameback1");
                coverWordImages = new Image[6];
                for (byte i = 0; i < coverWordImages.length; i++) {
                    coverWordImages[i] = GameUtils.loadImage("image/coverword" + (i + 1));
                }
                keyImage = GameUtils.loadImage("image/key");
                arrowImage = GameUtils.loadImage("image/arrow");
                // On the cover these two count remaining painted frames of left/right arrow
                // highlight, so zero means no arrow is lit.
                frameCounter = 0;
                blinkCounter = 0;
                mode1Image = GameUtils.loadImage("image/mode1");
                mode2Image = GameUtils.loadImage("image/mode2");
                mode3Image = GameUtils.loadImage("image/mode3");
                mode22Image = GameUtils.loadImage("image/mode22");
                mode33Image = GameUtils.loadImage("image/mode33");
                break;

            // Game scene setup. It reads the targets for all stages and picks the mode-dependent
            // start. It loads background gameback(stage + 1) into slot 0 and builds the item pools
            // and effect sprites. Finally it resets every play counter for a fresh level.
            case 3:
                for (byte i = 0; i < 5; i++) {
                    scoreTargets[0][i] = _Project.GameMidlet.instance.levelData.getValue(0, i);
                }
                for (byte i = 5; i < 12; i++) {
                    scoreTargets[1][i - 5] = _Project.GameMidlet.instance.levelData.getValue(0, i);
                }
                for (byte i = 12; i < 20; i++) {
                    scoreTargets[2][i - 12] = _Project.GameMidlet.instance.levelData.getValue(0, i);
                }
                for (byte i = 20; i < 29; i++) {
                    scoreTargets[3][i - 20] = _Project.GameMidlet.instance.levelData.getValue(0, i);
                }
                // Mode 0 opens with the target message; the timed modes start with 900 updates,
                // drawn as 90.
                switch (coverChoice) {
                    case 0:
                        messageShowing = true;
                        break;
                    case 1:
                        timerTicks = 900;
                        break;
                    case 2:
                        timerTicks = 900;
                        break;
                }
                game.loadSound((byte) 2);
                game.loadSound((byte) 3);
                game.loadSound((byte) 6);
                game.loadSound((byte) 4);
                mmImage = GameUtils.loadImage("image/MM");
                mmFrameImage = GameUtils.loadImage("image/mmkuang");
                fruitImage = GameUtils.loadImage("image/fruit");
                gameBackgroundImages[0] = GameUtils.loadImage("image/gameback" + (stage + 1));
                baseImage = GameUtils.loadImage("image/chendi");
                chendinumImage = GameUtils.loadImage("image/chendinum");
                leftMenuImage = GameUtils.loadImage("image/leftmenu");
                anyKeyImage = GameUtils.loadImage("image/anykey");
                scoreTitleImage = GameUtils.loadImage("image/scoretitle");
                crazyEffectImage = GameUtils.loadImage("image/crazyeff");
                comboImage = GameUtils.loadImage("image/lianji");
                comboNumberImage = GameUtils.loadImage("image/lianjinum");
                targetScoreImage = GameUtils.loadImage("image/targescore");
                currentScoreImage = GameUtils.loadImage("image/currentscore");
                timeImage = GameUtils.loadImage("image/time");
                passImage = GameUtils.loadImage("image/guoguan");
                overImage = GameUtils.loadImage("image/over");
                wavesImage = GameUtils.loadImage("image/boshu");
                numberImage = GameUtils.loadImage("image/numberOra");
                comboEffectImage = GameUtils.loadImage("image/lianjieff");
                frozenEffectImage = GameUtils.loadImage("image/frozeneff");
                nextLevelImage = GameUtils.loadImage("image/nextlevel");
                keyImage = GameUtils.loadImage("image/key");
                fiveImage = GameUtils.loadImage("image/5");
                tenImage = GameUtils.loadImage("image/10");
                fiveSprite = new SpriteData("/sprite/5.sprite", fiveImage);
                fruitSprite = new SpriteData("/sprite/fruit.sprite", fruitImage);
                crazySprite = new SpriteData("/sprite/crazyeff.sprite", crazyEffectImage);
                fiveAnim = new Animator(fiveSprite);
                fiveAnim.setAction(0);
                fiveAnim.setPosition(160, 232);
                // Two effect sprites for the freezing phase, hidden until an action-18 item is
                // cut; clearCell then places them at x 0 and x 320.
                crazyEffects = new Animator[2];
                for (byte i = 0; i < crazyEffects.length; i++) {
                    crazyEffects[i] = new Animator(crazySprite);
                    crazyEffects[i].visible = false;
                }
                fruitEffect = new Animator(fruitSprite);
                fruitEffect.visible = false;
                fruitEffect.setPosition(160, 210);
                // Pool sizes 5 (upper), 3 (bottom) and 6 (lower) give the 14 entries that
                // isCellCovered and cellOverlap index.
                upperFruits = new Fruit[5];
                for (byte i = 0; i < upperFruits.length; i++) {
                    upperFruits[i] = new Fruit(fruitSprite);
                }
                bottomFruits = new Fruit[3];
                for (byte i = 0; i < bottomFruits.length; i++) {
                    bottomFruits[i] = new Fruit(fruitSprite);
                }
                lowerFruits = new Fruit[6];
                for (byte i = 0; i < lowerFruits.length; i++) {
                    lowerFruits[i] = new Fruit(fruitSprite);
                }
                cellHit = new boolean[9];
                for (byte i = 0; i < cellHit.length; i++) {
                    cellHit[i] = false;
                }
                // One row per cell, with a column per pooled item (5 + 6 + 3).
                cellOverlap = new boolean[9][14];
                levelCleared = false;
                flashActive = false;
                offsetX = 0;
                offsetY = 0;
                flashPhase = 0;
                frameCounter = 10;
                blinkCounter = 0;
                bombsLaunched = 0;
                dropCount = 0;
                maxBombs = 0;
                wave = 0;
                comboTimer = 0;
                // startDelay starts at 5, so the first spawn waits five updates. Because it only
                // falls to 4 from here, no wave is added at level start; the wave check fires only
                // when the counter drops to exactly 5.
                startDelay = 5;
                score = 0;
                freezeTimer = 0;
                slowTimer = 0;
                // levelGoal equals the number of levels in the stage, the same 5/7/8/9 split used
                // for scoreTargets and level select.
                switch (stage) {
                    case 0:
                        levelGoal = 5;
                        break;
                    case 1:
                        levelGoal = 7;
                        break;
                    case 2:
                        levelGoal = 8;
                        break;
                    case 3:
                        levelGoal = 9;
                        break;
                }
                baseWaves = 10;
                levelIndex = selectedLevel;
                maxDrops = 5;
                // Example: level index 3 gives 10 + 3×2 = 16 waves.
                targetWaves = baseWaves + levelIndex * wavesPerLevel;
                // The very first level of stage 0 opens with message index 5 instead of the target
                // prompt.
                if (stage == 0 && selectedLevel == 0) {
                    messageIndex = 5;
                } else {
                    messageIndex = 0;
                }
                break;

            // In-game menu: four item images and a pointer; the game scene stays loaded beneath
            // it.
            case 8:
                quitConfirm = false;
                menuImages = new Image[4];
                for (byte i = 0; i < menuImages.length; i++) {
                    menuImages[i] = GameUtils.loadImage("image/menu" + i);
                }
                menuArrowImage = GameUtils.loadImage("image/menuarrow");
                break;

            // Sound settings draw the cover's background slot 1 and cover word 1, loading them
            // only when those slots are null.
            case 9:
                if (gameBackgroundImages[1] == null) {
                    gameBackgroundImages[1] = GameUtils.loadImage("image/gameback1");
                }
                if (coverWordImages[1] == null) {
                    coverWordImages[1] = GameUtils.loadImage("image/coverword2");
                }
                changeImage = GameUtils.loadImage("image/change");
                break;

            // Help loads arrowImage only when it is null, because the cover and level select share
            // the same field.
            case 10:
                teachPage = 0;
                teachImage = GameUtils.loadImage("image/teach");
                itemIntroImage = GameUtils.loadImage("image/daojujieshao");
                if (arrowImage == null) {
                    arrowImage = GameUtils.loadImage("image/arrow");
                }
                break;

            case 13:
                break;

            // Level select loads every stage background and rebuilds the unlock table. Everything
            // is cleared and the first level of stage 0 opened, then game.loadRecord runs for
            // records 1 and 3.
            case 14:
                for (byte i = 0; i < gameBackgroundImages.length; i++) {
                    gameBackgroundImages[i] = GameUtils.loadImage("image/gameback" + (i + 1));
                }
                keyImage = GameUtils.loadImage("image/key");
                arrowImage = GameUtils.loadImage("image/arrow");
                lockImage = GameUtils.loadImage("image/lock");
                levelWordImage = GameUtils.loadImage("image/guanword");
                yellowNumberImage = GameUtils.loadImage("image/numberyellow");
                whiteNumberImage = GameUtils.loadImage("image/numberwhite");
                stageKeysImage = GameUtils.loadImage("image/79");
                selectFrameImage = GameUtils.loadImage("image/selectkuang");
                for (byte i = 0; i < levelUnlocked.length; i++) {
                    for (byte j = 0; j < levelUnlocked[i].length; j++) {
                        levelUnlocked[i][j] = false;
                    }
                }
                levelUnlocked[0][0] = true;
                game.loadRecord((byte) 1);
                game.loadRecord((byte) 3);
                // Index 3 mirrors itemBought[0]; indices 0–2 start false each time this screen
                // loads.
                rewardClaimed = new boolean[4];
                rewardClaimed[3] = itemBought[0];
                break;

            case 15:
                teachImage = GameUtils.loadImage("image/teach");
                goImage = GameUtils.loadImage("image/GO");
                break;

            // Loading screen: a bomb sprite animation at (160, 121) whose action tickLoading
            // changes at tick 10.
            case 12:
                loadingBarImage = GameUtils.loadImage("image/loadingtiao");
                loadingWordImage = GameUtils.loadImage("image/loadingword");
                loadBombImage = GameUtils.loadImage("image/loadbomb");
                loadBombSprite = new SpriteData("/sprite/loadbomb.sprite", loadBombImage);
                loadBombAnim = new Animator(loadBombSprite);
                loadBombAnim.setAction(0);
                loadBombAnim.setPosition(160, 121);
                break;

            case 16:
                copyrightImage = GameUtils.loadImage("image/copyright18");
                break;

            case 20:
                itemIntroImage = GameUtils.loadImage("image/daojujieshao");
                shopImage = GameUtils.loadImage("image/shop");
                GameUtils.loadImage("image/daojucra");
                GameUtils.loadImage("image/daojufro");
                GameUtils.loadImage("image/daojudouble");
                shopArrowImage = GameUtils.loadImage("image/jiantoushop");
                break;
        }
    }

    /**
     * Drops references to a scene's resources so they can be collected, then calls System.gc().
     * Cases 2, 3 and 8 walk arrays. They need that scene's loadScene to have run first, and for
     * case 8 the cover's as well.
     */
    public final void unloadScene(byte scene) {
        switch (scene) {
            case 0:
                logoImage = null;
                yesNoImage = null;
                askSoundImage = null;
                break;

            case 2:
                coverBackgroundImage = null;
                gameBackgroundImages[1] = null;
                for (byte i = 0; i < coverWordImages.length; i++) {
                    coverWordImages[i] = null;
                }
                arrowImage = null;
                mode1Image = null;
                mode2Image = null;
                mode3Image = null;
                mode22Image = null;
                mode33Image = null;
                break;

            // Game teardown. It releases the four sounds loaded for play, drops item animators and
            // images, and zeroes counters. It also resets stage to 0 and the static baseWaves, so
            // level select opens at the first stage after leaving a game.
            case 3:
                game.releaseSound((byte) 2);
                game.releaseSound((byte) 3);
                game.releaseSound((byte) 6);
                game.releaseSound((byte) 4);
                mmImage = null;
                mmFrameImage = null;
                tenImage = null;
                for (byte i = 0; i < upperFruits.length; i++) {
                    upperFruits[i].animator = null;
                }
                for (byte i = 0; i < lowerFruits.length; i++) {
                    lowerFruits[i].animator = null;
                }
                fruitEffect = null;
                for (byte i = 0; i < bottomFruits.length; i++) {
                    bottomFruits[i].animator = null;
                }
                bottomFruits = null;
                for (byte i = 0; i < upperFruits.length; i++) {
                    upperFruits[i] = null;
                }
                for (byte i = 0; i < lowerFruits.length; i++) {
                    lowerFruits[i] = null;
                }
                crazyEffects = null;
                fruitSprite = null;
                crazySprite = null;
                fruitImage = null;
                gameBackgroundImages[0] = null;
                baseImage = null;
                chendinumImage = null;
                leftMenuImage = null;
                scoreTitleImage = null;
                crazyEffectImage = null;
                comboImage = null;
                comboNumberImage = null;
                targetScoreImage = null;
                wavesImage = null;
                currentScoreImage = null;
                timeImage = null;
                passImage = null;
                overImage = null;
                numberImage = null;
                frozenEffectImage = null;
                comboEffectImage = null;
                nextLevelImage = null;
                keyImage = null;
                cellHit = new boolean[9];
                for (byte i = 0; i < cellHit.length; i++) {
                    cellHit[i] = false;
                }
                levelCleared = false;
                flashActive = false;
                offsetX = 0;
                offsetY = 0;
                frameCounter = 0;
                blinkCounter = 0;
                bombsLaunched = 0;
                dropCount = 0;
                stage = 0;
                wave = 0;
                baseWaves = 0;
                levelGoal = 0;
                maxDrops = 0;
                targetWaves = 0;
                maxBombs = 0;
                comboTimer = 0;
                break;

            case 8:
                if (gameBackgroundImages[1] != null) {
                    gameBackgroundImages[1] = null;
                }
                if (coverWordImages[1] != null) {
                    coverWordImages[1] = null;
                }
                if (coverWordImages[3] != null) {
                    coverWordImages[3] = null;
                }
                for (byte i = 0; i < menuImages.length; i++) {
                    menuImages[i] = null;
                }
                menuArrowImage = null;
                break;

            case 9:
                changeImage = null;
                break;

            case 10:
                teachImage = null;
                itemIntroImage = null;
                break;

            case 12:
                fruitEffect = null;
                fruitSprite = null;
                loadBombAnim = null;
                loadBombSprite = null;
                loadBombImage = null;
                loadingBarImage = null;
                loadingWordImage = null;
                break;

            case 14:
                for (byte i = 0; i < gameBackgroundImages.length; i++) {
                    gameBackgroundImages[i] = null;
                }
                keyImage = null;
                arrowImage = null;
                lockImage = null;
                levelWordImage = null;
                yellowNumberImage = null;
                whiteNumberImage = null;
                stageKeysImage = null;
                selectFrameImage = null;
                break;

            case 15:
                teachImage = null;
                goImage = null;
                break;

            case 16:
                copyrightImage = null;
                break;

            case 20:
                itemIntroImage = null;
                shopImage = null;
                shopSignImage = null;
                shopArrowImage = null;
                break;
        }

        System.gc();
    }

    /**
     * Clears the whole 320×240 screen to colour 0 before the scene draws over it.
     */
    private void drawBackground() {
        GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 0);
    }

    /**
     * Draws the two corner labels for the current state, 2 px above the bottom edge (240 −
     * fontHeight − 2). The left label is drawn at x 2; the right one at x 318 with anchor 24.
     */
    private void drawFooter() {
        switch (Stage.state) {
            case 0:
                GraphicsUtils.drawOutlinedString(graphics, "M\u01a1\u0309", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "\u0110\u00f3ng", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 3:
                GraphicsUtils.drawOutlinedString(graphics, "Menu", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Mua", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 8:
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 9:
                GraphicsUtils.drawOutlinedString(graphics, "Thay \u0111\u00f4\u0309i", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 10:
            case 11:
                // Help and about show the page position as (page + 1)/pageCount, so page 0 of 3
                // reads 1/3.
                GraphicsUtils.drawOutlinedString(graphics, (game.page + 1) + "/" + game.pageCount, 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 20:
                GraphicsUtils.drawOutlinedString(graphics, "X\u00e1c \u0111\u1ecbnh", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 21:
                GraphicsUtils.drawOutlinedString(graphics, "X\u00e1c \u0111\u1ecbnh", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;

            case 22:
                GraphicsUtils.drawOutlinedString(graphics, "X\u00e1c \u0111\u1ecbnh", 2, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 0);
                GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i", 318, 240 - GameCanvas.fontHeight - 2, 15856442, 8599592, 24);
                break;
        }
    }

    /**
     * Draws the current text page inside the game's clip box, shifted up by scrollOffset. A row is
     * drawn only when its whole line height fits: its top must lie between clipY and clipY +
     * clipHeight − fontHeight, so partly visible rows are skipped rather than cut. The clip is
     * reset to the full screen afterwards so later drawing is not confined.
     */
    private void drawTextPage(int index) {
        graphics.setClip(game.clipX, game.clipY, game.clipWidth, game.clipHeight);
        int startTextY;
        for (byte row = 0; row < game.pages[game.page].length; row++) {
            startTextY = game.textY + GameCanvas.fontHeight * row - scrollOffset;
            if (startTextY >= game.clipY && startTextY <= game.clipY + game.clipHeight - GameCanvas.fontHeight) {
                GraphicsUtils.drawOutlinedString(graphics, game.pages[game.page][row], game.textX, startTextY, 16777215, 0, 0);
            }
        }
        graphics.setClip(0, 0, 320, 240);
    }

    /**
     * Draws the running transition over the finished frame; paint calls it last so the wipe covers
     * everything.
     */
    private void drawTransition() {
        if (transitionActive) {
            switch (transitionType) {
                case 1:
                    wipeRows(graphics, transitionSizeB, transitionStepB, transitionColour, transitionTimer, transitionReturn);
                    break;
                case 2:
                    wipeColumns(graphics, transitionSizeA, transitionStepA, transitionColour, transitionTimer, transitionReturn);
                    break;
                case 3:
                    wipeRowsFromCenter(graphics, transitionSizeB, transitionStepB, transitionColour, transitionTimer, transitionReturn);
                    break;
                case 4:
                    wipeColumnsFromCenter(graphics, transitionSizeA, transitionStepA, transitionColour, transitionTimer, transitionReturn);
                    break;
                case 5:
                    wipeGrid(graphics, transitionSizeA, transitionStepA, transitionSizeB, transitionStepB, transitionColour, transitionTimer, transitionReturn);
                    break;
                case 6:
                    fadeScreen(graphics, transitionColour, transitionTimer, transitionReturn);
                    break;
            }
        }
    }

    private void drawContinuePrompt() {
        GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 0);
        // Shift binds looser than subtraction, so the y is (240 − fontHeight) >> 1, which centres
        // one line vertically.
        GraphicsUtils.drawShadowedString(graphics, "B\u00e2\u0301m 5 \u0111\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", 160, 240 - GameCanvas.fontHeight >> 1, 0, 0, 15856442, 8599592, 17);
    }

    private void drawCopyright() {
        GraphicsUtils.drawImage(graphics, copyrightImage, 0, 0, 0);
    }

    /**
     * The splash has two steps chosen by game.selection. Step 0 shows the logo on a filled screen.
     * Step 1 shows the sound question, with two 13×14 regions of yesNoImage at the bottom corners.
     */
    private void drawSplash() {
        switch (game.selection) {
            case 0:
                GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 16777215);
                GraphicsUtils.drawImage(graphics, logoImage, 160, 120, 3);
                break;

            case 1:
                GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 0);
                GraphicsUtils.drawImage(graphics, askSoundImage, 160, 120, 33);
                GraphicsUtils.drawAnchoredImage(graphics, yesNoImage, 5, 237, 0, 0, 13, 14, 36);
                GraphicsUtils.drawAnchoredImage(graphics, yesNoImage, 315, 237, 14, 0, 13, 14, 40);
                break;
        }
    }

    /**
     * Countdown from 3: game.ticks / 10 gives 3 for ticks 0–9, 2 for 10–19 and 1 for 20–29.
     * tickIntroSkip leaves the scene when ticks reaches 30.
     */
    private void drawIntroSkip() {
        GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 16777215);
        GraphicsUtils.drawOutlinedString(graphics, "N\u00fat \u0111\u1ec3 b\u1ecf qua h\u00ecnh \u1ea3nh \u0111\u1ed9ng", 160, 240 - GameCanvas.fontHeight >> 1, 15856442, 8599592, 17);
        GraphicsUtils.drawOutlinedString(graphics, String.valueOf(3 - game.ticks / 10), 160, 240 - GameCanvas.fontHeight, 15856442, 8599592, 17);
    }

    /**
     * The cover has two views. In the mode list the arrow pair points at row 80 + 40×coverChoice,
     * so choice 2 sits at y 160. Modes 2 and 3 get mode22/mode33 drawn over them while their
     * itemBought flag is false. Otherwise the carousel shows coverWordImages[game.selection] with
     * two arrows that jitter 2 px on every fifth tick. Each arrow lights up while its counter is
     * above zero.
     */
    private void drawCover() {
        if (choosingMode) {
            GraphicsUtils.drawImage(graphics, mode1Image, 160, 80, 3);
            GraphicsUtils.drawImage(graphics, mode2Image, 160, 120, 3);
            GraphicsUtils.drawImage(graphics, mode3Image, 160, 160, 3);
            if (!itemBought[0]) {
                GraphicsUtils.drawImage(graphics, mode22Image, 160, 120, 3);
            }
            if (!itemBought[1]) {
                GraphicsUtils.drawImage(graphics, mode33Image, 160, 160, 3);
            }
            GraphicsUtils.drawTransformedImageRegion(graphics, arrowImage, 232, 80 + 40 * coverChoice, 0, 0, 25, 23, (byte) 4, 10);
            GraphicsUtils.drawAnchoredImage(graphics, arrowImage, 88, 80 + 40 * coverChoice, 0, 0, 25, 23, 6);
            GraphicsUtils.drawAnchoredImage(graphics, keyImage, 5, 235, 0, 0, keyImage.getWidth(), keyImage.getHeight() >> 1, 36);
            GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
        } else {
            GraphicsUtils.drawImage(graphics, coverBackgroundImage, 160, 120, 3);
            GraphicsUtils.drawImage(graphics, coverWordImages[game.selection], 160, 220, 3);
            // This local shadows the field of the same name and only moves the carousel arrows.
            int offsetX = 0;
            if (game.ticks % 5 == 0) {
                offsetX = 2;
            }
            GraphicsUtils.drawTransformedImageRegion(graphics, arrowImage, 113 - offsetX, 220, 0, 23, 25, 23, (byte) 4, 10);
            GraphicsUtils.drawAnchoredImage(graphics, arrowImage, 207 + offsetX, 220, 0, 23, 25, 23, 6);
            // The counters are decremented while painting, so the value 3 set by a key press
            // lights the arrow for three drawn frames.
            if (frameCounter > 0) {
                frameCounter--;
                GraphicsUtils.drawTransformedImageRegion(graphics, arrowImage, 113 - offsetX, 220, 0, 0, 25, 23, (byte) 4, 10);
            }
            if (blinkCounter > 0) {
                blinkCounter--;
                GraphicsUtils.drawAnchoredImage(graphics, arrowImage, 207 + offsetX, 220, 0, 0, 25, 23, 6);
            }
        }
    }

    /**
     * Draws the level grid for the current stage in layers. First a locked tile for each level,
     * then an unlocked tile and number over those opened, and finally the selection frame around
     * selectedLevel. Tiles sit at x = 65 + 70×column and y = 42 + 60×row. Level 4 is column 1, row
     * 1, so it lands at x 135, y 102.
     */
    private void drawLevelSelect() {
        GraphicsUtils.drawImage(graphics, gameBackgroundImages[stage], 160, 120, 3);
        GraphicsUtils.drawImage(graphics, levelWordImage, 160, 17, 3);
        GraphicsUtils.drawAnchoredImage(graphics, yellowNumberImage, 187, 17, stage * 26, 0, 26, 24, 3);
        GraphicsUtils.drawTransformedImageRegion(graphics, arrowImage, 105, 17, 0, 23, 25, 23, (byte) 4, 10);
        GraphicsUtils.drawAnchoredImage(graphics, arrowImage, 215, 17, 0, 23, 25, 23, 6);
        GraphicsUtils.drawAnchoredImage(graphics, stageKeysImage, 90, 17, 0, 0, 7, 8, 3);
        GraphicsUtils.drawAnchoredImage(graphics, stageKeysImage, 230, 17, 7, 0, 7, 8, 3);
        int levelCount = 0;
        switch (stage) {
            case 0:
                levelCount = 5;
                break;
            case 1:
                levelCount = 7;
                break;
            case 2:
                levelCount = 8;
                break;
            case 3:
                levelCount = 9;
                break;
        }
        // The increment inside the inner loop test stops after levelCount tiles, so stage 0 (5
        // levels) draws three tiles in the first row and two in the second.
        int count = 0;
        for (byte row = 0; row < 3; row++) {
            for (byte col = 0; col < 3 && ++count <= levelCount; col++) {
                GraphicsUtils.drawAnchoredImage(graphics, lockImage, 25 + col * 70 + 40, 42 + row * 60, 50, 0, 50, 38, 0);
            }
        }
        for (byte i = 0; i < levelCount; i++) {
            if (levelUnlocked[stage][i]) {
                GraphicsUtils.drawAnchoredImage(graphics, lockImage, 25 + 70 * (i % 3) + 40, 42 + 60 * (i / 3), 0, 0, 50, 50, 0);
                GraphicsUtils.drawNumber(graphics, whiteNumberImage, i, 37 + 70 * (i % 3) + 40, 57 + 60 * (i / 3) - 3, 25, 23, 0, false, 0);
            }
            if (i == selectedLevel) {
                GraphicsUtils.drawImage(graphics, selectFrameImage, 85 + 70 * (i % 3) + 40, 32 + 60 * (i / 3), 24);
                // Unlocked tiles use a 50-px-tall region against the 38-px locked one, and the
                // lower frame half is placed at row y 79 instead of 64 accordingly.
                if (levelUnlocked[stage][i]) {
                    GraphicsUtils.drawTransformedImage(graphics, selectFrameImage, 15 + 70 * (i % 3) + 40, 79 + 60 * (i / 3), (byte) 2, 20);
                } else {
                    GraphicsUtils.drawTransformedImage(graphics, selectFrameImage, 15 + 70 * (i % 3) + 40, 64 + 60 * (i / 3), (byte) 2, 20);
                }
            }
        }
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 5, 235, 0, 0, keyImage.getWidth(), keyImage.getHeight() >> 1, 36);
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
    }

    /**
     * Tutorial page with the GO image bouncing 3 px on every fifth tick at the bottom right.
     */
    private void drawTeach() {
        GraphicsUtils.drawImage(graphics, teachImage, 160, 120, 3);
        int offsetY = 0;
        if (game.ticks % 5 == 0) {
            offsetY = 3;
        }
        GraphicsUtils.drawImage(graphics, goImage, 317, 240 - offsetY - 3, 40);
    }

    /**
     * Draws the play field in layers: background, the nine cells with their lit overlay, effect
     * overlays, score and target or time, and the combo frame. Then come the effect sprites, wave
     * counter, the three item pools, combo number, menu hint and bomb flash, with the result
     * panels and message box on top. Most layers shift by offsetX/offsetY, which is how the bomb
     * shake appears. It also has side effects: it ends the slow effect, hides the freeze sprite,
     * refreshes targetScore and counts down comboTimer.
     */
    private void drawGame() {
        GraphicsUtils.drawImage(graphics, gameBackgroundImages[0], 160 + offsetX, 120 + offsetY, 3);
        for (byte i = 0; i < cellPositions.length; i++) {
            GraphicsUtils.drawAnchoredImage(graphics, baseImage, cellPositions[i][0] + offsetX, cellPositions[i][1] + offsetY, 0, 0, 108, baseImage.getHeight(), 20);
            // Each cell's label is a 28×28 frame of chendinumImage picked by i × 28. The lit
            // variant sits 28 px lower in the same image and is drawn when cellHit is set.
            GraphicsUtils.drawAnchoredImage(graphics, chendinumImage, cellPositions[i][0] + 40 + offsetX + 15, cellPositions[i][1] + 45 + offsetY - 14, 0 + i * 28, 0, 28, 28, 3);
            if (cellHit[i]) {
                GraphicsUtils.drawAnchoredImage(graphics, baseImage, cellPositions[i][0] + offsetX, cellPositions[i][1] + offsetY, 109, 0, 108, baseImage.getHeight(), 20);
                GraphicsUtils.drawAnchoredImage(graphics, chendinumImage, cellPositions[i][0] + 40 + offsetX + 15, cellPositions[i][1] + 45 - 14 + offsetY, i * 28, 28, 28, 28, 3);
            }
        }
        if (!levelFailed && !levelCleared) {
            // The slow overlay is drawn while slowTimer runs; once the timer is zero the flag is
            // cleared here rather than in updateGame.
            if (slowActive) {
                if (slowTimer > 0) {
                    GraphicsUtils.drawTransformedImage(graphics, frozenEffectImage, 320, 0, (byte) 1, 24);
                    GraphicsUtils.drawTransformedImage(graphics, frozenEffectImage, 0, 240, (byte) 3, 36);
                    GraphicsUtils.drawTransformedImage(graphics, frozenEffectImage, 0, 0, (byte) 7, 20);
                    GraphicsUtils.drawTransformedImage(graphics, frozenEffectImage, 320, 240, (byte) 5, 40);
                } else {
                    slowActive = false;
                    slowTimer = 0;
                }
            }
            // While double scoring runs the scene is dimmed; once it ends, the freeze sprite
            // started by clearCell is hidden.
            if (freezeTimer > 0) {
                GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, 0, 85);
            } else {
                fruitEffect.visible = false;
                freezeTimer = 0;
            }
            // The target is refreshed every frame while play is live, so the clear panel and
            // message show the current level's value.
            targetScore = scoreTargets[stage][levelIndex];
        }
        GraphicsUtils.drawImage(graphics, scoreTitleImage, 5 + offsetX, 13 + offsetY, 6);
        GraphicsUtils.drawNumber(graphics, numberImage, score, 25 + offsetX, 13 + offsetY, 12, 12, 0, false, 6);
        if (coverChoice == 0) {
            GraphicsUtils.drawImage(graphics, targetScoreImage, 130 + offsetX, 13 + offsetY, 3);
            GraphicsUtils.drawNumber(graphics, numberImage, targetScore, 170 + offsetX, 13 + offsetY, 12, 12, 0, false, 6);
        } else {
            GraphicsUtils.drawImage(graphics, timeImage, 150 + offsetX, 13 + offsetY, 3);
            // timerTicks counts updates and is shown divided by 10, so 900 reads as 90.
            GraphicsUtils.drawNumber(graphics, numberImage, timerTicks / 10, 170 + offsetX, 13 + offsetY, 12, 12, 0, false, 6);
        }

        if (hitCount > comboMin && comboTimer > 0) {
            GraphicsUtils.drawTransformedImage(graphics, comboEffectImage, 320, 0, (byte) 1, 24);
            GraphicsUtils.drawTransformedImage(graphics, comboEffectImage, 0, 240, (byte) 3, 36);
            GraphicsUtils.drawTransformedImage(graphics, comboEffectImage, 0, 0, (byte) 7, 20);
            GraphicsUtils.drawTransformedImage(graphics, comboEffectImage, 320, 240, (byte) 5, 40);
        }
        if (fruitEffect.visible) {
            fruitEffect.draw(graphics);
            fruitEffect.move(offsetX, offsetY);
        }
        for (byte i = 0; i < crazyEffects.length; i++) {
            if (crazyEffects[i].visible) {
                crazyEffects[i].draw(graphics);
            }
        }
        // Mode 0 shows current/target waves, with a separator frame taken from numberImage at x
        // 120. The timed modes show only the current wave, as wave + 1.
        if (!levelCleared) {
            if (coverChoice == 0) {
                GraphicsUtils.drawImage(graphics, wavesImage, 228 + offsetX, 225 + offsetY, 3);
                GraphicsUtils.drawNumber(graphics, numberImage, wave + 1, 282 + offsetX, 225 + offsetY, 12, 12, 0, false, 10);
                GraphicsUtils.drawAnchoredImage(graphics, numberImage, 285 + offsetX, 225 + offsetY, 120, 0, 12, 12, 3);
                GraphicsUtils.drawNumber(graphics, numberImage, targetWaves, 288 + offsetX, 225 + offsetY, 12, 12, 0, false, 6);
            } else {
                GraphicsUtils.drawImage(graphics, wavesImage, 253 + offsetX, 225 + offsetY, 3);
                GraphicsUtils.drawNumber(graphics, numberImage, wave + 1, 297 + offsetX, 225 + offsetY, 12, 12, 0, false, 3);
            }
        }
        for (byte i = 0; i < bottomFruits.length; i++) {
            bottomFruits[i].animator.draw(graphics);
        }
        for (byte i = 0; i < upperFruits.length; i++) {
            upperFruits[i].animator.draw(graphics);
            upperFruits[i].animator.move(offsetX, offsetY);
        }
        for (byte i = 0; i < lowerFruits.length; i++) {
            lowerFruits[i].animator.draw(graphics);
            lowerFruits[i].animator.move(offsetX, offsetY);
        }
        // comboTimer is counted down here once per painted frame, so the 5 set by clearCell shows
        // the combo for five frames. The second number sits 20 px right of and below the first:
        // (offsetX + 40 + 320) >> 1 is 180 + offsetX/2.
        if (hitCount > comboMin && comboTimer > 0) {
            comboTimer--;
            GraphicsUtils.drawImage(graphics, comboImage, offsetX + 320 >> 1, offsetY + 240 >> 1, 3);
            GraphicsUtils.drawNumber(graphics, comboNumberImage, hitCount, offsetX + 320 >> 1, offsetY + 240 >> 1, 25, 24, 0, false, 10);
            GraphicsUtils.drawNumber(graphics, comboNumberImage, hitCount, offsetX + 40 + 320 >> 1, offsetY + 40 + 240 >> 1, 25, 24, 0, true, 3);
        }
        if (!levelCleared && !levelFailed) {
            GraphicsUtils.drawImage(graphics, leftMenuImage, 5 + offsetX, 237 + offsetY, 36);
        }
        // Bomb flash. Phase 0 fills the screen with an alpha argument of 155 + 16×ticks (171 at
        // tick 1, 251 at tick 6), and uses a fixed value after tick 6; in mode 2 tenImage is drawn
        // on top. Phases 1 and 2 only set the shake offset, which takes effect on the next frame.
        if (flashActive) {
            switch (flashPhase) {
                case 0:
                    if (game.ticks > 6) {
                        GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, 16777215, 16777215);
                    } else {
                        GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, 16777215, 155 + 16 * game.ticks);
                    }
                    if (coverChoice == 2) {
                        GraphicsUtils.drawImage(graphics, tenImage, 160, 120, 3);
                    }
                    break;

                case 1:
                    offsetX = 2;
                    offsetY = 2;
                    break;

                case 2:
                    offsetX = -2;
                    offsetY = -2;
                    break;
            }
        }
        // Both result panels share one dimmed, framed box. The clear panel shows target and score
        // with corner hints; the fail panel shows the score and a prompt hidden on one tick in
        // five.
        if (levelCleared) {
            GraphicsUtils.fillAlphaRect(graphics, 50, 48, 220, 130, 0, 136);
            GraphicsUtils.drawFrame(graphics, 52, 50, 216, 126, 16777215);
            GraphicsUtils.drawImage(graphics, passImage, 160, 80, 3);
            GraphicsUtils.drawImage(graphics, targetScoreImage, 135, 122, 3);
            GraphicsUtils.drawImage(graphics, currentScoreImage, 135, 152, 3);
            GraphicsUtils.drawNumber(graphics, numberImage, targetScore, 190, 122, 12, 12, 0, false, 3);
            GraphicsUtils.drawNumber(graphics, numberImage, score, 190, 152, 12, 12, 0, false, 3);
            GraphicsUtils.drawImage(graphics, nextLevelImage, 5, 235, 36);
            GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
        } else if (levelFailed) {
            GraphicsUtils.fillAlphaRect(graphics, 50, 48, 220, 130, 0, 136);
            GraphicsUtils.drawFrame(graphics, 52, 50, 216, 126, 16777215);
            GraphicsUtils.drawImage(graphics, overImage, 160, 80, 3);
            GraphicsUtils.drawImage(graphics, currentScoreImage, 135, 127, 3);
            GraphicsUtils.drawNumber(graphics, numberImage, score, 190, 127, 12, 12, 0, false, 3);
            if (game.ticks % 5 != 1) {
                GraphicsUtils.drawImage(graphics, anyKeyImage, 160, 190, 3);
            }
        }
        // Message text is chosen by messageIndex and re-split and drawn every frame. Index 0
        // inserts the current target between messages[0] and messages[1], and index 3 joins
        // messages[5] and messages[7].
        if (messageShowing) {
            if (messageIndex == 0) {
                showMessage(messages[0] + targetScore + messages[1]);
            } else if (messageIndex == 1) {
                showMessage(messages[3]);
            } else if (messageIndex == 2) {
                showMessage(messages[4]);
            } else if (messageIndex == 3) {
                showMessage(messages[5] + messages[7]);
            } else if (messageIndex == 4) {
                showMessage(messages[6]);
            } else if (messageIndex == 5) {
                showMessage(messages[2]);
            }
        }
    }

    /**
     * Menu items are stacked from y 55 with a 15-px gap after each item's height. The pointer's y
     * uses the selected item's height, both for the row step and for a half-height upward shift.
     */
    private void drawMenu() {
        if (!quitConfirm) {
            GraphicsUtils.fillAlphaRect(graphics, 50, 47, 220, 158, 0, 136);
            GraphicsUtils.drawFrame(graphics, 52, 49, 216, 154, 16777215);
            for (byte i = 0; i < menuImages.length; i++) {
                GraphicsUtils.drawImage(graphics, menuImages[i], 160, 55 + i * (menuImages[i].getHeight() + 15), 3);
            }
            GraphicsUtils.drawImage(graphics, menuArrowImage, 253, 55 - (menuImages[game.selection].getHeight() >> 1) + game.selection * (menuImages[game.selection].getHeight() + 15), 3);
        } else {
            GraphicsUtils.fillAlphaRect(graphics, 50, 57, 220, 138, 0, 136);
            GraphicsUtils.drawFrame(graphics, 52, 59, 216, 134, 16777215);
            GraphicsUtils.drawOutlinedString(graphics, "Quay tr\u1edf l\u1ea1i menu ch\u00ednh?", 160, 73, 16777215, 0, 17);
            GraphicsUtils.drawOutlinedString(graphics, "Co\u0301", 72, 171, 16777215, 0, 20);
            GraphicsUtils.drawOutlinedString(graphics, "Kh\u00f4ng", 248, 171, 16777215, 0, 24);
        }
    }

    /**
     * The dialog draws two labels at y ((240 − lineHeight) >> 1) + 5: game.soundLabel ending at x
     * 140, and the on/off word from x 180, picked by game.soundOn.
     */
    private void drawSoundDialog() {
        GraphicsUtils.drawImage(graphics, gameBackgroundImages[1], 160, 120, 3);
        GraphicsUtils.drawImage(graphics, coverWordImages[1], 160, 10, 17);
        GraphicsUtils.fillAlphaRect(graphics, 50, 50, 220, 165, 0, 136);
        GraphicsUtils.drawFrame(graphics, 52, 52, 216, 161, 16777215);
        int lineHeight = GameCanvas.fontHeight + 5;
        int y = ((240 - lineHeight) >> 1) + 5;
        int anchor = 0;
        int left = 140;
        String closeLabel = "\u0110\u00f3ng";
        if (game.soundOn) {
            closeLabel = "M\u01a1\u0309";
        }
        GraphicsUtils.drawOutlinedString(graphics, game.soundLabel, left, y, 16777215, 0, 24);
        GraphicsUtils.drawOutlinedString(graphics, closeLabel, left + 40, y, 16777215, 0, anchor);
        GraphicsUtils.drawImage(graphics, changeImage, 5, 235, 36);
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
    }

    /**
     * Ranking rows start at y 95 (130 − 35) and step 20 px, one per entry of game.highScores, with
     * the one-based rank on the left.
     */
    private void drawRanking() {
        GraphicsUtils.drawImage(graphics, gameBackgroundImages[1], 160, 120, 3);
        GraphicsUtils.drawImage(graphics, coverWordImages[2], 160, 10, 17);
        GraphicsUtils.fillAlphaRect(graphics, 50, 50, 220, 165, 0, 136);
        GraphicsUtils.drawFrame(graphics, 52, 52, 216, 161, 16777215);
        int y = 62;
        GraphicsUtils.drawOutlinedString(graphics, "X\u1ebfp h\u1ea1ng", 60 + 43, y + 3, 16777215, 0, 17);
        GraphicsUtils.drawOutlinedString(graphics, "\u0110i\u00ea\u0309m s\u00f4\u0301", 265 - 70, y + 3, 16777215, 0, 17);
        for (byte i = 0; i < game.highScores.length; i++) {
            GraphicsUtils.drawOutlinedString(graphics, (i + 1) + "", 103, 130 + i * 20 - 35, 16777215, 0, 17);
            GraphicsUtils.drawOutlinedString(graphics, game.highScores[i] + "", 195, 130 + i * 20 - 35, 16777215, 0, 17);
        }
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
    }

    /**
     * Help shows one of two full-screen images according to teachPage; the side arrows jitter 2 px
     * on every fifth tick.
     */
    private void drawHelp() {
        if (teachPage == 0) {
            GraphicsUtils.drawImage(graphics, teachImage, 160, 120, 3);
        } else {
            GraphicsUtils.drawImage(graphics, itemIntroImage, 160, 120, 3);
        }
        int offsetY = 0;
        if (game.ticks % 5 == 0) {
            offsetY = 2;
        }
        GraphicsUtils.drawTransformedImageRegion(graphics, arrowImage, 25 + offsetY, 120, 0, 23, 25, 23, (byte) 4, 10);
        GraphicsUtils.drawAnchoredImage(graphics, arrowImage, 295 - offsetY, 120, 0, 23, 25, 23, 6);
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
    }

    /**
     * The up arrow shows whenever the page is scrolled at all. The down arrow shows while
     * scrollOffset is below the page height (rows × fontHeight) minus the clip height, the same
     * limit handleListKeys uses.
     */
    private void drawAbout() {
        GraphicsUtils.drawImage(graphics, gameBackgroundImages[1], 160, 120, 3);
        GraphicsUtils.drawImage(graphics, coverWordImages[4], 160, 10, 17);
        GraphicsUtils.fillAlphaRect(graphics, 50, 50, 220, 165, 0, 136);
        GraphicsUtils.drawFrame(graphics, 52, 52, 216, 161, 16777215);
        int offsetY = 0;
        if (game.ticks % 5 == 0) {
            offsetY = 2;
        }
        if (scrollOffset != 0) {
            GraphicsUtils.drawTransformedImage(graphics, turnArrowImage, 130, 195 - offsetY, (byte) 5, 24);
        }
        if (scrollOffset < game.pages[game.page].length * GameCanvas.fontHeight - game.clipHeight) {
            GraphicsUtils.drawTransformedImage(graphics, turnArrowImage, 200, 195 + offsetY, (byte) 7, 24);
        }
        drawTextPage(2);
        GraphicsUtils.drawAnchoredImage(graphics, keyImage, 315, 235, 0, keyImage.getHeight() >> 1, keyImage.getWidth(), keyImage.getHeight() >> 1, 40);
    }

    /**
     * Loading animation driven by game.ticks from tickLoading. A colour-0 arc over the bar shrinks
     * by 18 degrees per tick: 360 at tick 0, 180 at tick 10, gone by 20. Ticks 20–26 then draw a
     * full-screen overlay with alpha argument 155 + 16×(ticks − 20), and from 27 a fixed value
     * until the scene changes at 30.
     */
    private void drawLoading() {
        GraphicsUtils.drawImage(graphics, loadingBarImage, 160, 120, 3);
        graphics.setColor(0);
        if (game.ticks < 20) {
            graphics.fillArc(116, 76, 88, 88, -225, 360 - game.ticks * 18);
        }
        GraphicsUtils.drawImage(graphics, loadingWordImage, 160, 180, 3);
        loadBombAnim.draw(graphics);
        if (game.ticks >= 20 && game.ticks < 27) {
            GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, 16777215, 155 + 16 * (game.ticks - 20));
        } else if (game.ticks >= 27) {
            GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, 16777215, 16777215);
        }
    }

    /**
     * Purchase screen laid out by Purchase.status. Status 4 shows a long notice wrapped to 220 px,
     * 2 or 3 and 1 each show a single centred line, and any other value shows the text page for
     * game.purchaseItem. The corner labels are left out while status is 4, when
     * handleCompleteInput ignores keys.
     */
    private void drawPurchaseResult() {
        GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 0);
        if (Purchase.status == 4) {
            String[] lines = GameUtils.splitText("\u0110\u1ec3 g\u1eedi tin nh\u1eafn v\u0103n b\u1ea3n, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i. \u0110\u1eebng t\u1eeb b\u1ecf c\u00e1c tr\u00f2 ch\u01a1i, kh\u00f4ng c\u1ea7n tr\u1ea3 l\u1eddi v\u00e0o h\u1ed9p th\u01b0 tin nh\u1eafn v\u0103n b\u1ea3n SMS, n\u1ebfu kh\u00f4ng kh\u00f4ng th\u1ec3 m\u1edf c\u00e1c tr\u00f2 ch\u01a1i", GameCanvas.defaultFont, 220);
            for (byte i = 0; i < lines.length; i++) {
                GraphicsUtils.drawString(graphics, lines[i], 160, 60 + i * GameCanvas.fontHeight, 16777215, 33);
            }
        } else if (Purchase.status == 2 || Purchase.status == 3) {
            GraphicsUtils.drawString(graphics, "Mua kh\u00f4ng!", 160, 120, 16777215, 33);
        } else if (Purchase.status == 1) {
            GraphicsUtils.drawString(graphics, "Mua tha\u0300nh c\u00f4ng! \u01af\u0301ng du\u0323ng sai!", 160, 120, 16777215, 33);
        } else {
            // Sets game.page to the purchase item so drawTextPage shows that item's page.
            game.page = game.purchaseItem;
            drawTextPage(3);
        }
        String title = null;
        switch (game.purchaseItem) {
            case 0:
                title = "Ki\u0301ch hoa\u0323t game";
                break;
        }
        GraphicsUtils.drawOutlinedString(graphics, title, 160, 12, 16777215, 0, 17);
        if (Purchase.status != 4) {
            drawFooter();
        }
    }

    private void drawPurchaseResultAlt() {
        GraphicsUtils.fillRectangle(graphics, 0, 0, 320, 240, 0);
        if (Purchase.status == 4) {
            String[] lines = GameUtils.splitText("\u0110\u1ec3 g\u1eedi tin nh\u1eafn v\u0103n b\u1ea3n, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i. \u0110\u1eebng t\u1eeb b\u1ecf c\u00e1c tr\u00f2 ch\u01a1i, kh\u00f4ng c\u1ea7n tr\u1ea3 l\u1eddi v\u00e0o h\u1ed9p th\u01b0 tin nh\u1eafn v\u0103n b\u1ea3n SMS, n\u1ebfu kh\u00f4ng kh\u00f4ng th\u1ec3 m\u1edf c\u00e1c tr\u00f2 ch\u01a1i", GameCanvas.defaultFont, 220);
            for (byte i = 0; i < lines.length; i++) {
                GraphicsUtils.drawString(graphics, lines[i], 160, 60 + i * GameCanvas.fontHeight, 16777215, 33);
            }
        } else if (Purchase.status == 2 || Purchase.status == 3) {
            GraphicsUtils.drawString(graphics, "Mua kh\u00f4ng!", 160, 120, 16777215, 33);
        } else if (Purchase.status == 1) {
            GraphicsUtils.drawString(graphics, "Mua tha\u0300nh c\u00f4ng! \u01af\u0301ng du\u0323ng sai!", 160, 120, 16777215, 33);
        } else {
            game.page = game.purchaseItem;
            drawTextPage(5);
        }
        String title = null;
        switch (game.purchaseItem) {
            case 0:
                title = "Ki\u0301ch hoa\u0323t game";
                break;
        }
        GraphicsUtils.drawOutlinedString(graphics, title, 160, 12, 16777215, 0, 17);
        if (Purchase.status != 4) {
            drawFooter();
        }
    }

    /**
     * Shop list with its arrow at y 90 + 50×game.selection beside the item intro image.
     */
    private void drawShop() {
        GraphicsUtils.drawImage(graphics, shopImage, 160, 5, 17);
        GraphicsUtils.drawImage(graphics, itemIntroImage, 160, 120, 3);
        GraphicsUtils.drawImage(graphics, shopSignImage, 60, 50, 17);
        GraphicsUtils.drawImage(graphics, shopArrowImage, 20, 90 + game.selection * 50, 3);
        drawFooter();
    }

    /**
     * Starts a transition phase. returnToPrevious false is the covering phase that ends in a scene
     * change; true is the uncovering phase. Callers that have already switched scenes with
     * changeScene pass true to reveal the new one. Each style sets its own phase length and band
     * sizes: style 6 fades over 15 steps, style 1 wipes 16-px rows growing 2 px per step.
     */
    private void setTransition(int type, boolean returnToPrevious) {
        transitionType = (byte) type;
        transitionReturn = returnToPrevious;
        transitionActive = true;
        transitionTimer = 0;

        switch (type) {
            case 1:
                transitionSteps = 8;
                transitionSizeB = 16;
                transitionStepB = 2;
                transitionColour = 0;
                break;
            case 2:
                transitionSteps = 8;
                transitionSizeA = 16;
                transitionStepA = 2;
                transitionColour = 0;
                break;
            case 3:
                transitionSteps = 13;
                transitionSizeB = 32;
                transitionStepB = 8;
                transitionColour = 0;
                break;
            case 4:
                transitionSteps = 12;
                transitionSizeA = 30;
                transitionStepA = 6;
                transitionColour = 0;
                break;
            case 5:
                transitionSteps = 10;
                transitionSizeA = 24;
                transitionStepA = 3;
                transitionSizeB = 32;
                transitionStepB = 4;
                transitionColour = 0;
                break;
            case 6:
                transitionSteps = 15;
                transitionColour = 0;
                break;
        }
    }

    /**
     * Ends the transition and zeroes its parameters; transitionType keeps its last value but
     * drawTransition ignores it while transitionActive is false.
     */
    private void clearTransition() {
        transitionActive = false;
        transitionTimer = 0;
        transitionSteps = 0;
        transitionSizeA = 0;
        transitionSizeB = 0;
        transitionStepA = 0;
        transitionStepB = 0;
        transitionColour = 0;
    }

    /**
     * Fills 240/size horizontal bands, each from the top of its slot. Going forward, the band
     * height grows by step per update; in reverse it shrinks from size. Style 1 (size 16, step 2)
     * gives 15 bands, half covered at timer 4 and full at 8. Timer 9 draws 18 px, spilling 2 px
     * into the next band.
     */
    private void wipeRows(Graphics graphics, int size, int step, int colour, int timer, boolean reverse) {
        int count = 240 / size, height;
        if (reverse) {
            height = size - timer * step;
        } else {
            height = timer * step;
        }
        for (int i = 0; i < count; i++) {
            GraphicsUtils.fillRectangle(graphics, 0, i * size, 320, height, colour);
        }
    }

    /**
     * Column form of wipeRows: 320/size vertical bands whose width grows or shrinks by step per
     * update.
     */
    private void wipeColumns(Graphics graphics, int size, int step, int colour, int timer, boolean reverse) {
        int count = 320 / size, width;
        if (reverse) {
            width = size - timer * step;
        } else {
            width = timer * step;
        }
        for (int i = 0; i < count; i++) {
            GraphicsUtils.fillRectangle(graphics, i * size, 0, width, 240, colour);
        }
    }

    /**
     * Bands open in a staggered order: band i lags i updates behind the first, so its height is
     * (timer − i)×step. Forward starts at the bottom band and works upward; reverse counts from
     * the top band and shrinks each band about its centre. With style 3 (size 32, step 8, 7
     * bands), band 0 is full at timer 4 and band 6 at timer 10, within the 13-step phase.
     */
    private void wipeRowsFromCenter(Graphics graphics, int size, int step, int colour, int timer, boolean reverse) {
        int count = 240 / size, height, position;
        if (reverse) {
            position = size / 2;
            for (int i = 0; i < count; i++) {
                height = size - (timer - i) * step;
                GraphicsUtils.fillRectangle(graphics, 0, position + i * size - height / 2, 320, height, colour);
            }
        } else {
            position = 240 - size / 2;
            for (int i = 0; i < count; i++) {
                height = (timer - i) * step;
                GraphicsUtils.fillRectangle(graphics, 0, position - i * size - height / 2, 320, height, colour);
            }
        }
    }

    /**
     * Column form of wipeRowsFromCenter. Style 4 (size 30, step 6) gives 10 columns, starting
     * forward from the right edge at x 305, each full after five updates of its own.
     */
    private void wipeColumnsFromCenter(Graphics graphics, int size, int step, int colour, int timer, boolean reverse) {
        int count = 320 / size, width, position;
        if (reverse) {
            position = size / 2;
            for (int i = 0; i < count; i++) {
                width = size - (timer - i) * step;
                GraphicsUtils.fillRectangle(graphics, position + i * size - width / 2, 0, width, 240, colour);
            }
        } else {
            position = 320 - size / 2;
            for (int i = 0; i < count; i++) {
                width = (timer - i) * step;
                GraphicsUtils.fillRectangle(graphics, position - i * size - width / 2, 0, width, 240, colour);
            }
        }
    }

    /**
     * Grows or shrinks strips centred on every sizeA-th column line and every sizeB-th row line,
     * with one extra of each so the right and bottom edges are covered. Style 5 gives 320/24 = 13
     * and 240/32 = 7, so 14 vertical and 8 horizontal strips. At timer 8 they are 24 and 32 px
     * wide, which closes every cell.
     */
    private void wipeGrid(Graphics graphics, int sizeA, int stepA, int sizeB, int stepB, int colour, int timer, boolean reverse) {
        int cols = 320 / sizeA, rows = 240 / sizeB, widthA, heightB;
        if (reverse) {
            widthA = sizeA - timer * stepA;
            heightB = sizeB - timer * stepB;
        } else {
            widthA = timer * stepA;
            heightB = timer * stepB;
        }
        for (int i = 0; i < cols + 1; i++) {
            GraphicsUtils.fillRectangle(graphics, -1 + i * sizeA - widthA / 2, 0, widthA, 240, colour);
        }
        for (int i = 0; i < rows + 1; i++) {
            GraphicsUtils.fillRectangle(graphics, 0, -1 + i * sizeB - heightB / 2, 320, heightB, colour);
        }
    }

    /**
     * Fades by packing alpha into the colour's top byte; each step adds 255/transitionSteps, which
     * is 17 for 15 steps. Forward reaches 255 at timer 15. The timer's final value of 16 would
     * give 272 going forward and −17 in reverse, which the clamps hold to 255 and 0.
     */
    private void fadeScreen(Graphics graphics, int colour, int timer, boolean reverse) {
        int alpha = 0;

        if (reverse) {
            alpha = (transitionSteps - timer) * (255 / transitionSteps);
        } else {
            alpha = timer * (255 / transitionSteps);
        }

        if (alpha < 0) {
            alpha = 0;
        }

        if (alpha > 255) {
            alpha = 255;
        }

        GraphicsUtils.fillAlphaRect(graphics, 0, 0, 320, 240, colour | (alpha << 24), 0);
    }

    // 重要的绘制函数
    public final void paint(Graphics graphics) {
        // Entry point for each repaint. It stores the Graphics for the draw helpers, sets the
        // default font only when it differs, and clears the screen. It then draws either the pause
        // prompt, returning early so no transition shows, or the current scene with any transition
        // on top.
        this.graphics = graphics;
        if (this.graphics.getFont() != GameCanvas.defaultFont) {
            this.graphics.setFont(GameCanvas.defaultFont);
        }
        drawBackground();
        if (paused) {
            drawContinuePrompt();
            return;
        }
        switch (Stage.state) {
            case 0:
                drawSplash();
                break;

            case 1:
                drawIntroSkip();
                break;

            case 2:
                drawCover();
                break;

            case 3:
                drawGame();
                break;

            // The menu is drawn over a full game frame, which is why the game scene stays loaded
            // while the menu is open.
            case 8:
                drawGame();
                drawMenu();
                break;

            case 9:
                drawSoundDialog();
                break;

            case 10:
                drawHelp();
                break;

            case 11:
                drawAbout();
                break;

            case 12:
                drawLoading();
                break;

            case 13:
                drawRanking();
                break;

            case 14:
                drawLevelSelect();
                break;

            case 15:
                drawTeach();
                break;

            case 16:
                drawCopyright();
                break;

            case 20:
                drawShop();
                break;

            case 21:
                drawPurchaseResult();
                break;

            case 22:
                drawPurchaseResultAlt();
                break;
        }
        drawTransition();
    }



    // <---------- 以下内容是按键相关代码 ---------->



    private void handleListKeys() {
        // Paging keys for multi-page text. Left/right (or 4/6) change page within 0..pageCount − 1
        // and reset the scroll. Up/down move scrollOffset by one clip height less one line, only
        // while more text remains that way; with a 100-px clip and 20-px font each press moves 80
        // px. Key −7 returns to Stage.previousState and restores the saved selection.
        switch (keyCode) {
            case -7:
                changeScene(Stage.previousState);
                game.selection = game.savedSelection;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (game.page < game.pageCount - 1) {
                    game.page++;
                    scrollOffset = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (game.page > 0) {
                    game.page--;
                    scrollOffset = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (scrollOffset < game.pages[game.page].length * GameCanvas.fontHeight - game.clipHeight) {
                    scrollOffset += game.clipHeight - GameCanvas.fontHeight;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (scrollOffset > 0) {
                    scrollOffset -= game.clipHeight - GameCanvas.fontHeight;
                }
                break;
        }
    }

    private void resumeFromPause() {
        // Only −6, −5 and key 5 end a pause; processInput discards other keys.
        switch (keyCode) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                paused = false;
                break;
        }
    }

    private void handleExitKey() {
        switch (keyCode) {
            case -7:
                _Project.GameMidlet.quit();
                break;
            case -6:
                changeScene((byte) 0);
                break;
        }
    }

    private void handleSoundPrompt() {
        // Keys act only once the splash has reached the sound question (selection 1). Both answers
        // set game.soundOn and switch straight to the cover, revealed by a fade.
        if (game.selection == 1) {
            switch (keyCode) {
                case -7:
                    game.soundOn = false;
                    changeScene((byte) 2);
                    setTransition(6, true);
                    break;
                case -6:
                    game.soundOn = true;
                    changeScene((byte) 2);
                    setTransition(6, true);
                    break;
            }
        }
    }

    /**
     * Any key during the countdown skips to the cover through a wipe.
     */
    private void handleIntroSkipInput() {
        enterScene((byte) 2);
    }

    /**
     * Mode list: −7 returns to the carousel, and select starts mode 0 at level select, or modes 1
     * and 2 at loading only when their itemBought flag is set. Up/down keep coverChoice within
     * 0–2. Carousel: left/right wrap game.selection over game.itemCount and light the arrow for
     * three frames. Select saves the selection for the return and opens the chosen entry. Entry 0
     * opens the purchase screen while game.activated is false.
     */
    private void handleCoverInput() {
        if (choosingMode) {
            switch (keyCode) {
                case -7:
                    choosingMode = false;
                    break;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    switch (coverChoice) {
                        case 0:
                            changeScene((byte) 14);
                            setTransition(6, true);
                            break;
                        case 1:
                            if (itemBought[0]) {
                                changeScene((byte) 12);
                                setTransition(6, true);
                                game.playSound((byte) 1);
                            }
                            break;
                        case 2:
                            if (itemBought[1]) {
                                changeScene((byte) 12);
                                setTransition(6, true);
                                game.playSound((byte) 1);
                            }
                            break;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    if (coverChoice < 2) {
                        coverChoice++;
                        game.playSound((byte) 5);
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    if (coverChoice > 0) {
                        coverChoice--;
                        game.playSound((byte) 5);
                    }
                    break;
            }
        } else {
            switch (keyCode) {
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    game.savedSelection = game.selection;
                    switch (game.selection) {
                        case 0:
                            if (!game.activated) {
                                game.purchaseItem = 0;
                                enterScene((byte) 21);
                            } else {
                                choosingMode = true;
                                game.loadRecord((byte) 1);
                                game.playSound((byte) 1);
                            }
                            break;
                        case 1:
                            changeScene((byte) 9);
                            break;
                        case 2:
                            changeScene((byte) 13);
                            break;
                        case 3:
                            changeScene((byte) 10);
                            break;
                        case 4:
                            changeScene((byte) 11);
                            break;
                        case 5:
                            _Project.GameMidlet.quit();
                            break;
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    if (game.selection < game.itemCount - 1) {
                        game.selection++;
                    } else {
                        game.selection = 0;
                    }
                    blinkCounter = 3;
                    game.playSound((byte) 5);
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    if (game.selection > 0) {
                        game.selection--;
                    } else {
                        game.selection = (byte) (game.itemCount - 1);
                    }
                    frameCounter = 3;
                    game.playSound((byte) 5);
                    break;
            }
        }
    }

    /**
     * Grid navigation over the stage's 5, 7, 8 or 9 levels: left/right step by one and up/down by
     * a row of three, only when the target exists. In stage 0, down moves level 1 to 4 (1 < 5 − 3)
     * but not level 2. Keys 7 and 9 change stage and reset the selection. Select starts only
     * unlocked levels, and goes through the tutorial the first time.
     */
    private void handleLevelSelectInput() {
        int levelCount;
        switch (keyCode) {
            case -7:
                changeScene((byte) 2);
                setTransition(6, true);
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (levelUnlocked[stage][selectedLevel]) {
                    if (!tutorialSeen) {
                        changeScene((byte) 15);
                        setTransition(6, true);
                        tutorialSeen = true;
                        game.saveRecord((byte) 1);
                    } else {
                        changeScene((byte) 12);
                        setTransition(6, true);
                    }
                    game.playSound((byte) 1);
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                game.playSound((byte) 5);
                levelCount = 0;
                switch (stage) {
                    case 0:
                        levelCount = 5;
                        break;
                    case 1:
                        levelCount = 7;
                        break;
                    case 2:
                        levelCount = 8;
                        break;
                    case 3:
                        levelCount = 9;
                        break;
                }
                if (selectedLevel < levelCount - 1) {
                    selectedLevel++;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                game.playSound((byte) 5);
                if (selectedLevel > 0) {
                    selectedLevel--;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                game.playSound((byte) 5);
                levelCount = 0;
                switch (stage) {
                    case 0:
                        levelCount = 5;
                        break;
                    case 1:
                        levelCount = 7;
                        break;
                    case 2:
                        levelCount = 8;
                        break;
                    case 3:
                        levelCount = 9;
                        break;
                }
                if (selectedLevel < levelCount - 3) {
                    selectedLevel += 3;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                game.playSound((byte) 5);
                if (selectedLevel > 2) {
                    selectedLevel -= 3;
                }
                break;
            case Canvas.KEY_NUM7:
                game.playSound((byte) 5);
                if (stage > 0) {
                    stage--;
                    selectedLevel = 0;
                }
                break;
            case Canvas.KEY_NUM9:
                game.playSound((byte) 5);
                if (stage < 3) {
                    stage++;
                    selectedLevel = 0;
                }
                break;
        }
    }

    /**
     * The tutorial is left only with −7, which opens the loading screen with a fade.
     */
    private void handleTeachInput() {
        switch (keyCode) {
            case -7:
                changeScene((byte) 12);
                setTransition(6, true);
                break;
        }
    }

    /**
     * Four input modes, checked in order: message paging, level-clear choices, leaving a failed
     * level, and live play. A message advances one line per −5 or key 5. After the last line it
     * closes, or with unlockPending goes to level select. Each press sets startDelay to 5, which
     * delays spawning five updates without adding a wave.
     */
    private void handleGameInput() {
        if (messageShowing) {
            switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                    textLineIndex++;
                    if (textLineIndex >= textLines.length) {
                        messageIndex = 0;
                        textLineIndex = 0;
                        if (unlockPending) {
                            unlockPending = false;
                            levelCleared = false;
                            levelIndex = 0;
                            messageShowing = false;
                            changeScene((byte) 14);
                            setTransition(6, true);
                        } else {
                            messageShowing = false;
                        }
                    }
                    startDelay = 5;
                    break;
            }
        } else if (levelCleared) {
            // After a clear, −7 leaves for the cover and −6 continues; both go through the
            // purchase screen while the game is not activated. Continuing from the last level of
            // stages 0–2 shows that stage's message once, guarded by rewardClaimed, and then goes
            // to level select. Otherwise the next level starts in place by resetting counters and
            // parking upper items at (1000, 1000). After the last level, level select opens.
            switch (keyCode) {
                case -7:
                    if (!game.activated) {
                        game.purchaseItem = 0;
                        enterScene((byte) 21);
                    } else {
                        enterScene((byte) 2);
                    }
                    break;
                case -6:
                    if (!game.activated) {
                        game.purchaseItem = 0;
                        enterScene((byte) 21);
                    } else if (levelIndex + 1 == levelGoal && stage == 0 && !rewardClaimed[0]) {
                        unlockPending = true;
                        messageShowing = true;
                        rewardClaimed[0] = true;
                        messageIndex = 1;
                    } else if (levelIndex + 1 == levelGoal && stage == 1 && !rewardClaimed[1]) {
                        unlockPending = true;
                        messageShowing = true;
                        rewardClaimed[1] = true;
                        messageIndex = 2;
                    } else if (levelIndex + 1 == levelGoal && stage == 2 && !rewardClaimed[2]) {
                        unlockPending = true;
                        messageShowing = true;
                        rewardClaimed[2] = true;
                        messageIndex = 3;
                    } else if (levelIndex + 1 < levelGoal) {
                        levelCleared = false;
                        flashActive = false;
                        offsetX = 0;
                        offsetY = 0;
                        flashPhase = 0;
                        wave = 0;
                        maxDrops = 5;
                        startDelay = 5;
                        score = 0;
                        levelIndex++;
                        if (coverChoice == 0) {
                            messageShowing = true;
                        }
                        // The wave goal grows with the new index; moving to index 2 gives 14.
                        targetWaves = baseWaves + levelIndex * wavesPerLevel;
                        for (byte i = 0; i < upperFruits.length; i++) {
                            upperFruits[i].animator.setPosition(1000, 1000);
                        }
                    } else {
                        levelCleared = false;
                        levelIndex = 0;
                        changeScene((byte) 14);
                        setTransition(6, true);
                    }
                    break;
            }
        } else if (levelFailed) {
            // Any key or tap after a failure leaves: mode 0 goes back to level select, the timed
            // modes to the cover.
            switch (coverChoice) {
                case 0:
                    changeScene((byte) 14);
                    setTransition(6, true);
                    break;
                case 1:
                case 2:
                    changeScene((byte) 2);
                    setTransition(6, true);
                    break;
            }
            levelFailed = false;
        } else {
            // Live play: −6 pauses every animator so nothing moves under the menu, and updateGame
            // releases them on return. Digit keys 1–9 slice the matching cell, numbered row by row
            // from the top left.
            switch (keyCode) {
                case -6:
                    for (byte i = 0; i < upperFruits.length; i++) {
                        if (upperFruits[i].animator != null) {
                            if (!upperFruits[i].animator.paused) {
                                upperFruits[i].animator.paused = true;
                            }
                        }
                    }
                    for (byte i = 0; i < lowerFruits.length; i++) {
                        if (lowerFruits[i].animator != null) {
                            if (!lowerFruits[i].animator.paused) {
                                lowerFruits[i].animator.paused = true;
                            }
                        }
                    }
                    for (byte i = 0; i < crazyEffects.length; i++) {
                        if (crazyEffects[i] != null) {
                            if (!crazyEffects[i].paused) {
                                crazyEffects[i].paused = true;
                            }
                        }
                    }
                    for (byte i = 0; i < bottomFruits.length; i++) {
                        if (bottomFruits[i].animator != null) {
                            if (!bottomFruits[i].animator.paused) {
                                bottomFruits[i].animator.paused = true;
                            }
                        }
                    }
                    changeScene((byte) 8);
                    setTransition(6, true);
                    break;
                case '1':
                    clearCell(0);
                    break;
                case '2':
                    clearCell(1);
                    break;
                case '3':
                    clearCell(2);
                    break;
                case '4':
                    clearCell(3);
                    break;
                case '5':
                    clearCell(4);
                    break;
                case '6':
                    clearCell(5);
                    break;
                case '7':
                    clearCell(6);
                    break;
                case '8':
                    clearCell(7);
                    break;
                case '9':
                    clearCell(8);
                    break;
            }
        }
    }

    /**
     * Menu entries: 0 resumes the game with a fade, 1 opens sound settings, 2 help, and 3 asks
     * whether to quit. Up/down wrap over game.itemCount. In the quit question, −6 returns to the
     * cover, which also unloads the game through changeScene, and −7 cancels.
     */
    private void handleMenuInput() {
        if (quitConfirm) {
            switch (keyCode) {
                case -7:
                    quitConfirm = false;
                    break;
                case -6:
                    changeScene((byte) 2);
                    setTransition(6, true);
                    break;
            }
        } else {
            switch (keyCode) {
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    game.savedSelection = game.selection;
                    switch (game.selection) {
                        case 0:
                            changeScene((byte) 3);
                            setTransition(6, true);
                            break;
                        case 1:
                            changeScene((byte) 9);
                            break;
                        case 2:
                            changeScene((byte) 10);
                            break;
                        case 3:
                            quitConfirm = true;
                            break;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    game.playSound((byte) 5);
                    if (game.selection < game.itemCount - 1) {
                        game.selection++;
                    } else {
                        game.selection = 0;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    game.playSound((byte) 5);
                    if (game.selection > 0) {
                        game.selection--;
                    } else {
                        game.selection = (byte) (game.itemCount - 1);
                    }
                    break;
            }
        }
    }

    /**
     * −7 returns to whichever scene opened the dialog, and select flips game.soundOn.
     */
    private void handleSoundToggle() {
        switch (keyCode) {
            case -7:
                changeScene(Stage.previousState);
                game.selection = game.savedSelection;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                game.soundOn = !game.soundOn;
                break;
        }
    }

    private void handleRankingInput() {
        switch (keyCode) {
            case -7:
                changeScene(Stage.previousState);
                game.selection = game.savedSelection;
                break;
        }
    }

    private void handleHelpInput() {
        switch (keyCode) {
            case -7:
                changeScene(Stage.previousState);
                game.selection = game.savedSelection;
                break;
        }
    }

    private void handleAboutInput() {
        handleListKeys();
    }

    /**
     * Purchase keys depend on Purchase.status. Status 4 ignores every key. Status 0 lets −6 send
     * the purchase, −7 cancel it and raise Stage.cancelRequested, and up/down scroll the item
     * text. Any other status waits for one acknowledging key: status 1 then moves on to scene 22,
     * and the status resets to 0 with purchasing cleared.
     */
    private void handleCompleteInput() {
        if (Purchase.status != 4) {
            if (Purchase.status == 0) {
                switch (keyCode) {
                    case -7:
                        game.cancelPurchase();
                        Stage.cancelRequested = true;
                        break;
                    case -6:
                        game.sendPurchase();
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (scrollOffset < game.pages[game.page].length * GameCanvas.fontHeight - game.clipHeight) {
                            scrollOffset += game.clipHeight - GameCanvas.fontHeight;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (scrollOffset > 0) {
                            scrollOffset -= game.clipHeight - GameCanvas.fontHeight;
                        }
                        break;
                }
            } else {
                switch (keyCode) {
                    case -7:
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (Purchase.status == 1) {
                            enterScene((byte) 22);
                        }
                        Purchase.status = 0;
                        game.purchasing = false;
                        break;
                }
            }
        }
    }

    /**
     * Same as handleCompleteInput for scene 22, except that the acknowledging key calls
     * game.onPurchaseSuccess for status 1 and game.cancelPurchase otherwise; purchasing is left
     * unchanged.
     */
    private void handleFailInput() {
        if (Purchase.status != 4) {
            if (Purchase.status == 0) {
                switch (keyCode) {
                    case -7:
                        game.cancelPurchase();
                        Stage.cancelRequested = true;
                        break;
                    case -6:
                        game.sendPurchase();
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (scrollOffset < game.pages[game.page].length * GameCanvas.fontHeight - game.clipHeight) {
                            scrollOffset += game.clipHeight - GameCanvas.fontHeight;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (scrollOffset > 0) {
                            scrollOffset -= game.clipHeight - GameCanvas.fontHeight;
                        }
                        break;
                }
            } else {
                switch (keyCode) {
                    case -7:
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (Purchase.status == 1) {
                            game.onPurchaseSuccess();
                        } else {
                            game.cancelPurchase();
                        }
                        Purchase.status = 0;
                        break;
                }
            }
        }
    }

    /**
     * A tap on the pause screen acts like −5, so resumeFromPause clears the pause in the same
     * processInput call.
     */
    private void hitPause() {
        if (GameUtils.contains(pointerX, pointerY, 0, 0, 320, 240)) {
            keyCode = -5;
        }
    }

    /**
     * Taps in the two bottom corner regions become −6 and −7, the codes the corner keys send, so
     * the key handler does the rest; most hit tests here follow this pattern.
     */
    private void hitSplash() {
        if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
            keyCode = -6;
        } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
            keyCode = -7;
        }
    }

    private void hitIntroSkip() {
        if (GameUtils.contains(pointerX, pointerY, 0, 0, 320, 240)) {
            keyCode = -5;
        }
    }

    /**
     * In the mode list, taps on the three rows only move coverChoice, so a corner tap is needed to
     * start. In the carousel, the left, middle and right regions act as left, select and right.
     */
    private void hitCover() {
        if (choosingMode) {
            if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
                keyCode = -6;
            } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
                keyCode = -7;
            } else if (GameUtils.contains(pointerX, pointerY, 48, 100, 145, 35)) {
                coverChoice = 0;
            } else if (GameUtils.contains(pointerX, pointerY, 48, 143, 145, 35)) {
                coverChoice = 1;
            } else if (GameUtils.contains(pointerX, pointerY, 48, 182, 145, 35)) {
                coverChoice = 2;
            }
        } else {
            if (GameUtils.contains(pointerX, pointerY, 30, 270, 45, 50)) {
                keyCode = -3;
            } else if (GameUtils.contains(pointerX, pointerY, 75, 270, 90, 50)) {
                keyCode = -5;
            } else if (GameUtils.contains(pointerX, pointerY, 170, 270, 45, 50)) {
                keyCode = -4;
            }
        }
    }

    /**
     * Tile taps select a level only when that index exists in the current stage: 5–6 need stage 1
     * or later, 7 stage 2 or later, 8 stage 3. These match the 5/7/8/9 level counts, and starting
     * still needs the corner key.
     */
    private void hitLevelSelect() {
        if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
            keyCode = -6;
        } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
            keyCode = -7;
        } else if (GameUtils.contains(pointerX, pointerY, 14, 0, 60, 55)) {
            keyCode = Canvas.KEY_NUM7;
        } else if (GameUtils.contains(pointerX, pointerY, 166, 0, 60, 55)) {
            keyCode = Canvas.KEY_NUM9;
        } else if (GameUtils.contains(pointerX, pointerY, 15, 73, 66, 66)) {
            selectedLevel = 0;
        } else if (GameUtils.contains(pointerX, pointerY, 86, 73, 66, 66)) {
            selectedLevel = 1;
        } else if (GameUtils.contains(pointerX, pointerY, 157, 73, 66, 66)) {
            selectedLevel = 2;
        } else if (GameUtils.contains(pointerX, pointerY, 15, 142, 66, 66)) {
            selectedLevel = 3;
        } else if (GameUtils.contains(pointerX, pointerY, 86, 142, 66, 66)) {
            selectedLevel = 4;
        } else if (GameUtils.contains(pointerX, pointerY, 157, 142, 66, 66)) {
            if (stage != 0) {
                selectedLevel = 5;
            }
        } else if (GameUtils.contains(pointerX, pointerY, 15, 210, 66, 66)) {
            if (stage != 0) {
                selectedLevel = 6;
            }
        } else if (GameUtils.contains(pointerX, pointerY, 86, 210, 66, 66)) {
            if (stage != 0 && stage != 1) {
                selectedLevel = 7;
            }
        } else if (GameUtils.contains(pointerX, pointerY, 157, 210, 66, 66) && stage == 3) {
            selectedLevel = 8;
        }
    }

    private void hitTeach() {
        if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
            keyCode = -7;
        }
    }

    /**
     * During live play the area below y 25 is split into nine 80×88 tap regions mapped to the
     * characters '1'–'9'. These equal Canvas.KEY_NUM1–KEY_NUM9, so handleGameInput treats them as
     * digit keys.
     */
    private void hitGame() {
        if (messageShowing) {
            if (GameUtils.contains(pointerX, pointerY, 14, 260, 210, 60)) {
                keyCode = -5;
            }
        } else if (levelCleared) {
            if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
                keyCode = -6;
            } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
                keyCode = -7;
            }
        } else if (levelFailed) {
            if (GameUtils.contains(pointerX, pointerY, 0, 0, 320, 240)) {
                keyCode = -5;
            }
        } else {
            if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
                keyCode = -6;
            } else if (GameUtils.contains(pointerX, pointerY, 0, 25, 80, 88)) {
                keyCode = '1';
            } else if (GameUtils.contains(pointerX, pointerY, 80, 25, 80, 88)) {
                keyCode = '2';
            } else if (GameUtils.contains(pointerX, pointerY, 160, 25, 80, 88)) {
                keyCode = '3';
            } else if (GameUtils.contains(pointerX, pointerY, 0, 113, 80, 88)) {
                keyCode = '4';
            } else if (GameUtils.contains(pointerX, pointerY, 80, 113, 80, 88)) {
                keyCode = '5';
            } else if (GameUtils.contains(pointerX, pointerY, 160, 113, 80, 88)) {
                keyCode = '6';
            } else if (GameUtils.contains(pointerX, pointerY, 0, 201, 80, 88)) {
                keyCode = '7';
            } else if (GameUtils.contains(pointerX, pointerY, 80, 201, 80, 88)) {
                keyCode = '8';
            } else if (GameUtils.contains(pointerX, pointerY, 160, 201, 80, 88)) {
                keyCode = '9';
            }
        }
    }

    /**
     * Menu rows are 30 px apart from y 104; a row tap only selects, and the corner region
     * confirms.
     */
    private void hitMenu() {
        if (quitConfirm) {
            if (GameUtils.contains(pointerX, pointerY, 45, 200, 50, 45)) {
                keyCode = -6;
            } else if (GameUtils.contains(pointerX, pointerY, 145, 200, 50, 45)) {
                keyCode = -7;
            }
        } else {
            if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
                keyCode = -6;
            } else if (GameUtils.contains(pointerX, pointerY, 64, 104, 110, 30)) {
                game.selection = 0;
            } else if (GameUtils.contains(pointerX, pointerY, 64, 134, 110, 30)) {
                game.selection = 1;
            } else if (GameUtils.contains(pointerX, pointerY, 64, 164, 110, 30)) {
                game.selection = 2;
            } else if (GameUtils.contains(pointerX, pointerY, 64, 194, 110, 30)) {
                game.selection = 3;
            }
        }
    }

    /**
     * Bottom-right taps become −7 and bottom-left taps −6, which handleSoundToggle treats as back
     * and toggle.
     */
    private void hitSoundDialog() {
        if (GameUtils.contains(pointerX, pointerY, 190, 285, 50, 35)) {
            keyCode = -7;
        } else if (GameUtils.contains(pointerX, pointerY, 0, 285, 50, 35)) {
            keyCode = -6;
        }
    }

    private void hitRanking() {
        if (GameUtils.contains(pointerX, pointerY, 190, 285, 50, 35)) {
            keyCode = -7;
        }
    }

    private void hitHelp() {
        if (GameUtils.contains(pointerX, pointerY, 190, 285, 50, 35)) {
            keyCode = -7;
        } else if (GameUtils.contains(pointerX, pointerY, 0, 120, 46, 75)) {
            keyCode = -3;
        } else if (GameUtils.contains(pointerX, pointerY, 274, 120, 46, 75)) {
            keyCode = -4;
        }
    }

    private void hitAbout() {
        if (GameUtils.contains(pointerX, pointerY, 60, 260, 40, 40)) {
            keyCode = -1;
        } else if (GameUtils.contains(pointerX, pointerY, 130, 260, 40, 40)) {
            keyCode = -2;
        }
        if (GameUtils.contains(pointerX, pointerY, 190, 285, 50, 35)) {
            keyCode = -7;
        }
    }

    private void hitBackOrNext() {
        if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
            keyCode = -6;
        } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
            keyCode = -7;
        }
    }

    private void hitShop() {
        if (GameUtils.contains(pointerX, pointerY, 0, 295, 40, 35)) {
            keyCode = -6;
        } else if (GameUtils.contains(pointerX, pointerY, 200, 295, 40, 35)) {
            keyCode = -7;
        }
    }

    // 按当前场景分发按键与触摸输入
    public final void processInput() {
        // Runs once per frame to consume input. During a transition all pending input is
        // discarded, so presses made while a wipe plays are lost. When paused, only the resume
        // logic sees input. Otherwise the scene's hit test first converts a pending tap into a key
        // code or a direct selection change. The key code, real or produced by a tap, then goes to
        // the scene's handler, and pointer and key are reset to 0 so each event acts once.
        if (transitionActive && !paused) {
            keyCode = 0;
            pendingAction = 0;
            pointerX = 0;
            pointerY = 0;
        } else if (paused) {
            if (pointerX != 0 && pointerY != 0) {
                hitPause();
                pointerX = 0;
                pointerY = 0;
            }
            if (keyCode != 0) {
                resumeFromPause();
                keyCode = 0;
            }
        } else {
            if (pointerX != 0 && pointerY != 0) {
                switch (Stage.state) {
                    case 0:
                        hitSplash();
                        break;
                    case 1:
                        hitIntroSkip();
                        break;
                    case 2:
                        hitCover();
                        break;
                    case 3:
                        hitGame();
                        break;
                    case 8:
                        hitMenu();
                        break;
                    case 9:
                        hitSoundDialog();
                        break;
                    case 10:
                        hitHelp();
                        break;
                    case 11:
                        hitAbout();
                        break;
                    case 13:
                        hitRanking();
                        break;
                    case 14:
                        hitLevelSelect();
                        break;
                    case 15:
                        hitTeach();
                        break;
                    case 20:
                        hitShop();
                        break;
                    case 21:
                        hitBackOrNext();
                        break;
                    case 22:
                        hitBackOrNext();
                        break;
                }
                pointerX = 0;
                pointerY = 0;
            }
            if (keyCode != 0) {
                switch (Stage.state) {
                    case 0:
                        handleSoundPrompt();
                        break;
                    case 1:
                        handleIntroSkipInput();
                        break;
                    case 2:
                        handleCoverInput();
                        break;
                    case 3:
                        handleGameInput();
                        break;
                    case 8:
                        handleMenuInput();
                        break;
                    case 9:
                        handleSoundToggle();
                        break;
                    case 10:
                        handleHelpInput();
                        break;
                    case 11:
                        handleAboutInput();
                        break;
                    case 13:
                        handleRankingInput();
                        break;
                    case 14:
                        handleLevelSelectInput();
                        break;
                    case 15:
                        handleTeachInput();
                        break;
                    case 16:
                        handleExitKey();
                        break;
                    case 21:
                        handleCompleteInput();
                        break;
                    case 22:
                        handleFailInput();
                        break;
                }
                keyCode = 0;
            }
            // pendingAction is passed to handleGameInput after keyCode has been reset, so only
            // branches that ignore the key respond, such as leaving a failed level.
            if (pendingAction != 0) {
                switch (Stage.state) {
                    case 3:
                        handleGameInput();
                        break;
                }
                pendingAction = 0;
            }
        }
    }

    /**
     * Advances the transition once per update; transitionTimer climbs to transitionSteps + 1.
     * After that, an uncovering phase just ends. A covering phase performs the queued change when
     * Stage.nextState is not −1, then restarts the same style reversed, so the mirror animation
     * reveals the new scene. Style 6 takes 16 increments to cover, one update to switch, and then
     * the same to uncover.
     */
    private void updateTransition() {
        if (transitionActive) {
            if (transitionTimer <= transitionSteps) {
                transitionTimer++;
            } else {
                if (transitionReturn) {
                    clearTransition();
                } else {
                    if (Stage.nextState != -1) {
                        changeScene(Stage.nextState);
                    }
                    setTransition(transitionType, true);
                }
            }
        }
    }



    // <---------- 以下内容是程序内部更新代码 ---------->



    private void tickSplash() {
        // Holds the logo for 20 updates, then sets game.selection to 1 (the sound question) and
        // resets ticks. From then on it does nothing until handleSoundPrompt acts.
        if (game.selection < 1) {
            game.ticks++;
            if (game.ticks == 20) {
                game.selection++;
                game.ticks = 0;
            }
        }
    }

    /**
     * enterScene starts a wipe, and updateFrame skips scene ticks while it plays, so the change is
     * requested only once.
     */
    private void tickIntroSkip() {
        if (game.ticks < 30) {
            game.ticks++;
        } else {
            enterScene((byte) 2);
        }
    }

    /**
     * Ticks drive the arrow jitter (ticks % 5) in drawCover.
     */
    private void tickCover() {
        game.ticks++;
    }

    private void tickTeach() {
        game.ticks++;
    }

    /**
     * One play update while play is live, in this order. It counts down startDelay, or advances
     * frameCounter and spawns unless a bomb is exploding, then checks the mode's end condition. It
     * moves in-flight items, recomputes which cells hold uncut items, and parks finished slices,
     * turning finished bomb explosions into the flash. Last it runs the flash and effect timers.
     * After a failure it only cycles game.ticks. Either way it finally unpauses all animators
     * paused by the menu.
     */
    private void updateGame() {
        if (!messageShowing && !levelCleared) {
            if (!levelFailed) {
                if (startDelay > 0) {
                    startDelay--;
                    // startDelay only falls to exactly 5 after resetSpawnRound sets it to 40, so
                    // each finished spawn round adds one wave, 35 updates into its pause. From
                    // wave 4 on, each wave also picks a new bomb cap of GameUtils.random(4) + 1.
                    if (startDelay == 5) {
                        wave++;
                        if (wave > 3) {
                            maxBombs = GameUtils.random(4) + 1;
                        }
                    }
                } else {
                    frameCounter++;
                    if (!flashActive) {
                        // Action 21 marks a bomb that is exploding; nothing new is launched until
                        // it has finished and turned into the flash.
                        int bombCount = 0;
                        for (byte i = 0; i < upperFruits.length; i++) {
                            if (upperFruits[i].animator.action == 21) {
                                bombCount++;
                            }
                        }
                        if (bombCount == 0) {
                            if (freezing) {
                                spawnFromLower();
                            } else {
                                spawnFruit(spawnType);
                            }
                        }
                    }
                }
                switch (coverChoice) {
                    case 0:
                        // Mode 0 ends when wave reaches targetWaves: the level is cleared if score
                        // is at or above the stage target, and fails otherwise. Both outcomes
                        // reset cell marks and effect timers and park every item at (1000, 1000).
                        // wave is then decremented, so the display keeps showing targetWaves as
                        // the current wave.
                        if (wave >= targetWaves) {
                            if (score >= scoreTargets[stage][levelIndex]) {
                                levelCleared = true;
                                // Clearing level index 0 of any stage sets itemBought[0], which
                                // opens the second cover mode.
                                if (levelIndex == 0) {
                                    itemBought[0] = true;
                                    game.saveRecord((byte) 1);
                                }
                                for (byte i = 0; i < cellPositions.length; i++) {
                                    cellHit[i] = false;
                                    freezeTimer = 0;
                                    slowTimer = 0;
                                    freezing = false;
                                }
                                for (byte i = 0; i < upperFruits.length; i++) {
                                    if (upperFruits[i].animator != null) {
                                        upperFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                                for (byte i = 0; i < lowerFruits.length; i++) {
                                    if (lowerFruits[i].animator != null) {
                                        lowerFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                                for (byte i = 0; i < bottomFruits.length; i++) {
                                    if (bottomFruits[i].animator != null) {
                                        bottomFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                                // Progress is unlocked only while game.activated is set. The next
                                // level opens, or after the last level the first level of the next
                                // stage; there is none after stage 3.
                                if (game.activated) {
                                    if (levelIndex + 1 < levelGoal) {
                                        levelUnlocked[stage][levelIndex + 1] = true;
                                        game.saveRecord((byte) 1);
                                    } else {
                                        if (stage < 3) {
                                            levelUnlocked[stage + 1][0] = true;
                                        }
                                        game.saveRecord((byte) 1);
                                    }
                                }
                            } else {
                                levelFailed = true;
                                game.ticks = 0;
                                game.playSound((byte) 2);
                                for (byte i = 0; i < cellPositions.length; i++) {
                                    cellHit[i] = false;
                                    freezeTimer = 0;
                                    slowTimer = 0;
                                    freezing = false;
                                }
                                for (byte i = 0; i < upperFruits.length; i++) {
                                    if (upperFruits[i].animator != null) {
                                        upperFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                                for (byte i = 0; i < lowerFruits.length; i++) {
                                    if (lowerFruits[i].animator != null) {
                                        lowerFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                                for (byte i = 0; i < bottomFruits.length; i++) {
                                    if (bottomFruits[i].animator != null) {
                                        bottomFruits[i].animator.setPosition(1000, 1000);
                                    }
                                }
                            }
                            wave--;
                        }
                        break;
                    // Timed modes end when timerTicks is below zero. From 900 it reaches −1 after
                    // 901 updates, so the failure is raised on update 902; mode 2 also submits the
                    // score.
                    case 1:
                        if (timerTicks < 0) {
                            levelFailed = true;
                            game.ticks = 0;
                            game.playSound((byte) 2);
                        } else {
                            timerTicks--;
                        }
                        break;
                    case 2:
                        if (timerTicks < 0) {
                            levelFailed = true;
                            game.submitScore(score);
                            game.ticks = 0;
                            game.playSound((byte) 2);
                        } else {
                            timerTicks--;
                        }
                        break;
                }

                // Actions 10–20 are items still in flight (uncut items and the unexploded bomb);
                // only those upper and lower items are moved, on the slow path while slowActive.
                for (byte i = 0; i < upperFruits.length; i++) {
                    for (byte j = 10; j < 21; j++) {
                        if (upperFruits[i].animator.action == j) {
                            if (slowActive) {
                                upperFruits[i].flySlow();
                            } else {
                                upperFruits[i].fly();
                            }
                        }
                    }
                }
                if (slowActive) {
                    for (byte i = 0; i < bottomFruits.length; i++) {
                        bottomFruits[i].flySlow();
                    }
                } else {
                    for (byte i = 0; i < bottomFruits.length; i++) {
                        bottomFruits[i].fly();
                    }
                }
                for (byte i = 0; i < lowerFruits.length; i++) {
                    for (byte j = 10; j < 21; j++) {
                        if (lowerFruits[i].animator.action == j) {
                            if (slowActive) {
                                lowerFruits[i].flySideSlow();
                            } else {
                                lowerFruits[i].flySide();
                            }
                        }
                    }
                }
                // Snapshot of all 14 item positions in the fixed order upper 0–4, lower 0–5,
                // bottom 0–2, which is the order isCellCovered and cellOverlap rely on.
                int[][] positions = {
                        {upperFruits[0].animator.x, upperFruits[0].animator.y},
                        {upperFruits[1].animator.x, upperFruits[1].animator.y},
                        {upperFruits[2].animator.x, upperFruits[2].animator.y},
                        {upperFruits[3].animator.x, upperFruits[3].animator.y},
                        {upperFruits[4].animator.x, upperFruits[4].animator.y},
                        {lowerFruits[0].animator.x, lowerFruits[0].animator.y},
                        {lowerFruits[1].animator.x, lowerFruits[1].animator.y},
                        {lowerFruits[2].animator.x, lowerFruits[2].animator.y},
                        {lowerFruits[3].animator.x, lowerFruits[3].animator.y},
                        {lowerFruits[4].animator.x, lowerFruits[4].animator.y},
                        {lowerFruits[5].animator.x, lowerFruits[5].animator.y},
                        {bottomFruits[0].animator.x, bottomFruits[0].animator.y},
                        {bottomFruits[1].animator.x, bottomFruits[1].animator.y},
                        {bottomFruits[2].animator.x, bottomFruits[2].animator.y}
                };
                for (byte i = 0; i < cellPositions.length; i++) {
                    if (isCellCovered(positions, i)) {
                        cellHit[i] = true;
                    } else {
                        cellHit[i] = false;
                    }
                }
                // Actions 0–9 are sliced items; once their animation has ended they are parked,
                // which frees the slot (y above 240). A bomb whose explosion (21) has ended starts
                // the flash, switches to action 23 and is parked.
                for (int i = 0; i < upperFruits.length; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (upperFruits[i].animator.action == j && upperFruits[i].animator.animationEnded) {
                            upperFruits[i].animator.setPosition(1000, 1000);
                        }
                    }
                    if (upperFruits[i].animator.action == 21 && upperFruits[i].animator.animationEnded) {
                        flashActive = true;
                        flashPhase = 0;
                        upperFruits[i].animator.setAction(23);
                        upperFruits[i].animator.setPosition(1000, 1000);
                    }
                }
                for (int i = 0; i < bottomFruits.length; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (bottomFruits[i].animator.action == j && bottomFruits[i].animator.animationEnded) {
                            bottomFruits[i].animator.setPosition(1000, 1000);
                        }
                    }
                }
                for (int i = 0; i < lowerFruits.length; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (lowerFruits[i].animator.action == j && lowerFruits[i].animator.animationEnded) {
                            lowerFruits[i].animator.setPosition(1000, 1000);
                        }
                    }
                }
                // Flash timeline on game.ticks. Ticks 0–12 are phase 0, with a −2 offset set at
                // 12. From 13, phases 1 and 2 alternate on even and odd ticks to shake the scene.
                // Past 21 the flash ends and the offsets reset, and in mode 0 the level is lost.
                if (flashActive) {
                    if (game.ticks < 13) {
                        flashPhase = 0;
                        if (game.ticks == 12) {
                            offsetX = -2;
                            offsetY = -2;
                        }
                    } else {
                        switch (game.ticks % 2) {
                            case 0:
                                flashPhase = 1;
                                break;
                            case 1:
                                flashPhase = 2;
                                break;
                        }
                    }
                    game.ticks++;
                    if (game.ticks > 21) {
                        game.ticks = 0;
                        flashActive = false;
                        if (coverChoice == 0) {
                            levelFailed = true;
                            game.playSound((byte) 2);
                        }
                        flashPhase = 0;
                        offsetX = 0;
                        offsetY = 0;
                    }
                }
                if (slowTimer > 0) {
                    slowTimer--;
                }
                if (freezeTimer > 0) {
                    freezeTimer--;
                }
            } else if (game.ticks < 100) {
                game.ticks++;
            } else {
                game.ticks = 0;
            }
        }
        // Animators paused by the menu or by the −6 key are released here every update, so play
        // resumes on the first update back in scene 3.
        for (int i = 0; i < upperFruits.length; i++) {
            if (upperFruits[i].animator != null && upperFruits[i].animator.paused) {
                upperFruits[i].animator.paused = false;
            }
        }
        for (int i = 0; i < lowerFruits.length; i++) {
            if (lowerFruits[i].animator != null && lowerFruits[i].animator.paused) {
                lowerFruits[i].animator.paused = false;
            }
        }
        for (int i = 0; i < crazyEffects.length; i++) {
            if (crazyEffects[i] != null && crazyEffects[i].paused) {
                crazyEffects[i].paused = false;
            }
        }
        for (int i = 0; i < bottomFruits.length; i++) {
            if (bottomFruits[i].animator != null && bottomFruits[i].animator.paused) {
                bottomFruits[i].animator.paused = false;
            }
        }
    }

    /**
     * While the menu is open, every animator is paused again on each update, so nothing advances
     * under the menu until updateGame releases them.
     */
    private void updateMenu() {
        for (int i = 0; i < upperFruits.length; i++) {
            if (upperFruits[i].animator != null && !upperFruits[i].animator.paused) {
                upperFruits[i].animator.paused = true;
            }
        }
        for (int i = 0; i < lowerFruits.length; i++) {
            if (lowerFruits[i].animator != null && !lowerFruits[i].animator.paused) {
                lowerFruits[i].animator.paused = true;
            }
        }
        for (int i = 0; i < crazyEffects.length; i++) {
            if (crazyEffects[i] != null && !crazyEffects[i].paused) {
                crazyEffects[i].paused = true;
            }
        }
        for (int i = 0; i < bottomFruits.length; i++) {
            if (bottomFruits[i].animator != null && !bottomFruits[i].animator.paused) {
                bottomFruits[i].animator.paused = true;
            }
        }
    }

    private void tickHelp() {
        game.ticks++;
    }

    private void tickAbout() {
        game.ticks++;
    }

    /**
     * Loading timeline: at tick 10 the bomb animation switches to action 1, at 16 sound 7 plays,
     * and at 30 the game scene is entered and revealed by a fade. Stage.state then leaves 12, so
     * the change happens once.
     */
    private void tickLoading() {
        if (game.ticks < 30) {
            switch (game.ticks) {
                case 10:
                    loadBombAnim.setAction(1);
                    break;
                case 16:
                    game.playSound((byte) 7);
                    break;
            }
            game.ticks++;
        } else {
            changeScene((byte) 3);
            setTransition(6, true);
        }
    }

    /**
     * Purchase progress is polled on every update while either purchase screen is shown.
     */
    private void tickShop() {
        game.updatePurchase();
    }

    private void tickShopSecond() {
        game.updatePurchase();
    }

    // 每帧更新当前场景与过场
    public final void updateFrame() {
        // Per-frame update entry point. The first call only sets Stage.started, so logic begins on
        // the second frame. While paused nothing advances, transitions included. Scene ticks are
        // skipped while a transition plays, but the transition itself always advances.
        if (Stage.started) {
            if (paused) {
                return;
            }

            if (!transitionActive) {
                switch (Stage.state) {
                    case 0:
                        tickSplash();
                        break;
                    case 1:
                        tickIntroSkip();
                        break;
                    case 2:
                        tickCover();
                        break;
                    case 3:
                        updateGame();
                        break;
                    case 8:
                        updateMenu();
                        break;
                    case 10:
                        tickHelp();
                        break;
                    case 11:
                        tickAbout();
                        break;
                    case 12:
                        tickLoading();
                        break;
                    case 15:
                        tickTeach();
                        break;
                    case 21:
                        tickShop();
                        break;
                    case 22:
                        tickShopSecond();
                        break;
                }
            }
            updateTransition();
        } else {
            Stage.started = true;
        }
    }

    // 判定触碰位：单元格内至少有一个未切的水果时返回 true
    public final boolean isCellCovered(int[][] positions, int cell) {
        // Returns whether the cell holds at least one item with action above 9, inside its 107×62
        // box with edges inclusive, and rewrites cellOverlap[cell] to match. outsideCount counts
        // items that are outside or already sliced, so with 14 items the result is false only when
        // all 14 were counted. One uncut item at (120, 30) lies in cell 1 (x 107–214, y 25–87),
        // giving a count of 13 and true.
        int outsideCount = 0;

        for (byte i = 0; i < positions.length; i++) {
            if (positions[i][0] >= cellPositions[cell][0] &&
                    positions[i][0] <= cellPositions[cell][0] + 107 &&
                    positions[i][1] >= cellPositions[cell][1] &&
                    positions[i][1] <= cellPositions[cell][1] + 62) {
                if (i < 5) {
                    if (upperFruits[i].animator.action > 9) {
                        cellOverlap[cell][i] = true;
                    } else {
                        cellOverlap[cell][i] = false;
                        outsideCount++;
                    }
                } else if (i >= 5 && i < positions.length - 3) {
                    if (lowerFruits[i - 5].animator.action > 9) {
                        cellOverlap[cell][i] = true;
                    } else {
                        cellOverlap[cell][i] = false;
                        outsideCount++;
                    }
                } else if (bottomFruits[i - 11].animator.action > 9) {
                    cellOverlap[cell][i] = true;
                } else {
                    cellOverlap[cell][i] = false;
                    outsideCount++;
                }
            } else {
                cellOverlap[cell][i] = false;
                outsideCount++;
            }
        }
        if (outsideCount > 13) {
            return false;
        }
        return true;
    }

    // 切开单元格内的水果并计分
    private void clearCell(int cell) {
        // Slices every item marked in cellOverlap for the cell, but only when cellHit marked it
        // this update. Each uncut item scores 1, or 2 while freezeTimer runs, and its action drops
        // by 10 to the sliced animation. Upper and bottom items also start effects: 17 double
        // scoring for 100 updates, 19 slow motion for 100, and 18 the freezing phase. Cutting
        // three plain items at once gives 3 plus the combo bonus of 3, so 6.
        hitCount = 0;
        if (cellHit[cell]) {
            for (byte i = 0; i < cellOverlap[cell].length; i++) {
                if (cellOverlap[cell][i]) {
                    if (i < 5) {
                        // Upper actions 10–19 are uncut items. 20 is the bomb, which starts its
                        // explosion (21) instead, and in mode 2 costs 10 points without going
                        // below 0.
                        if (upperFruits[i].animator.action > 9 && upperFruits[i].animator.action < 21 && upperFruits[i].animator.action != 20) {
                            if (freezeTimer > 0) {
                                score += 2;
                            } else {
                                score++;
                            }
                            hitCount++;
                            if (upperFruits[i].animator.action == 17) {
                                fruitEffect.visible = true;
                                fruitEffect.setAction(23);
                                fruitEffect.setPosition(160, 225);
                                freezeTimer = 100;
                            } else if (upperFruits[i].animator.action == 19) {
                                slowActive = true;
                                slowTimer = 100;
                            } else if (upperFruits[i].animator.action == 18) {
                                freezing = true;
                                for (byte j = 0; j < crazyEffects.length; j++) {
                                    crazyEffects[j].visible = true;
                                    crazyEffects[j].setAction(0);
                                }
                                crazyEffects[0].setPosition(0, 120);
                                crazyEffects[1].setPosition(320, 120);
                            }
                            // Subtracting 10 maps an in-flight action to its sliced counterpart,
                            // so 17 becomes 7.
                            upperFruits[i].animator.setAction(upperFruits[i].animator.action - 10);
                        } else if (upperFruits[i].animator.action == 20) {
                            upperFruits[i].animator.setAction(21);

                            if (coverChoice == 2) {
                                if (score >= 10) {
                                    score -= 10;
                                } else {
                                    score = 0;
                                }
                            }

                            game.playSound((byte) 7);
                        }
                        // The slice sound plays for every marked upper item, the bomb included.
                        game.playSound((byte) 6);
                    } else if (i >= 5 && i < cellOverlap[cell].length - 3) {
                        if (lowerFruits[i - 5].animator.action > 9) {
                            lowerFruits[i - 5].animator.setAction(lowerFruits[i - 5].animator.action - 10);
                            if (freezeTimer > 0) {
                                score += 2;
                            } else {
                                score++;
                            }
                            hitCount++;
                        }
                        game.playSound((byte) 6);
                    } else {
                        if (freezeTimer > 0) {
                            score += 2;
                        } else {
                            score++;
                        }
                        hitCount++;
                        if (bottomFruits[i - 11].animator.action == 17) {
                            fruitEffect.visible = true;
                            fruitEffect.setAction(23);
                            fruitEffect.setPosition(160, 225);
                            freezeTimer = 100;
                        } else if (bottomFruits[i - 11].animator.action == 19) {
                            slowActive = true;
                            slowTimer = 100;
                        } else if (bottomFruits[i - 11].animator.action == 18) {
                            freezing = true;
                            for (byte j = 0; j < crazyEffects.length; j++) {
                                crazyEffects[j].visible = true;
                                crazyEffects[j].setAction(0);
                            }
                            crazyEffects[0].setPosition(0, 120);
                            crazyEffects[1].setPosition(320, 120);
                        }
                        bottomFruits[i - 11].animator.setAction(bottomFruits[i - 11].animator.action - 10);
                        game.playSound((byte) 6);
                    }
                    cellOverlap[cell][i] = false;
                }
            }
            // The combo bonus adds hitCount again when more than comboMin items were cut, and the
            // comboTimer of 5 shows it for five painted frames.
            if (hitCount > comboMin) {
                score += hitCount;
                comboTimer = 5;
                game.playSound((byte) 3);
            }
            cellHit[cell] = false;
        }
    }

    /**
     * Launches upper items for the current pattern, using a slot only when its item sits below the
     * screen (y > 240). Pattern 0 acts on every 8th frame once blinkCounter is 1 and prefers slot
     * 0, otherwise slot 1. Pattern 1 launches slot i on frames where frameCounter % 30 == i.
     * Pattern 2 launches slots 0–1 on % 30 matches and slots 2–4 on % 15 matches. Reaching
     * maxDrops ends the round through resetSpawnRound.
     */
    private void spawnFruit(int type) {
        spawnType = type;
        switch (spawnType) {
            case 0:
                // blinkCounter is held at 1 once reached, so it only records that the round's
                // first 8th frame has passed.
                if (frameCounter % 8 == 0) {
                    blinkCounter++;
                    if (blinkCounter == 2) {
                        blinkCounter = 1;
                    }
                    if (blinkCounter == 1) {
                        if (upperFruits[0].animator.y > 240) {
                            dropFromLeft();
                        } else if (upperFruits[1].animator.y > 240) {
                            dropFromRight();
                        }
                    }
                }
                break;
            case 1:
                // The loop bound calls GameUtils.random(2) + 3 on every test, so the number of
                // slots checked can vary within one update.
                for (byte i = 0; i < GameUtils.random(2) + 3; i++) {
                    if (frameCounter % 30 == i && upperFruits[i].animator.y > 240) {
                        upperFruits[i].launch();
                        dropCount++;
                        game.playSound((byte) 4);
                        if (dropCount == maxDrops) {
                            resetSpawnRound();
                            break;
                        }
                    }
                }
                break;
            case 2:
                if (frameCounter % 15 == 0) {
                    blinkCounter++;
                    if (blinkCounter == 2) {
                        blinkCounter = 1;
                    }
                }
                if (blinkCounter == 1) {
                    for (byte i = 0; i < 2; i++) {
                        if (frameCounter % 30 == i) {
                            if (upperFruits[i].animator.y > 240) {
                                upperFruits[i].launch();
                                dropCount++;
                                game.playSound((byte) 4);
                                if (dropCount == maxDrops) {
                                    resetSpawnRound();
                                    break;
                                }
                            }
                        } else if (frameCounter % 15 == i) {
                            if (upperFruits[i + 2].animator.y > 240) {
                                upperFruits[i + 2].launch();
                                dropCount++;
                                game.playSound((byte) 4);
                                if (dropCount == maxDrops) {
                                    resetSpawnRound();
                                    break;
                                }
                            }
                            if (upperFruits[4].animator.y > 240) {
                                upperFruits[4].launch();
                                dropCount++;
                                game.playSound((byte) 4);
                                if (dropCount == maxDrops) {
                                    resetSpawnRound();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Freezing-phase spawner. After the first 15th frame, lower slots 0–2 launch from the side on
     * % 30 matches and slots 3–5 on % 15 matches. Every launch counts toward freezeHits. At 30 the
     * phase ends, the counter resets and the side effects are hidden, and spawning returns to
     * spawnFruit.
     */
    private void spawnFromLower() {
        if (frameCounter % 15 == 0) {
            blinkCounter++;
            if (blinkCounter == 2) {
                blinkCounter = 1;
            }
        }
        if (blinkCounter == 1) {
            for (byte i = 0; i < 3; i++) {
                if (frameCounter % 30 == i) {
                    if (lowerFruits[i].animator.y > 240) {
                        lowerFruits[i].launchFromSide();
                        freezeHits++;
                        game.playSound((byte) 4);
                        if (freezeHits >= 30) {
                            freezeHits = 0;
                            freezing = false;
                            for (byte j = 0; j < crazyEffects.length; j++) {
                                crazyEffects[j].visible = false;
                            }
                            break;
                        }
                    }
                } else if (frameCounter % 15 == i && lowerFruits[i + 3].animator.y > 240) {
                    lowerFruits[i + 3].launchFromSide();
                    freezeHits++;
                    game.playSound((byte) 4);
                    if (freezeHits >= 30) {
                        freezeHits = 0;
                        freezing = false;
                        for (byte j = 0; j < crazyEffects.length; j++) {
                            crazyEffects[j].visible = false;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ends a spawn round. It picks a new pattern from GameUtils.random(3), clears the round
     * counters and waits 40 updates before spawning again; updateGame adds the wave during that
     * wait. maxDrops grows by one, so rounds get longer: 5 launches, then 6, then 7.
     */
    private void resetSpawnRound() {
        spawnType = GameUtils.random(3);
        dropCount = 0;
        frameCounter = 0;
        blinkCounter = 0;
        bombsLaunched = 0;
        startDelay = 40;
        maxDrops++;
    }

    /**
     * Launches slot 0. After wave 3 and outside mode 1, a GameUtils.random(100) below bombChance
     * makes it a bomb, as long as bombsLaunched is under maxBombs. Bombs do not count toward
     * dropCount, so they never end the round. An ordinary launch does count, and can call
     * resetSpawnRound.
     */
    private void dropFromLeft() {
        if (wave > 3 && coverChoice != 1) {
            if (GameUtils.random(100) < bombChance) {
                if (bombsLaunched < maxBombs) {
                    upperFruits[0].launchBomb();
                    bombsLaunched++;
                    game.playSound((byte) 4);
                } else {
                    upperFruits[0].launch();
                    dropCount++;
                    game.playSound((byte) 4);
                    if (dropCount == maxDrops) {
                        resetSpawnRound();
                    }
                }
            } else {
                upperFruits[0].launch();
                dropCount++;
                game.playSound((byte) 4);
                if (dropCount == maxDrops) {
                    resetSpawnRound();
                }
            }
        } else {
            upperFruits[0].launch();
            dropCount++;
            game.playSound((byte) 4);
            if (dropCount == maxDrops) {
                resetSpawnRound();
            }
        }
    }

    /**
     * Same rules as dropFromLeft, applied to slot 1.
     */
    private void dropFromRight() {
        if (wave > 3 && coverChoice != 1) {
            if (GameUtils.random(100) < bombChance) {
                if (bombsLaunched < maxBombs) {
                    upperFruits[1].launchBomb();
                    bombsLaunched++;
                    game.playSound((byte) 4);
                } else {
                    upperFruits[1].launch();
                    dropCount++;
                    game.playSound((byte) 4);
                    if (dropCount == maxDrops) {
                        resetSpawnRound();
                    }
                }
            } else {
                upperFruits[1].launch();
                dropCount++;
                game.playSound((byte) 4);
                if (dropCount == maxDrops) {
                    resetSpawnRound();
                }
            }
        } else {
            upperFruits[1].launch();
            dropCount++;
            game.playSound((byte) 4);
            if (dropCount == maxDrops) {
                resetSpawnRound();
            }
        }
    }

    // 绘制提示对话框
    private void showMessage(String message) {
        // Draws the message box. The text is re-split into lines of textWidth on every call, and
        // only line textLineIndex is shown, clipped to the 270×30 box at (25, 190). The frame is
        // mmFrameImage drawn four times with different transforms, and fiveAnim is drawn last.
        textLines = GameUtils.splitText(message, GameCanvas.defaultFont, textWidth);
        GraphicsUtils.drawImage(graphics, mmImage, 328, 180, 40);
        GraphicsUtils.drawImage(graphics, mmFrameImage, 1, 170, 0);
        GraphicsUtils.drawTransformedImage(graphics, mmFrameImage, 319, 170, (byte) 4, 24);
        GraphicsUtils.drawTransformedImage(graphics, mmFrameImage, 319, 205, (byte) 2, 24);
        GraphicsUtils.drawTransformedImage(graphics, mmFrameImage, 1, 205, (byte) 6, 20);
        graphics.setClip(textX, textY, textWidth, textHeight);
        GraphicsUtils.drawString(graphics, textLines[textLineIndex], textX, textY, 0, 0);
        graphics.setClip(0, 0, 320, 240);
        fiveAnim.draw(graphics);
    }
}
