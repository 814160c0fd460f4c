// Stand-in for a sound card: these machines have none. It is on the classpath of the tests and
// of the README's start command only, never in the program's jar.
package loopback;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one loopback mixer to Java Sound.
 */
public class LoopbackProvider extends MixerProvider {

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { LoopbackMixer.MIXER.getMixerInfo() };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == LoopbackMixer.MIXER.getMixerInfo())
            return LoopbackMixer.MIXER;
        throw new IllegalArgumentException("no such mixer: " + info);
    }
}
