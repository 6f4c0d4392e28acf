/*
 * Shows the pause screen on the shared menu background, with the localized pause title and two
 * buttons. A press on Menu or Play is passed to the listener as a show-menu or resume-game event.
 * Button positions are set once in initResources, which must run before painting or handling a
 * press.
 */
package com.am.view.base;

import com.am.activity.components.NewButton;
import com.am.activity.interfaces.ActivityInterface;
import com.am.activity.interfaces.ActivityListener;
import com.am.activity.main.Activity;
import com.am.activity.tools.ImageHelper;
import com.am.activity.tools.L10n;
import com.am.game.base.R;
import com.am.main.base.ActivityCanvas;

import javax.microedition.lcdui.Graphics;

public class PauseMenu extends Activity implements ActivityInterface {
    private ActivityListener listener;
    private NewButton buttonMenu;
    private NewButton buttonPlay;

    public PauseMenu(ActivityListener activityListener, int width, int height) {
            super(width, height);
            listener = activityListener;
    }

    public void initResources() {
        buttonMenu = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.MENU_PIC));
        buttonPlay = NewButton.createButtonWithImage(this,
                        ImageHelper.loadCached(R.PLAY_PIC));
        // Menu ends 4 pixels left of centre and Play starts 4 pixels right of it, 70 pixels below
        // mid-height, as on the game over screen.
        buttonMenu.setPosition(activityWidth / 2 - buttonMenu.getWidth() - 4,
                        activityHeight / 2 + 70);
        buttonPlay.setPosition(activityWidth / 2 + 4, activityHeight / 2 + 70);
    }

    public void paint(Graphics g, int dx, int dy) {
        g.setColor(0xffffff);
        // The static background is set by MainMenu.initResources; this screen does not load it
        // itself.
        g.drawImage(MainMenu.back, activityWidth/2, 0, Graphics.HCENTER |Graphics.TOP);
        g.drawString(L10n.get("PAUSE"), activityWidth / 2, 40, Graphics.TOP
                        | Graphics.HCENTER);
        super.paint(g, dx, dy);
    }

    public void refreshResources() {
    }

    public void buttonIsDragged(int i, int x, int y) {
    }

    /**
     * Acts on press rather than release, unlike MainMenu; the two IDs are checked separately.
     */
    public void buttonIsPressed(int i) {
        if (i == buttonMenu.getID())
                listener.handleEvent(ActivityCanvas.EVENT_SHOW_MENU);
        if (i == buttonPlay.getID())
                listener
                                .handleEvent(ActivityCanvas.EVENT_RESUME_GAME);

    }

    public void buttonIsReleased(int i) {
    }

    public void returnState(int state, int number) {
    }

}
