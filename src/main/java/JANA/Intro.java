/*
 * Shows a borderless, fixed-size startup frame centred on the screen, with four stacked labels.
 * The first holds the title from the resource bundle, the second the Java version and operating
 * system, the third a status line that showInfo replaces, and the fourth a fixed credit line.
 */
package JANA;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;

/*
 * Startup Intro for JANA
 */
public class Intro extends JFrame {

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;

    public Intro() {
        initComponents();
    }

    /**
     * Replaces only the third row, so the other three rows stay as set when the frame was built.
     */
    public void showInfo(String Info) {
        jLabel3.setText(Info);
    }

    // initialises Controls
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        // Each label added below takes one equal-height row, in the order it is added.
        getContentPane().setLayout(new java.awt.GridLayout(4, 1));
        // Closing releases only this window and does not end the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(0, 0, 255));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setForeground(new java.awt.Color(255, 255, 255));
        setName("intro");
        setResizable(false);
        setUndecorated(true);
        jLabel1.setBackground(new java.awt.Color(51, 51, 255));
        jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 36));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(ResourceBundle.getBundle("JANA/janaProp").getString("tMainFrame"));
        jLabel1.setFocusable(false);
        // JLabel is transparent by default, so the blue background paints only with opaque set.
        jLabel1.setOpaque(true);
        getContentPane().add(jLabel1);
        jLabel2.setBackground(new java.awt.Color(51, 51, 255));
        jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 14));
        jLabel2.setForeground(new java.awt.Color(204, 204, 204));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("jLabel2");
        jLabel2.setOpaque(true);
        // Overrides the placeholder set two lines earlier with the running Java version and
        // operating system name.
        jLabel2.setText("Java "+System.getProperty("java.version")+" on "+System.getProperty("os.name"));
        getContentPane().add(jLabel2);
        jLabel3.setBackground(new java.awt.Color(51, 51, 255));
        jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 14));
        jLabel3.setForeground(new java.awt.Color(204, 204, 204));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The placeholder stays visible until the first showInfo call.
        jLabel3.setText("jLabel3");
        jLabel3.setOpaque(true);
        getContentPane().add(jLabel3);
        jLabel4.setBackground(new java.awt.Color(51, 51, 255));
        jLabel4.setForeground(new java.awt.Color(153, 153, 153));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText("Java ANAlyzer (c) Dipl.- Ing. (FH) Max Beispiel 2005");
        jLabel4.setOpaque(true);
        getContentPane().add(jLabel4);
        // pack sizes the frame to its labels, and getSize below needs that size to centre it.
        pack();

//      position frame in the center of the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        // Centres the frame. A 1920x1080 screen and a 400x200 frame give the location (760, 440).
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
}
