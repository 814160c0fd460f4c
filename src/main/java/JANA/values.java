/*
 * Holds the shared measurement and display settings in one mutable object, along with the outData
 * results array and the trace and marker objects. Most setters return true only when the stored
 * value actually changes, so callers can tell whether to act. Several setters also clear the
 * accumulated outData and raise needRepaint or needPhaseRepaint, and nothing in this class lowers
 * those flags again. outData is read by index: by the cursor setter, the reset loop and the
 * nearest-frequency search.
 */
package JANA;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;

/**
 * This class is basically a central data store. Maintaining some window setting,
 * and other global attributes. It is also initialised with some default settings
 * and keeps references to the setting of the different tracer objects.
 */

public class values {
  public static final int    PEAK     = 0x7F00;
  /**
   * These are the run-mode values for runMode; setNewCuPos uses RMDUAL and RMIR to choose the
   * upper bound of the cursor.
   */
  public static final int    RMDUAL   = 1;
  public static final int    RMIR     = 2;
  public static final int    RMRTA    = 3;
  public static final int    RMSET    = 4;
  public static final int    RMDIRECT = 5;
  public static final int    RMNONE   = 0;
  /**
   * toggleRunState switches between these two values.
   */
  public static final int    RSSTOP = 0;
  public static final int    RSGO = 1;
  int delay;
  int offsetDB=0;
  /**
   * There are 310 fixed slots. resetOutData stops at the first null slot, and findNearFQ assumes
   * the entries rise in frequency.
   */
  public dualResult outData[] = new dualResult[310];
  private File LastFileDir = new File(".");
  /**
   * The threshold is stored as a linear amplitude, not in dB; the default .005 reads back as -46
   * through getThresholdAsDB.
   */
  private double ThresholdA = .005;
  private double ThresholdCo = .5;
  private int Samplerate = 44100;
  public int Averages = 16;
  /**
   * gapDisplay stays 0 until setRange sets it to a quarter of the range.
   */
  double lowDisplay = 17d, highDisplay = 24e3, rangeDisplay = 32d,
      gapDisplay;

  boolean showCoh=false, needPhaseRepaint=false;
  private boolean showDebug;
  int runState = RSSTOP;
  private int IRSize = 2048;
  public int lineArray[] = { 20, 50, -100, 200, 500, -1000, 1500, 2000, 5000,
      -10000, 15000, 20000, 25000 };
  public double coArray[] = { .99, .9, .8, .7, .65, .6, .56, .52, .48, .44,
      .4, .36, .34, .32, .3, .28, .26, .24, .22, .2 };
  public boolean needRepaint = false;
  /**
   * This holds -1 until setNewCuPos picks a valid index while runMode is RMDUAL.
   */
  public double clickFQ = -1d;
  private int clickID = -1;
  private int readSpeed;
  private int readID;
  private boolean isStereo;
  public int runMode = RMDUAL;
  boolean isFFTrunning = false;
  int averagesIR = 2;
  private boolean outBig;
  private boolean inBig;
  peakInfo PeakInfo = new peakInfo();

  DualFFTTrace MainTrace = new DualFFTTrace();

  DualFFTTrace overTrace1 = new DualFFTTrace();

  DualFFTTrace overTrace2 = new DualFFTTrace();

  DualFFTTrace overTrace3 = new DualFFTTrace();

  DualFFTTrace overTrace4 = new DualFFTTrace();

  DelaySetting marker1 = new DelaySetting();

  DelaySetting marker2 = new DelaySetting();

  DelaySetting marker3 = new DelaySetting();

  DelaySetting marker4 = new DelaySetting();

  private int msFFT = 50;

  private int samplingbuffer = 0;

  private File LastLoc = new File(".");

  private boolean phaseState = false;
  private boolean uDelay;
  private boolean uCenter;
  public BasicStroke Dicke2 = new BasicStroke(2),
    Dicke1 = new BasicStroke(1), Dicke3=new BasicStroke(3);
  LocationMaster currentLocation;
  boolean stopSetup;

  /**
   * Field initializers run before this body, so getLocFile still returns File(".") here, and the
   * default location records the working directory's absolute path.
   */
  public values() {
    marker1.setNewColor(Color.BLUE);
    marker2.setNewColor(Color.CYAN);
    marker3.setNewColor(Color.MAGENTA);
    marker4.setNewColor(Color.GREEN);
    currentLocation = new LocationMaster("Default", null, null,
        getLocFile().getAbsolutePath(), System.currentTimeMillis());
    currentLocation.setSaveName("Default.jld");
  }

  public void setUseDelay(boolean newState) { uDelay=newState; }
  public void setUseCenter(boolean newState) { uCenter=newState; }
  public boolean isUseDelay() { return uDelay; }
  public boolean isUseCenter() { return uCenter; }
  public void setLocFile(File f) {
    this.LastLoc = f;
  }
  public boolean getOutBigEndian() { return outBig; }
  public boolean getInBigEndian() { return inBig; }
  /**
   * Like most setters here, it reports whether the value changed rather than just whether it was
   * stored.
   */
  public boolean setOutBigEndian(boolean bigE) { 
    if ( bigE != outBig ) {
      outBig=bigE;
      return true;
    } else 
      return false;
  }
  public boolean setInBigEndian(boolean bigE) { 
    if ( bigE != inBig ) {
      inBig=bigE;
      return true;
    } else 
      return false;
  }

  /**
   * Getter for a stored value.
   */
  public File getLocFile() {
    return LastLoc;
  }

  /**
   * Sets the debug flag.
   */
  public void setShowDebug(boolean u) {
    showDebug = u;
  }

  public boolean getShowDebug() {
    return showDebug;
  }

  /**
   * Converts a sample count to a duration string, keeping fewer decimals as the duration grows.
   * For example, 441 samples at 44100 gives d=10, which takes the second branch and yields
   * "10.0ms". 48000 samples at 48000 gives d=1000 and yields "1.0s".
   */
  public String convertDelay(int sam, double rate) {
    double d = 1e3d * sam / rate;
    if (d < 10d)
      return Math.round(d * 1000) / 1000.0 + "ms";
    if (d < 100d)
      return Math.round(d * 100) / 100.0 + "ms";
    if (d < 1000d)
      return Math.round(d * 10) / 10.0 + "ms";
    return Math.round(d) / 1000.0 + "s";
  }

  public int getFFTDelay() {
    return msFFT;
  }

  public boolean setFFTDelay(int i) {
    if ( i != msFFT ) {
          msFFT = i;
          return true;
    } else 
      return false;
  }

  /**
   * Only ids 0, 1 and 2 map to a read speed; any other id updates readID but keeps the previous
   * readSpeed.
   */
  public boolean setSpeedID(int id) {
    if (readID != id) {
      readID = id;
      if (id == 0)
        readSpeed = 25;
      if (id == 1)
        readSpeed = 111;
      if (id == 2)
        readSpeed = 222;
      return true;
    } else 
      return false;
  }

  public int getSpeedID() {
    return readID;
  }

  public int getReadSpeed() {
    return readSpeed;
  }

  /**
   * A real change also requests a phase repaint through needPhaseRepaint.
   */
  public boolean setPhaseShift(boolean p) {
    if (phaseState != p) {
      phaseState = p;
      needPhaseRepaint = true;
      return true;
    } else 
      return false;
  }

  public boolean setSamplingBuffer(int sb) {
    if ( sb != samplingbuffer ) {
          samplingbuffer = sb;
          return true;
    } else 
      return false;
  }

  public int getSamplingBuffer() {
    return samplingbuffer;
  }

  public int toggleRunState() {
    if (runState == RSSTOP)
      runState = RSGO;
    else
      runState = RSSTOP;
    return runState;
  }

  public int getRunState() {
    return runState;
  }

  public boolean getPhaseShift() {
    return phaseState;
  }

  public boolean setNewIRSize(int size) {
    if (size != IRSize) {
      IRSize = size;
      return true;
    } else
      return false;
  }

  public boolean getStereo() {
    return isStereo;
  }

  public boolean setStereo(boolean stereo) {
    // Same contract as the other setters: it returns false when the value is unchanged.
    if ( stereo != isStereo ) isStereo=stereo; else 
      return false;
    return true;
  }

  public int getIRSize() {
    return IRSize;
  }

  public boolean setSamplerate(int i) {
    if (i != Samplerate) {
      Samplerate = i;
      return true;
    } else
      return false;
  }

  public int getSamplerate() {
    return Samplerate;
  }

  /**
   * Index -1 means no cursor, and anything lower is raised to -1. In RMDUAL mode the index is
   * capped at 308, and in RMIR mode at the IR size. For example, RMDUAL with i=400 stores 308 and
   * copies outData[308]'s frequency into clickFQ, so that slot must be filled.
   */
  boolean setNewCuPos(int i) {
    if (i < -1)
      i = -1;
    if (runMode == RMDUAL && i > 308)
      i = 308;
    if (runMode == RMIR && i > getIRSize())
      i = getIRSize();
    
    if (i != clickID) {
      clickID = i;
      if (runMode==RMDUAL && clickID > -1)
        clickFQ = outData[clickID].getFQ();
      return true;
    } else
      return false;
  }

  public int getCuPos() {
    return clickID;
  }

  /**
   * Only negative dB values are accepted; 0 or above returns false. The value is converted by
   * 10^(db/20), so -40 becomes 0.01. When the new threshold is higher than the old one, the
   * results are cleared before it is stored.
   */
  public boolean setNewAmpThreshold(double db) {
    if (db < 0) {
      double d = Math.pow(10.0, 0.05 * db);
      if (d != ThresholdA) {
        if (d > ThresholdA)
          resetOutData();
        ThresholdA = d;
        return true;
      } else
        return false;
    } else
      return false;
  }

  public double getAmpThreshold() {
    return ThresholdA;
  }

  public int getThresholdAsDB() {
    // Converts the stored amplitude back to whole dB, for example .005 → 20·log10(.005) ≈ -46.02 →
    // -46.
    return (int) Math.round(20.0 * Math.log(ThresholdA) / Math.log(10));
  }

  /**
   * A setter for a stored value.
   */
  public void setLastDir(File f) {
    LastFileDir = f;
  }

  /**
   * A getter for a stored value.
   */
  public File getLastDir() {
    return LastFileDir;
  }

  /**
   * Resets the output data object.
   */
  public void resetOutData() {
    // Locks on the array itself, then resets entries from index 0 up to the first null slot or the
    // first frequency at or above the sample rate; later entries are left untouched.
    int i = 0;
    if (outData != null)
      synchronized (outData) {
        for (; i < 310 && outData[i] != null; i++) {
          if (outData[i].getFQ() < getSamplerate())
            outData[i].reSet();
          else
            break;
        }
      }
  }

  public double getRange() {
    return rangeDisplay;
  }

  /**
   * gapDisplay uses integer division, so a range of 30 gives a gap of 7, not 7.5.
   */
  boolean setRange(int i) {
    if (i != rangeDisplay) {
      rangeDisplay = i;
      gapDisplay = i / 4;
      needRepaint = true;
      return true;
    } else
      return false;
  }

  /**
   * Advances i to the first entry above fq, or to the first entry at or above half the sample
   * rate, with last holding the previous entry's frequency. For entries 100 and 200, fq=150
   * returns 1 because √(100·200)≈141.4 is below 150, while fq=130 returns 0. When fq lies below
   * the first entry, last stays 0, and index 0 is returned. Every slot the scan reaches must be
   * non-null.
   */
  public int findNearFQ(double fq) {
    int i = 0;
    int mode = 0;
    double last = 0d;
    while (outData[i].getFQ() < getSamplerate() / 2 && mode == 0) {
      if (outData[i].getFQ() > fq) {
        mode = 1;
      } else {
        i++;
        last = outData[i - 1].getFQ();
      }
    }
    // pick the neighbour on the closer side of the geometric mean
    if (Math.sqrt(last * outData[i].getFQ()) > fq)
      return i - 1;
    else
      return i;
  }

  /**
   * A Kind of global controlled sprintf...
   */
  String fCon(double fq) {
    // Precision drops per decade. For example, 1234.5 becomes round(123.45)/100 = "1.23kHz", and
    // 15678 becomes "15.7kHz".
    if (fq < 100)
      return Double.toString(Math.round(100 * fq) / 100.0) + "Hz";
    if (fq < 1000)
      return Double.toString(Math.round(10 * fq) / 10.0) + "Hz";
    if (fq < 10000)
      return Double.toString(Math.round(fq / 10d) / 100.0) + "kHz";
    return Double.toString(Math.round(fq / 100d) / 10.0) + "kHz";
  }

  /**
   * A change clears the accumulated results and requests a repaint.
   */
  public boolean setCoherenceThreshold(double d) {
    if (ThresholdCo != d) {
      ThresholdCo = d;
      resetOutData();
      needRepaint = true;
      return true;
    } else
      return false;
  }

  public double getCoherenceThreshold() {
    return ThresholdCo;
  }

  /**
   * A change in delay invalidates the stored results, so they are cleared and a repaint is
   * requested.
   */
  public boolean setDelay(int del) {
    if ( delay!=del ) {
      delay = del;
      resetOutData();
      needRepaint = true;
      return true;
    } else
      return false;
  }

  boolean setOffset(int i) {
    // Only offsets from -99 to 99 are accepted; an out-of-range value returns false and leaves the
    // offset unchanged.
    if (i != offsetDB && i<100 && i>-100) {
      offsetDB=i;
      return true;
    } else
      return false;
  }

  int getOffset() {
    return offsetDB;
  }
  int getDelay() {
    return delay;
  }
}
