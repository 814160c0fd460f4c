/*
 * Holds one peak marker: an amplitude in daten, a sample position in peakTime, a pixel column in
 * posDraw, and a running maximum in maxAmp that compare and compareAbs raise. The -1000 in maxAmp
 * and peakTime marks that no peak has been found yet, and reset restores it.
 */
package JANA;

import java.awt.Color;
import java.awt.Graphics2D;

public class peakInfo {




    dualVal daten;
    double	maxAmp=-1000;
    int			posDraw;

    boolean		enabled=false;

    int peakTime=-1000;

    public peakInfo(){
        daten=new dualVal(0.0,0.0,0.0,0.0,0,0);
        posDraw=-1;
    }


    public void setPeak(double val, int pos, int posDraw) {
        daten.setDualVal(val,0.0,0.0,0.0,0,0);
        this.posDraw=posDraw;
        this.peakTime=pos;
    }



    public void enable(boolean what){
        enabled=what;
    }



    /**
     * Returns whether the line was drawn; nothing is drawn while the marker is disabled.
     */
    public boolean drawIt(Graphics2D g, int sizeH, Color c) {
        boolean rv=false;
        try {
            if ((daten.getAmp()>-1000) && enabled) {
                g.setColor(c);
                g.setStroke(Main.hugo.Setting.Dicke1);
                g.drawLine(posDraw, 0, posDraw, sizeH);
                rv=true;
            }
        } catch (Exception e){
            System.out.println(e.getLocalizedMessage());
        }
        return rv;
    }

    public void reset() {
        setPeak(-1,-1,-1);
        maxAmp  =-1000;
        peakTime=-1000;
    }

    /**
     * Returns true only when value strictly exceeds the stored maximum, which then becomes value;
     * after reset, any value above -1000 wins.
     */
    public boolean compare(double value){
        boolean rv=false;
        if (value>maxAmp) {
            maxAmp=value;
            rv=true;
        }
        return rv;
    }

    /**
     * Compares by magnitude. For example, after reset, -3 then 2 returns true then false, leaving
     * maxAmp at 3.
     */
    public boolean compareAbs(double value){
        boolean rv=false;
        if (Math.abs(value)>this.maxAmp) {
            maxAmp=Math.abs(value);
            rv=true;
        }
        return rv;
    }

    public int getPos() {
        return (peakTime);
    }

    int getAbsPos() {
    int pos;
    pos=peakTime;
    // For example, peakTime 100, delay 20 and IR size 1024 with both options on give 100 + 20 -
    // 512 = -392.
    if (Main.hugo.Setting.isUseDelay()) pos=pos+Main.hugo.Setting.getDelay();
    if (Main.hugo.Setting.isUseCenter()) return pos-(Main.hugo.Setting.getIRSize()/2);
    else return pos;
  }



}
