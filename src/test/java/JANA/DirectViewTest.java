package JANA;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DirectViewTest {

    /** The topmost row of the trace on the canvas as it paints. */
    static int top(Canvas c) throws Exception {
        BufferedImage img = Program.paint(c);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, y) == Color.YELLOW.getRGB())
                    return y;
        return -1;
    }

    @Test
    public void showsBothSignalsScaledToFullScale() throws Exception {
        Program.start("");
        Program.onEdt(() -> Main.hugo.MasterDisplay.selectDirect());
        Main.hugo.stIntern.playSound(1, 0, (short) 16384, Main.hugo.Mixers.getOutMixer(), 44100, false);
        Program.onEdt(() -> Main.hugo.MasterDisplay.bRun.doClick());
        Thread.sleep(500);
        JanaFrame.DirectPage d = Main.hugo.MasterDisplay.DirectShow;
        int h = d.ref.getHeight();
        // Half of full scale reaches half way up from the centre line; the stroke is 3 px wide.
        assertEquals(h / 2.0 - h / 4.0, top(d.ref) + 1, 2);
        assertEquals(h / 2.0 - Program.GAIN * h / 4.0, top(d.mic) + 1, 2);
    }
}
