package JANA;

/**
 * Steuert den Thread, der Daten liest, Impulsantworten errechnet und am
 * Display anzeigt
 */
public class IrCalculation {

    public double[] irResult;
    private boolean stopIt = false; // signal channel to stop Analyzing
    private Thread calcIRT;

    private int sizeIR = 0;
    private int avl = 0;  // current number of averages

    private boolean useDelay;
    private boolean useCenter;

    private boolean isFirstRun;


    /**
     * Starts Measurement. This Starts an Analysing-Thread
     */
    public void StartIrCalculation(int captureFramesize, boolean useDelay, boolean useCenter) {
        // A Thread can be started only once, so any running calculation is stopped and dropped
        // first; a fresh CalcT is created below for each start.
        if (calcIRT != null) StopIrCalculation();

        sizeIR = captureFramesize;
        // The result array is replaced on every start, so its length always matches the frame size
        // the new thread captures.
        irResult = new double[sizeIR];

        this.useDelay = useDelay;
        this.useCenter = useCenter;

        for (int i = 0; i < sizeIR; i++) {
            irResult[i] = 0.0;
        }

        if (calcIRT == null) calcIRT = new CalcT();
        avl = 0;

        stopIt = false;
        isFirstRun = true;
        // Lowest priority lets the display and user interface stay responsive while the
        // calculation loops.
        calcIRT.setPriority(Thread.MIN_PRIORITY);

        calcIRT.start();

        Main.hugo.Setting.needRepaint = true;
        Main.hugo.MasterDisplay.showCurrentAverage(avl);
    }

    public void StopIrCalculation() {
        if (calcIRT != null) {
            try {
                // The flag ends the loop at its next check, and interrupt() wakes the thread from
                // sleep(); join waits until the thread has ended, so no old thread runs beside the
                // next one.
                stopIt = true;
                calcIRT.interrupt();
                try {
                    calcIRT.join();
                } catch (InterruptedException ia) {
                }
                calcIRT = null;
            } catch (Exception ea) {
                Main.hugo.mainError(ea.getLocalizedMessage() + " Stop IR Calculation");
            }
        }

    }


    public void resetAverages() {

        // Locks the same array the thread locks while copying, so a reset never interleaves with a
        // copy. StartIrCalculation must have run first, because synchronizing on a null array
        // throws.
        synchronized (irResult) {
            for (int i = 0; i < sizeIR; i++) {
                irResult[i] = 0.0;
            }
            avl = 0;
        }

        // Restarts the phase in which every frame is shown while the average builds up.
        isFirstRun = true;
        if (Main.hugo.MasterDisplay.isValid()) Main.hugo.MasterDisplay.showCurrentAverage(avl);
    }


    /////////////////////////////////////////////////////////////////////
    // Class Analyze Thread
    // Das ist quasi das Hauptprogramm, das im Hintergrund weiterläuft
    // und immer brav die aktuellen IR ausrechnet.
    //

    class CalcT extends Thread {

        long startTime;
        int errorStep = 0;
        IRDualFFT irFft = new IRDualFFT();

        public void run() {
            try {
                // The frame size is read once per thread; a new start with another size gets a new
                // thread.
                int irFrameSize = sizeIR;
                // Interleaved stereo frame: even indices are the left channel, odd indices the
                // right channel.
                double[] buffer = new double[irFrameSize * 2];

                int halfFrameSize = (irFrameSize / 2);
                double maxVal = 0.0;
                int errorStatus = 0;
                double[] result = new double[irFrameSize];
                double[] rawPreResult = new double[irFrameSize];
                double[] preResult = new double[irFrameSize];
                double[] preResultField = new double[irFrameSize];

                while (!stopIt) {
                    maxVal = 0.0;
                    errorStatus = 0;
                    // errorStep records how far the loop got, so the message in the catch block
                    // shows where an exception occurred.
                    errorStep = 1;
                    startTime = System.currentTimeMillis();
                    errorStep = 2;

                    // here we wait for data:
                    int available = 2;
                    // Polls every 20 ms until getDData returns 0. An interrupt sets stopIt, which
                    // also ends this wait.
                    while ((available != 0) && (!stopIt)) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            stopIt = true;

                        }
                        available = Main.hugo.stIntern.getDData(irFrameSize * 2, buffer, true);
                    }

                    // now, we evaluate wether or not to use the delay from settings
                    int delayPtLeft;
                    // Start index into the left channel. With useCenter the trace is shifted by
                    // half a frame, e.g. a frame of 1024 with delay 12 starts at 512 - 12 = 500;
                    // without it, delay 12 starts at 1024 - 12 = 1012.
                    if (useDelay) {
                        if (useCenter) {
                            delayPtLeft = halfFrameSize - Main.hugo.Setting.getDelay();
                        } else {
                            delayPtLeft = -1 * Main.hugo.Setting.getDelay();
                        }
                    } else {
                        if (useCenter) {
                            delayPtLeft = halfFrameSize;
                        } else {
                            delayPtLeft = 0;
                        }
                    }
                    if (delayPtLeft < 0) delayPtLeft += irFrameSize;

                    // fill raw fields: 0,2,4,... isL array and 1,3,5, isR array for raw data
                    for (int i = 0; i < irFrameSize; i++) {
                        rawPreResult[i] = buffer[i * 2 + 1]; // Reads Right!
                        if (Math.abs(rawPreResult[i]) > maxVal) maxVal = Math.abs(rawPreResult[i]);
                        // Any sample above PEAK in magnitude on either channel marks the frame,
                        // and the whole frame is skipped below.
                        if (Math.abs(rawPreResult[i]) > values.PEAK) errorStatus = 1;

                        preResultField[i] = buffer[2 * delayPtLeft];
                        if (Math.abs(preResultField[i]) > values.PEAK) errorStatus = 1;
                        if (Math.abs(preResultField[i]) > maxVal) maxVal = Math.abs(preResultField[i]);
                        delayPtLeft++;
                        // The left channel is read circularly: a start of 500 in a frame of 1024
                        // reads 500..1023, then 0..499.
                        if (delayPtLeft == irFrameSize) delayPtLeft = 0;
                    }


                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        stopIt = true;
                    }

                    // Only frames without an overrange sample, not silent, while running and while not
                    // stopping, are calculated.
                    if ((errorStatus == 0) && (maxVal > 0) && (Main.hugo.Setting.getRunState() == values.RSGO) && !stopIt) {
                        errorStep = 3;

                        // Both channels are divided by the same peak, so their ratio is kept and
                        // every value lies in [-1, 1].
                        for (int i = 0; i < irFrameSize; i++) {
                            rawPreResult[i] = rawPreResult[i] / maxVal;
                            preResultField[i] = preResultField[i] / maxVal;
                        }


                        // Now calculate the trace:
                        result = irFft.IRFromFFT(rawPreResult, preResultField, irFrameSize);

                        // First of all, we do the averaging:

                        if (avl == 0) {
                            // This starts a new block. On the first run the frame is taken whole;
                            // afterwards each frame adds 1/averagesIR, so after N frames the sum
                            // is their mean. Values below 1 are treated as 1.
                            double av = Main.hugo.Setting.averagesIR;
                            if (isFirstRun) av = 1.0;
                            if (av < 1.0) av = 1.0;
                            for (int i = 0; i < irFrameSize; i++) {
                                preResult[i] = result[i] / av;
                            }

                        } else {
                            if (Main.hugo.Setting.averagesIR > 0) {
                                if (isFirstRun) {
                                    // During the first run the weights depend on the count; e.g.
                                    // avl = 1 gives 2/3 old and 1/3 new.
                                    double f0 = (avl + 1) / (avl + 2.0);
                                    double f1 = 1.0 / (avl + 2.0);
                                    for (int i = 0; i < irFrameSize; i++) {
                                        preResult[i] = preResult[i] * f0 + result[i] * f1;
                                    }
                                } else {
                                    double mdiv = 1.0 / Main.hugo.Setting.averagesIR;
                                    for (int i = 0; i < irFrameSize; i++) {
                                        preResult[i] = preResult[i] + result[i] * mdiv;
                                    }
                                }
                            } else {
                                // With no block size set, this is an equal-weight mean of all
                                // frames since the reset; e.g. avl = 3 gives 3/4 old and 1/4 new.
                                // avl is never reset here, so it keeps growing.
                                double mdiv = 1.0 / (avl + 1);
                                double f0 = mdiv * avl;
                                for (int i = 0; i < irFrameSize; i++) {
                                    preResult[i] = preResult[i] * f0 + result[i] * mdiv;
                                }
                            }
                        }

                        avl++;
                        errorStep = 4;


                        Main.hugo.MasterDisplay.showSettings();

                        errorStep = 40;

                        if ((Main.hugo.Setting.averagesIR > 0) && (!stopIt)) {
                            // In block mode the display is updated after every frame during the
                            // first run; after that, only when a block of averagesIR frames is
                            // complete.
                            if ((avl < Main.hugo.Setting.averagesIR) && (!isFirstRun)) {
                                // continue average
                            } else { // average ready
                                // Display Averaging
                                if (avl >= Main.hugo.Setting.averagesIR) {
                                    // A completed block ends the first run and starts the next
                                    // block at avl == 0.
                                    isFirstRun = false;
                                    avl = 0;
                                }

                                if ((irResult != null)) {
                                    synchronized (irResult) {
                                        // Copies under the lock on irResult, so readers that lock
                                        // the same array see a complete frame.
                                        System.arraycopy(preResult, 0, irResult, 0, irFrameSize);
                                        errorStep = 41;
                                    }
                                }

                                if ((!stopIt) && (Main.hugo.MasterDisplay.isValid())) {
                                    Main.hugo.MasterDisplay.paintNew();
                                }
                                errorStep = 42;
                            }
                        } else { // average sliding
                            if ((irResult != null)) {
                                synchronized (irResult) {
                                    synchronized (preResult) {
                                        System.arraycopy(preResult, 0, irResult, 0, irFrameSize);
                                    }
                                    errorStep = 41;
                                }
                            }

                            if ((!stopIt) && (Main.hugo.MasterDisplay.isValid())) {
                                Main.hugo.MasterDisplay.paintNew();
                            }
                        }

                        Main.hugo.MasterDisplay.showCurrentAverage(avl);

                    }

                } // end while

            } catch (Exception e) {
                // Any exception ends the thread; errorStep identifies the step that failed.
                System.out.println(e + " IR Thread, ID: " + errorStep);
            }
        }


    } // End of class CalcT
}
