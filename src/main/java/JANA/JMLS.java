/*
 * Generates a pseudo-random bit sequence from a shift register with XOR feedback. The constructor
 * sets every register bit to true and picks the tap positions for the given order. getMLS then
 * repeats three steps for each output bit: XOR the tapped bits, shift the register one place
 * toward higher indices, and feed the XOR result in at index 0, recording it as that bit. The
 * register state persists after the call, so a second getMLS call continues from where the first
 * one stopped instead of restarting.
 */
package JANA;

/**
 * Diese Class dient zur Erzeugung von Maximum Length Sequences
 */
public class JMLS {
    /**
     * Index 0 takes the feedback bit. It starts all true because from an all-false register every
     * XOR would yield false.
     */
    boolean[] shiftRegister;
    int ordnung;
    int[] taps;

    public JMLS(int ordnung) {
        this.shiftRegister = new boolean[ordnung];
        this.ordnung = ordnung;
        for (int i = 0; i < shiftRegister.length; i++) shiftRegister[i] = true;

        // Only orders 2 to 24 set taps. For any other order, taps stays null and doTapXor throws.
        // The tap values are zero-based register indices.
        if (ordnung == 2) {
            taps = new int[2];
            taps[0] = 0;
            taps[1] = 1;
        }

        if (ordnung == 3) {
            taps = new int[2];
            taps[0] = 1;
            taps[1] = 2;
        }

        if (ordnung == 4) {
            taps = new int[2];
            taps[0] = 2;
            taps[1] = 3;
        }

        if (ordnung == 5) {
            taps = new int[2];
            taps[0] = 2;
            taps[1] = 4;
        }

        if (ordnung == 6) {
            taps = new int[2];
            taps[0] = 4;
            taps[1] = 5;
        }

        if (ordnung == 7) {
            taps = new int[2];
            taps[0] = 5;
            taps[1] = 6;
        }

        if (ordnung == 8) {
            taps = new int[4];
            taps[0] = 1;
            taps[1] = 2;
            taps[2] = 4;
            taps[3] = 7;
        }

        if (ordnung == 9) {
            taps = new int[2];
            taps[0] = 4;
            taps[1] = 8;
        }

        if (ordnung == 10) {
            taps = new int[2];
            taps[0] = 6;
            taps[1] = 9;
        }

        if (ordnung == 11) {
            taps = new int[2];
            taps[0] = 8;
            taps[1] = 10;
        }

        if (ordnung == 12) {
            taps = new int[4];
            taps[0] = 5;
            taps[1] = 7;
            taps[2] = 10;
            taps[3] = 11;
        }

        if (ordnung == 13) {
            taps = new int[4];
            taps[0] = 8;
            taps[1] = 9;
            taps[2] = 11;
            taps[3] = 12;
        }

        if (ordnung == 14) {
            taps = new int[4];
            taps[0] = 3;
            taps[1] = 7;
            taps[2] = 12;
            taps[3] = 13;
        }

        if (ordnung == 15) {
            taps = new int[2];
            taps[0] = 13;
            taps[1] = 14;
        }

        if (ordnung == 16) {
            taps = new int[4];
            taps[0] = 3;
            taps[1] = 12;
            taps[2] = 14;
            taps[3] = 15;
        }

        if (ordnung == 17) {
            taps = new int[2];
            taps[0] = 13;
            taps[1] = 16;
        }

        if (ordnung == 18) {
            taps = new int[2];
            taps[0] = 10;
            taps[1] = 17;
        }

        if (ordnung == 19) {
            taps = new int[4];
            taps[0] = 13;
            taps[1] = 16;
            taps[2] = 17;
            taps[3] = 18;
        }

        if (ordnung == 20) {
            taps = new int[2];
            taps[0] = 16;
            taps[1] = 19;
        }

        if (ordnung == 21) {
            taps = new int[2];
            taps[0] = 18;
            taps[1] = 20;
        }

        if (ordnung == 22) {
            taps = new int[2];
            taps[0] = 20;
            taps[1] = 21;
        }

        if (ordnung == 23) {
            taps = new int[2];
            taps[0] = 17;
            taps[1] = 22;
        }

        if (ordnung == 24) {
            taps = new int[4];
            taps[0] = 16;
            taps[1] = 21;
            taps[2] = 22;
            taps[3] = 23;
        }
    }

    // berechnet Shift Ausgänge nach rechts
    void shiftSequence() {
        // Runs from the top index downward so each bit is read before it is overwritten. For order
        // 3 it copies [1] into [2], then [0] into [1]. Index 0 keeps its old value for the caller
        // to replace.
        for (int i = ordnung; i > 1; i--) {
            shiftRegister[i - 1] = shiftRegister[i - 2];
        }
    }

    // fängt XOR aus SRG an den abgelesenen Stellen
    boolean doTapXor() {
        // doTapXor handles only tap lists of length 2 or 4, the only lengths the constructor
        // creates.
        boolean ret = shiftRegister[taps[0]] ^ shiftRegister[taps[1]];
        if (taps.length > 2) {
            ret = ret ^ shiftRegister[taps[2]] ^ shiftRegister[taps[3]];
        }
        return ret;
    }

    // Gibt MLS zurück
    public boolean[] getMLS() {
        boolean a0;

        // For order 10 this gives 1023 output bits, and for order 24 it gives 16777215. Math.pow
        // returns a double, and the cast is exact for these powers of two.
        int num = (int) (Math.pow(2, ordnung)) - 1;
        boolean[] result = new boolean[num];
        for (int i = 0; i < num; i++) {
            // The feedback is computed before the shift, because shiftSequence overwrites the
            // tapped positions.
            a0 = doTapXor();

            shiftSequence();
            // Only index 0 is left stale by shiftSequence, since its old value now also sits in
            // index 1, so the new bit goes there.
            shiftRegister[0] = a0;
            result[i] = a0;
        }

        return result;
    }
}
