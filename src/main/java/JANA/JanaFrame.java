/*
 * Builds the main window and turns its menus, buttons, combo boxes, slider, mouse presses and keys
 * into calls on Main.hugo and its shared settings object, Main.hugo.Setting. A CardLayout holds
 * three pages: amplitude over phase, impulse response over its zoom, and the direct REF and MIC
 * view. select() stops the engine of the mode that was running before it starts the new one, so
 * run mode, cursor and repaint flags in Setting stay consistent. The constructor reads
 * Main.hugo.MFG and attaches it to every canvas, so Main.hugo must exist before the frame is
 * built.
 */
package JANA;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window: one page for each mode (transfer function, impulse response, direct), the level
 * meter beside them, the controls above and the status line below.
 */
public class JanaFrame extends JFrame implements ActionListener, ChangeListener {

    vuDisplay vuMeter = new vuDisplay();
    speedDisplay speed = new speedDisplay();
    /**
     * One chooser serves location files and trace files, so each use sets the selection mode and
     * start directory again before opening a dialog.
     */
    JFileChooser FD = new JFileChooser();
    DirectPage DirectShow = new DirectPage();
    ampFFT ampView = new ampFFT();
    phaseFFT phaseView = new phaseFFT();
    irDisplay irView = new irDisplay();
    irLupe irZoom = new irLupe();

    /**
     * The card names "dual", "ir" and "direct" added in the constructor must match the names that
     * select() shows.
     */
    CardLayout pages = new CardLayout();
    JPanel pagePanel = new JPanel(pages);
    JRadioButtonMenuItem mDual = new JRadioButtonMenuItem(text("mDual"));
    JRadioButtonMenuItem mIR = new JRadioButtonMenuItem(text("mIR"));
    JRadioButtonMenuItem mDirect = new JRadioButtonMenuItem(text("mDirect"));
    JMenuItem mSetup = new JMenuItem(text("mSetupOpen"));
    JMenuItem mExit = new JMenuItem(text("bExit"));
    /**
     * Slot n belongs to overlay and trace file n + 1; actionPerformed checks all four slots on
     * each event.
     */
    JMenuItem[] mSaveTrace = new JMenuItem[4];
    JMenuItem[] mLoad = new JMenuItem[4];
    JMenuItem[] mAssign = new JMenuItem[4];
    JMenuItem[] mClear = new JMenuItem[4];
    JMenuItem mNewLoc = new JMenuItem(text("mNew"));
    JMenuItem mEditLoc = new JMenuItem(text("mEdit"));
    JMenuItem mOpenLoc = new JMenuItem(text("mOpen"));
    JMenuItem mSaveLoc = new JMenuItem(text("mSaveLoc"));
    JMenuItem mAddMic = new JMenuItem(text("mAddMic"));
    /**
     * This array runs parallel to mSmooth: item i sets smoothing[i] on the main trace, and
     * showSettings selects the item whose value equals the trace's current smoothing.
     */
    int[] smoothing = { 0, 2, 4, 8, 12, 24 };
    JRadioButtonMenuItem[] mSmooth = new JRadioButtonMenuItem[smoothing.length];

    JToggleButton bRun = new JToggleButton(text("bRun"));
    JButton bReset = new JButton(text("bReset"));
    JComboBox<Integer> cbAverages = new JComboBox<>(new Integer[] { 1, 2, 4, 8, 16, 32, 64 });
    JButton bDelayPeak = new JButton(text("bDelayPeak"));
    /**
     * The index is shifted by one before it reaches startSound, so 0 is off, 1 pink and 2 MLS
     * become nothing, sound 0 and sound 1.
     */
    JComboBox<String> cbSignal = new JComboBox<>(new String[] { text("sOff"), text("sPink"), text("sMLS") });
    /**
     * Runs from 0 to 100 percent and starts at full level; stateChanged forwards every change,
     * including those made during a drag.
     */
    JSlider volume = new JSlider(0, 100, 100);
    JCheckBox cLoc = new JCheckBox(text("lUseLoc"));
    JComboBox<String> cbMic = new JComboBox<>();

    JLabel lInfo = new JLabel(" ");
    JLabel lStatus = new JLabel(" ");
    JLabel lPeak = new JLabel(" ");
    JLabel lAverage = new JLabel(" ");

    /**
     * Each label is looked up by key in the JANA/janaProp bundle; ResourceBundle caches loaded
     * bundles, and a missing key throws MissingResourceException while the frame is being built.
     */
    static String text(String key) {
        return ResourceBundle.getBundle("JANA/janaProp").getString(key);
    }

    public JanaFrame() {
        super(text("tMainFrame"));
        // Closing the window does nothing on its own, so the listener below can route the close
        // through endProgram, the same path as the Exit item.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                Main.hugo.endProgram();
            }
        });

        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu(text("mMode"));
        ButtonGroup modes = new ButtonGroup();
        // Only the three mode items join the ButtonGroup, so one mode at a time stays checked;
        // Setup and Exit each get a separator above them and act as plain commands.
        for (JMenuItem m : new JMenuItem[] { mDual, mIR, mDirect, mSetup, mExit }) {
            if (m == mSetup || m == mExit)
                menu.addSeparator();
            else
                modes.add(m);
            menu.add(m);
            m.addActionListener(this);
        }
        bar.add(menu);
        menu = new JMenu(text("mTraces"));
        JMenu save = new JMenu(text("mSaveTrace"));
        menu.add(save);
        // Each n builds a save item plus an overlay submenu holding load, assign and clear items,
        // all handled in actionPerformed.
        for (int n = 0; n < 4; n++) {
            mSaveTrace[n] = new JMenuItem(text("mSaveTrace") + " " + (n + 1));
            mSaveTrace[n].addActionListener(this);
            save.add(mSaveTrace[n]);
            JMenu overlay = new JMenu(text("mOverlay") + " " + (n + 1));
            mLoad[n] = new JMenuItem(text("mLoad"));
            mAssign[n] = new JMenuItem(text("mAssign"));
            mClear[n] = new JMenuItem(text("mClear"));
            for (JMenuItem m : new JMenuItem[] { mLoad[n], mAssign[n], mClear[n] }) {
                m.addActionListener(this);
                overlay.add(m);
            }
            menu.add(overlay);
        }
        JMenu smooth = new JMenu(text("lSmooth"));
        ButtonGroup smooths = new ButtonGroup();
        for (int i = 0; i < smoothing.length; i++) {
            mSmooth[i] = new JRadioButtonMenuItem(Integer.toString(smoothing[i]));
            mSmooth[i].addActionListener(this);
            smooths.add(mSmooth[i]);
            smooth.add(mSmooth[i]);
        }
        menu.add(smooth);
        bar.add(menu);
        menu = new JMenu(text("lLocation"));
        for (JMenuItem m : new JMenuItem[] { mNewLoc, mEditLoc, mOpenLoc, mSaveLoc, mAddMic }) {
            m.addActionListener(this);
            menu.add(m);
        }
        bar.add(menu);
        setJMenuBar(bar);

        JPanel measure = new JPanel(new FlowLayout(FlowLayout.LEFT));
        measure.add(bRun);
        measure.add(bReset);
        measure.add(new JLabel(text("lAverages")));
        measure.add(cbAverages);
        measure.add(bDelayPeak);
        JPanel signal = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cbSignal.setToolTipText(text("lSignal"));
        signal.add(cbSignal);
        signal.add(new JLabel(text("lVolume")));
        // The width is fixed at 80 pixels and the slider's own preferred height is kept.
        volume.setPreferredSize(new Dimension(80, volume.getPreferredSize().height));
        signal.add(volume);
        signal.add(cLoc);
        signal.add(cbMic);
        bRun.addActionListener(this);
        bReset.addActionListener(this);
        cbAverages.addActionListener(this);
        bDelayPeak.addActionListener(this);
        cbSignal.addActionListener(this);
        cbMic.addActionListener(this);
        volume.addChangeListener(this);
        JPanel controls = new JPanel(new GridLayout(2, 1));
        controls.add(measure);
        controls.add(signal);

        JPanel dual = new JPanel(new GridLayout(2, 1));
        dual.add(ampView);
        dual.add(phaseView);
        JPanel ir = new JPanel(new GridLayout(2, 1));
        ir.add(irView);
        ir.add(irZoom);
        pagePanel.add(dual, "dual");
        pagePanel.add(ir, "ir");
        pagePanel.add(DirectShow, "direct");
        // All eight canvases, including the two inside DirectPage, send their mouse and key events
        // to the same listener.
        for (Canvas c : new Canvas[] { ampView, phaseView, irView, irZoom, DirectShow.ref, DirectShow.mic, vuMeter, speed }) {
            c.addMouseListener(Main.hugo.MFG);
            c.addKeyListener(Main.hugo.MFG);
        }

        JPanel side = new JPanel(new BorderLayout());
        vuMeter.setPreferredSize(new Dimension(90, 200));
        speed.setPreferredSize(new Dimension(90, 20));
        side.add(vuMeter, BorderLayout.CENTER);
        side.add(speed, BorderLayout.SOUTH);

        JPanel status = new JPanel(new GridLayout(1, 4));
        status.add(lInfo);
        status.add(lStatus);
        status.add(lPeak);
        status.add(lAverage);

        getContentPane().add(controls, BorderLayout.NORTH);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(side, BorderLayout.EAST);
        getContentPane().add(status, BorderLayout.SOUTH);
    }

    /**
     * The source is compared by identity with every control in turn; the checks are separate ifs,
     * but each event matches only one control.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        values s = Main.hugo.Setting;
        if (o == mDual)
            selectDualFFT();
        if (o == mIR)
            selectIR();
        if (o == mDirect)
            selectDirect();
        if (o == mSetup)
            selectSetup();
        if (o == mExit)
            Main.hugo.endProgram();
        // The toggle button has already changed its own selection; checkAndStop then sets it from
        // the new run state, so the button always shows the real state.
        if (o == bRun) {
            s.toggleRunState();
            checkAndStop();
        }
        // Reset depends on the mode: in transfer-function mode it clears the output data, in
        // impulse-response mode it resets the averages, and in direct mode it does nothing.
        if (o == bReset && s.runMode == values.RMDUAL)
            s.resetOutData();
        if (o == bReset && s.runMode == values.RMIR)
            Main.hugo.IRC.resetAverages();
        if (o == cbAverages)
            Main.hugo.setAverages((Integer) cbAverages.getSelectedItem());
        if (o == bDelayPeak)
            delayFromPeak();
        if (o == cbSignal) {
            if (cbSignal.getSelectedIndex() == 0)
                Main.hugo.stIntern.StopSound();
            else
                Main.hugo.startSound(cbSignal.getSelectedIndex() - 1);
        }
        // removeAllItems can leave the index at -1, and the guard skips that case.
        if (o == cbMic && cbMic.getSelectedIndex() > -1) {
            s.currentLocation.setMicID(cbMic.getSelectedIndex());
            // Selecting a microphone also makes its stored delay the measurement delay.
            s.setDelay(s.currentLocation.getCurrentMic().giveDelay());
        }
        for (int i = 0; i < smoothing.length; i++)
            if (o == mSmooth[i])
                s.MainTrace.setSmoothing(smoothing[i]);
        for (int n = 0; n < 4; n++) {
            if (o == mSaveTrace[n])
                saveTrace(n + 1);
            if (o == mLoad[n])
                loadOverlay(n + 1);
            // The overlay copies the current main trace, and its marker is placed at the current
            // delay.
            if (o == mAssign[n]) {
                overlay(n + 1).assignTrace(s.MainTrace);
                overlay(n + 1).setVisible(true);
                showOverlay(n + 1, s.getDelay());
            }
            // Clearing hides the marker and sets both repaint flags, so the next paint cycle drops
            // the overlay.
            if (o == mClear[n]) {
                overlay(n + 1).clearTrace();
                marker(n + 1).setVisible(false);
                s.needRepaint = true;
                s.needPhaseRepaint = true;
            }
        }
        if (o == mNewLoc || o == mEditLoc)
            editLocation(o == mNewLoc);
        if (o == mOpenLoc) {
            FD.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Location files start from their own remembered directory, separate from the last
            // directory used for traces.
            FD.setCurrentDirectory(s.getLocFile());
            if (FD.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                s.currentLocation.loadFromFile(FD.getSelectedFile());
                s.setLocFile(FD.getSelectedFile().getParentFile());
                // The loaded location can hold other microphones, so the selector is filled again.
                setMicSel();
            }
        }
        if (o == mSaveLoc)
            s.currentLocation.saveToFile(new File(s.currentLocation.getSaveName()));
        // A new microphone is appended only when it has a name: the array grows by one through
        // Arrays.copyOf, the new entry becomes the current microphone, and the selector is
        // refilled.
        if (o == mAddMic) {
            Location mic = new Location(true);
            if (mic.giveMicName() != null) {
                LocationMaster l = s.currentLocation;
                l.micArray = Arrays.copyOf(l.micArray, l.micArray.length + 1);
                l.micArray[l.micArray.length - 1] = mic;
                l.setMicID(l.micArray.length - 1);
                setMicSel();
            }
        }
    }

    public void stateChanged(ChangeEvent e) {
        Main.hugo.setOutVolume(volume.getValue());
    }

    void selectDualFFT() {
        select(values.RMDUAL, "dual", mDual);
    }

    void selectIR() {
        select(values.RMIR, "ir", mIR);
    }

    void selectDirect() {
        select(values.RMDIRECT, "direct", mDirect);
    }

    /**
     * Stops what the current mode runs, starts the new mode and shows its page.
     */
    private void select(int mode, String page, JMenuItem item) {
        // The old engine is stopped first, while runMode still names the old mode; assigning the
        // new mode before these checks would leave the old engine running.
        values s = Main.hugo.Setting;
        if (s.runMode == values.RMDUAL)
            Main.hugo.MFFTintern.stopFFT();
        if (s.runMode == values.RMIR)
            Main.hugo.IRC.StopIrCalculation();
        if (s.runMode == values.RMDIRECT)
            DirectShow.stopDisplay();
        s.runMode = mode;
        // -1 means no cursor, so showCursor writes no status values until the next click or key.
        s.setNewCuPos(-1);
        // Peak information is active only on the impulse-response page.
        s.PeakInfo.enable(mode == values.RMIR);
        if (mode == values.RMDUAL)
            Main.hugo.MFFTintern.startFFT();
        if (mode == values.RMIR)
            Main.hugo.IRC.StartIrCalculation(s.getIRSize(), s.isUseDelay(), s.isUseCenter());
        if (mode == values.RMDIRECT)
            DirectShow.startDisplay();
        // Checking the item here keeps the menu right when a mode is chosen from code and not from
        // the menu.
        item.setSelected(true);
        pages.show(pagePanel, page);
        // The speed display shows only with the debug setting; validate lays the side panel out
        // again after its visibility changes.
        speed.setVisible(s.getShowDebug());
        validate();
        // The display timer takes its delay from the FFT delay each time a mode is selected, so a
        // changed setting applies on the next mode switch.
        Main.hugo.disTimer.setDelay(s.getFFTDelay());
        Main.hugo.disTimer.start();
        showSettings();
    }

    void selectSetup() {
        cbSignal.setSelectedIndex(0);
        Main.hugo.startSetup();
    }

    /**
     * Shows the averages of the current mode and the smoothing.
     */
    void showSettings() {
        values s = Main.hugo.Setting;
        // The impulse-response mode keeps its own count in averagesIR; the other modes use
        // Averages.
        Integer av = s.runMode == values.RMIR ? s.averagesIR : s.Averages;
        // setSelectedItem fires an action event, which would reach actionPerformed and call
        // setAverages again; the check skips that when the box already shows the value.
        if (!av.equals(cbAverages.getSelectedItem()))
            cbAverages.setSelectedItem(av);
        for (int i = 0; i < smoothing.length; i++)
            mSmooth[i].setSelected(smoothing[i] == s.MainTrace.getSmoothing());
    }

    /**
     * Repaints the current page; the transfer-function page first takes the measured points into
     * Setting.MainTrace. The direct page repaints itself.
     */
    void paintNew() {
        values s = Main.hugo.Setting;
        if (s.runMode == values.RMDUAL) {
            // Each outData entry i feeds trace point i, so MainTrace holds as many points as
            // outData.
            for (int i = 0; i < s.outData.length; i++)
                s.MainTrace.setTraceData(i, s.outData[i].getDualVal());
            showCursor();
        }
        if (s.runMode == values.RMIR) {
            irView.repaint();
            irZoom.repaint();
        }
        // The speed canvas repaints only when it is visible, which happens only with the debug
        // setting.
        if (speed.isVisible())
            speed.repaint();
    }

    void paintVU() {
        vuMeter.repaint();
    }

    /**
     * Repaints the canvases of the cursor's mode; on the transfer-function page the status shows
     * the values at the cursor.
     */
    private void showCursor() {
        values s = Main.hugo.Setting;
        if (s.runMode == values.RMDUAL) {
            // The status line changes only when a cursor is set; at -1 the canvases still repaint.
            if (s.getCuPos() > -1) {
                dualVal v = s.outData[s.getCuPos()].getDualVal();
                // Amplitude is rounded to one decimal (3.456 gives 34.56, rounded to 35, shown as
                // 3.5 dB), phase is turned from radians into whole degrees, and coherence is shown
                // to two decimals.
                showStatusText(s.fCon(s.clickFQ) + ": " + Math.round(v.getAmp() * 10) / 10.0 + "dB, "
                        + Math.round(Math.toDegrees(v.getPhase())) + "\u00B0, " + text("lCoh") + " "
                        + Math.round(v.getCoh() * 100) / 100.0);
            }
            ampView.repaint();
            phaseView.repaint();
        }
        if (s.runMode == values.RMIR) {
            // irLupe rebuilds its window around the cursor with its background.
            s.needRepaint = true;
            s.needPhaseRepaint = true;
            irView.repaint();
            irZoom.repaint();
        }
    }

    /**
     * A mouse press on a canvas sets the cursor: the nearest frequency point on the
     * transfer-function page, the sample under the mouse on the impulse-response page.
     */
    void mausAufGrafik(MouseEvent e) {
        values s = Main.hugo.Setting;
        Component c = e.getComponent();
        c.requestFocus();
        if (s.runMode == values.RMDUAL && (c == ampView || c == phaseView)) {
            // The x position maps logarithmically from lowDisplay to highDisplay, f = low *
            // (high/low)^(x/width): with 20 and 20000 Hz, a width of 1000 and x = 500 this gives
            // about 632 Hz, and findNearFQ picks the nearest measured point.
            s.setNewCuPos(s.findNearFQ(s.lowDisplay * Math.exp(e.getX() * Math.log(s.highDisplay / s.lowDisplay) / c.getWidth())));
            showCursor();
        }
        if (s.runMode == values.RMIR && c == irView) {
            // This is a linear map over the whole response; multiplying before dividing keeps the
            // integer result exact, for example x = 300, size 65536 and width 1200 give sample
            // 16384.
            s.setNewCuPos(e.getX() * s.getIRSize() / c.getWidth());
            showCursor();
        }
        if (s.runMode == values.RMIR && c == irZoom) {
            // The zoom shows only lBorder to rBorder, so x maps into that window: borders 1000 and
            // 1400, width 800 and x = 400 give sample 1200.
            s.setNewCuPos(irZoom.lBorder + e.getX() * (irZoom.rBorder - irZoom.lBorder) / c.getWidth());
            showCursor();
        }
    }

    /**
     * Left and right move the cursor, P shifts the phase, page up and down change the range, up and
     * down the offset of the main trace.
     */
    void doKey(KeyEvent e) {
        values s = Main.hugo.Setting;
        // Other keys return in the default branch, so they set no flag and cause no repaint.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            s.setNewCuPos(s.getCuPos() - 1);
            break;
        case KeyEvent.VK_RIGHT:
            s.setNewCuPos(s.getCuPos() + 1);
            break;
        case KeyEvent.VK_P:
            s.setPhaseShift(!s.getPhaseShift());
            break;
        case KeyEvent.VK_PAGE_UP:
            // The range doubles while below 128 and halves while above 4, so starting from 16,
            // page up gives 32, 64, 128 and then stops.
            if (s.getRange() < 128)
                s.setRange((int) s.getRange() * 2);
            break;
        case KeyEvent.VK_PAGE_DOWN:
            if (s.getRange() > 4)
                s.setRange((int) s.getRange() / 2);
            break;
        case KeyEvent.VK_UP:
            s.setOffset(s.getOffset() + 1);
            break;
        case KeyEvent.VK_DOWN:
            s.setOffset(s.getOffset() - 1);
            break;
        default:
            return;
        }
        // Every handled key sets the phase flag and repaints the current mode, even where that key
        // changes nothing visible.
        s.needPhaseRepaint = true;
        showCursor();
    }

    /**
     * Takes the delay from the peak of the impulse response, for the measurement and the current
     * microphone.
     */
    void delayFromPeak() {
        values s = Main.hugo.Setting;
        // Works only on the impulse-response page and only once a peak position exists, that is
        // when it is 0 or more.
        if (s.runMode != values.RMIR || s.PeakInfo.getPos() < 0)
            return;
        // The absolute peak position becomes the measurement delay and, when a microphone is
        // selected, that microphone's delay as well.
        int d = s.PeakInfo.getAbsPos();
        s.setDelay(d);
        if (currentMic() != null)
            currentMic().setDelay(d);
        showStatusText(text("lDelay") + ": " + s.convertDelay(d, s.getSamplerate()));
    }

    private Location currentMic() {
        LocationMaster l = Main.hugo.Setting.currentLocation;
        // Null when the location has no microphones; each caller checks for it.
        return l.getMicCount() > 0 ? l.getCurrentMic() : null;
    }

    DualFFTTrace overlay(int n) {
        values s = Main.hugo.Setting;
        // Any n other than 1, 2 or 3 gives overlay 4, and marker below follows the same rule.
        return n == 1 ? s.overTrace1 : n == 2 ? s.overTrace2 : n == 3 ? s.overTrace3 : s.overTrace4;
    }

    DelaySetting marker(int n) {
        values s = Main.hugo.Setting;
        return n == 1 ? s.marker1 : n == 2 ? s.marker2 : n == 3 ? s.marker3 : s.marker4;
    }

    /**
     * Saves the main trace to the current microphone's trace file n, or without a location to a
     * file chosen with FD.
     */
    void saveTrace(int n) {
        values s = Main.hugo.Setting;
        // The location's file is used only when the location box is ticked and the location has a
        // microphone; otherwise the user picks a file.
        Location mic = getLoc() ? currentMic() : null;
        File f;
        if (mic != null)
            f = s.currentLocation.createMicFile(n);
        else {
            f = chooseFile(true);
            if (f == null)
                return;
        }
        // The trace takes the file's name before it is saved.
        s.MainTrace.setName(f.getName());
        // Only a return of 0 records the path in the microphone's trace slot n - 1.
        if (s.MainTrace.saveToDisk(f) == 0 && mic != null)
            mic.setTrace(n - 1, f.getPath());
    }

    /**
     * Loads overlay n from the location's trace tree, or without a location from a file chosen with
     * FD, and places its marker at the delay it was measured with.
     */
    void loadOverlay(int n) {
        values s = Main.hugo.Setting;
        // Without a location the overlay uses the current delay; with one, it uses the delay of
        // the microphone chosen in the dialog.
        int delay = s.getDelay();
        File f;
        if (getLoc()) {
            LocFileSel sel = new LocFileSel(this, text("mLoad"), true);
            sel.setVisible(true);
            f = sel.getSelFile();
            if (f == null)
                return;
            delay = s.currentLocation.micArray[sel.getMicID()].giveDelay();
        } else {
            f = chooseFile(false);
            if (f == null)
                return;
        }
        // The overlay and its marker appear only when loading succeeds; on failure the overlay
        // stays as it was.
        if (overlay(n).loadFromDisk(f)) {
            overlay(n).setVisible(true);
            showOverlay(n, delay);
        }
    }

    /**
     * Returns the chosen file, or null when the dialog is not approved; the last directory is
     * updated only on approval.
     */
    private File chooseFile(boolean save) {
        values s = Main.hugo.Setting;
        FD.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FD.setCurrentDirectory(s.getLastDir());
        int r = save ? FD.showSaveDialog(this) : FD.showOpenDialog(this);
        if (r != JFileChooser.APPROVE_OPTION)
            return null;
        s.setLastDir(FD.getSelectedFile().getParentFile());
        return FD.getSelectedFile();
    }

    /**
     * Moves marker n to the delay, shows it and sets both repaint flags; the status line then
     * shows the overlay's info and the delay in the sample rate's terms.
     */
    private void showOverlay(int n, int delay) {
        values s = Main.hugo.Setting;
        marker(n).setNewPosition(delay);
        marker(n).setVisible(true);
        s.needRepaint = true;
        s.needPhaseRepaint = true;
        showStatusText(overlay(n).getInfoText(true) + ", " + marker(n).getDelayText(s.getSamplerate()));
    }

    /**
     * Creates a new location, or edits the current one, in the NewLocation dialog.
     */
    private void editLocation(boolean create) {
        LocationMaster l = Main.hugo.Setting.currentLocation;
        NewLocation dialog = new NewLocation(this, text(create ? "mNew" : "mEdit"), true);
        // A new location starts with empty fields but keeps the current file entry; editing starts
        // from the current values.
        if (create)
            dialog.setInfo(new NewLocation.locInfo("", "", "", l.getFile()));
        else
            dialog.setInfo(new NewLocation.locInfo(l.getLocation(), l.getOperator(), l.getRemark(), l.getFile()));
        dialog.setVisible(true);
        NewLocation.locInfo info = dialog.getInfo();
        // A null result leaves the location unchanged.
        if (info == null)
            return;
        if (create) {
            // A new location is stamped with the current time, given a save name and written at
            // once; an edit only updates the values and is not written here.
            l.setFull(info.locBuffer, info.opBuffer, info.rmBuffer, info.fBuffer, System.currentTimeMillis());
            l.createSaveName();
            l.saveToFile(new File(l.getSaveName()));
            setMicSel();
        } else
            l.setValues(info.locBuffer, info.opBuffer, info.rmBuffer, info.fBuffer);
    }

    /**
     * Fills the microphone selector from the current location and selects its current microphone.
     */
    void setMicSel() {
        LocationMaster l = Main.hugo.Setting.currentLocation;
        // Clearing, adding and selecting items fire action events; without the listener removed,
        // they would reach actionPerformed and reset the microphone and delay.
        cbMic.removeActionListener(this);
        cbMic.removeAllItems();
        for (int i = 0; i < l.getMicCount(); i++)
            cbMic.addItem(l.micArray[i].giveMicName());
        // When microphones exist but none is selected, the first one becomes current; with no
        // microphones the box stays empty.
        if (l.getMicCount() > 0 && l.getMicID() < 0)
            l.setMicID(0);
        if (l.getMicCount() > 0)
            cbMic.setSelectedIndex(l.getMicID());
        cbMic.addActionListener(this);
    }

    void setLoc(boolean use) {
        cLoc.setSelected(use);
    }

    boolean getLoc() {
        return cLoc.isSelected();
    }

    void setInfoText(String t) {
        lInfo.setText(t);
    }

    void showStatusText(String t) {
        lStatus.setText(t);
    }

    void setPeakLabel(String t) {
        lPeak.setText(t);
    }

    void showCurrentAverage(int n) {
        lAverage.setText(text("lAverage") + ": " + n);
    }

    void stopMeasurement() {
        // The state is set first, and checkAndStop then releases the Run button to match it.
        Main.hugo.Setting.runState = values.RSSTOP;
        checkAndStop();
    }

    /**
     * Sets the Start/Stop control from the run state.
     */
    void checkAndStop() {
        // The button is selected exactly when the run state is RSGO.
        bRun.setSelected(getAnalysis());
    }

    /**
     * True while a measurement runs.
     */
    boolean getAnalysis() {
        return Main.hugo.Setting.getRunState() == values.RSGO;
    }

    /**
     * The direct page: REF above MIC, both repainted every Setting.getFFTDelay() ms until
     * stopDisplay.
     */
    class DirectPage extends JPanel implements ActionListener {
        /**
         * The 500 ms given here is replaced by the FFT delay in startDisplay before the timer
         * runs.
         */
        directShowL ref = new directShowL();
        directShowR mic = new directShowR();
        Timer timer = new Timer(500, this);

        DirectPage() {
            super(new GridLayout(2, 1));
            add(ref);
            add(mic);
        }

        void startDisplay() {
            timer.setDelay(Main.hugo.Setting.getFFTDelay());
            timer.start();
        }

        void stopDisplay() {
            timer.stop();
        }

        /**
         * A Swing timer fires on the event thread, so both canvases repaint there.
         */
        public void actionPerformed(ActionEvent e) {
            ref.repaint();
            mic.repaint();
        }
    }
}
