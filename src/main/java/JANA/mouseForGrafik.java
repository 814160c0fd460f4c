package JANA;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse and key listener for the graphic displays; forwards events to the master display.
 */
public class mouseForGrafik implements MouseListener, KeyListener {

    /**
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        // Only presses are forwarded; clicks, releases, enter and exit are ignored. Main.hugo must
        // be set before events arrive.
        Main.hugo.MasterDisplay.mausAufGrafik(e);
    }



      /**
     *
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e){

    }

    /**
     *
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e){

    }

    /**
     *
     * @param e MouseEvent
     */
      public void mouseEntered(MouseEvent e){

    }

     /**
      *
      * @param e MouseEvent
      */
      public void mouseReleased(MouseEvent e){

    }

  /**
   * @param e KeyEvent
   */
  public void keyPressed(KeyEvent e) {
        // Only key presses reach the master display; releases and typed keys are dropped.
        Main.hugo.MasterDisplay.doKey(e);
    }

  /**
   * @param e KeyEvent
   */
  public void keyReleased(KeyEvent e) {
    }

  /**
   * @param e KeyEvent
   */
  public void keyTyped(KeyEvent e) {
    }

}
