/*
 * Runs one activity that switches among five screens: main menu, help text, about info, game over
 * and high score. handleEvent stores the chosen screen in a static field and places, shows or
 * hides the buttons for it. paint draws the shared background plus that screen's text, and
 * buttonIsReleased maps each released button ID to a local screen change or to an event for the
 * listener. initResources must run before paint or handleEvent, because it creates the buttons,
 * the help text and the background. The high score comes from the first record of the "HighScore"
 * record store.
 */
package com.am.view.base;

import com.am.activity.components.NewButton;
import com.am.activity.components.TextArea;
import com.am.activity.interfaces.ActivityInterface;
import com.am.activity.interfaces.ActivityListener;
import com.am.activity.main.Activity;
import com.am.activity.tools.ImageHelper;
import com.am.activity.tools.L10n;
import com.am.activity.tools.SystemProperties;
import com.am.ashamidlet.AshaMidlet;
import com.am.ashamidlet.Settings;
import com.am.game.base.R;
import com.am.main.base.ActivityCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MainMenu extends Activity implements ActivityInterface {
    /**
     * Static so PauseMenu can paint the same background; it stays null until initResources has run
     * once.
     */
    public static Image back;
    private NewButton buttonPlay;
    private NewButton buttonHelp;
    private NewButton buttonAbout;
    private NewButton buttonClose;
    private NewButton buttonReplay;
    private NewButton buttonHighScore;
    private NewButton buttonMenu;

    private ActivityListener listener;
    /**
     * Event codes 101 to 105 are accepted by handleEvent, while the screen ids 1 to 5 are what
     * paint and buttonIsReleased switch on.
     */
    public static final int EVENT_SHOW_MENU = 101;
    public static final int EVENT_SHOW_HELP = 102;
    public static final int EVENT_SHOW_ABOUT = 103;
    public static final int EVENT_SHOW_GAME_OVER = 104;
    public static final int EVENT_SHOW_HIGH_SCORE = 105;
    /**
     * Static, so every instance shares it; its default 0 matches no screen, so until an event sets
     * one paint draws only the background and buttonIsReleased ignores all buttons.
     */
    private static int currentScreen;
    public static final int menuScreen = 1;
    public static final int helpScreen = 2;
    public static final int aboutScreen = 3;
    public static final int gameOverScreen = 4;
    public static final int highScoreScreen = 5;
    /**
     * Loaded in initResources and again on EVENT_SHOW_HIGH_SCORE; it stays 0 when no score can be
     * read.
     */
    public static int highScore = 0;
    private TextArea textField;
    private String name = L10n.get("NAME");
    private String version = " v "
                    + AshaMidlet.getInstance().getAppProperty("MIDlet-Version");
    private String feedback = L10n.get("FEEDBACK");
    private String feedback1 = L10n.get("FEEDBACK_1");
    private String developer = (L10n.get("DEVELOPER")) + (Settings.get("ACCOUNT"));
    private String mail = Settings.get("MAIL");
    /**
     * Left edge and row tops for the about screen, computed in initResources from the default font
     * height.
     */
    private int textAnchorX;
    private int textAnchorY1;
    private int textAnchorY11;
    private int textAnchorY2;
    private int textAnchorY3;
    private int textAnchorY4;
    private int textAnchorY5;

    /**
     * Only keeps the listener; buttons and images are built later in initResources.
     */
    public MainMenu(ActivityListener activityListener, int width, int height) {
            super(width, height);

            listener = activityListener;
    }

    public void initResources() {
        // The help text is built once, is painted only on the help screen and is 25 pixels
        // narrower than the activity.
        textField = TextArea.CreateMultiLineText(this, L10n.get("HELP"),
                        activityWidth - 25, 180, 20, 20);
        textField.setDraggedOn(true);
        textField.setTextColor(0xffffff);
        highScore = readScoreFromMemory();
        textAnchorX = 10;
        textAnchorY1 = 30;
        // Rows step by one font height after a 20 pixel gap; with a font height of 16 this gives
        // 66, 82, 98, 114 and 130 for rows 11 and 2 to 5.
        textAnchorY11 = textAnchorY1 + Font.getDefaultFont().getHeight() + 20;
        textAnchorY2 = textAnchorY11 + Font.getDefaultFont().getHeight();
        textAnchorY3 = textAnchorY2 + Font.getDefaultFont().getHeight();
        textAnchorY4 = textAnchorY3 + Font.getDefaultFont().getHeight();
        textAnchorY5 = textAnchorY4 + Font.getDefaultFont().getHeight();

        buttonHighScore = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.HIGH_SCORE_PIC));
        buttonClose = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.CLOSE_PIC));

        // The background is picked by canvas height: a height of 400 loads R.BG_S40, and 320 or
        // less loads R.BG_ASHA.
        if (ActivityCanvas.HEIGHT > 320) {
            back = ImageHelper.loadCached(R.BG_S40);
        } else {
            back = ImageHelper.loadCached(R.BG_ASHA);
        }

        buttonPlay = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.PLAY_PIC));
        buttonHelp = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.HELP_PIC));
        buttonAbout = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.ABOUT_PIC));
        buttonReplay = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.REPLAY_PIC));
        buttonMenu = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.MENU_PIC));
        System.out.println("feedback 1 = /" + feedback1 + "/");
    }

    public void paint(Graphics g, int dx, int dy) {
        g.setColor(0xffffff);
        // The background goes first on every screen, centred at the top, so the screen text is
        // drawn over it.
        g.drawImage(back, activityWidth/2, 0, Graphics.HCENTER |Graphics.TOP);
        switch (getCurrentScreen()) {
        case menuScreen:
            g.drawString(name, activityWidth / 2, 50,
                            Graphics.TOP | Graphics.HCENTER);
            break;
        case helpScreen:
            textField.paint(g);
            break;
        case aboutScreen:
            // a blank second feedback line is left out of the layout
            if (" ".equals(feedback1)) {
                g.drawString(name, activityWidth / 2, 40,
                                Graphics.TOP | Graphics.HCENTER);
                g.drawString(version, textAnchorX, textAnchorY11,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(developer, textAnchorX, textAnchorY2,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(feedback, textAnchorX, textAnchorY3,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(mail, textAnchorX, textAnchorY4,
                                Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(name, activityWidth / 2, 40,
                                Graphics.TOP | Graphics.HCENTER);
                g.drawString(version, textAnchorX, textAnchorY11,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(developer, textAnchorX, textAnchorY2,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(feedback, textAnchorX, textAnchorY3,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(feedback1, textAnchorX, textAnchorY4,
                                Graphics.TOP | Graphics.LEFT);
                g.drawString(mail, textAnchorX, textAnchorY5,
                                Graphics.TOP | Graphics.LEFT);
            }
            break;
        case gameOverScreen:
            g.drawString(L10n.get("GAME_OVER"), activityWidth / 2, 40,
                            Graphics.TOP | Graphics.HCENTER);
            break;
        case highScoreScreen:
            g.drawString(L10n.get("HIGH_SCORE") + " " + highScore,
                            activityWidth / 2, 40,
                            Graphics.TOP | Graphics.HCENTER);
            break;
        }
        // Runs after the screen text, so whatever the base class draws lands on top of it.
        super.paint(g, dx, dy);
    }

    public void refreshResources() {
    }

    public void handleEvent(int event) {
        switch (event) {

        // Play is centred 70 pixels below mid-height, with Help 4 pixels to its right and About 4
        // pixels to its left; for a width of 240 and 60 pixel buttons, About is at x 26, Play at
        // 90 and Help at 154.
        case EVENT_SHOW_MENU:
            setCurrentScreen(menuScreen);

            buttonPlay.setPosition(activityWidth / 2 - buttonPlay.getWidth()
                            / 2, activityHeight / 2 + 70);
            buttonPlay.setVisible(true);
            buttonHelp
                            .setPosition(buttonPlay.getX() + buttonPlay.getWidth() + 4,
                                            activityHeight / 2 + 70);
            buttonHelp.setVisible(true);
            buttonAbout.setPosition(buttonPlay.getX() - buttonAbout.getWidth() - 4,
                            activityHeight / 2 + 70);
            buttonAbout.setVisible(true);
            buttonHighScore.setPosition(2, 2);
            buttonHighScore.setVisible(true);
            buttonClose.setPosition(activityWidth - buttonClose.getWidth() - 2,
                            2);
            // The close button is shown only when SystemProperties.isS40() is true; it keeps its
            // ID when hidden, so buttonIsReleased also checks isVisible.
            if (SystemProperties.isS40())
                    buttonClose.setVisible(true);
            else
                    buttonClose.setVisible(false);

            // Replay and Menu belong to the game over screen and must be hidden when coming back
            // from it.
            buttonReplay.setVisible(false);
            buttonMenu.setVisible(false);
            break;
        case EVENT_SHOW_HELP:
            setCurrentScreen(helpScreen);
            if (SystemProperties.isS40())
                    buttonClose.setVisible(true);
            else
                    buttonClose.setVisible(false);
            // Moves close to the lower right corner, 42 pixels above the bottom; with a height of
            // 320 and a 40 pixel button, its top is at y 238.
            buttonClose.setPosition(activityWidth - buttonClose.getWidth() - 2,
                            activityHeight - buttonClose.getHeight() - 42);

            buttonPlay.setVisible(false);
            buttonAbout.setVisible(false);
            buttonHelp.setVisible(false);
            buttonMenu.setVisible(false);
            buttonReplay.setVisible(false);
            buttonHighScore.setVisible(false);
            break;
        case EVENT_SHOW_ABOUT:
            setCurrentScreen(aboutScreen);
            buttonClose.setPosition(activityWidth - buttonClose.getWidth() - 2,
                            activityHeight - buttonClose.getHeight() - 42);
            if (SystemProperties.isS40())
                    buttonClose.setVisible(true);
            else
                    buttonClose.setVisible(false);

            buttonPlay.setVisible(false);
            buttonAbout.setVisible(false);
            buttonHelp.setVisible(false);
            buttonMenu.setVisible(false);
            buttonReplay.setVisible(false);
            buttonHighScore.setVisible(false);
            break;
        case EVENT_SHOW_GAME_OVER:
            setCurrentScreen(gameOverScreen);

            // Replay starts 4 pixels right of centre and Menu ends 4 pixels left of it, the same
            // layout as the pause screen.
            buttonReplay.setPosition(activityWidth / 2 + 4, activityHeight / 2 + 70);
            buttonReplay.setVisible(true);
            buttonMenu.setPosition(activityWidth / 2 - buttonMenu.getWidth() - 4,
                            activityHeight / 2 + 70);
            buttonMenu.setVisible(true);
            buttonHighScore.setVisible(false);

            buttonPlay.setVisible(false);
            buttonHelp.setVisible(false);
            buttonAbout.setVisible(false);
            buttonClose.setVisible(false);
            break;

        case EVENT_SHOW_HIGH_SCORE:
            setCurrentScreen(highScoreScreen);

            // The score is read again so this screen shows the latest stored value, not the one
            // read at start-up.
            highScore = readScoreFromMemory();

            buttonClose.setPosition(activityWidth - buttonClose.getWidth() - 2,
                            activityHeight - buttonClose.getHeight() - 42);

            buttonHighScore.setVisible(false);
            buttonPlay.setVisible(false);
            buttonHelp.setVisible(false);
            buttonAbout.setVisible(false);

            buttonReplay.setVisible(false);
            buttonMenu.setVisible(false);
            break;
        }

    }

    public void buttonIsDragged(int i, int x, int y) {
    }

    public void buttonIsPressed(int i) {
    }

    /**
     * Only the case for the screen active on entry runs, and each button ID is tested on its own.
     * Starting a game, exiting and returning to the menu after a game go to the listener, while
     * help, about, high score and closing those screens switch screens here through handleEvent.
     */
    public void buttonIsReleased(int i) {
        switch (getCurrentScreen()) {
        case menuScreen:
            if (i == buttonPlay.getID())
                    listener.handleEvent(ActivityCanvas.EVENT_START_NEW_GAME);
            if (i == buttonHelp.getID())
                    handleEvent(EVENT_SHOW_HELP);
            if (i == buttonAbout.getID())
                    handleEvent(EVENT_SHOW_ABOUT);
            if (i == buttonHighScore.getID())
                    handleEvent(EVENT_SHOW_HIGH_SCORE);
            // Without the visibility check, the hidden close button could still end the game on
            // devices where it is not shown.
            if (i == buttonClose.getID() && buttonClose.isVisible())
                    listener.handleEvent(ActivityCanvas.EVENT_EXIT_GAME);
            break;
        case helpScreen:
            if (i == buttonClose.getID() && buttonClose.isVisible())
                    handleEvent(EVENT_SHOW_MENU);
            break;
        case aboutScreen:
            if (i == buttonClose.getID() && buttonClose.isVisible())
                    handleEvent(EVENT_SHOW_MENU);
            break;
        case gameOverScreen:
            if (i == buttonReplay.getID())
                    listener.handleEvent(ActivityCanvas.EVENT_START_NEW_GAME);

            if (i == buttonMenu.getID())
                    listener.handleEvent(ActivityCanvas.EVENT_SHOW_MENU);
            break;
        case highScoreScreen:
            if (i == buttonClose.getID())
                    handleEvent(EVENT_SHOW_MENU);
            break;
        }

    }

    public void returnState(int state, int number) {
    }

    /**
     * Static, so other classes can ask which screen is up without a reference to the menu.
     */
    public static int getCurrentScreen() {
        return currentScreen;
    }

    public static void setCurrentScreen(int currentScreen) {
        MainMenu.currentScreen = currentScreen;
    }

    /**
     * Opens the store without creating it, so a missing store throws RecordStoreException and 0 is
     * returned. The first record is read as a 4-byte big-endian int; a shorter record ends in an
     * IOException and also gives 0. Any return in the try or catch blocks happens only after the
     * finally block has closed the streams and then the store.
     */
    public static int readScoreFromMemory() {
        int temp = 0;
        RecordStore rStore = null;
        DataInputStream d = null;
        ByteArrayInputStream b = null;

        try {
            rStore = RecordStore.openRecordStore("HighScore", false);
            // Record IDs start at 1, so this is the first record ever added to the store.
            byte[] data = rStore.getRecord(1);// number of record
            b = new ByteArrayInputStream(data);
            d = new DataInputStream(b);
            temp = d.readInt();

            return temp;
        } catch (IOException ioe) {
            System.out.println("failed reading high score from memory");
            return temp;
        } catch (RecordStoreException rse) {
            System.out.println("failed opening record store");
            return temp;
        } finally {
            // Each close has its own try so that one failing close does not skip the others;
            // failures are only printed.
            if (d != null) {
                try {
                    d.close();
                } catch (Exception e) {
                    System.out.println("failed closing d");
                }
            }
            if (b != null) {
                try {
                    b.close();
                } catch (Exception e) {
                    System.out.println("failed closing b");
                }
            }
            if (rStore != null) {
                try {
                    rStore.closeRecordStore();
                } catch (Exception e) {
                    System.out.println("failed closing record store");
                }
            }
        }
    }
}
