/*
 * Modal-capable dialog that shows the current location as a tree, with microphones as children and
 * four trace nodes under each, and lets the user pick one trace file. The constructor builds the
 * panel through paintIt and centres the packed dialog on screen. valueChanged maps a selected
 * trace node back to microphone and trace numbers, and it enables OK only when that file exists.
 * actionPerformed records whether OK was pressed before hiding the dialog. getLabel and getSelFile
 * return null unless OK was pressed.
 */
package JANA;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows a setting menu for save- and Loadfile Manager on a Tree Basis
 */
public class LocFileSel extends JDialog implements TreeSelectionListener, ActionListener {

    DefaultMutableTreeNode wurzel;
    JButton bok = new JButton();
    JButton bcancel = new JButton();
    boolean isOkay = false;
    DefaultMutableTreeNode[] mia;
    /**
     * Flat list of trace nodes, with mic i trace j at index i*4+j. valueChanged relies on this
     * layout to recover the numbers from a node.
     */
    DefaultMutableTreeNode[] tra;
    DefaultTreeSelectionModel tsm;
    JTree baum;

    File selFile;
    String fileLabel;
    /**
     * Both are 1-based once a trace is chosen. Until then they stay -1, so getMicID and getTraceID
     * return -2.
     */
    int MicID = -1;
    int TraceID = -1;


    public LocFileSel(Frame parent, String titl, boolean modal) {
        super(parent, titl, modal);

        Container contentPane = getContentPane();
        contentPane.setLayout(new FlowLayout());

        contentPane.add(paintIt());

        pack();

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension panelDim = getSize();
        // For example, with a screen 1920 wide and a dialog 400 wide, the left edge is at
        // (1920-400)/2 = 760.
        setBounds((dim.width - panelDim.width) / 2, (dim.height - panelDim.height) / 2,
                panelDim.width, panelDim.height);

    }


    // File Box Dialog
    private JPanel paintIt() {

        JPanel bub = new JPanel();


        wurzel = new DefaultMutableTreeNode(Main.hugo.Setting.currentLocation.getLocation());
        // Unterknoten: RIR Traces
        int MicCount = Main.hugo.Setting.currentLocation.getMicCount();


        mia = new DefaultMutableTreeNode[MicCount];
        tra = new DefaultMutableTreeNode[MicCount * 4];


        if (MicCount > 0) {
            for (int i = 0; i < MicCount; i++) {
                mia[i] = new DefaultMutableTreeNode(Main.hugo.Setting.currentLocation.micArray[i].giveMicName());
                wurzel.add(mia[i]);
                for (int j = 0; j < 4; j++) {
                    String traceName = Main.hugo.Setting.currentLocation.micArray[i].giveTraces()[j];
                    // createMicFileFull takes 1-based numbers, hence i+1 and j+1. A missing file
                    // still gets a placeholder node, so the index layout in tra stays intact.
                    if (!Main.hugo.Setting.currentLocation.createMicFileFull(i + 1, j + 1).isFile()) {
                        tra[i * 4 + j] = new DefaultMutableTreeNode(ResourceBundle.getBundle("JANA/janaProp").getString("noTrace"));
                    } else {
                        tra[i * 4 + j] = new DefaultMutableTreeNode(traceName);
                    }
                    mia[i].add(tra[i * 4 + j]);
                }
            }
        }

        // create the tree
        DefaultTreeModel m = new DefaultTreeModel(wurzel);
        baum = new JTree(m);
        baum.setRootVisible(true);
        baum.addTreeSelectionListener(this);
        tsm = new DefaultTreeSelectionModel();
        tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        baum.setSelectionModel(tsm);

        bub.setLayout(new BorderLayout());
        bub.add(new JScrollPane(baum), "Center");

        bok.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mbOk2"));
        bcancel.setText(ResourceBundle.getBundle("JANA/janaProp").getString("mbCancel"));

        JPanel bbox = new JPanel();
        GridLayout grid = new GridLayout(1, 2);
        bbox.setLayout(grid);
        bok.addActionListener(this);
        bcancel.addActionListener(this);
        // Stays disabled until valueChanged finds an existing file for the selected trace.
        bok.setEnabled(false);

        bbox.add(bcancel);
        bbox.add(bok);

        bub.add(bbox, "South");

        return bub;

    }


    public void valueChanged(TreeSelectionEvent e) {
        // A path count of 3 means root, mic and trace; selecting the root or a mic, or clearing
        // the selection, changes nothing.
        if (e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getPathCount() == 3) { // D.h. Spur ausgewählt

            int x = 0;
            while ((x < tra.length) && (!e.getNewLeadSelectionPath().getLastPathComponent().equals(tra[x]))) x++;
            MicID = x / 4 + 1;
            TraceID = x - (MicID - 1) * 4 + 1;

            bok.setEnabled(Main.hugo.Setting.currentLocation.createMicFileFull(MicID, TraceID).isFile());
            if (bok.isEnabled()) {
                selFile = Main.hugo.Setting.currentLocation.createMicFileFull(MicID, TraceID);
                fileLabel = tra[x].toString();
            } else {
                // A trace without a file clears any earlier choice, so selFile never points at a
                // file that does not exist.
                isOkay = false;
                selFile = null;
            }
        }

    }


    public String getLabel() {
        if (isOkay) {
            return fileLabel;
        } else {
            return null;
        }
    }


    public File getSelFile() {
        if (isOkay) {
            return selFile;
        } else {
            return null;
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Each button's action command defaults to its text, and that is how the two buttons are
        // told apart here.
        if (e.getActionCommand() == bok.getActionCommand()) {
            isOkay = true;
            setVisible(false);
        }

        // Cancel hides the dialog without setting isOkay, so both getters return null.
        if (e.getActionCommand() == bcancel.getActionCommand()) {
            setVisible(false);
        }
    }


    /**
     * Converts the stored 1-based number to a 0-based index.
     */
    int getMicID() {
        return MicID - 1;
    }


    int getTraceID() {
        return TraceID - 1;
    }
}
