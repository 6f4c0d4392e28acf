/*
 * Splits the text into lines once at construction, registers the area with an activity, and draws,
 * from a pixel scroll offset, only the whole lines that fit the box. The activity moves that
 * offset through scroll while draggedOn is set and a drag stays inside the area.
 */
package com.am.activity.components;

import com.am.activity.main.Activity;
import com.telnebex.iap.Strings;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a box; the lines that fit are drawn from the scroll offset.
 */
public class TextArea {

    private final String[] lines;
    private final int width, height, x, y;
    private final Font font = Font.getDefaultFont();
    private boolean draggedOn;
    private int textColor;
    /** scroll offset in pixels */
    private int offset;

    private TextArea(String text, int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        lines = Strings.parseString(text, width, font, new char[] { '\n' },
                new char[][] { { ' ' } });
        // without the separators each line ends with
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }
    }

    public static TextArea CreateMultiLineText(Activity activity, String text,
            int width, int height, int x, int y) {
        TextArea textArea = new TextArea(text, width, height, x, y);
        activity.addTextArea(textArea);
        return textArea;
    }

    public void setDraggedOn(boolean draggedOn) {
        this.draggedOn = draggedOn;
    }

    public boolean isDraggedOn() {
        return draggedOn;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * Scrolls by dy pixels, no further than the first and the last line
     */
    public void scroll(int dy) {
        int lineHeight = font.getHeight();
        // Largest offset puts the last line at the bottom: 10 lines, height 100 and line height 20
        // give 5 visible lines and maxOffset (10 - 5) * 20 = 100; with fewer lines than fit it is
        // 0.
        int maxOffset = Math.max(0, (lines.length - height / lineHeight) * lineHeight);
        offset = Math.min(maxOffset, Math.max(0, offset + dy));
    }

    public void paint(Graphics g) {
        g.setColor(textColor);
        g.setFont(font);
        int lineHeight = font.getHeight();
        int first = offset / lineHeight;
        // Stops before the first line that would cross the bottom edge, so a partly visible line
        // is not drawn.
        for (int i = first; i < lines.length && (i - first + 1) * lineHeight <= height; i++) {
            g.drawString(lines[i], x, y + (i - first) * lineHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
