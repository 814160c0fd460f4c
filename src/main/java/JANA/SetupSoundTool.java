/*
 * Builds a Swing window for audio setup and pushes each control change into the shared settings
 * and mixer objects reached through Main.hugo. The constructor creates and wires the controls
 * once, and prepareShow must run before each showing to copy the current settings back into them.
 * Changes to sample rate, stereo or byte order go to setters whose boolean result decides whether
 * the mixers are rescanned and both mixer combo boxes refilled. Closing the window or choosing the
 * menu item hides it and raises the stopSetup flag on the settings object.
 */
package JANA;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.sound.sampled.Mixer;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SetupSoundTool extends JFrame {

    private ButtonGroup bgSamplerate;
    /**
     * Holds the six buffer buttons so that only one is selected; sipChange turns each button's
     * action command into a buffer value.
     */
    private ButtonGroup bgSip;
    /**
     * Holds the three speed buttons. jRadioButton10 is kept out of it so that it toggles on its
     * own.
     */
    private ButtonGroup bgss;
    /**
     * Index 0 is 44100 and index 1 is 48000; checkNew, cbSamplerateActionPerformed and setSRList
     * all depend on this order.
     */
    private JComboBox cbSamplerate;
    private JCheckBox inBigEndian;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JMenu jMenu2;
    private JMenuBar jMenuBar2;
    private JMenuItem jMenuItem1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton10;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton5;
    private JRadioButton jRadioButton6;
    private JRadioButton jRadioButton7;
    private JRadioButton jRadioButton8;
    private JRadioButton jRadioButton9;
    private JSlider jSlider1;
    private JTabbedPane jTabbedPane1;
    private JCheckBox outBigEndian;
    /**
     * Mixer names are listed in the order the mixer object indexes them, so a combo index is used
     * directly as a mixer ID.
     */
    private JComboBox selectInMixer;
    private JComboBox selectOutMixer;

    /**
     * Only builds the controls; they hold their built-in defaults until prepareShow runs.
     */
    public SetupSoundTool() {
        initComponents();
    }

    /**
     * Copies the current settings into every control. Several of these calls fire listeners:
     * setSelected on the stereo box runs stereoUmschaltung, and setSelectedIndex in setSRList can
     * run checkNew and cbSamplerateActionPerformed. Each of these hands the value back to its
     * setter, and a rescan follows only when that setter returns true.
     */
    public void prepareShow() {
        jCheckBox1.setSelected(Main.hugo.Setting.getStereo());
        // The slider stores (1000 - delay) / 50, the inverse of the mapping used when the slider
        // moves. Integer division truncates, so a delay of 520 shows as 9, which writes back as
        // 550 once the slider moves away and back.
        jSlider1.setValue((1000 - Main.hugo.Setting.getFFTDelay()) / 50);
        // The mixer lists are filled before the rate box is synced, so a rescan caused by
        // setSRList refills them a second time.
        FillSelection();
        outBigEndian.setSelected(Main.hugo.Setting.getOutBigEndian());
        inBigEndian.setSelected(Main.hugo.Setting.getInBigEndian());
        setSRList();
        setBufferButtons(Main.hugo.Setting.getSamplingBuffer());
        displayShowDebug(Main.hugo.Setting.getShowDebug());
        setSpeedButtons(Main.hugo.Setting.getSpeedID());
    }

    /**
     * Creates all controls, attaches each listener to its handler and lays out the two tabs and
     * the menu, then sizes and centres the frame. The Output and Input panels each hold a mixer
     * box, a byte-order box and two labels, which outMixerChange and inMixerChange fill with the
     * chosen mixer's description and vendor, version.
     */
    private void initComponents() {

        bgSamplerate = new ButtonGroup();
        bgSip = new ButtonGroup();
        bgss = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        selectOutMixer = new JComboBox<>();
        outBigEndian = new JCheckBox();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jPanel3 = new JPanel();
        selectInMixer = new JComboBox<>();
        inBigEndian = new JCheckBox();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        cbSamplerate = new JComboBox<>();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();
        jRadioButton6 = new JRadioButton();
        jPanel8 = new JPanel();
        jRadioButton7 = new JRadioButton();
        jRadioButton8 = new JRadioButton();
        jRadioButton9 = new JRadioButton();
        jRadioButton10 = new JRadioButton();
        jPanel9 = new JPanel();
        jLabel4 = new JLabel();
        jSlider1 = new JSlider();
        jMenuBar2 = new JMenuBar();
        jMenu2 = new JMenu();
        jMenuItem1 = new JMenuItem();

        getContentPane().setLayout(new GridLayout(1, 0));

        // Disposal comes after the windowClosing listener has run, so closeIt still hides the
        // frame and sets stopSetup first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ResourceBundle.getBundle("JANA/janaProp").getString("headersetup"));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setFont(new Font("Arial", Font.PLAIN, 10));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeIt(evt);
            }
        });

        jTabbedPane1.setName("Audio Settings");

        jPanel1.setLayout(new GridLayout(4, 1));

        jPanel2.setLayout(new GridLayout(3, 2));

        jPanel2.setBorder(BorderFactory.createTitledBorder("Output"));
        selectOutMixer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectOutMixerActionPerformed(evt);
            }
        });

        jPanel2.add(selectOutMixer);

        // Both byte-order boxes start checked, but prepareShow overwrites them from the settings.
        outBigEndian.setSelected(true);
        outBigEndian.setText("Big Endian");
        outBigEndian.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                outBigEndianActionPerformed(evt);
            }
        });

        jPanel2.add(outBigEndian);

        jLabel2.setText("jLabel2");
        jPanel2.add(jLabel2);

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel5.setText("jLabel5");
        jPanel2.add(jLabel5);

        jCheckBox1.setText("Stereo");
        jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new Insets(0, 0, 0, 0));
        // A ChangeListener fires on every button-model change, including rollover, arm and press,
        // and not only on selection. So stereoUmschaltung runs several times per click, and
        // whether a rescan happens rests on what setStereo returns.
        jCheckBox1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                stereoUmschaltung(evt);
            }
        });

        jPanel2.add(jCheckBox1);

        jPanel1.add(jPanel2);

        jPanel3.setLayout(new GridLayout(2, 2));

        jPanel3.setBorder(BorderFactory.createTitledBorder("Input"));
        selectInMixer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectInMixerActionPerformed(evt);
            }
        });

        jPanel3.add(selectInMixer);

        inBigEndian.setSelected(true);
        inBigEndian.setText("Big Endian\n");
        inBigEndian.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inBigEndianActionPerformed(evt);
            }
        });

        jPanel3.add(inBigEndian);

        jLabel3.setText("jLabel3");
        jPanel3.add(jLabel3);

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel6.setText("jLabel6");
        jPanel3.add(jLabel6);

        jPanel1.add(jPanel3);

        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel4.setBorder(BorderFactory.createTitledBorder("Global Settings"));
        jLabel1.setText("Samplerate: ");
        jPanel4.add(jLabel1);
        cbSamplerate.setModel(new DefaultComboBoxModel<>(new String[]{"44100", "48000"}));
        // The box shows 48000 until setSRList matches it to the stored rate.
        cbSamplerate.setSelectedIndex(1);
        // The box has both an item listener and an action listener, so one change of selection
        // passes the same rate to setSamplerate twice; only a true result leads to a rescan.
        cbSamplerate.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkNew(evt);
            }
        });
        cbSamplerate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSamplerateActionPerformed(evt);
            }
        });

        jPanel4.add(cbSamplerate);

        jPanel1.add(jPanel4);

        jPanel6.setLayout(new GridLayout(2, 1));

        jPanel6.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("JANA/janaProp").getString("setupDebug")));
        bgSip.add(jRadioButton1);
        jRadioButton1.setText(ResourceBundle.getBundle("JANA/janaProp").getString("setUseSystem"));
        // sipChange compares these commands to choose a buffer value.
        jRadioButton1.setActionCommand("sipDefault");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton1);

        bgSip.add(jRadioButton2);
        jRadioButton2.setText(ResourceBundle.getBundle("JANA/janaProp").getString("setsmall"));
        jRadioButton2.setActionCommand("sip1");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton2);

        bgSip.add(jRadioButton3);
        jRadioButton3.setText(ResourceBundle.getBundle("JANA/janaProp").getString("buffermedium"));
        jRadioButton3.setActionCommand("sip2");
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton3);

        bgSip.add(jRadioButton4);
        jRadioButton4.setText(ResourceBundle.getBundle("JANA/janaProp").getString("buffermiddle"));
        jRadioButton4.setActionCommand("sip3");
        jRadioButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton4);

        bgSip.add(jRadioButton5);
        jRadioButton5.setText(ResourceBundle.getBundle("JANA/janaProp").getString("bufferlage"));
        jRadioButton5.setActionCommand("sip4");
        jRadioButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton5);

        bgSip.add(jRadioButton6);
        jRadioButton6.setText(ResourceBundle.getBundle("JANA/janaProp").getString("bufferlargest"));
        jRadioButton6.setActionCommand("sip5");
        jRadioButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sipChange(evt);
            }
        });

        jPanel7.add(jRadioButton6);

        jPanel6.add(jPanel7);

        bgss.add(jRadioButton7);
        jRadioButton7.setText(ResourceBundle.getBundle("JANA/janaProp").getString("ssFix"));
        jRadioButton7.setActionCommand("ts1");
        jRadioButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                timeSetChanged(evt);
            }
        });

        jPanel8.add(jRadioButton7);

        bgss.add(jRadioButton8);
        jRadioButton8.setText(ResourceBundle.getBundle("JANA/janaProp").getString("ssNormal"));
        jRadioButton8.setActionCommand("ts2");
        jRadioButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                timeSetChanged(evt);
            }
        });

        jPanel8.add(jRadioButton8);

        bgss.add(jRadioButton9);
        jRadioButton9.setText(ResourceBundle.getBundle("JANA/janaProp").getString("ssSlow"));
        jRadioButton9.setActionCommand("ts3");
        jRadioButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                timeSetChanged(evt);
            }
        });

        jPanel8.add(jRadioButton9);

        // This button is in no ButtonGroup, so each click flips its own state, and showSpeed
        // writes that state into the settings.
        jRadioButton10.setText(ResourceBundle.getBundle("JANA/janaProp").getString("speedShow"));
        jRadioButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showSpeed(evt);
            }
        });

        jPanel8.add(jRadioButton10);

        jPanel6.add(jPanel8);

        jPanel1.add(jPanel6);

        jTabbedPane1.addTab("AudioSettings", jPanel1);

        jLabel4.setText(ResourceBundle.getBundle("JANA/janaProp").getString("lDSpeed"));
        jPanel9.add(jLabel4);
        // The minimum stays at the default 0, which gives slider values 0 to 19 with a tick at
        // each step.
        jSlider1.setMaximum(19);
        jSlider1.setMinorTickSpacing(1);
        jSlider1.setPaintLabels(true);
        jSlider1.setPaintTicks(true);
        jSlider1.setSnapToTicks(true);
        jSlider1.setValue(10);
        jSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                displaySpeedChanged(evt);
            }
        });

        jPanel9.add(jSlider1);

        jTabbedPane1.addTab(ResourceBundle.getBundle("JANA/janaProp").getString("lDisplay"), jPanel9);

        getContentPane().add(jTabbedPane1);

        jMenu2.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mSetup"));
        jMenu2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitSetup(evt);
            }
        });

        jMenuItem1.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mSetup"));
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitSetup(evt);
            }
        });

        jMenu2.add(jMenuItem1);

        jMenuBar2.add(jMenu2);

        setJMenuBar(jMenuBar2);

        // pack fixes the frame size before it is read for centring. A 1920 by 1080 screen and a
        // 400 by 300 frame give the location 760, 390.
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    }

    /**
     * Turns the box index into a rate, 1 into 48000 and any other index, -1 included, into 44100.
     * It rescans the mixers and refills both lists only when setSamplerate returns true.
     */
    private void checkNew(ItemEvent evt) {
        int g = 44100;
        if (cbSamplerate.getSelectedIndex() == 1) {
            g = 48000;
        }
        if (Main.hugo.Setting.setSamplerate(g)) {
            Main.hugo.Mixers.scanMixer();
            FillSelection();
        }
    }

    /**
     * Follows the same pattern as the other format handlers: a true result from the setter leads
     * to a mixer rescan and a refill of both lists.
     */
    private void inBigEndianActionPerformed(ActionEvent evt) {
        if (Main.hugo.Setting.setInBigEndian(inBigEndian.isSelected())) {
            Main.hugo.Mixers.scanMixer();
            FillSelection();
        }
    }

    private void displaySpeedChanged(ChangeEvent evt) {
        // Compares the slider with the delay run through the same integer formula prepareShow
        // uses. A stored delay of 520 maps to 9, so setting the slider to 9 leaves 520 in place.
        if (jSlider1.getValue() != (1000 - Main.hugo.Setting.getFFTDelay()) / 50) {
            // Every move writes the delay, by drag, key or click on the track. The value set by
            // prepareShow is the one the delay already shows, so it does not write it. Slider 10
            // gives 1000 - 500 = 500; the range 0..19 gives 1000 down to 50.
            Main.hugo.Setting.setFFTDelay(1000 - jSlider1.getValue() * 50);
        }
    }

    /**
     * Runs on each change event of the stereo box, so it can run several times for a single click.
     */
    private void stereoUmschaltung(ChangeEvent evt) {
        if (Main.hugo.Setting.setStereo(jCheckBox1.isSelected())) {
            Main.hugo.Mixers.scanMixer();
            FillSelection();
        }
    }

    /**
     * Rebuilds both mixer combo boxes from the mixer object and restores the earlier choice. The
     * stored ID is read before clearing because removeAllItems and the first addItem fire action
     * events that call outMixerChange with -1 and then 0, and the 0 would overwrite the stored ID.
     * For example, with an output ID of 2 and four mixers, clearing gives -1, which is ignored;
     * the first name selects and stores 0; then setSelectedIndex(2) and outMixerChange(2) put 2
     * back.
     */
    private void FillSelection() {
        int selPos = Main.hugo.Mixers.getOutMixerID();
        selectOutMixer.removeAllItems();
        for (int i = 0; i < Main.hugo.Mixers.getOutMixerCount(); i++) {
            selectOutMixer.addItem(Main.hugo.Mixers.getOutMixerInfo(i).getName());
        }
        // With one entry or none there is nothing to choose, so the box is disabled.
        selectOutMixer.setEnabled(selectOutMixer.getItemCount() > 1);
        // setSelectedIndex throws IllegalArgumentException for an index outside -1 to count-1. An
        // index of -1 clears the selection, and outMixerChange then ignores it.
        selectOutMixer.setSelectedIndex(selPos);
        outMixerChange(selPos);

        // This reads the input ID before its box is cleared, for the same reason as the output ID
        // above.
        selPos = Main.hugo.Mixers.getInMixerID();
        selectInMixer.removeAllItems();
        for (int i = 0; i < Main.hugo.Mixers.getInMixerCount(); i++) {
            selectInMixer.addItem(Main.hugo.Mixers.getInMixerInfo(i).getName());
        }
        selectInMixer.setEnabled(selectInMixer.getItemCount() > 1);
        selectInMixer.setSelectedIndex(selPos);
        inMixerChange(selPos);
    }

    /**
     * Because the button is ungrouped, its selected state is exactly the on/off flag being stored.
     */
    private void showSpeed(ActionEvent evt) {
        Main.hugo.Setting.setShowDebug(jRadioButton10.isSelected());
    }

    /**
     * Turns the commands ts1, ts2 and ts3 into speed IDs 0, 1 and 2, the same values
     * setSpeedButtons selects by; any other command changes nothing.
     */
    private void timeSetChanged(ActionEvent evt) {
        if (evt.getActionCommand() == "ts1") {
            Main.hugo.Setting.setSpeedID(0);
        }
        if (evt.getActionCommand() == "ts2") {
            Main.hugo.Setting.setSpeedID(1);
        }
        if (evt.getActionCommand() == "ts3") {
            Main.hugo.Setting.setSpeedID(2);
        }
    }

    /**
     * Turns the six buffer commands into buffer values 0, 1, 2, 4, 6 and 8, skipping 3, 5 and 7.
     * setBufferButtons tests the same values.
     */
    private void sipChange(ActionEvent evt) {
        if (evt.getActionCommand() == "sipDefault") {
            Main.hugo.Setting.setSamplingBuffer(0);
        }
        if (evt.getActionCommand() == "sip1") {
            Main.hugo.Setting.setSamplingBuffer(1);
        }
        if (evt.getActionCommand() == "sip2") {
            Main.hugo.Setting.setSamplingBuffer(2);
        }
        if (evt.getActionCommand() == "sip3") {
            Main.hugo.Setting.setSamplingBuffer(4);
        }
        if (evt.getActionCommand() == "sip4") {
            Main.hugo.Setting.setSamplingBuffer(6);
        }
        if (evt.getActionCommand() == "sip5") {
            Main.hugo.Setting.setSamplingBuffer(8);
        }
    }

    /**
     * Hides the frame but does not dispose it, so the same instance can be shown again after
     * another prepareShow.
     */
    private void exitSetup(ActionEvent evt) {
        this.setVisible(false);
        Main.hugo.Setting.stopSetup = true;
    }

    /**
     * Does the same as exitSetup; because the close operation is DISPOSE_ON_CLOSE, the frame is
     * also disposed afterwards.
     */
    private void closeIt(WindowEvent evt) {
        this.setVisible(false);
        Main.hugo.Setting.stopSetup = true;
    }

    private void outBigEndianActionPerformed(ActionEvent evt) {
        if (Main.hugo.Setting.setOutBigEndian(outBigEndian.isSelected())) {
            Main.hugo.Mixers.scanMixer();
            FillSelection();
        }
    }

    /**
     * Keeps the input mixer ID in step with the user's choice. It also runs on the events fired
     * while FillSelection clears and refills the box.
     */
    private void selectInMixerActionPerformed(ActionEvent evt) {
        inMixerChange(selectInMixer.getSelectedIndex());
    }

    /**
     * Output counterpart of selectInMixerActionPerformed, with the same firing during a refill.
     */
    private void selectOutMixerActionPerformed(ActionEvent evt) {
        outMixerChange(selectOutMixer.getSelectedIndex());
    }

    /**
     * Selects the entry that matches the stored rate; any other rate leaves the current selection
     * as it is. Changing the index can fire both of the box's listeners.
     */
    public void setSRList() {
        if (Main.hugo.Setting.getSamplerate() == 48000) {
            cbSamplerate.setSelectedIndex(1);
        }
        if (Main.hugo.Setting.getSamplerate() == 44100) {
            cbSamplerate.setSelectedIndex(0);
        }
    }

    /**
     * Ignores -1, which is the index of an empty or cleared box. Otherwise it stores the ID and
     * shows the chosen input mixer's description and vendor, version.
     */
    private void inMixerChange(int i) {
        if (i > -1) {
            Main.hugo.Mixers.setInMixerID(i);
            jLabel3.setText(Main.hugo.Mixers.getInMixerInfo().getDescription());
            jLabel6.setText(Main.hugo.Mixers.getInMixerInfo().getVendor() + ", " + Main.hugo.Mixers.getInMixerInfo().getVersion());
        }
    }

    /**
     * Works like inMixerChange for the output side, but reads the mixer info once into inf rather
     * than once per label.
     */
    private void outMixerChange(int i) {
        if (i > -1) {
            Main.hugo.Mixers.setOutMixerID(i);
            Mixer.Info inf = Main.hugo.Mixers.getOutMixerInfo();

            jLabel2.setText(inf.getDescription());
            jLabel5.setText(inf.getVendor() + ", " + inf.getVersion());
        }
    }

    /**
     * Mirrors checkNew with the default reversed: index 0 gives 44100, and any other index, -1
     * included, gives 48000.
     */
    private void cbSamplerateActionPerformed(ActionEvent evt) {
        int g = 48000;
        if (cbSamplerate.getSelectedIndex() == 0) {
            g = 44100;
        }
        if (Main.hugo.Setting.setSamplerate(g)) {
            Main.hugo.Mixers.scanMixer();
            FillSelection();
        }
    }

    /**
     * Calling setSelected(false) on a button in a ButtonGroup has no effect, so only the matching
     * true call changes the group. A value outside 0, 1, 2, 4, 6 and 8 leaves the earlier
     * selection showing.
     */
    public void setBufferButtons(int bufferID) {
        jRadioButton1.setSelected(bufferID == 0);
        jRadioButton2.setSelected(bufferID == 1);
        jRadioButton3.setSelected(bufferID == 2);
        jRadioButton4.setSelected(bufferID == 4);
        jRadioButton5.setSelected(bufferID == 6);
        jRadioButton6.setSelected(bufferID == 8);
    }

    /**
     * Works the same way as setBufferButtons: an ID other than 0, 1 or 2 leaves the speed group's
     * earlier selection in place.
     */
    public void setSpeedButtons(int speedid) {
        jRadioButton7.setSelected(speedid == 0);
        jRadioButton8.setSelected(speedid == 1);
        jRadioButton9.setSelected(speedid == 2);
    }

    /**
     * The debug button is ungrouped, so false really clears it. setSelected fires no action event,
     * so showSpeed does not run here.
     */
    public void displayShowDebug(boolean value) {
        jRadioButton10.setSelected(value);
    }

}
