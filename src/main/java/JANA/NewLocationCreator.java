/*
 * Builds a panel with three labelled text fields for location, operator and remark and two
 * buttons, arranged with the GroupLayout from the org.jdesktop.layout package. The constructor
 * only calls initComponents, which creates every component, sets its texts from the janaProp
 * resource bundle and then defines the horizontal and vertical layout groups. No listeners are
 * attached and no field is exposed through a method, so the panel by itself only displays its
 * controls.
 */
package JANA;

import java.util.ResourceBundle;

/**
 *
 * Erstellt ein Definitions fenster für ein neues Setting
 */
public class NewLocationCreator extends javax.swing.JPanel {

    /**
     * Creates new form NewLocationCreator
     */
    public NewLocationCreator() {

        // All components are created and positioned here; no further setup follows.
        initComponents();

    }

    /**
     * The components are created first because the layout groups below refer to them; adding a
     * component means creating it here and placing it in both the horizontal and the vertical
     * group.
     */
    private void initComponents() {
        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // All three fields start with the same placeholder text.
        jTextField1.setText("jTextField1");

        // setLabelFor ties the label to its field, so assistive tools and label mnemonics address
        // that field.
        jLabel1.setLabelFor(jTextField1);
        jLabel1.setText(ResourceBundle.getBundle("JANA/janaProp").getString("lLocation"));

        jLabel2.setText(ResourceBundle.getBundle("JANA/janaProp").getString("lOperator"));

        jTextField2.setText("jTextField1");

        jLabel3.setLabelFor(jTextField3);
        jLabel3.setText(ResourceBundle.getBundle("JANA/janaProp").getString("lRemark"));

        jTextField3.setText("jTextField1");

        // Button captions come from the bundle keys bExitnewLoc and bSelDir; this class registers
        // no action for either button.
        jButton1.setText(ResourceBundle.getBundle("JANA/janaProp").getString("bExitnewLoc"));

        jButton2.setText(ResourceBundle.getBundle("JANA/janaProp").getString("bSelDir"));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, two left-aligned columns: the first two labels and fields are indented 26
        // px, the third label, field and button row 25 px. The fields keep a fixed preferred width
        // of 330 px. Between jButton2 and jButton1 a related gap of 154 px can grow, which pushes
        // jButton1 to the right edge, and the trailing container gap takes up any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                                .add(26, 26, 26)
                                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jTextField2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 330,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel2)
                                                        .add(jLabel1)
                                                        .add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 330,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                                .add(25, 25, 25)
                                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jLabel3)
                                                        .add(org.jdesktop.layout.GroupLayout.LEADING,
                                                                layout.createSequentialGroup()
                                                                        .add(jButton2)
                                                                        .addPreferredGap(
                                                                                org.jdesktop.layout.LayoutStyle.RELATED, 154,
                                                                                Short.MAX_VALUE)
                                                                        .add(jButton1))
                                                        .add(jTextField3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 330,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, a 15 px top margin, then each label over its field with a related gap, fixed
        // gaps of 23 and 19 px between the pairs, a stretchable gap of 21 px before the button row
        // that takes any extra height, and a 24 px bottom margin. Both buttons share one parallel
        // group, so they sit on the same row.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(15, 15, 15)
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(23, 23, 23)
                                .add(jLabel2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jTextField2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(19, 19, 19)
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jTextField3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jButton2)
                                        .add(jButton1))
                                .add(24, 24, 24))
        );
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    /**
     * Referenced only in initComponents.
     */
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
    // End of variables declaration
}
