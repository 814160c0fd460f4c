/*
 * Holds one measuring position: a name, a delay in samples and four trace strings. saveToStream
 * writes them in the fixed order name, delay, then four traces, and loadFromStream must read them
 * back in that same order.
 */
package JANA;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This describes a measuring position
 */
public class Location {
    String micName;
    int delayInPoints = 0;
    String[] traces = new String[4];


    /**
     * With askForName, the input dialog is prefilled with the resource default and its result
     * replaces the name. JOptionPane returns null on cancel, which leaves micName null.
     */
    public Location(boolean askForName) {
        delayInPoints = 0;
        traces[0] = "no";
        traces[1] = "no";
        traces[2] = "no";
        traces[3] = "no";

        if (askForName) {
            micName = ResourceBundle.getBundle("JANA/janaProp").getString("newLocDefault");
            setMicName(JOptionPane.showInputDialog("Edit Name", giveMicName()));

        } else {    // First Load, setMicName is just a dummy
            setMicName(" New Trace");
        }

    }


    public Location(String name, int delay, String[] defaultTraces) {
        delayInPoints = delay;
        micName = name;

        // defaultTraces needs at least four entries, and only the first four are copied.
        for (int i = 0; i < 4; i++) {
            traces[i] = defaultTraces[i];
        }
    }


    public String giveMicName() {
        return micName;
    }


    public String giveShortMicName() {
        // Names longer than 19 characters become the first 12 characters, "..", and the last 6,
        // which is always 20 characters in total.
        if (micName.length() > 19) {
            return micName.substring(0, 12) + ".." + micName.substring(micName.length() - 6);
        } else {
            return micName;
        }
    }


    public void setTrace(int n, String path) {

        traces[n] = path;
    }


    public void setMicName(String nm) {
        micName = nm;
    }


    public boolean setDelay(int newDelayInSamples) {
        // The return value tells the caller whether the delay actually changed.
        if (newDelayInSamples != delayInPoints) {
            delayInPoints = newDelayInSamples;
            return true;
        } else {
            return false;
        }

    }


    public int giveDelay() {
        return delayInPoints;
    }


    public String[] giveTraces() {
        // Returns the internal array, so writes through it change this location.
        return traces;
    }


    public boolean saveToStream(DataOutputStream dos) {
        try {
            dos.writeUTF(giveMicName());
            dos.writeInt(giveDelay());
            for (int i = 0; i < 4; i++) {
                dos.writeUTF(traces[i]);
            }

            return true;

        } catch (Exception e) {
            System.out.println(e);
            return false;
        }

    }


    public boolean loadFromStream(DataInputStream dis) {
        try {
            setMicName(dis.readUTF());
            // The changed flag from setDelay is not needed when loading, so it is ignored.
            setDelay(dis.readInt());
            for (int i = 0; i < 4; i++) {
                setTrace(i, dis.readUTF());
            }

            return true;

        } catch (Exception e) {
            // If reading fails partway, the fields already read keep their new values.
            Main.hugo.mainError("Load Mic, " + e);
            return false;
        }
    }

}
