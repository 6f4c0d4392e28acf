package com.am.activity.main;

import com.am.activity.components.NewButton;
import com.am.activity.components.TextArea;
import com.am.activity.interfaces.ActivityInterface;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the views: holds their buttons and text areas and hands the touches
 * on the visible buttons to the view.
 */
public abstract class Activity implements ActivityInterface {

    protected int activityWidth;
    protected int activityHeight;

    private Vector buttons = new Vector();
    private Vector textAreas = new Vector();
    /** id of the button the last press was on, -1 for none */
    private int pressedId = -1;
    private int lastY;

    public Activity(int width, int height) {
        activityWidth = width;
        activityHeight = height;
    }

    public void addButton(NewButton button) {
        buttons.addElement(button);
    }

    public void addTextArea(TextArea textArea) {
        textAreas.addElement(textArea);
    }

    /**
     * Paints the visible buttons
     */
    public void paint(Graphics g, int dx, int dy) {
        g.translate(dx, dy);
        for (int i = 0; i < buttons.size(); i++) {
            ((NewButton) buttons.elementAt(i)).paint(g);
        }
        g.translate(-dx, -dy);
    }

    /**
     * @return the first visible button under the point, null for none
     */
    private NewButton buttonAt(int x, int y) {
        for (int i = 0; i < buttons.size(); i++) {
            NewButton button = (NewButton) buttons.elementAt(i);
            if (button.isVisible() && x >= button.getX() && y >= button.getY()
                    && x < button.getX() + button.getWidth()
                    && y < button.getY() + button.getHeight()) {
                return button;
            }
        }
        return null;
    }

    public void pointerPressed(int x, int y) {
        lastY = y;
        NewButton button = buttonAt(x, y);
        pressedId = button == null ? -1 : button.getID();
        if (button != null) {
            buttonIsPressed(pressedId);
        }
    }

    public void pointerDragged(int x, int y) {
        for (int i = 0; i < textAreas.size(); i++) {
            TextArea textArea = (TextArea) textAreas.elementAt(i);
            if (textArea.isDraggedOn() && textArea.contains(x, y)) {
                textArea.scroll(lastY - y);
            }
        }
        lastY = y;
        NewButton button = buttonAt(x, y);
        if (button != null) {
            buttonIsDragged(button.getID(), x, y);
        }
    }

    /**
     * A release reaches the button only if the press was on it too
     */
    public void pointerReleased(int x, int y) {
        NewButton button = buttonAt(x, y);
        int id = pressedId;
        pressedId = -1;
        if (button != null && button.getID() == id) {
            buttonIsReleased(id);
        }
    }
}
