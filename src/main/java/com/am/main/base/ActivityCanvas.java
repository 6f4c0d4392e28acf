/*
 * Hosts a touch game on a full-screen GameCanvas and switches between three views: the main menu,
 * the pause menu and the game. Pointer input and the back command go to whichever view is current,
 * and handleEvent is the central switch that changes views and game state. A background GameThread
 * runs a frame about every 30 ms: it updates the game, drains a 15-second life timer, steps the
 * advice animation and repaints. The thread and the canvas share the static timing fields. init
 * must run before the canvas is shown, because showNotify reaches handleEvent, which uses game and
 * menuView.
 */
package com.am.main.base;

import com.am.activity.interfaces.ActivityInterface;
import com.am.activity.interfaces.ActivityListener;
import com.am.activity.main.ALM;
import com.am.activity.tools.AudioManager;
import com.am.blockapplib.main.BlockerListener;
import com.am.blockapplib.main.BlockerViewClosure;
import com.am.game.base.Game;
import com.am.resad.Ad;
import com.am.resad.BannerSprite;
import com.am.view.base.MainMenu;
import com.am.view.base.PauseMenu;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class ActivityCanvas extends GameCanvas implements
        ActivityListener, CommandListener, BlockerListener {

    /**
     * The MIDlet
     */
    protected MainMID midlet;

    /**
     * Comandos
     */
    protected Command backCommand;
    /**
     * Audiomanager
     */
    private AudioManager audioManager;
    /**
     * banner sprite
     */
    private BannerSprite banner;
    /**
     * Eventos del canvas
     */
    public static final int EVENT_START_NEW_GAME = 1;
    public static final int EVENT_PAUSE_GAME = 2;
    public static final int EVENT_RESUME_GAME = 3;
    /**
     * handleEvent tells events apart only by these values, so each constant must stay distinct.
     */
    public static final int EVENT_GAME_OVER = 666;
    public static final int EVENT_EXIT_GAME = 4;
    public static final int EVENT_SOUND_CHANGE = 5;
    public static final int EVENT_SOUND_STOP = 6;
    public static final int EVENT_SHOW_MENU = 7;
    public static final int EVENT_SHOW_BLOCKER = 8;
    /**
     * Intervalo del juego
     */
    private static final int INTERVAL = 30;
    /**
     * Hilo de juego
     */
    private GameThread gameThread;
    /**
     * Vista actual
     */
    private ActivityInterface currentView;
    /**
     * Vista del juego
     */
    private Game game;
    /**
     * Vista del menu
     */
    private MainMenu menuView;
    /**
     * vista pausa
     */
    private PauseMenu pauseView;
    /**
     * momento del ultimo frame (ms)
     */
    public static long lastFrameTime;
    /**
     * delta timer
     */
    public static float deltaTime;
    /**
     * tiempo actual
     */
    public static float currentTime;
    /**
     * tiempo de vida restante (s)
     */
    public static float livingTime = 15.0F;
    /**
     * tiempo acumulado entre cambios de consejo
     */
    public static float adviceChangeTime;
    /**
     * si sonido está encendido
     */
    public static boolean sound = true;
    /**
     * Screen size;
     */
    public static int WIDTH,  HEIGHT;
    /**
     * cambios restantes al mostrar un consejo
     */
    private int changes = 6;

    /**
     * Constructor
     * @param midlet midlet 
     */
    protected ActivityCanvas(MainMID midlet) {
        // Passing true suppresses key events for game-action keys, so keys are read by polling
        // rather than through keyPressed callbacks.
        super(true);
        super.setFullScreenMode(true);

        this.midlet = midlet;
        audioManager = AudioManager.getInstance();
        // The size is read after full-screen mode is requested and is stored in statics that the
        // views and ALM share.
        WIDTH = super.getWidth();
        HEIGHT = super.getHeight();

        backCommand = new Command("BACK", Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);

        ALM.setDisplaySize(WIDTH, HEIGHT);
        // The Ad singleton must exist before getInstance on the next line builds the banner.
        Ad.createInstance(midlet, WIDTH, HEIGHT, true);
        banner = Ad.getInstance().createBannerSprite();
        // Registers this canvas for blocker callbacks; the three listener methods at the end of
        // the class do nothing.
        midlet.blocker.setBlockerListener(this);
    }

    /**
     * Hilo di juego
     */
    static class GameThread extends Thread {

        /**
         * pause and stop are set by the canvas's threads and read by run; started ensures
         * Thread.start is called at most once.
         */
        private boolean pause;
        private boolean stop;
        private boolean started;
        final ActivityCanvas owner;

        GameThread(ActivityCanvas canvas) {
            owner = canvas;
            pause = false;
            stop = false;
            started = false;
        }
        /*
         * Ask to be started
         */

        public void requestStart() {
            // Resets the frame clock so the first deltaTime after a pause leaves out the paused
            // span; after a 5 s pause, deltaTime would otherwise be about 5 and take 5 s off
            // livingTime at once.
            lastFrameTime = currentTime();
            pause = false;
            // The first call starts the thread; later calls wake it from the wait in run.
            if (!started) {
                this.start();
                // start() calls run() in a new thread
                started = true;
            } else {
                synchronized (this) {
                    notify();
                }
            }
        }
        /*
         * Ask to be paused
         */

        public void requestPause() {
            // Takes effect at the next loop check, after which the thread blocks in wait until
            // requestStart notifies it.
            pause = true;
        }
        /*
         * ask to be stopped
         */

        public void requestStop() {
            // The loop sees this only at its next check; a thread already blocked in wait stays
            // there until it is notified.
            stop = true;
        }

        public long currentTime() {
            return System.currentTimeMillis();
        }
        /*
         * Thrad loop
         */

        public void run() {
            long time = 0L;
            //Loop
            while (!stop) {
                try {
                    if (pause) {
                        synchronized (this) {
                            // Re-checking inside the lock stops the thread from waiting if
                            // requestStart cleared pause between the two checks.
                            if (pause) {
                                wait();
                            }
                        }
                    } else {
                        //Calculating deltaTimes
                        time = System.currentTimeMillis();
                        // deltaTime is in seconds; for example, 33 ms between frames gives 0.033.
                        ActivityCanvas.deltaTime = (currentTime() - ActivityCanvas.lastFrameTime) / 1000F;
                        ActivityCanvas.lastFrameTime = currentTime();
                        //Update game and render

                        if (!owner.game.pause) {
                            owner.game.updateGame();

                            // While no correct choice is held, life drains by real time. At 10 s
                            // or less the icon becomes half, at 5 s or less empty, and at 0 or
                            // less the game ends. Starting from 15, the half icon appears after
                            // about 5 s.
                            if (!owner.game.choiceWasCorrect) {
                                livingTime -= deltaTime;

                                if (livingTime <= 10) {
                                    owner.game.lifePic.setImage(owner.game.lifeHalf, owner.game.lifeHalf.getWidth(), owner.game.lifeHalf.getHeight());
                                }

                                if (livingTime <= 5) {
                                    owner.game.lifePic.setImage(owner.game.lifeEmpty, owner.game.lifeEmpty.getWidth(), owner.game.lifeEmpty.getHeight());
                                }
                                if (livingTime <= 0) {
                                    // Runs on the game thread; handleEvent pauses the game and
                                    // switches to the game-over menu.
                                    owner.handleEvent(ActivityCanvas.EVENT_GAME_OVER);
                                }
                            } else {
                                // A correct choice refills life to 15 and restores the full icon
                                // on every frame that choiceWasCorrect stays true.
                                livingTime = 15;
                                owner.game.lifePic.setImage(owner.game.lifeFull, owner.game.lifeFull.getWidth(), owner.game.lifeFull.getHeight());
                            }


                            // An advice request calls giveAdvice once per 0.3 s of accumulated
                            // time, six times in all, before clearing the request and resetting
                            // the counter. At about 30 ms a frame that is roughly 10 frames per
                            // change, about 1.8 s in total.
                            if (owner.game.adviceAsked && Game.advices >= 0) {

                                if (owner.changes > 0) {

                                    adviceChangeTime += deltaTime;

                                    if (adviceChangeTime >= 0.3) {
                                        owner.game.giveAdvice();
                                        owner.changes--;
                                        adviceChangeTime = 0;
                                    }
                                } else {
                                    owner.game.adviceAsked = false;
                                    owner.changes = 6;

                                }
                            } else if (Game.advices < 0) {
                                owner.game.adviceAsked = false;

                            }
                        }

                        owner.render();
                        // Sets the backlight to full on every frame.
                        DeviceControl.setLights(0, 100);
                        //Calculate time for the thread to sleep
                        time = INTERVAL - (System.currentTimeMillis() - time);
                        // wait for some time (avoid concurrency problems)
                        Thread.sleep(time < 0 ? 0 : time);
                    }
                } catch (Exception e) {
                    // Any exception is printed and the loop goes on to the next frame.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Render en el canvas
     */
    public void render() {
        // Draws into the GameCanvas off-screen buffer; flushGraphics then copies it to the
        // display.
        Graphics g = getGraphics();
        paint(g);

        flushGraphics();
    }

    /**
     * Canvas se hace visible
     */
    @Override
    protected void showNotify() {
        startApp();
    }

    /**
     * Canvas se oculta
     */
    @Override
    protected void hideNotify() {
        // Leaving the screen pauses the game, silences audio and parks the game thread.
        game.pauseGame();
        // Se apagan todos los sonidos
        audioManager.stopAll();
        pauseApp();
    }

    /**
     * El paint "general"
     */
    public void paint(Graphics g) {
        g.setColor(0xFF000000);
        try {

            // Nothing is drawn until a view exists; the banner is painted after the view so it
            // sits on top.
            if (currentView != null) {
                //pintar la vista actual
                currentView.paint(g, 0, 0);
                banner.paint(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acciones para comandos
     * @param c
     * @param d
     */
    public void commandAction(Command c, Displayable d) {
        // Back on the menu root exits the app and on a menu sub-screen returns to the root. During
        // play it opens the pause menu; from any other view it pauses the game and shows the main
        // menu.
        if (c == this.backCommand) {


            //Si la vista actual es el menu principal
            if (currentView == menuView) {

                if (MainMenu.getCurrentScreen() == MainMenu.menuScreen) {
                    midlet.exit();
                } // Si no, vuelve al menu principal
                else {
                    handleEvent(EVENT_SHOW_MENU);
                }
            } else if (currentView == game) {
                handleEvent(EVENT_PAUSE_GAME);
            } else {
                game.pauseGame();
                handleEvent(EVENT_SHOW_MENU);
            }
        }
    }

    /**
     * Builds each view and loads its resources only once, so repeated calls reuse the existing
     * objects.
     */
    protected synchronized void init() {
        if (menuView == null) {
            menuView = new MainMenu(this, WIDTH, HEIGHT);
            menuView.initResources();
        }

        if (pauseView == null) {
            pauseView = new PauseMenu(this, WIDTH, HEIGHT);
            pauseView.initResources();
        }

        if (game == null) {
            game = new Game(this, WIDTH, HEIGHT);
            game.initResources();
        }
    }

    /**
     * Cuando cambia el estado
     * @param state
     */
    public void changeState(int state) {
    }

    /**
     * Manejo de eventos
     * @param event
     */
    public void handleEvent(int event) {

        // Event codes with no matching case are ignored.
        switch (event) {


            case EVENT_START_NEW_GAME:


                // The life timer is reset before play starts so a new game begins with a full 15
                // s.
                livingTime = 15;
                changeView(game);
                game.startGame();

                break;

            case EVENT_EXIT_GAME:

                game.pauseGame();
                // Stops the game loop before the MIDlet is destroyed.
                stopApp();
                midlet.exit();

                break;

            case EVENT_SHOW_MENU:
                game.pauseGame();
                changeView(menuView);
                // pantalla principal del menu
                menuView.handleEvent(MainMenu.EVENT_SHOW_MENU);

                break;
            case EVENT_SHOW_BLOCKER:
                // Runs the blocker closure on the caller's thread.
                new BlockerViewClosure(midlet.blocker).run();
                break;

            case EVENT_SOUND_CHANGE:
                ActivityCanvas.sound = !ActivityCanvas.sound;
                // Both menus rebuild their resources so they reflect the toggled sound value.
                menuView.refreshResources();
                pauseView.refreshResources();
                break;

            case EVENT_SOUND_STOP:

                audioManager.stopAll();

                break;

            case EVENT_RESUME_GAME:

                changeView(game);
                game.resumeGame();

                break;
            case EVENT_PAUSE_GAME:

                game.pauseGame();
                changeView(pauseView);

                break;

            case EVENT_GAME_OVER:
                game.pauseGame();
                changeView(menuView);
                // pantalla de fin de juego
                menuView.handleEvent(MainMenu.EVENT_SHOW_GAME_OVER);
                break;
        }

    }

    /**
     * Si cambia la vista
     * @param targetView
     */
    public void changeView(ActivityInterface targetView) {
        // Re-registers this canvas as the command listener on every view change.
        super.setCommandListener(this);

        // Leaving the game pauses it; switches between the other views leave the game untouched.
        if (currentView == game && targetView != game) {
            game.pauseGame();
        }

        currentView = targetView;
    }

    /**
     * Desde el MIDlet, cuando start() es llamado
     */
    public void startApp() {
        // The thread is created once and reused on each later show.
        if (gameThread == null) {
            gameThread = new GameThread(this);
        }
        // The first show opens the main menu.
        if (currentView == null) {
            handleEvent(EVENT_SHOW_MENU);
        }
        // Returning to the screen mid-game opens the pause menu instead of resuming play at once.
        if (currentView == game) {
            changeView(pauseView);
        }

        gameThread.requestStart();
    }

    /**
     * Desde el MIDlet, cuando pause() es llamado
     */
    public void pauseApp() {
        if (currentView == game) {

            game.pauseGame();
        }
        // Parks the game thread after the game itself has been paused.
        gameThread.requestPause();
    }

    /**
     * Desde el Midlet, cuando destroy() es llamado
     */
    public void stopApp() {
        gameThread.requestStop();
    }

    /**
     * Input pointer presionado
     * @param x
     * @param y
     */
    @Override
    public void pointerPressed(int x, int y) {
        // The banner gets the touch first; if it handles it, the view is not told.
        if (!banner.touchDown(x, y)) {
            this.currentView.pointerPressed(x, y);
        }
    }

    /**
     * Input pointer arrastrado
     * @param x
     * @param y
     */
    @Override
    public void pointerDragged(int x, int y) {

        // Drags always go to the current view; a null currentView here would throw.
        this.currentView.pointerDragged(x, y);
    }

    /**
     * Input pointer liberado
     * @param x
     * @param y
     */
    @Override
    public void pointerReleased(int x, int y) {
        // Releasing a touch on the banner pauses the app instead of reaching the view.
        if (banner.touchUp(x, y)) {
            pauseApp();
        } else {
            this.currentView.pointerReleased(x, y);
        }
    }

    public void onAppUnlock() {
    }

    public void onBlockerHide() {
    }

    public void onBlockerShow() {
    }
}
