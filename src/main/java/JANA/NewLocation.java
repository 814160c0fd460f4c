/*
 * Shows a dialog that collects a location name, an operator, a remark and a directory, and hands
 * them back as a locInfo. The constructor creates the widgets, createAnzeige lays them out and
 * registers the dialog as their listener, and the window is then packed and centred on the screen.
 * A caller can prefill the fields with setInfo, show the dialog, and once it is hidden read
 * getInfo, which returns null unless OK closed it. The directory can only be set through
 * selectDir's chooser, and the OK button is enabled or disabled from the location text's length.
 */
package JANA;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as its own ActionListener for the three buttons and as a KeyListener on the location field
 * only.
 */
class NewLocation extends JDialog implements ActionListener, KeyListener {

    JTextField eLoc, eOp, eRem, eFile;
    JButton edFile;
    JButton bok, bCancel;
    /**
     * Set by the last OK or Cancel press and read by getInfo; Cancel resets it, so reusing the
     * dialog after an earlier OK still yields null.
     */
    boolean okState = false;

    public NewLocation(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        // The widgets must exist before createAnzeige runs, because it configures them and
        // attaches the listeners to them.
        eLoc = new JTextField();
        eOp = new JTextField();
        eRem = new JTextField();
        eFile = new JTextField();
        edFile = new JButton();
        bok = new JButton();
        bCancel = new JButton();

        Container contentPane = getContentPane();
        contentPane.setLayout(new FlowLayout());
        Panel anzeige = createAnzeige();
        contentPane.add(anzeige);

        // pack must run first so that getSize returns the real preferred size, e.g. a 1920x1080
        // screen and a 600x300 window give x = (1920-600)/2 = 660 and y = (1080-300)/2 = 390.
        pack();
        final Dimension schirmGroesse = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension fensterGroesse = getSize();
        setBounds((schirmGroesse.width - fensterGroesse.width) / 2,
                (schirmGroesse.height - fensterGroesse.height) / 2, fensterGroesse.width,
                fensterGroesse.height);
    }

    /**
     * Builds a five-row grid: location, operator, remark, directory with its chooser button, and
     * the button row; each section title comes from the janaProp resource bundle.
     */
    public Panel createAnzeige() {
        JPanel bedieningsPanel;
        JPanel p;

        Panel panel = new Panel(new GridLayout(5, 1));
        bedieningsPanel = new JPanel();
        bedieningsPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle
                .getBundle("JANA/janaProp").getString("lLocation")));
        eLoc.setOpaque(false);
        eLoc.setColumns(55);
        bedieningsPanel.add(eLoc);
        panel.add(bedieningsPanel);

        bedieningsPanel = new JPanel();
        bedieningsPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle
                .getBundle("JANA/janaProp").getString("lOperator")));
        eOp.setOpaque(false);
        eOp.setColumns(55);
        bedieningsPanel.add(eOp);
        panel.add(bedieningsPanel);

        bedieningsPanel = new JPanel();
        bedieningsPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle
                .getBundle("JANA/janaProp").getString("lRemark")));
        eRem.setOpaque(false);
        eRem.setColumns(55);
        bedieningsPanel.add(eRem);
        panel.add(bedieningsPanel);

        bedieningsPanel = new JPanel();
        bedieningsPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle
                .getBundle("JANA/janaProp").getString("lDir")));
        eFile.setOpaque(false);
        eFile.setColumns(40);
        // Read-only, so its text changes only through setInfo or selectDir.
        eFile.setEditable(false);
        bedieningsPanel.add(eFile);
        edFile.setText(ResourceBundle.getBundle("JANA/janaProp").getString("lnewSetDir"));
        bedieningsPanel.add(edFile);
        panel.add(bedieningsPanel);

        p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(""));
        bok.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mbOk"));
        bCancel.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mbCancel"));
        // Cancel is added before OK, so the FlowLayout places it on the left.
        p.add(bCancel);
        p.add(bok);

        panel.add(p);

        edFile.addActionListener(this);
        bok.addActionListener(this);
        bCancel.addActionListener(this);
        eLoc.addKeyListener(this);

        return panel;
    }

    /**
     * zeigt den Status an ,  ob Dialog mit Ok quittiert wurde
     *
     * @return boolean
     */
    boolean getOkState() {
        return okState;
    }

    /**
     * Übermittelt Werte an das aufrufende programm
     *
     * @return locInfo
     */
    locInfo getInfo() {
        // The values are read from the fields at the time of the call, not when OK was pressed.
        if (getOkState()) {
            return new locInfo(eLoc.getText(), eOp.getText(), eRem.getText(), eFile.getText());
        }
        else {
            return null;
        }
    }

    /**
     * Die Werte des aufrufenden Programms übergeben (ändern)
     *
     * @param lI locInfo
     */
    void setInfo(locInfo lI) {
        // i records how far the copy got, so the error message names the failing step; a null lI
        // fails on the first access and reports 0.
        int i = 0;
        try {
            eLoc.setText(lI.locBuffer);
            i = 1;
            eOp.setText(lI.opBuffer);
            i = 2;
            eRem.setText(lI.rmBuffer);
            i = 3;
            if (lI.fBuffer != null) {
                eFile.setText(lI.fBuffer);
            }
            else {
                eFile.setText("");
            }
            i = 4;
            // OK stays disabled unless the location text has more than 3 characters, the same rule
            // keyReleased applies.
            bok.setEnabled(eLoc.getText().length() > 3);
        }
        catch (Exception x) {
            Main.hugo
                    .mainError("Set Info in New Location " + i + ", " + x);
        }

    }

    /**
     * Reuses the main display's shared file chooser and leaves it in directories-only mode,
     * preselecting the current field text. An approved path that is not yet a directory is created
     * with mkdir, which makes only the last level; the field is updated only if a directory exists
     * afterwards, otherwise an error with the path is reported.
     */
    private void selectDir() {
        Main.hugo.MasterDisplay.FD.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        Main.hugo.MasterDisplay.FD.setSelectedFile(new File(eFile.getText()));
        if (Main.hugo.MasterDisplay.FD.showDialog(null, ResourceBundle.getBundle("JANA/janaProp")
                .getString("mbDirOk")) == JFileChooser.APPROVE_OPTION) {
            if (!Main.hugo.MasterDisplay.FD.getSelectedFile().isDirectory()) {
                Main.hugo.MasterDisplay.FD.getSelectedFile().mkdir();
            }
            if (Main.hugo.MasterDisplay.FD.getSelectedFile().isDirectory()) {
                eFile.setText(Main.hugo.MasterDisplay.FD.getSelectedFile().getAbsolutePath());
            }
            else {
                Main.hugo
                        .mainError(ResourceBundle.getBundle("JANA/janaProp").getString("eDirCreate")
                                + " \n" + Main.hugo.MasterDisplay.FD.getSelectedFile().getAbsolutePath());
            }
        }
    }

    // INTERFACE ActionListener start ---------------------------------------

    public void actionPerformed(ActionEvent e) {

        // The three checks are independent; OK and Cancel both hide the dialog, which returns
        // control to a caller waiting in setVisible(true) when the dialog is modal.
        if (e.getActionCommand() == bok.getActionCommand()) {
            okState = true;
            this.setVisible(false);
        }

        if (e.getActionCommand() == bCancel.getActionCommand()) {
            okState = false;
            this.setVisible(false);
        }

        if (e.getActionCommand() == edFile.getActionCommand()) {
            selectDir();
        }

    }

    // INTERFACE ActionListener end -----------------------------------------

    // INTERFACE KeyListener start ------------------------------------------

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Checked when the key is released: a typed key reaches this listener before the field inserts
     * it, so keyTyped would see the text one character short.
     */
    public void keyReleased(KeyEvent e) {
        // Only the location field affects the OK button; the other fields carry no length rule.
        if (e.getSource() == eLoc) {
            bok.setEnabled(eLoc.getText().length() > 3);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    // INTERFACE KeyListener end --------------------------------------------

    /**
     * Die Daten eines Standorts
     */
    static class locInfo {
        // Variablen ********************************************
        String locBuffer;
        String opBuffer;
        String rmBuffer;
        String fBuffer;
        // Konstruktor ******************************************

        locInfo(String aM, String bD, String rD, String fD) {
            // Arguments are taken in the order location, operator, remark, directory.
            locBuffer = aM;
            opBuffer = bD;
            rmBuffer = rD;
            fBuffer = fD;
        }
    } // ende Klasse locInfo

}
