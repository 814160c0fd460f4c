/*
 * Reads and writes a binary microphone file through data streams: a leading int count, then for
 * each microphone a UTF name, four UTF trace strings and an int delay. queryMicCount reads only
 * the count, saveLoc writes the whole layout, and loadLoc fills an array the caller has already
 * sized and populated.
 */
package JANA;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Code for Location utilities

public class LocationUtilities
{

    /**
     * Returns the leading int, or 0 if the file cannot be opened or holds fewer than four bytes.
     */
    int queryMicCount(String fname)
    {
        int count;
        try (DataInputStream lIn = new DataInputStream(new FileInputStream(fname)))
        {
            count = lIn.readInt();
        } catch (Exception err)
        {
            count = 0;
        }
        return count;
    }

    void saveLoc(String fname, Location mics[])
    {
        try (DataOutputStream LOut = new DataOutputStream(new FileOutputStream(fname)))
        {
            LOut.writeInt(mics.length);
            for (int i = 0; i < mics.length; i++)
            {
                LOut.writeUTF(mics[i].giveMicName());
                // Only the first four trace entries are stored, matching the four reads in
                // loadLoc.
                LOut.writeUTF(mics[i].giveTraces()[0]);
                LOut.writeUTF(mics[i].giveTraces()[1]);
                LOut.writeUTF(mics[i].giveTraces()[2]);
                LOut.writeUTF(mics[i].giveTraces()[3]);
                LOut.writeInt(mics[i].giveDelay());
            }
        } catch (Exception error)
        {
            Main.hugo.mainError("Save Location to disk, " + error);
        }

    }

    void loadLoc(String fname, Location mics[])
    {
        try (DataInputStream LIn = new DataInputStream(new FileInputStream(fname)))
        {
            int POS = 0;
            int aDelay;
            // skip the stored microphone count
            LIn.readInt();
            // The stored count is ignored; records are read until the stream is empty, so mics
            // needs at least that many elements. An overrun or short record goes to the catch, and
            // records already read stay applied.
            while (LIn.available() > 0)
            {
                mics[POS].setMicName(LIn.readUTF());
                mics[POS].setTrace(0, LIn.readUTF());
                mics[POS].setTrace(1, LIn.readUTF());
                mics[POS].setTrace(2, LIn.readUTF());
                mics[POS].setTrace(3, LIn.readUTF());
                aDelay = LIn.readInt();
                System.out.println(aDelay);
                mics[POS].setDelay(aDelay);
                POS++;
            }
        } catch (Exception error)
        {
            Main.hugo.mainError("Save Location to disk, " + error);
        }

    }

}
