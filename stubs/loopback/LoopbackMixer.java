// Stand-in for a sound card: these machines have none. It is on the classpath of the tests and
// of the README's start command only, never in the program's jar.
package loopback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * A loopback mixer with a simulated loudspeaker and microphone: what its started clips play comes
 * back on its stereo 16-bit capture line, paced at the line's sample rate. The left channel (REF)
 * is the played signal, the right channel (MIC) the same signal delayed by the system property
 * loopback.delay (samples, default 100) and scaled by loopback.gain (default 0.5). Silence when
 * nothing plays. Clips are mono or stereo 16-bit signed, both at 44100 or 48000 Hz, either
 * endianness.
 */
public class LoopbackMixer implements Mixer {
    static final LoopbackMixer MIXER = new LoopbackMixer();

    private final Mixer.Info info = new Mixer.Info("Loopback", "Sound card stand-in",
            "Plays back what it records, MIC delayed and scaled", "1.0") {
    };
    private final long epoch = System.nanoTime();
    private final List<LoopClip> clips = new CopyOnWriteArrayList<>();
    private boolean open;

    /** The frame the mixer's clock is at, counted at the given rate. */
    long now(float rate) {
        return (long) ((System.nanoTime() - epoch) * (double) rate / 1e9);
    }

    /** What the started clips play together at frame k of the clock. */
    double played(long k) {
        double s = 0;
        for (LoopClip c : clips)
            s += c.sample(k);
        return s;
    }

    static boolean supported(AudioFormat f, boolean capture) {
        return f.getEncoding() == AudioFormat.Encoding.PCM_SIGNED && f.getSampleSizeInBits() == 16
                && (f.getSampleRate() == 44100 || f.getSampleRate() == 48000)
                && (capture ? f.getChannels() == 2 : f.getChannels() == 1 || f.getChannels() == 2);
    }

    public Mixer.Info getMixerInfo() {
        return info;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] { new DataLine.Info(Clip.class, new AudioFormat(44100, 16, 1, true, false)) };
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[] { new DataLine.Info(TargetDataLine.class, new AudioFormat(44100, 16, 2, true, false)) };
    }

    /**
     * Always empty here, whereas a real mixer returns the source line infos that match the one
     * given.
     */
    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
        if (!(info instanceof DataLine.Info))
            return false;
        boolean capture = info.getLineClass() == TargetDataLine.class;
        if (!capture && info.getLineClass() != Clip.class)
            return false;
        for (AudioFormat f : ((DataLine.Info) info).getFormats())
            if (!supported(f, capture))
                return false;
        return true;
    }

    public Line getLine(Line.Info info) {
        if (!isLineSupported(info))
            throw new IllegalArgumentException("not supported: " + info);
        AudioFormat f = ((DataLine.Info) info).getFormats()[0];
        return info.getLineClass() == Clip.class ? new LoopClip(f) : new LoopTarget(f);
    }

    public int getMaxLines(Line.Info info) {
        return AudioSystem.NOT_SPECIFIED;
    }

    /**
     * Always empty here, unlike a real mixer, which returns its open lines; the same holds for the
     * target lines.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
    }

    public void unsynchronize(Line[] lines) {
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    /**
     * Listeners are ignored here and on the lines, whereas real lines send OPEN, START, STOP and
     * CLOSE events.
     */
    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }

    /** What both lines share; plain bodies for what nobody calls. */
    abstract static class LoopLine implements DataLine {
        AudioFormat format;
        volatile boolean open;
        volatile boolean running;

        LoopLine(AudioFormat format) {
            this.format = format;
        }

        public void open() {
            open = true;
        }

        public void close() {
            running = false;
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return running;
        }

        public AudioFormat getFormat() {
            return format;
        }

        public void drain() {
        }

        public void flush() {
        }

        public int getBufferSize() {
            return 0;
        }

        public int available() {
            return 0;
        }

        /**
         * Always 0 here, where a real line counts the frames processed since it opened.
         */
        public int getFramePosition() {
            return 0;
        }

        public long getLongFramePosition() {
            return 0;
        }

        public long getMicrosecondPosition() {
            return 0;
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("no such control: " + control);
        }

        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    /** The capture line: REF is what plays, MIC the same delayed and scaled. */
    class LoopTarget extends LoopLine implements TargetDataLine {
        private long readFrame;
        private int bufferFrames;
        private int delay;
        private double gain;

        LoopTarget(AudioFormat format) {
            super(format);
        }

        public Line.Info getLineInfo() {
            return new DataLine.Info(TargetDataLine.class, format);
        }

        public void open(AudioFormat format, int bufferSize) {
            this.format = format;
            bufferFrames = bufferSize / 4;
            delay = Integer.getInteger("loopback.delay", 100);
            gain = Double.parseDouble(System.getProperty("loopback.gain", "0.5"));
            open = true;
        }

        /** One second of buffer. */
        public void open(AudioFormat format) {
            open(format, 4 * (int) format.getSampleRate());
        }

        public int getBufferSize() {
            return bufferFrames * 4;
        }

        public void start() {
            readFrame = now(format.getSampleRate());
            running = true;
        }

        public int available() {
            if (!running)
                return 0;
            return 4 * (int) Math.min(bufferFrames, now(format.getSampleRate()) - readFrame);
        }

        /** Blocks until len bytes of frames have come, or the line stops. */
        public int read(byte[] b, int off, int len) {
            // A len that is not a whole number of frames is cut down to whole frames here;
            // TargetDataLine throws IllegalArgumentException in that case.
            int frames = len / 4, f = 0;
            while (f < frames) {
                long now = now(format.getSampleRate());
                // A reader that falls behind by more than the buffer loses the oldest frames.
                if (now - readFrame > bufferFrames)
                    readFrame = now - bufferFrames;
                if (now <= readFrame) {
                    if (!running || !open)
                        break;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                for (; f < frames && readFrame < now; f++, readFrame++) {
                    put(b, off + 4 * f, played(readFrame));
                    put(b, off + 4 * f + 2, gain * played(readFrame - delay));
                }
            }
            return 4 * f;
        }

        private void put(byte[] b, int at, double value) {
            int v = (int) Math.max(-32768, Math.min(32767, Math.round(value)));
            b[at] = (byte) (format.isBigEndian() ? v >> 8 : v);
            b[at + 1] = (byte) (format.isBigEndian() ? v : v >> 8);
        }
    }

    /** A clip whose first channel is what the loudspeaker plays. */
    class LoopClip extends LoopLine implements Clip {
        private short[] samples = new short[0];
        private long startFrame;
        private int loops;
        private int position;
        private final FloatControl masterGain = new FloatControl(FloatControl.Type.MASTER_GAIN,
                -80f, 6f, 0.1f, 0, 0f, "dB") {
        };

        LoopClip(AudioFormat format) {
            super(format);
        }

        public Line.Info getLineInfo() {
            return new DataLine.Info(Clip.class, format);
        }

        public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            this.format = format;
            int frameSize = 2 * format.getChannels();
            samples = new short[bufferSize / frameSize];
            for (int i = 0; i < samples.length; i++) {
                int at = offset + i * frameSize;
                int hi = format.isBigEndian() ? data[at] : data[at + 1];
                int lo = format.isBigEndian() ? data[at + 1] : data[at];
                samples[i] = (short) ((hi << 8) | (lo & 0xff));
            }
            open = true;
        }

        /**
         * Empty here: the clip loads nothing and stays closed, whereas Clip opens with the
         * stream's data.
         */
        public void open(AudioInputStream stream) {
        }

        /** The loudspeaker's sample at frame k of the mixer's clock; 0 while it does not play. */
        double sample(long k) {
            long i = k - startFrame;
            if (!running || i < 0 || samples.length == 0
                    || (loops != LOOP_CONTINUOUSLY && i >= (long) (loops + 1) * samples.length))
                return 0;
            return samples[(int) (i % samples.length)] * Math.pow(10, masterGain.getValue() / 20.0);
        }

        public void loop(int count) {
            loops = count;
            startFrame = now(format.getSampleRate()) - position;
            running = true;
            clips.add(this);
        }

        public void start() {
            loop(0);
        }

        public void stop() {
            if (running)
                position = (int) ((now(format.getSampleRate()) - startFrame) % Math.max(1, samples.length));
            running = false;
            clips.remove(this);
        }

        public void close() {
            stop();
            open = false;
        }

        public void setFramePosition(int frames) {
            position = frames;
        }

        public int getFrameLength() {
            return samples.length;
        }

        /**
         * 0 here, where a real clip gives the media length in microseconds.
         */
        public long getMicrosecondLength() {
            return 0;
        }

        public void setMicrosecondPosition(long microseconds) {
        }

        /**
         * Ignored here, so loops always cover the whole clip, unlike Clip, which loops between the
         * points set.
         */
        public void setLoopPoints(int start, int end) {
        }

        public boolean isControlSupported(Control.Type control) {
            return control == FloatControl.Type.MASTER_GAIN;
        }

        public Control getControl(Control.Type control) {
            if (control == FloatControl.Type.MASTER_GAIN)
                return masterGain;
            return super.getControl(control);
        }

        public Control[] getControls() {
            return new Control[] { masterGain };
        }
    }
}
