package JANA;

import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * The sound layer: captures the stereo input into a ring and plays the test signals.
 */
public class SoundTools {
    /**
     * 2^20 interleaved values, about 11 s at 48000 Hz, more than any caller asks for at once.
     */
    private short[] ring = new short[1 << 20];
    private long written = 0;   // values captured since startSampling
    private long freshMark = 0; // end of the last fresh read
    private TargetDataLine inLine;
    private Thread reader;
    private volatile boolean stopReading;

    private Clip pinkClip;
    private short pinkAmplitude;
    private Clip mlsClip;
    private Clip playing;
    private int volume = 100;

    /**
     * Opens the stereo 16-bit line of the mixer and starts the thread that copies it into the ring
     * every Setting.getReadSpeed() ms. False when the line can't be opened.
     */
    public boolean startSampling(int samplerate, boolean inBigEndian, Mixer in) {
        try {
            AudioFormat fmt = new AudioFormat(samplerate, 16, 2, true, inBigEndian);
            inLine = (TargetDataLine) in.getLine(new DataLine.Info(TargetDataLine.class, fmt));
            // The buffer ids of the setup window (1 to 8) count blocks of 4096 frames.
            int sb = Main.hugo.Setting.getSamplingBuffer();
            if (sb > 0)
                inLine.open(fmt, sb * 4096 * 4);
            else
                inLine.open(fmt);
            inLine.start();
        } catch (Exception e) {
            System.out.println("Start sampling: " + e);
            inLine = null;
            return false;
        }
        synchronized (this) {
            written = 0;
            freshMark = 0;
        }
        final TargetDataLine line = inLine;
        final int wait = Main.hugo.Setting.getReadSpeed();
        stopReading = false;
        reader = new Thread() {
            public void run() {
                byte[] buf = new byte[Math.max(line.getBufferSize(), 4096)];
                while (!stopReading) {
                    try {
                        sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // At least one frame, so a read speed of 0 waits in read instead of spinning.
                    int n = Math.max(4, Math.min(line.available(), buf.length));
                    n = line.read(buf, 0, n - n % 4);
                    store(buf, n, inBigEndian);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    private synchronized void store(byte[] buf, int n, boolean bigEndian) {
        for (int i = 0; i + 1 < n; i += 2) {
            int hi = bigEndian ? buf[i] : buf[i + 1];
            int lo = bigEndian ? buf[i + 1] : buf[i];
            ring[(int) (written++ & (ring.length - 1))] = (short) ((hi << 8) | (lo & 0xff));
        }
    }

    /**
     * Stops and closes the capture; nothing happens when none runs.
     */
    public void stopSampling(Mixer in, Mixer out) {
        if (reader != null) {
            stopReading = true;
            reader.interrupt();
            try {
                reader.join(500);
            } catch (InterruptedException e) {
            }
            reader = null;
        }
        if (inLine != null) {
            inLine.stop();
            inLine.close();
            inLine = null;
        }
    }

    /**
     * Copies the newest count interleaved values (even index REF, odd index MIC) as 16-bit sample
     * values into samples and returns 0; returns 1 while fewer have been captured. With fresh, only
     * values captured since the previous fresh read count, so fresh frames never overlap.
     */
    public synchronized int getDData(int count, double[] samples, boolean fresh) {
        long start = written - count;
        if (count > ring.length || start < 0 || (fresh && start < freshMark))
            return 1;
        for (int i = 0; i < count; i++)
            samples[i] = ring[(int) ((start + i) & (ring.length - 1))];
        if (fresh)
            freshMark = written;
        return 0;
    }

    /**
     * Opens the looping pink noise, 2^18 frames peaking at amplitude, on the output mixer.
     */
    public void preparePinkClip(short amplitude, Mixer out, int samplerate, boolean bigEndian) {
        double[] pink = new double[1 << 18];
        // Paul Kellet's filter over white noise gives -3 dB per octave.
        double b0 = 0, b1 = 0, b2 = 0, b3 = 0, b4 = 0, b5 = 0, b6 = 0, peak = 0;
        Random r = new Random();
        for (int i = 0; i < pink.length; i++) {
            double w = r.nextGaussian();
            b0 = 0.99886 * b0 + w * 0.0555179;
            b1 = 0.99332 * b1 + w * 0.0750759;
            b2 = 0.96900 * b2 + w * 0.1538520;
            b3 = 0.86650 * b3 + w * 0.3104856;
            b4 = 0.55000 * b4 + w * 0.5329522;
            b5 = -0.7616 * b5 - w * 0.0168980;
            pink[i] = b0 + b1 + b2 + b3 + b4 + b5 + b6 + w * 0.5362;
            b6 = w * 0.115926;
            peak = Math.max(peak, Math.abs(pink[i]));
        }
        for (int i = 0; i < pink.length; i++)
            pink[i] *= amplitude / peak;
        if (pinkClip != null)
            pinkClip.close();
        pinkClip = openClip(pink, out, samplerate, bigEndian);
        pinkAmplitude = amplitude;
    }

    /**
     * Loops sound 0, the pink noise, or sound 1, an MLS of order 16, at the given peak amplitude.
     * No sound here takes the double.
     */
    public void playSound(int soundIndex, double unused, short amplitude, Mixer out, int samplerate, boolean bigEndian) {
        StopSound();
        if (soundIndex == 0) {
            if (pinkClip == null || pinkAmplitude != amplitude)
                preparePinkClip(amplitude, out, samplerate, bigEndian);
            playing = pinkClip;
        }
        if (soundIndex == 1) {
            boolean[] mls = new JMLS(16).getMLS();
            double[] s = new double[mls.length];
            for (int i = 0; i < s.length; i++)
                s[i] = mls[i] ? amplitude : -amplitude;
            mlsClip = openClip(s, out, samplerate, bigEndian);
            playing = mlsClip;
        }
        if (playing != null) {
            setOutVol(volume);
            playing.setFramePosition(0);
            playing.loop(Clip.LOOP_CONTINUOUSLY);
        }
    }

    private Clip openClip(double[] signal, Mixer out, int samplerate, boolean bigEndian) {
        int channels = Main.hugo.Setting.getStereo() ? 2 : 1;
        AudioFormat fmt = new AudioFormat(samplerate, 16, channels, true, bigEndian);
        byte[] data = new byte[signal.length * channels * 2];
        int p = 0;
        for (int i = 0; i < signal.length; i++) {
            int v = (int) Math.round(signal[i]);
            for (int c = 0; c < channels; c++) {
                data[p++] = (byte) (bigEndian ? v >> 8 : v);
                data[p++] = (byte) (bigEndian ? v : v >> 8);
            }
        }
        try {
            Clip clip = (Clip) out.getLine(new DataLine.Info(Clip.class, fmt));
            clip.open(fmt, data, 0, data.length);
            return clip;
        } catch (Exception e) {
            Main.hugo.mainError("Open sound: " + e);
            return null;
        }
    }

    public void StopSound() {
        if (playing != null)
            playing.stop();
        playing = null;
        if (mlsClip != null)
            mlsClip.close();
        mlsClip = null;
    }

    /**
     * Sets the output level in percent through the clip's master gain; 0 % is its lowest gain.
     */
    public void setOutVol(int percent) {
        volume = percent;
        if (playing != null && playing.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) playing.getControl(FloatControl.Type.MASTER_GAIN);
            gain.setValue((float) Math.max(gain.getMinimum(), 20.0 * tMath.log10(percent / 100.0)));
        }
    }
}
