package JANA;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * main holder class for Location. This class provides the container for all active locations. Use
 * this class to save locations. Only open and save location through this class!
 */

public class LocationMaster
{
    String Name; // location name
    String Operator; // Record operator name
    String Remark; // remarks, but should be basic
    String FileDir; // Location of the trace files
    String saveName; // Name for self saves
    // Data of location
    Date Datum = new Date(System.currentTimeMillis()); // Date object holding system time
    Location[] micArray;
    int currentMicID = -1;
    /**
     * Starts with no microphones and no current microphone; a current id of -1 means none is
     * selected.
     */
    public LocationMaster(String name, String oper, String rem, String file, long time)
    {
        Name = name; //name of current location
        Operator = oper; // name of current operator
        Remark = rem; // remark on the location
        Datum.setTime(time); // time of the creation of location
        micArray = new Location[0];
        FileDir = file; // trace directory

    }

    /* set the save filename */
    public void setSaveName(String save)
    {
        saveName = save;
    }

    /* Set given mic as the current mic */
    public boolean setMicID(int mic)
    {
        // Accepts only an index inside the array that differs from the current one. Otherwise it
        // returns false and leaves the selection unchanged.
        if ((mic != currentMicID) && (mic < micArray.length) && (mic > -1))
        {
            currentMicID = mic;
            return true;
        }
        return false;
    }

    public Location getCurrentMic()
    {
        if (getMicID() > -1)
        {
            return micArray[getMicID()];
        } else
        {
            return null;
        }

    }

    /**
     * An id at or past the microphone count is reset to the first microphone. With an empty array
     * that reset fails, and the old id is returned.
     */
    public int getMicID()
    {
        if (currentMicID < getMicCount())
        {
            return currentMicID;
        } else
        {
            setMicID(0);
            return currentMicID;
        }
    }

    public String getSaveName()
    {
        return saveName;
    }

    /* create file handle for trace file. filename generated from location save file name */
    public File createMicFile(int micTrace)
    {
        // File names number microphones from one, so the microphone at index 0 gives "M1".
        return createMicFileFull(getMicID() + 1, micTrace);
    }
    public File createMicFileFull(int micID, int micTrace)
    {
        String tempName = getFile() + System.getProperty("file.separator");
        // The save name must be at least four characters long, or the substring below throws. For
        // example, save name "Hall.jld", directory "traces" and call (1, 2) give
        // "traces/HallM1T2.jtd".
        String name = new File(getSaveName()).getName();
        // strip the four character suffix of the save file name
        String microName = tempName + name.substring(0, name.length() - 4);
        microName += "M" + (micID) + "T" + micTrace + ".jtd";
        return new File(microName);
    }

    /* this creates a default saveName for location */
    public void createSaveName()
    {
        String nname;
        // Names of 25 characters or more are cut to their first 25 characters.
        if (Name.length() < 25)
        {
            saveName = Name;
        } else
        {
            try
            {
                saveName = Name.substring(0, 25);
            } catch (IndexOutOfBoundsException IndB)
            {
                Main.hugo.mainError("Create Savename " + IndB);
            }
        }
        nname = saveName + ".jld";
        int i = 0;
        // If "Hall.jld" exists, "Hall0.jld", "Hall1.jld" and so on are tried until a name is free.
        // The check is relative to the working directory.
        while (new File(nname).isFile())
        {
            nname = saveName + i + ".jld";
            i++;
        }
        saveName = nname;
    }

    String getLocation()
    {
        return Name;
    }

    int getMicCount()
    {
        if ( ( micArray != null ) )
        {
            return micArray.length;
        } else
        {
            return 0;
        }
    }

    /* change existing location to values passed in call. this call creates a new Microphone array */
    public void setFull(String name, String oper, String rem, String file, long time)
    {
        // Unlike setValues, this also resets the date and drops all microphones.
        Name = name;
        Operator = oper;
        Remark = rem;
        FileDir = file;
        Datum.setTime(time);
        micArray = new Location[0];
    }

    /* update existing LocationMaster object */
    public void setValues(String name, String oper, String rem, String file)
    {
        Name = name;
        Operator = oper;
        Remark = rem;
        FileDir = file;
    }

    public void saveToFile(File fname)
    {
        // Counts the write steps so the error message shows how far the save got.
        int counter = 0;
        // The layout is name, operator, remark, trace directory, date as a long, the microphone
        // count, then each microphone's own record. loadFromFile reads the same order.
        try (DataOutputStream LOut = new DataOutputStream(
            new FileOutputStream(fname)))
        {
            LOut.writeUTF(Name); // write location name to file
            counter++;
            // writeUTF cannot write null, so missing values are replaced and the replacement is
            // kept in the field.
            if (Operator == null)
            {
                Operator ="Nobody";
            }
            LOut.writeUTF(Operator); // write operator name
            counter++;
            if (Remark == null)
            {
                Remark = "*";
            }
            LOut.writeUTF(Remark); // write remark to file
            counter++;
            LOut.writeUTF(FileDir); // location of trace files
            counter++;
            LOut.writeLong(Datum.getTime()); // store location date to
            counter++;
            counter++;
            // file
            // write the number of microphones in file
            LOut.writeInt(micArray.length);
            counter++;
            for (int i = 0; i < micArray.length; i++)
            {
                counter++;
                // A record that fails to write ends the save with the error below.
                if (!micArray[i].saveToStream(LOut))
                {
                    throw new IOException();
                }
            }
        } catch (Exception error)
        {
            Main.hugo.mainError(((ResourceBundle.getBundle(
            "JANA/janaProp")).getString("mSaveError")) + " " +
            fname.getPath() + "\n" + error + "\n" + counter);
        }
    }

    /* Load Location object from file */
    public boolean loadFromFile(File fname)
    {
        boolean success = true;
        try (DataInputStream LIn = new DataInputStream(
            new FileInputStream(fname)))
        {
            Name = LIn.readUTF(); // location name from file
            Operator = LIn.readUTF(); // name of operator from file
            Remark = LIn.readUTF(); // read remark from file
            FileDir = LIn.readUTF(); // trace file directory
            Datum.setTime(LIn.readLong()); // load time
            // The stored count sizes the array, and each microphone then reads its own record from
            // the stream.
            micArray = new Location[LIn.readInt()]; // create instance
            for (int i = 0; i < micArray.length; i++)
            {
                micArray[i] = new Location(false);
                if (!micArray[i].loadFromStream(LIn))
                {
                    success = false;
                }
            }
            if (Main.hugo.itl != null)
            {
                Main.hugo.itl.showInfo("Done Loading Location");
            }
            // Only a complete load sets the save name. After a failure the fields read so far
            // stay changed and the save name is kept.
            if (success)
            {
                saveName = fname.getAbsolutePath();
            }
        } catch (Exception error)
        {
            Main.hugo.mainError(ResourceBundle.getBundle("JANA/janaProp").
            getString("hError") + "\n" + fname.getAbsolutePath());
            success = false;
        }
        return success;
    }

    /**
     * Returns true whenever a save name exists, even if saveToFile reported an error.
     */
    boolean selfSave()
    {
        if (getSaveName() != null)
        {
            saveToFile(new File(getSaveName()));
            return true;
        } else
        {
            Main.hugo.mainError("No valid location save name");
            return false;
        }
    }

    String getOperator()
    {
        return Operator;
    }

    String getFile()
    {
        return FileDir;
    }

    String getRemark()
    {
        return Remark;
    }

    Date getDate()
    {
        return Datum;
    }
}
