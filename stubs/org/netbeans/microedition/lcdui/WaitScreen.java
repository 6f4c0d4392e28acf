package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * Stand-in for NetBeans' MIDP wait screen: shows its title and text, runs its
 * task on a thread of its own each time it is shown, then sends
 * SUCCESS_COMMAND, or FAILURE_COMMAND when the task threw, to its listener.
 */
public class WaitScreen extends Canvas implements Runnable {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    private final Display display;
    private String text = "";
    private SimpleCancellableTask task;
    private CommandListener listener;
    private Thread worker;

    public WaitScreen(Display display) {
        this.display = display;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setTask(SimpleCancellableTask task) {
        this.task = task;
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        int y = getHeight() / 2 - g.getFont().getHeight();
        if (getTitle() != null) {
            g.drawString(getTitle(), getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawString(text, getWidth() / 2, y + g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    protected void showNotify() {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public void run() {
        Command result = SUCCESS_COMMAND;
        try {
            if (task != null) {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = FAILURE_COMMAND;
        }
        final Command command = result;
        worker = null;
        // the listener gets the outcome on the event thread, as it gets a key press
        display.callSerially(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.commandAction(command, WaitScreen.this);
                }
            }
        });
    }
}
