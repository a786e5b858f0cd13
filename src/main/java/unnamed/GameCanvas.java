/*
 * Runs a small shooting game on an MIDP canvas. run() loops while running, calling repaint and
 * advancing the game, then sleeping 100 ms; paint draws one screen, chosen by a chain of boolean
 * flags plus screenState. The key handlers change those flags and the shared fields playerX,
 * playerY, moveDirection and continueMode. The tick loop reads these and updates kills, hp and
 * timeLeft, which paint then shows. Some screens also advance state as they are painted. Enemies
 * live in a Robber that runs on its own thread and reports kills through getScore, and
 * GoodmanSprite holds the scope's fire state.
 */
package unnamed;

import java.util.Random;

import app.boot.ScreenManager;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Captured once at construction from the canvas size; later size changes are not picked up.
     */
    public int screenWidth = getWidth();
    public int screenHeight = getHeight();
    /**
     * Counts intro paints; run() leaves the intro once this passes 2, so at least three paints
     * happen first.
     */
    public int introTicks = 0;
    /**
     * Also the pixel width of the red HP bar, which fills a 24-pixel frame, so 23 fills it and 0
     * leaves it empty.
     */
    public int hp = 23;
    /**
     * Overwritten every play tick from enemies.getScore(), so writes made elsewhere last only
     * until the next tick.
     */
    public int kills = 0;
    /**
     * Top-left corner of the 10x10 crosshair drawn during play; run() moves it 6 pixels per tick.
     */
    public int playerX;
    public int playerY;
    public boolean running;
    public boolean showingIntro;
    public boolean inGame;
    public boolean playing;
    public boolean inMenu;
    public boolean showingSubmit;
    public boolean loading;
    public boolean levelStarting;
    public boolean levelResults;
    public boolean gameOver;
    public boolean levelComplete;
    public boolean paused;
    public boolean needsReset;
    // Number of story lines shown; also used as a delay counter on the results screen
    public int storyLine = 1;
    public Hero_SE1 midlet;
    /**
     * Number of characters of the current story line already revealed; each story paint adds one.
     */
    public int storyChar = 1;
    public static int spareCountA = 0;
    public static int spareCountB = 0;
    public static int spareCountC = 0;
    /**
     * Number of 12-pixel rows the story text has scrolled up; it grows once storyLine reaches 8.
     */
    public int scrollOffset = 0;
    public int level = 0;
    /**
     * Labels for the level-select list; menuCursor indexes it.
     */
    public String[] levelNames = new String[]{"Level 1", "Level 2", "Level 3"};
    public Image backgroundImage = null;
    public Image carImage = null;
    /**
     * Counted in run() ticks of about 100 ms each, so timeLeft / 10 is shown as seconds: 1200
     * gives 120, which displays as "2:00".
     */
    public int timeLeft = 1200;
    /**
     * Kill score on the results screen; it counts up one per paint until it reaches kills.
     */
    public int levelKillScore;
    /**
     * Time bonus on the results screen; it counts up one per paint until it reaches timeLeft / 20.
     */
    public int timeScore;
    /**
     * 0 makes choosing menu item 0 start a new game by setting loading; 2 makes it resume a game
     * paused with the * key.
     */
    public int continueMode;
    public GoodmanSprite scope;
    /**
     * 0 is still, 1 right, 2 left, 3 down, 4 up; run() turns each into a 6-pixel step.
     */
    public short moveDirection;
    /**
     * Highest level reached; it caps menuCursor in the level list and is saved through
     * midlet.saveGame() whenever it grows.
     */
    public int maxLevel;
    public Random random;
    public MainMenu menu;
    public Robber enemies;
    public Thread gameThread;
    public Image introImage = null;
    /**
     * 0 shows the main menu; 1 to 4 are copied from the menu selection (instructions, top scores,
     * scorecard notice, about); 12 is a blank white screen; 13 is the score-submit prompt.
     */
    public int screenState = 0;
    public int totalScore = 0;
    public int savedIndex;
    public int menuCursor;
    /**
     * Fixed 128x128 layout used by the submit prompt, whatever the real screen size.
     */
    public int panelWidth = 128;
    public int panelHeight = 128;
    /**
     * Six entries: the first five form the top-score table, and index 5 holds the extra score from
     * parseScores or the current total.
     */
    public String[] topNames = new String[] {"A","B","C","D","E","F"};
    public int[] topScores = new int[] {0,0,0,0,0,0};

    // {kills required to finish, hit chance divisor} per level
    public int[][] levelThresholds = {{15,10},{20,5},{30,2}};
    /**
     * Top-left x,y of the car image for each level, indexed by level.
     */
    public int[][] carPositions = new int[][] {{0,67},{0,94},{50,74}};

    /**
     * Indexed as storyText[level][line][character]; the story screen types it out one character
     * per paint.
     */
    public char [][][] storyText = new char[][][]{
        // LEVEL 1
        {{'A', ' ', 'p', 'r', 'e', 'e', 'm', 'p', 't', 'i', 'v', 'e'},
        {'n','e','u','t','r','a','l','i','z','a','t','i','o','n',' ','d','r','i','l','l'},
        {'h','a','s',' ','s','t','i','r','r','e','d',' ','u','p',' ','t','h','e'},
        {'m','e','m','b','e','r','s',' ','o','f',' ','t','h','e'},
        {'K','i','l','l','4','T','h','r','i','l','l','s'},
        {'t','e','r','r','o','r','i','s','t',' ','U','n','i','t','!',' ','T','h','e'},
        {'H','e','r','o',' ','m','u','s','t',' ','t','a','k','e',' ','t','h','e','m'},
        {'d','o','w','n',' ','o','r',' ','e','l','s','e',' ','s','u','c','c','u','m','b'},
        {'t','o',' ','t','h','e','i','r',' ','a','n','a','r','c','h','y','!'},
        {'U','s','e',' ','t','h','e',' ','j','o','y','s','t','i','c','k',' ', 't','o'},
        {'s','e','t',' ','y','o','u','r',' ','a','i','m',' ','a','n','d',' ','h','i','t'},
        {'f','i','r','e',' ','t','o',' ','s','h','o','o','t',' ','o','r'},
        {'u','s','e',' ','2',',','4',',','5',',','6',' ','a','n','d',' ','8',' ','o','n'},
        {'t','h','e',' ','n','u','m','b','e','r',' ','p','a','d','.'}},
        // LEVEL 2
        {{'I','f',' ','y','o','u','`','v','e',' ','r','e','a','c','h','e','d'},
        {'t','h','i','s',' ','f','a','r',',',' ','y','o','u','`','r','e'},
        {'s','t','i','l','l',' ','a','l','i','v','e','!',' ','F','o','r',' ','h','o','w'},
        {'l','o','n','g',',',' ','o','n','l','y',' ','t','i','m','e'},
        {'w','i','l','l',' ','t','e','l','l',',',' ','t','h','e'},
        {'t','e','r','r','o','r','i','s','t','s',' ','h','a','v','e'},
        {'r','e','p','l','e','n','i','s','h','e','d',' ','t','h','e','i','r'},
        {'f','o','r','c','e','s',' ','a','n','d',' ','a','r','e'},
        {'c','o','m','i','n','g',' ','d','o','w','n',' ','h','e','a','v','i','l','y','!'},
        {'A',' ','t','r','u','e',' ','H','e','r','o',' ','s','h','a','l','l'},
        {'e','m','e','r','g','e','.','.','.'}},
        // LEVEL 3
        {{'C','o','n','g','r','a','t','s',' ','H','e','r','o','!'},
        {'T','h','a','t','`','s',' ','w','h','a','t',' ','t','h','e',' ','k','i','d','s'},
        {',','t','h','e',' ','n','e','w','s',' ','j','o','u','r','n','a','l','s',','},
        {'a','n','d',' ','t','h','e',' ','T','V',' ','s','t','a','t','i','o','n','s'},
        {'a','r','e',' ','c','a','l','l','i','n','g',' ','y','o','u','!'},
        {'Y','o','u','`','v','e',' ','e','a','r','n','e','d',' ','y','o','u','r'},
        {'t','i','t','l','e',' ','b','u','t',' ','w','i','l','l',' ','y','o','u'},
        {'b','e',' ','a','b','l','e',' ','t','o',' ','r','e','t','a','i','n'},
        {'i','t','?',' ','T','h','e',' ','e','n','e','m','y',' ','f','o','r','c','e','s'},
        {'h','a','v','e',' ','c','o','m','e',' ','t','o','g','e','t','h','e','r'},
        {'f','o','r',' ','o','n','e',' ','l','a','s','t',' ','s','t','r','i','k','e','.','.','.'},
        {'t','h','e',' ','l','a','s','t',' ','f','o','r',' ','w','h','o','m',' ','i','s'},
        {'t','h','e',' ','q','u','e','s','t','i','o','n','?'}},
        // EPILOGUE
        {{'T','h','e',' ','c','i','t','y',' ','i','s',' ','s','a','f','e','!'},
        {'T','o','m','o','r','r','o','w',' ','m','o','r','n','i','n','g',' ','t','h','e'},
        {'s','c','h','o','o','l',' ','k','i','d','s',' ','w','i','l','l',' ','b','e'},
        {'b','a','c','k',' ','o','n',' ','t','h','e','i','r',' ','b','u','s','e','s'},
        {',',' ','l','o','v','e','r','s',' ','w','i','l','l',' ','t','a','k','e'},
        {'t','o',' ','t','h','e',' ','p','a','r','k','s',',',' ','b','a','k','e','r','s'},
        {'w','i','l','l',' ','s','e','d','u','c','e',' ','h','u','n','g','r','y'},
        {'b','e','l','l','i','e','s',' ','a','n','d',' ','t','h','e',' ','c','i','t','y'},
        {'w','i','l','l',' ','s','t','a','n','d',' ','t','a','l','l','.'},
        {'B','u','t',' ','t','h','e',' ','H','e','r','o',' ','w','o','n','\'','t'},
        {'r','e','s','t',' ','a','s',' ','l','o','n','g',' ','a','s'},
        {'c','r','i','m','e',' ','c','a','s','t','s',' ','i','t','s'},
        {'s','h','a','d','o','w','s','.','.','.',' ','t','h','e',' ','H','e','r','o'},
        {'w','i','l','l',' ','b','e',' ','t','h','e','r','e','!'}}};
    
    /**
     * Sets the flags so paint shows the intro first. The Robber and its thread are created here
     * but not started; startGame starts the thread. Because they come after the image load in the
     * same try, a failed intro image load also leaves enemies and gameThread null.
     */
    public GameCanvas(Hero_SE1 midlet) {
        running = true;
        showingIntro = true;
        inGame = false;
        playing = false;
        loading = false;
        levelStarting = false;
        levelResults = false;
        gameOver = false;

        paused = false;
        needsReset = true;
        inMenu = false;
        showingSubmit = false;
        this.midlet = midlet;

        this.menu = new MainMenu(this.screenWidth, this.screenHeight);
        this.scope = new GoodmanSprite();
        random = new Random();

        try {
            introImage = Image.createImage("/intro.png");

            enemies = new Robber(this);
            gameThread = new Thread(enemies);
        } catch (Exception e) {
        }
    }

    /**
     * Presses compare raw key codes, and each negative code shares a branch with a number key. The
     * directional handlers run in every state and decide for themselves whether to act.
     */
    public synchronized void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case KEY_NUM2://up
                // In the level list, up wraps from the first entry to maxLevel: with maxLevel 2
                // and cursor 0, the cursor becomes 2.
                if (inMenu) {
                    if (menuCursor <= 0) {
                        menuCursor = menuCursor+ maxLevel;
                    } else {
                        menuCursor = menuCursor - 1;
                    }
                }

                moveUp();
                break;
            case -2:
            case KEY_NUM8://down
                // Down wraps from maxLevel back to 0, so only unlocked levels can be selected.
                if (inMenu) {
                    if (menuCursor >= maxLevel) {
                        menuCursor = 0;
                    } else {
                        menuCursor = menuCursor + 1;
                    }
                }

                moveDown();
                break;
            case -3:
            case KEY_NUM4://left
                moveLeft();
                break;
            case -4:
            case KEY_NUM6://right
                moveRight();
                break;
            case -5:
            case KEY_NUM5://fire
                confirm();
                break;
        }
        // The * key acts as a soft key. Its branches run in the order below, and its meaning
        // depends on which flag is set.
        if(keyCode == KEY_STAR){ // *
            if(inGame){
                // Same as the new-game branch of confirm(): setting loading with needsReset false
                // makes run() open the level list, and startGame() later resets the level and
                // totalScore.
                if(screenState == 0 && menu.getSelected() == 0 && inGame&& continueMode == 0){
                    try{
                        loading = true;
                        needsReset = false;
                        inGame = false;
                    } catch (Exception ex){}
                }
                // On the submit prompt, * means yes and shows the submit form; on the scorecard
                // notice it moves to the blank screen 12 and shows the scoreboard form.
                if(screenState == 13){
                    showingSubmit = true;
                    ScreenManager.showScreen(midlet.display, midlet.submitForm);
                }else if(screenState == 3){
                    screenState = 12;
                    midlet.gameState = 1;
                    midlet.scoreboardForm.refreshCounter = 1;
                    ScreenManager.showScreen(midlet.display, midlet.scoreboardForm);
                } else if(screenState != 0 && inGame){
                    screenState = 0;
                }else if(menu.getSelected() != 0 && menu.getSelected() != 5 && inGame){
                    screenState = menu.getSelected();
                }
            }else if(inMenu){
                if(menuCursor == 0){
                    level = 0;
                }
                if(menuCursor == 1){
                    level = 1;
                }
                if(menuCursor == 2){
                    level = 2;
                }
                playerX = screenWidth / 2;
                playerY = screenHeight / 2;

                inMenu = false;
                menu.releaseImages();
                levelStarting = true;
            }else if(playing){
                menu.items[0] = "Continue";
                inGame = true;
                playing = false;
                enemies.setEnabled(false);
                enemies.setPaused(true);
                continueMode = 2;
            }
        }
        if(keyCode == KEY_POUND) { // #
            if(inGame){
                // On the scorecard notice, # goes through confirm(), whose sub-screen branch
                // returns to the main menu.
                if(screenState == 3){
                    confirm();
                }else if(screenState == 13){
                    showingSubmit = false;
                    // Declining submission still places totalScore in slot 5. If it ties or beats
                    // any of the five table scores, the submit form is shown anyway; otherwise the
                    // menu returns with "Play Again".
                    topScores[5] = totalScore;
                    
                    if(totalScore >= topScores[0] || totalScore >= topScores[1] || totalScore >= topScores[2] || totalScore >= topScores[3] || totalScore >= topScores[4]){
                        ScreenManager.showScreen(midlet.display, midlet.submitForm);
                    }else{
                        menu.items[0] = "Play Again";
                        midlet.world.screenState = 0;
                        ScreenManager.showScreen(midlet.display, midlet.world);
                    }
                }
            }
            // Outside the menus, # toggles pause, but only while a level is being played; the
            // Robber is paused along with it.
            if(!paused && playing){
                paused = true;
                enemies.setPaused(true);
            }else if(paused && playing){
                paused = false;
                enemies.setPaused(false);
            }
        }
    }

    /**
     * Holding a key repeats the press, so movement and menu scrolling continue while the key is
     * held.
     */
    public synchronized void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Releases are classified with getGameAction, while presses use raw codes, so each release
     * handler has to undo what a press set.
     */
    public synchronized void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                releaseUp();
                break;
            case DOWN:
                releaseDown();
                break;
            case LEFT:
                releaseLeft();
                break;
            case RIGHT:
                releaseRight();
                break;
            case FIRE:
                releaseFire();
                break;
        }
    }

    /**
     * Each direction release stops movement and returns the scope to state 0, but only during
     * play.
     */
    private void releaseUp() {
        if (playing) {
            moveDirection = 0;
            scope.setState(0);
        }
    }

    private void releaseDown() {
        if (playing) {
            moveDirection = 0;
            scope.setState(0);
        }
    }

    private void releaseLeft() {
        if (playing) {
            moveDirection = 0;
            scope.setState(0);
        }
    }

    private void releaseRight() {
        if (playing) {
            moveDirection = 0;
            scope.setState(0);
        }
    }

    /**
     * Releasing fire turns the scope off, so run() stops calling checkHits.
     */
    private void releaseFire() {
        if (playing) {
            scope.setActive(false);
            scope.setState(0);
        }
    }

    /**
     * In the main menu this moves the selection; during unpaused play it sets direction 4 and
     * scope state 3. Both can take effect on one press.
     */
    private void moveUp() {
        if (inGame) {
            if (screenState == 0) {
                menu.moveUp();
            }
        }
        if (playing && !paused) {
            moveDirection = 4;
            scope.setState(3);
        }
    }

    private void moveDown() {
        if (inGame) {
            if (screenState == 0) {
                menu.moveDown();
            }
        }
        if (playing && !paused) {
            moveDirection = 3;
            scope.setState(3);
        }
    }

    private void moveRight() {
        if (playing && !paused) {
            moveDirection = 1;
            scope.setState(3);
        }
    }

    private void moveLeft() {
        if (playing && !paused) {
            moveDirection = 2;
            scope.setState(3);
        }
    }

    /**
     * Centres the crosshair and loads the level images, then switches from the loading flag to the
     * story screen.
     */
    private void beginLevel() {
        playerX = screenWidth / 2;
        playerY = screenHeight / 2;
        loadLevelImages();
        loading = false;
        levelStarting = true;
    }

    /**
     * Reloads the current level's images and restores kills, time and hp. The Robber is disabled
     * and reset so it stays idle until startGame re-enables it.
     */
    private void resetLevel() {
        loadLevelImages();

        kills = 0;
        timeLeft = 1200;
        hp = 23;
        scope.reset();
        enemies.setEnabled(false);
        enemies.reset();

        paused = false;
    }

    /**
     * Old images are dropped and the garbage collector is called before each new image, which
     * lowers peak memory. File names come from level, so level 1 loads /car1.png and /bg1.png. On
     * failure the stack trace is printed and the images may stay null.
     */
    private void loadLevelImages() {
        try {
            unloadImages();
            System.gc();
            carImage = Image.createImage("/car" + level + ".png");
            System.gc();
            if (level == 0) {
                backgroundImage = Image.createImage("/bg" + level + ".png");
            } else {
                backgroundImage = Image.createImage("/bg" + level + ".png");
            }
            scope.loadImages();
            scope.resetPosition();
            System.out.println(Runtime.getRuntime().freeMemory());
            enemies.setLevel(level);
            System.gc();
            System.out.println(Runtime.getRuntime().freeMemory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unloadImages() {
        backgroundImage = null;
        carImage = null;

        scope.releaseImages();
        System.gc();
    }

    /**
     * needsReset false marks a new game from the menu, so the level and totalScore are reset once,
     * and needsReset is then set true. Levels reached from the level-complete screen have already
     * called resetLevel and keep the running total.
     */
    private void startGame() {
        if (!needsReset) {
            resetLevel();
            needsReset = true;
            totalScore = 0;
        }
        levelKillScore = 0;
        timeScore = 0;
        storyLine = 1;
        storyChar = 1;
        scrollOffset = 0;
        levelStarting = false;
        playing = true;
        kills = 0;
        timeLeft = 1200;
        hp = 23;

        // A Thread can be started only once, so later levels re-enable the Robber instead of
        // starting gameThread again.
        if (gameThread.isAlive()) {
            enemies.setEnabled(true);
        } else {
            gameThread.start();
        }
    }

    private void setPlayerX(int x) {
        this.playerX = x;
    }

    private void setPlayerY(int y) {
        this.playerY = y;
    }

    /**
     * Turns seconds into m:ss, treating negatives as 0: 125 gives "2:05" and 9 gives "0:09".
     */
    private String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }

        String minText = "";
        String secText = "";

        int mins = seconds / 60;
        minText = "" + mins;

        int secs = seconds % 60;
        if (secs < 10) {
            secText = "0" + secs;
        } else {
            secText = "" + secs;
        }

        return minText + ":" + secText;
    }

    /**
     * run() checks this flag once per pass, so the loop ends after the current pass and its sleep.
     */
    public void stop() {
        running = false;
    }

    /**
     * Handles fire and 5. Only the first matching branch runs, so the order decides priority; the
     * maxLevel check at the end runs every time.
     */
    private void confirm() {
        if(menu.getSelected() == 0 && inGame){
            if(continueMode == 0){
                try{
                    loading = true;
                    needsReset = false;
                    inGame = false;
                } catch (Exception ex){}
            }else if(continueMode == 2){
                menu.releaseImages();
                scope.loadImages();
                enemies.setEnabled(true);
                enemies.setPaused(false);
                inGame = false;
                playing = true;
            }
        }else if(screenState != 0 && inGame){
            screenState = 0;
        }else if(menu.getSelected() != 0 && menu.getSelected() != 5 && inGame){
            screenState = menu.getSelected();
        }else if (gameOver) {
            gameOver = false;
            inGame = true;
            continueMode = 0;
            screenState = 13;
        }else if (playing && !paused) {
            scope.setActive(true);
            scope.setState(3);
        } else if(inMenu){
            if(menuCursor == 0){
                level = 0;
            }
            if(menuCursor == 1){
                level = 1;
            }
            if(menuCursor == 2){
                level = 2;
            }
            playerX = screenWidth / 2;
            playerY = screenHeight / 2;

            inMenu = false;
            menu.releaseImages();
            levelStarting = true;
        } else if (levelStarting) {
            startGame();
        } else if (levelResults){
            levelKillScore = kills;
            timeScore = timeLeft / 20;
        } else if (levelComplete) {
            // Holds the key-handling call for 500 ms before moving on.
            try {
                Thread.sleep(500);
            } catch (Exception pd) {
            }

            // Levels 0 and 1 move to the next level's story; after level 2 the level goes back to
            // 0 and the game-over screen follows.
            if (level < 2) {
                level++;
                resetLevel();
                levelStarting = true;
                levelComplete = false;
                playerX = screenWidth / 2;
                playerY = screenHeight / 2;
            } else {
                level = 0;
                gameOver = true;
                levelComplete = false;
            }
        } else if (menu.getSelected() == 5) {
            ScreenManager.exitOnce();
            midlet.destroyApp(false);
        }
        // Runs after every branch, so the first time a new level is reached it is recorded and
        // saved, which unlocks it in the level list.
        if(level > maxLevel){
            maxLevel = level;
            midlet.saveGame();
        }
    }

    /**
     * The first true test picks the screen, so order matters. A nonzero screenState hides both the
     * menu and the play screen. Several branches also change state while painting, so the pace of
     * those screens follows the paint rate.
     */
    public void paint(Graphics g) {
        if (showingIntro) {
            g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            introTicks++;
        } else if(inMenu){
            menu.paintList(g,levelNames,menuCursor,screenWidth / 2, 85, Graphics.HCENTER | Graphics.TOP);
        } else if (levelStarting) {

            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            String textLine = "";
            int lineCount = 0;

            for (int i = 0; i < storyLine; i++) {
                textLine = "";
                lineCount = 0;

                if (i < storyLine - 1) {
                    lineCount = storyText[level][i].length;
                } else {
                    lineCount = storyChar;
                }

                for (int j = 0; j < lineCount; j++) {
                    textLine += storyText[level][i][j] + "";
                }
                g.drawString(textLine, 10, 24 - 12 + (12 * (i - scrollOffset)), Graphics.TOP | Graphics.LEFT);
            }

            if (storyChar < storyText[level][storyLine - 1].length) {
                storyChar++;
            } else {
                if (storyLine >= 8) {
                    scrollOffset++;
                }
                storyChar = 1;
                if (storyLine < storyText[level].length) {
                    storyLine++;
                } else {
                    startGame();
                }
            }

            // Blanks the top 11 rows so lines scrolled above the first row vanish there.
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, 11);
            if (storyChar % 2 == 0) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x00FF00);
            }
            g.drawImage(menu.cursorImage, screenWidth / 2, screenHeight - 9, Graphics.TOP | Graphics.HCENTER);
        } else if (loading) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0x000000);
            g.drawString("Loading", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (screenState == 1) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(255, 0, 0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Instructions", screenWidth / 2, 12, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(255, 255, 255);
            g.drawString("Joystick/", screenWidth / 2, screenHeight / 2 - 17 - 12, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Left-Right-Up-Down", screenWidth / 2, screenHeight / 2 - 17, Graphics.TOP | Graphics.HCENTER);
            g.drawString("keys: Surveillance", screenWidth / 2, screenHeight / 2 - 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("or locking on target", screenWidth / 2, screenHeight / 2 + 7, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Fire/5: To shoot", screenWidth / 2, screenHeight / 2 + 19, Graphics.TOP | Graphics.HCENTER);
        } else if (screenState == 2) {
            drawTopScores(g);
        } else if(screenState == 3){
            // Fills a fixed 128x128 area, not the real screen size.
            g.setColor(0,0,0);
            g.fillRect(0,0,128,128);
            g.setColor(255,0,0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Global Scorecard", screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255,255,255);
            g.drawString("Retrieval of", screenWidth / 2, screenHeight / 2 - 40, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Global Scorecard", screenWidth / 2, screenHeight / 2 - 25, Graphics.TOP | Graphics.HCENTER);
            g.drawString("will depend on carrier", screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("networks and handset", screenWidth / 2, screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("compatibility", screenWidth / 2, screenHeight / 2 + 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString("(#)Back", screenWidth - 3, screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
            g.drawString("Continue(*)", 3, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
                    
        } else if(screenState == 4){
            g.setColor(0,0,0);
            g.fillRect(0,0,128,128);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(255,0,0);
            g.drawString("About Zorblo", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255,255,255);
            g.drawString("Did you know that", screenWidth / 2, 12, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Zorblo is a fatal", screenWidth / 2, 22, Graphics.TOP | Graphics.HCENTER);
            g.drawString("delicacy?", screenWidth / 2, 32, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Now experience the", screenWidth / 2, 42, Graphics.TOP | Graphics.HCENTER);
            g.drawString("same heart pounding", screenWidth / 2, 52, Graphics.TOP | Graphics.HCENTER);
            g.drawString("yet deliciously", screenWidth / 2, 62, Graphics.TOP | Graphics.HCENTER);
            g.drawString("prepared menu of", screenWidth / 2, 72, Graphics.TOP | Graphics.HCENTER);
            g.drawString("games @", screenWidth / 2, 82, Graphics.TOP | Graphics.HCENTER);
            g.drawString("www.zorblo.example.", screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
            g.drawString("What r u waiting for?", screenWidth / 2, 102, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Get Hooked!", screenWidth / 2, 112, Graphics.TOP | Graphics.HCENTER);
        }else if(screenState == 12){
            // A blank white screen shown while the scoreboard form is opened.
            g.setColor(255,255,255);
            g.fillRect(0,0,screenWidth, screenHeight);
        } else if (screenState == 13) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, panelWidth, panelHeight);
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.drawString("Submit your score to", panelWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("compete with gamers ", panelWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
            g.drawString("all round the globe.", panelWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
            g.drawString("(This feature will", panelWidth / 2, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString("depend on carrier ", panelWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
            g.drawString("networks and handset ", panelWidth / 2, 85, Graphics.TOP | Graphics.HCENTER);
            g.drawString("compatibility.)", panelWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Yes(*)",11 ,115, Graphics.TOP | Graphics.LEFT);
            g.drawString("(#)No", panelWidth - 11, 115, Graphics.TOP | Graphics.RIGHT);
        }else if(inGame){
            menu.paint(g,scope);
        }else if (playing) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0x0);
            g.drawString("Kills:" + kills, 2, 4, Graphics.TOP | Graphics.LEFT);

            // Shows the remaining time as m:ss, using timeLeft / 10 as seconds.
            g.drawString(formatTime(timeLeft / 10), 101, 4, Graphics.TOP | Graphics.LEFT);

            g.drawString("HP", 42, 4, Graphics.TOP | Graphics.LEFT);
            // The outline circle and two lines form a small clock icon next to the timer.
            g.drawRoundRect(87, 2, 10, 10, 10, 10);
            g.drawLine(92, 8, 92, 5);
            g.drawLine(92, 8, 95, 5);
            g.drawRect(57, 3, 24, 8);

            g.setColor(0xFF3300);
            g.fillRect(58, 4, hp, 7);

            enemies.paint(g);

            g.setColor(0x0058F8);
            g.drawLine(playerX, playerY + 5, playerX + 10, playerY + 5);
            g.drawLine(playerX + 5, playerY, playerX + 5, playerY + 10);

            g.drawImage(carImage, carPositions[level][0], carPositions[level][1], Graphics.TOP | Graphics.LEFT);

            scope.paint(g);
         
        } else if (levelResults) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0xFFFFFF);
            g.drawString("LEVEL " + (level + 1), screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Kills:", 12, 38, Graphics.TOP | Graphics.LEFT);
            g.drawString("SCORE:", 12, 53, Graphics.TOP | Graphics.LEFT);
            g.drawString("Time Bonus:", 12, 68, Graphics.TOP | Graphics.LEFT);
            g.drawString("SCORE:", 12, 83, Graphics.TOP | Graphics.LEFT);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.drawString("" + kills, 93, 38, Graphics.TOP | Graphics.LEFT);
            g.drawString(formatTime(timeLeft / 10), 93, 68, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + levelKillScore, 93, 53, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + timeScore, 93, 83, Graphics.TOP | Graphics.LEFT);

            // With 15 kills and timeLeft 400, that takes 15 paints, then 20, then 4 delay paints,
            // and totalScore then grows by 35. A negative timeLeft gives a bonus of 0, because
            // integer division rounds toward zero.
            if (levelKillScore >= kills) {
                if (timeScore < (timeLeft / 20)) {
                    timeScore++;
                } else {
                    if (storyLine < 5) {
                        storyLine++;
                    } else {
                        totalScore += timeScore + levelKillScore;
                        // The level counts as passed only if hp and time both remain and the kill
                        // threshold was met; otherwise the game ends. storyLine is reset in both
                        // cases for its next use.
                        if (!(hp <= 0 || timeLeft <= 0) && kills >= levelThresholds[level][0]) {
                            levelResults = false;
                            levelComplete = true;
                            storyLine = 1;

                        } else {
                            levelResults = false;
                            gameOver = true;
                            storyLine = 1;
                        }
                    }
                }
            } else {
                levelKillScore++;
            }
        } else if (levelComplete) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("LEVEL " + (level + 1), screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("LEVEL  SCORE:", screenWidth / 2, 38, Graphics.TOP | Graphics.HCENTER);
            g.drawString("TOTAL  SCORE:", screenWidth / 2, 68, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.drawString("" + (levelKillScore + timeScore), screenWidth / 2, 53, Graphics.TOP | Graphics.HCENTER);
            g.drawString("" + totalScore, screenWidth / 2, 83, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(menu.cursorImage, screenWidth / 2, screenHeight - 9, Graphics.TOP | Graphics.HCENTER);

        } else if (gameOver) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("Game  Over", screenWidth / 2, 38, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("YOUR  SCORE:", screenWidth / 2, 68, Graphics.TOP | Graphics.HCENTER);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.drawString("" + totalScore, screenWidth / 2, 83, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Runs until stop() is called. Each pass asks for a repaint, then applies one state step, then
     * sleeps 100 ms, which sets the pace of the game clock.
     */
    public void run() {
        while (running) {
            repaint();
            if (introTicks > 2 && showingIntro) {
                showingIntro = false;
                inGame = true;
                menu.loadImages();
                System.gc();
            } else if (loading && scope == null) {
                beginLevel();
            } else if (loading && scope != null) {
                loading = false;
                inMenu = true;
            } else if (playing && !paused) {
                try {
                    // A level ends when the kill threshold is reached, hp is gone or time has run
                    // out. Ending it switches to the results screen, and no time is taken from
                    // that tick.
                    kills = enemies.getScore();
                    if (kills >= levelThresholds[level][0] || hp <= 0 || timeLeft < 0) {
                        playing = false;
                        levelResults = true;
                    } else {
                        timeLeft--;

                        int speed = 0;
                        if ((moveDirection == 1) || (moveDirection == 2)) {
                            if (moveDirection == 2) {
                                speed = -6;
                            } else if (moveDirection == 1) {
                                speed = 6;
                            }

                            // Horizontal moves are clamped between 0 and screenWidth - 9, so the
                            // crosshair stays on screen.
                            if (playerX + speed >= screenWidth - 9) {
                                setPlayerX(screenWidth - 9);
                            } else if (playerX + speed <= 0) {
                                setPlayerX(0);
                            } else {
                                setPlayerX(playerX + speed);
                            }
                        } else if ((moveDirection == 4) || (moveDirection == 3)) {
                            if (moveDirection == 4) {
                                speed = -6;
                            } else if (moveDirection == 3) {
                                speed = 6;
                            }

                            // A vertical move that would reach either edge is dropped instead of
                            // clamped: at playerY 3, moving up 6 would give -3, so y stays 3.
                            if (playerY + speed >= screenHeight || playerY + speed <= 0) {
                                speed = 0;
                            }

                            setPlayerY(playerY + speed);
                        }

                        // Only the horizontal position is passed on to the scope.
                        scope.setX(playerX);

                        if (scope.isActive()) {
                            if (scope.getState() > 0) {
                                enemies.checkHits(playerX, playerY);
                            }
                        }

                        // While the scope is not ready and enemies are moving, the player may lose
                        // 1 hp each tick. Math.abs of the value modulo 40 gives 0 to 39, and the
                        // level divisor sets the odds: 10 hits on 4 of 40 values (1 in 10), 5 on 8
                        // (1 in 5), and 2 on 20 (1 in 2).
                        if (!scope.isReady() && enemies.isMoving()) {
                            if (Math.abs(random.nextInt() % 40) % levelThresholds[level][1] == 0) {
                                scope.requestRedraw();
                                if (hp > 0) {
                                    hp--;
                                }
                            }
                        }
                    }
                } catch (Exception te) {
                    System.out.println("run is error");
                    te.printStackTrace();
                }
            }

            try {
                Thread.sleep(100);
            } catch (Exception ni) {
            }
        }
    }

    /**
     * Draws only the first five entries, because the loop stops one short of the array length.
     * Rows are 13 pixels apart, and the first row is drawn in orange.
     */
    public void drawTopScores(Graphics g){
        g.setColor(0,0,0);
        g.fillRect(0,0,128,128);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        g.setColor(255,0,0);
        g.drawString("Top Score",screenWidth/2 + 1, 12, Graphics.TOP | Graphics.HCENTER);
        g.setColor(255,255,255);
        g.drawRoundRect(5, 30, screenWidth - 15, screenHeight - 40, 25, 25);
        int rowY = 48;

        g.drawString("TOP5",11,32,Graphics.TOP | Graphics.LEFT);
        g.drawString("Name",47,32,Graphics.TOP | Graphics.LEFT);
        g.drawString("Score",83,32,Graphics.TOP | Graphics.LEFT);

        for(int i = 0; i < topScores.length - 1; i++){
            // Each row's divider and text share the same y, 3 pixels above rowY.
            g.drawLine(10, rowY - 3, screenWidth - 15, rowY - 3);
            if(i == 0){
                g.setColor(0xFFBB44);
            }
            g.drawString(""+(i + 1),12, rowY - 3, Graphics.TOP | Graphics.LEFT);
            g.drawString(""+topNames[i],47, rowY - 3, Graphics.TOP | Graphics.LEFT);
            g.drawString(""+topScores[i],83, rowY - 3, Graphics.TOP | Graphics.LEFT);
            rowY = rowY + 13;
            g.setColor(0xFFFFFF);
        }
    }

    /**
     * Expects the form name@score/name*score~name^score(name)score!name#score%name&score,
     * optionally followed by $ and player info. For example, "A@10/B*9~C^8(D)7!E#6%F&5" gives
     * names A to F with scores 10 down to 5. Each field is cut at the first occurrence of its
     * delimiter, so a name containing one shifts the fields after it. A parse error prints its
     * trace and leaves the entries filled before it changed.
     */
    public void parseScores(String scores) {
        try{

            topNames[0] = scores.substring(0 , scores.indexOf('@'));
            topScores[0] = Integer.parseInt(scores.substring(scores.indexOf('@') + 1, scores.indexOf('/')));
            topNames[1] = scores.substring(scores.indexOf('/') + 1, scores.indexOf('*'));
            topScores[1] = Integer.parseInt(scores.substring(scores.indexOf('*') + 1, scores.indexOf('~')));
            topNames[2] = scores.substring(scores.indexOf('~') + 1, scores.indexOf('^'));
            topScores[2] = Integer.parseInt(scores.substring(scores.indexOf('^') + 1, scores.indexOf('(')));
            topNames[3] = scores.substring(scores.indexOf('(') + 1,scores.indexOf(')'));
            topScores[3] = Integer.parseInt(scores.substring(scores.indexOf(')') + 1, scores.indexOf('!')));
            topNames[4] = scores.substring(scores.indexOf('!') + 1, scores.indexOf('#'));
            topScores[4] = Integer.parseInt(scores.substring(scores.indexOf('#') + 1, scores.indexOf('%')));
            topNames[5] = scores.substring(scores.indexOf('%') + 1, scores.indexOf('&'));
            // With a $ present, the sixth score ends at the $, and everything after it is stored
            // in midlet.playerInfo.
            if(scores.indexOf("$") != -1){
                topScores[5] = Integer.parseInt(scores.substring(scores.indexOf('&') + 1, scores.indexOf('$')));
                midlet.playerInfo = scores.substring(scores.indexOf('$') + 1,scores.length());
            }else{
                topScores[5] = Integer.parseInt(scores.substring(scores.indexOf('&')+1, scores.length()));
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setSavedIndex(int index){
        savedIndex = index;
    }

}
