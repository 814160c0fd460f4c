package JANA;

import java.util.ArrayList;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * Mixer für Sound Source und Sound Output
 */
public class MixerHandling {

    private int inMixerID;
    private int outMixerID;

    private Mixer.Info[] inMixerListe;
    private Mixer.Info[] outMixerListe;

    /**
     * returns the number of inputmixers
     * @return int
     */
    public int getInMixerCount() {
        // Valid only after scanMixer has filled the list.
        return inMixerListe.length;
    }

    /**
     * returns the selected inputmixer id
     * @return int
     */
    public int getInMixerID() {
        return inMixerID;
    }

    /**
     * returns the MixerInfo of the selected input mixer
     * @return Mixer.Info
     */
    public Mixer.Info getInMixerInfo() {
        return inMixerListe[inMixerID];
    }

    /**
     * returns the input mixer
     * @return Mixer
     */
    public Mixer getInMixer() {
        return AudioSystem.getMixer(inMixerListe[inMixerID]);
    }

    /**
     * sets the selected input mixer
     * @param i int
     * @return boolean
     */
    public boolean setInMixerID(int i) {
        boolean b;
        // Returns true only when the stored id changes. The value is stored as given, and the
        // getters use it directly as an index into the list.
        if (i != inMixerID) {
            b = true;
            inMixerID = i;
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * sets the choice to the mixer with the given name
     * @param t String
     * @return boolean
     */
    public boolean setInMixerByName(String t) {
        int f = -1;
        // The first exact, case-sensitive name match wins, and the loop stops once f is set. If no
        // name matches, index 0 is selected and false is returned.
        for (int i = 0; i < getInMixerCount() && f < 0; i++) {
            if (getInMixerInfo(i).getName().equals(t)) f = i;
        }
        if (f < 0) {
            setInMixerID(0);
            return false;
        }
        else {
            setInMixerID(f);
            return true;
        }
    }

    /**
     * returns the mixer info of the given mixer id
     * @param i int id
     * @return Mixer.Info
     */
    public Mixer.Info getInMixerInfo(int i) {
        return inMixerListe[i];
    }

    /**
     * returns the mixer of the given mixer id
     * @param i int
     * @return Mixer
     */
    public Mixer getMixer(int i) {
        // Indexes the input list, not the output list.
        return AudioSystem.getMixer(inMixerListe[i]);
    }

    /**
     * returns the selected outputmixer id
     * @return int
     */
    public int getOutMixerID() {
        return outMixerID;
    }

    /**
     * returns the selected outputmixer
     * @return Mixer
     */
    public Mixer getOutMixer() {
        return AudioSystem.getMixer(outMixerListe[outMixerID]);
    }

    /**
     * returns the selected outputmixer information
     * @return Mixer.Info
     */
    public Mixer.Info getOutMixerInfo() {
        return outMixerListe[outMixerID];
    }

    /**
     * sets the selected output mixer
     * @param i int mixer id
     * @return boolean true is new mixer
     */
    public boolean setOutMixerID(int i) {
        boolean b;
        if (i != outMixerID) {
            b = true;
            outMixerID = i;
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * sets the selected output mixer by the mixer's name
     * @param t String
     * @return boolean
     */
    public boolean setOutMixerByName(String t) {
        int i;
        int f = -1;
        for (i = 0; i < getOutMixerCount() && f < 0; i++) {
            if (getOutMixerInfo(i).getName().equals(t)) f = i;
        }
        if (f < 0) {
            setOutMixerID(0);
            return false;
        }
        else {
            setOutMixerID(f);
            return true;
        }
    }

    /**
     * returns the number of outputmixers
     * @return int
     */
    public int getOutMixerCount() {
        return outMixerListe.length;
    }

    /**
     * returns the Mixer Information for the given outputmixer id
     * @param i int mixer id
     * @return Mixer.Info
     */
    public Mixer.Info getOutMixerInfo(int i) {
        return outMixerListe[i];
    }

    /**
     * returns the mixer for the given mixer id
     * @param i int
     * @return Mixer
     */
    public Mixer getOutMixer(int i) {
        return AudioSystem.getMixer(outMixerListe[i]);
    }

    /**
     * collects the mixers supporting a stereo TargetDataLine; if none is found,
     * the input endianness is switched and the scan is repeated once
     * @return int 0 if input mixers were found, otherwise 2
     */
    private int checkInMixer() {
        // Collects every mixer that can open a stereo TargetDataLine in the configured format.
        // Side effect: the stored input endianness is flipped after each empty pass. If the first
        // pass finds nothing and the second succeeds, the flipped value stays. If both passes
        // fail, the value is flipped twice and ends where it started. The return value is 0 when
        // mixers were found and 2 otherwise.
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        int i;
        int d = 0; // number of attempts
        inMixerListe = new Mixer.Info[0];
        try {
            // The loop ends once d reaches 2. A successful first pass adds 2 to d (0 to 2) and
            // stops. An empty pass adds 1, flips the endianness and continues, so at most two
            // passes run.
            while (d < 2 && inMixerListe.length == 0) {
                for (i = 0; i < mixerInfo.length; i++) {
                    // The format is the configured sample rate, 16 bit, 2 channels, signed, with
                    // the current input endianness. Example: 44100 Hz stereo is 4 bytes per frame.
                    AudioFormat afmt = new AudioFormat(Main.hugo.Setting.getSamplerate(),
                            16, 2, true, Main.hugo.Setting.getInBigEndian());
                    DataLine.Info di = new DataLine.Info(TargetDataLine.class, afmt);
                    Mixer tmp = AudioSystem.getMixer(mixerInfo[i]);
                    try {
                        // The mixer is opened before the query and closed afterwards only if it is
                        // open. An exception from one device is swallowed so the scan moves on to
                        // the next mixer.
                        tmp.open();
                        if (tmp.isLineSupported(di)) {
                            inMixerListe = addOneToList(mixerInfo[i], inMixerListe);
                        }
                    }
                    catch (Exception e) {}
                    if (tmp.isOpen()) tmp.close();

                }
                d++;
                if (getInMixerCount() == 0) {
                    Main.hugo.Setting.setInBigEndian(!Main.hugo.Setting.getInBigEndian());
                    continue;
                }
                d++;
            }

        }
        catch (Exception x) {}
        if (getInMixerCount() == 0) {
            return 2;
        }
        else {
            return 0;
        }

    }

    /**
     * scans the input and output mixers
     * @return boolean true if at least one input and one output mixer were found
     */
    public boolean scanMixer() {
        scanAllInMixers();
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        int i;
        int d = 0; // number of attempts
        checkInMixer();
        outMixerListe = new Mixer.Info[0];
        // At most two passes run. After an empty pass the output endianness setting is flipped
        // before the retry. A second failure flips it back.
        for (d = 0; d < 2 && getOutMixerCount() == 0; d++) {
            AudioFormat at;
            // The channel count follows the stereo setting: 2 channels if set, otherwise 1. The
            // other parameters match the input format.
            if (Main.hugo.Setting.getStereo()) {
                at = new
                        AudioFormat(Main.hugo.Setting.getSamplerate(),
                                16, 2, true, Main.hugo.Setting.getOutBigEndian());
            }
            else {
                at = new
                        AudioFormat(Main.hugo.Setting.getSamplerate(),
                                16, 1, true, Main.hugo.Setting.getOutBigEndian());
            }
            DataLine.Info di = new DataLine.Info(Clip.class, at);
            for (i = 0; i < mixerInfo.length; i++) {
                Mixer tmp = AudioSystem.getMixer(mixerInfo[i]);
                try {
                    tmp.open();
                    if (tmp.isLineSupported(di)) {
                        outMixerListe = addOneToList(mixerInfo[i], outMixerListe);
                    }
                }
                catch (Exception e) {}
                if (tmp.isOpen()) tmp.close();
            }
            if (getOutMixerCount() == 0) {
                Main.hugo.Setting.setOutBigEndian(!Main.hugo.Setting.getOutBigEndian());
            }
        }
        // Returns true only if both lists are non-empty. The input list comes from checkInMixer
        // above.
        return getInMixerCount() > 0 && getOutMixerCount() > 0;
    }

    /**
     * erstellt ein array mit einem Mixer mehr,  der arrayInhalt wird übernommen und der letzte Wert
     * ist der einzufügende Wert
     * @param info Mixer.Info
     * @param liste Mixer.Info[]
     * @return Mixer.Info[]
     */
    private Mixer.Info[] addOneToList(Mixer.Info info, Mixer.Info[] liste) {
        // Returns a new array one longer than the given one, with the order kept and the new entry
        // last. The given array is not changed, so the caller must store the result.
        Mixer.Info[] fmi = new Mixer.Info[liste.length + 1];
        int x;
        for (x = 0; x < liste.length; x++) {
            fmi[x] = liste[x];
        }
        fmi[liste.length] = info;
        return fmi;
    }

    /**
     * Scans all inMixers: All inMixers, which Support TargetDataLine
     * @return Mixer.Info[]
     */
    private Mixer.Info[] scanAllInMixers() {
        ArrayList l = new ArrayList();
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        for (int i = 0; i < mixerInfo.length; i++) {
            // Only the line class is tested here, not the audio format, so this list can hold more
            // mixers than checkInMixer accepts. Each mixer is added at most once.
            Line.Info[] tli = AudioSystem.getMixer(mixerInfo[i]).getTargetLineInfo();
            for (int j = 0; j < tli.length; j++) {
                if (TargetDataLine.class.isAssignableFrom(tli[j].getLineClass())) {
                    if (!l.contains(mixerInfo[i])) {
                        l.add(mixerInfo[i]);
                    }
                }
            }
        }
        Mixer.Info[] ik = new Mixer.Info[l.size()];
        int t = 0;
        for (Iterator it = l.iterator(); it.hasNext(); t++) {
            ik[t] = (Mixer.Info) it.next();
        }
        return ik;
    }

}
