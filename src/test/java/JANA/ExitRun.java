package JANA;

import java.awt.event.WindowEvent;
import java.io.File;

/**
 * The program in a JVM of its own for ExitTest: starts in the home given, changes what exit keeps
 * and closes the main window.
 */
public class ExitRun {
    public static void main(String[] args) throws Exception {
        Program.startIn(new File(args[0]));
        Program.onEdt(() -> {
            Main.hugo.MasterDisplay.setBounds(40, 50, 700, 500);
            Main.hugo.Setting.setDelay(77);
            LocationMaster l = Main.hugo.Setting.currentLocation;
            l.setFull("Hall", "Op", "Rem", args[0], 0);
            l.setSaveName(new File(args[0], "Hall.jld").getPath());
            JanaFrame w = Main.hugo.MasterDisplay;
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
    }
}
