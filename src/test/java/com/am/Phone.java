package com.am;

import static org.junit.Assert.assertTrue;

import com.am.activity.components.NewButton;
import com.am.ashamidlet.AshaMidlet;
import com.am.game.base.Game;
import com.am.main.base.ActivityCanvas;
import com.am.view.base.MainMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts MainMID in MicroEmulator's headless phone, in this JVM, and touches
 * it as a user does.
 */
public final class Phone {

    /**
     * The descriptor as built into target/classes; start() hands it to the emulator as the JAD.
     */
    public static final String DESCRIPTOR = "target/classes/META-INF/MANIFEST.MF";

    private Phone() {
    }

    /** Starts the suite on the large touch device with the given descriptor. */
    public static AshaMidlet start(String descriptor) throws Exception {
        // the phone's own property, which the emulator hands only to MIDlets it loads itself
        System.setProperty("microedition.locale", "en-GB");
        // A url set beforehand is kept, as PurchaseFailuresTest sets one for its own PayGate.
        System.setProperty("telnebex.url", System.getProperty("telnebex.url", "http://127.0.0.1:9/api/"));
        // --usesystemclassloader loads the suite in the test's class loader, so the tests read and
        // set the same statics the MIDlet uses.
        Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                "com.am.main.base.MainMID", "--propertiesjad", new File(descriptor).getPath()});
        // start() returns only once the game canvas is on the display.
        waitFor("the game canvas", () -> current() instanceof ActivityCanvas);
        return AshaMidlet.getInstance();
    }

    /** A copy of the descriptor with these "KEY: value" attributes put in place of its own ("KEY:" drops it). */
    public static String descriptor(String... attributes) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(DESCRIPTOR)), "UTF-8");
        for (String attribute : attributes) {
            // The key keeps its colon, e.g. "BLOCK_TIME: 0:0:1" gives "BLOCK_TIME:".
            String key = attribute.substring(0, attribute.indexOf(':') + 1);
            // (?m) lets ^ match at each line start. A key absent from the file adds nothing, and a
            // last line without a newline is never replaced.
            text = text.replaceAll("(?m)^" + key + ".*\\n", attribute.endsWith(":") ? "" : attribute + "\n");
        }
        File file = File.createTempFile("descriptor", ".jad");
        // Each call writes a new temp file, removed when the JVM ends.
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    public static AshaMidlet start() throws Exception {
        return start(DESCRIPTOR);
    }

    /** Ends the running MIDlet and starts the suite again, as the phone's menu does. */
    public static AshaMidlet restart() throws Exception {
        final AshaMidlet old = AshaMidlet.getInstance();
        // destroyApp is called only on a MIDlet that still runs; ExitTest restarts after the
        // MIDlet has ended itself.
        if (MIDletBridge.getMIDletContext(old) != null) {
            MIDletBridge.getMIDletAccess(old).destroyApp(true);
        }
        // a new start has the statics of a new VM: what is kept is in the record store
        MainMenu.highScore = 0;
        Game.score = 0;
        // Otherwise the library's product store would outlive the restart in this JVM.
        dropProductStore();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // A new instance and a current screen mark the new start.
        waitFor("a new start", () -> AshaMidlet.getInstance() != old && current() != null);
        return AshaMidlet.getInstance();
    }

    /** Lets go of the purchase library's product store, as the collector may once nothing holds it. */
    public static void dropProductStore() throws Exception {
        Field products = Class.forName("com.telnebex.iap.ProductStore").getDeclaredField("instanceRef");
        products.setAccessible(true);
        products.set(null, null);
    }

    public static Object view(String name) throws Exception {
        return field(canvas(), name);
    }

    public static NewButton button(Object view, String name) throws Exception {
        return (NewButton) field(view, name);
    }

    /** Taps the named button of the named view of the canvas. */
    public static void tap(String view, String name) throws Exception {
        tap(button(view(view), name));
    }

    public static Display display() {
        return Display.getDisplay(AshaMidlet.getInstance());
    }

    public static Displayable current() {
        // Gives null once there is no MIDlet instance.
        return AshaMidlet.getInstance() == null ? null : display().getCurrent();
    }

    public static ActivityCanvas canvas() {
        return (ActivityCanvas) current();
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(AshaMidlet.getInstance()).getDisplayAccess();
    }

    /** Waits until every event queued so far has run on the event thread. */
    public static void settle() throws Exception {
        final boolean[] done = new boolean[1];
        // an ended MIDlet runs no more events
        if (MIDletBridge.getMIDletContext(AshaMidlet.getInstance()) == null) {
            return;
        }
        // callSerially runs after every event queued before it.
        display().callSerially(() -> done[0] = true);
        // The second condition ends the wait if the MIDlet ends first.
        waitFor("the event queue", () -> done[0] || MIDletBridge.getMIDletContext(AshaMidlet.getInstance()) == null);
    }

    public static void tap(int x, int y) throws Exception {
        // Press and release on the same point, as a finger tap does.
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        settle();
    }

    public static void tap(NewButton button) throws Exception {
        // Taps the middle of the button.
        tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
    }

    public static void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        access().pointerPressed(fromX, fromY);
        // A single dragged event goes straight to the end point.
        access().pointerDragged(toX, toY);
        access().pointerReleased(toX, toY);
        settle();
    }

    /** Presses the soft key with this label on the current screen. */
    public static void press(String label) throws Exception {
        Displayable d = current();
        // getCommands is reached by reflection on Displayable.
        Vector commands = (Vector) call(d, Displayable.class, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                access().commandAction(c, d);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + d);
    }

    /** Selects a button item on the event thread, as the fire key on it does. */
    public static void select(final Item item) throws Exception {
        // Runs on the event thread; a failure is rethrown there as an IllegalStateException.
        display().callSerially(() -> {
            try {
                call(item, Item.class, "select");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        settle();
    }

    /** What the canvas shows now. */
    public static int[] screen() {
        ActivityCanvas canvas = canvas();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Paints into an off-screen image rather than reading the display.
        canvas.paint(image.getGraphics());
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return rgb;
    }

    public static int pixel(int[] screen, int x, int y) {
        // Drops alpha so that colours compare as 0xRRGGBB.
        return screen[y * canvas().getWidth() + x] & 0xffffff;
    }

    /** Colour of the middle of the dotted picture. */
    public static int pictureColour() {
        // The point at 120,90 is taken as the middle of the picture.
        return pixel(screen(), 120, 90);
    }

    public static int colour(NewButton button) {
        return pixel(screen(), button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
    }

    /** Pages back to the first characters, then on to the character of the picture's colour and taps it. */
    public static void answerRight() throws Exception {
        Object game = view("game");
        int picture = pictureColour();
        // numberOfChars taps on the right arrow bring back the first characters, whatever page is
        // shown.
        for (int i = 0; i < Game.numberOfChars; i++) {
            tap("game", "buttonRight");
        }
        // Then at most numberOfChars steps left, checking both shown characters at each step.
        for (int i = 0; i < Game.numberOfChars; i++) {
            if (colour(button(game, "charFromLeft")) == picture) {
                tap("game", "charFromLeft");
                return;
            }
            if (colour(button(game, "charFromRight")) == picture) {
                tap("game", "charFromRight");
                return;
            }
            tap("game", "buttonLeft");
        }
        // Fails if no page showed a character of the picture's colour.
        throw new AssertionError("no character matches the picture");
    }

    /** Ten points played: a right answer, then go-on past them. */
    public static void goOnPastTenPoints() throws Exception {
        // The score is set to ten, so the right answer makes it 11 before go-on.
        Game.score = 10;
        answerRight();
        tap("game", "buttonGoOn");
    }

    /** Taps a character that does not match the picture. */
    public static void answerWrong() throws Exception {
        Object game = view("game");
        // If the left character matches the picture, the right is tapped, else the left one is.
        tap("game", colour(button(game, "charFromLeft")) == pictureColour() ? "charFromRight" : "charFromLeft");
    }

    public static Displayable waitForTitle(final String title) throws Exception {
        waitFor(title, () -> current() != null && title.equals(current().getTitle()));
        return current();
    }

    /** Buy on the blocker, then language, country and the steps: the password form. */
    public static Form buyToThePasswordForm() throws Exception {
        waitFor("the blocker", () -> current() instanceof Form);
        // Item 1 of the blocker is Buy.
        select(((Form) current()).get(1));
        waitForTitle("Select language");
        press("OK");
        waitForTitle("Select country");
        press("OK");
        waitForTitle("Get password");
        press("OK");
        return (Form) waitForTitle("Enter password");
    }

    /** Types into the password form's field as the keypad does. */
    public static void type(Form passwordForm, String text) {
        TextField field = (TextField) passwordForm.get(0);
        field.setString(text);
        // setString alone notifies no listener; notifyStateChanged tells the form, as an edit on
        // the keypad does.
        field.notifyStateChanged();
    }

    public static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the runtime class itself are found, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Object call(Object owner, Class type, String name) throws Exception {
        // The method is looked up on the given type, so one declared on a superclass is found.
        Method m = type.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(owner);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and fails after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
