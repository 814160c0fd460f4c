/*
 * Drives location handling through the main window: the name-length rule of the new-location
 * dialog, saving a location with two microphones and opening it through the file chooser, and
 * applying a microphone's delay. It also saves a trace into a microphone's file and picks it back
 * in LocFileSel. The helpers type keys as a user would, find the showing dialog, and ask
 * /proc/self/fd whether the process still holds a file open.
 */
package JANA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class LocationTest {

    static void type(JTextField f, char c) {
        // Sends press, typed and release in order; the typed event carries VK_UNDEFINED, as AWT
        // expects for KEY_TYPED. The events are dispatched at once, so callers run this on the
        // event thread.
        int code = KeyEvent.getExtendedKeyCodeForChar(c);
        f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, c));
        f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, c));
    }

    /** Whether this program holds f open. */
    static boolean isOpen(File f) throws IOException {
        // Entries in /proc/self/fd are links to the resolved paths of open files, so f is resolved
        // too before comparing; this works only on Linux.
        Path p = f.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(p);
                } catch (IOException e) {
                    // A descriptor closed between listing and reading counts as not this file.
                    return false;
                }
            });
        }
    }

    static NewLocation shownDialog() {
        // getWindows also lists windows that are hidden or disposed, so only a showing one counts.
        for (Window d : Window.getWindows())
            if (d instanceof NewLocation && d.isShowing())
                return (NewLocation) d;
        return null;
    }

    @Test
    public void aLocationIsCreatedSavedAndOpenedWithItsMicrophonesAndTraces() throws Exception {
        Program.start("");
        JanaFrame w = Main.hugo.MasterDisplay;
        values s = Main.hugo.Setting;

        // New: OK stays disabled for a name of three letters and is enabled by the fourth.
        SwingUtilities.invokeLater(() -> w.mNewLoc.doClick());
        Program.waitFor("the new-location dialog", 5000, () -> shownDialog() != null);
        NewLocation d = shownDialog();
        Program.onEdt(() -> "Hal".chars().forEach(c -> type(d.eLoc, (char) c)));
        assertFalse(d.bok.isEnabled());
        Program.onEdt(() -> type(d.eLoc, 'l'));
        assertTrue(d.bok.isEnabled());
        Program.onEdt(() -> d.bok.doClick());
        Program.waitFor("the new location", 5000, () -> "Hall".equals(s.currentLocation.getLocation()));
        // An empty task on the event thread returns only after the events queued before it,
        // including the rest of the OK action.
        Program.onEdt(() -> { });

        LocationMaster l = s.currentLocation;
        // Points saving into the temporary home.
        l.setSaveName(new File(Program.home, "Hall.jld").getPath());
        l.FileDir = Program.home.getPath();
        l.micArray = new Location[] { new Location("Front", 12, new String[] { "a", "b", "c", "d" }),
                new Location("Back", 34, new String[] { "e", "f", "g", "h" }) };
        Program.onEdt(() -> w.mSaveLoc.doClick());
        // Renaming the location first makes the asserts below prove that opening reloaded
        // Hall.jld.
        l.setFull("Other", null, null, ".", 0);
        TracesTest.chooseWith(w.mOpenLoc, new File(Program.home, "Hall.jld"));
        assertFalse("Hall.jld left open", isOpen(new File(Program.home, "Hall.jld")));

        assertEquals("Hall", l.getLocation());
        assertEquals(2, w.cbMic.getItemCount());
        assertEquals("Back", l.micArray[1].giveMicName());
        assertEquals(34, l.micArray[1].giveDelay());
        assertArrayEquals(new String[] { "e", "f", "g", "h" }, l.micArray[1].giveTraces());

        // Choosing the second microphone applies its delay.
        Program.onEdt(() -> w.cbMic.setSelectedIndex(1));
        assertEquals(34, s.getDelay());

        // With the location in use, trace 3 goes to the second microphone's file.
        Program.onEdt(() -> {
            w.setLoc(true);
            // mSaveTrace[2] is trace 3, and createMicFileFull(2, 3) is that trace's file for the
            // second microphone, which is selected above.
            w.mSaveTrace[2].doClick();
        });
        assertTrue(l.createMicFileFull(2, 3).isFile());
        assertEquals(l.createMicFileFull(2, 3).getPath(), l.micArray[1].giveTraces()[2]);
        LocFileSel sel = new LocFileSel(w, "traces", false);
        Program.onEdt(() -> {
            // The test relies on tra listing the traces of all microphones in a row, so that
            // tra[6], under mia[1], is the second microphone's third trace, as the asserts below
            // check.
            sel.baum.setSelectionPath(new TreePath(new Object[] { sel.wurzel, sel.mia[1], sel.tra[6] }));
            sel.bok.doClick();
        });
        assertEquals(l.createMicFileFull(2, 3), sel.getSelFile());
        // The microphone ID counts from 0.
        assertEquals(1, sel.getMicID());
    }
}
