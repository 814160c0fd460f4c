/*
 * Main is the program's controller, and main creates its single instance. startit shows the intro
 * box, builds the sound tools, settings, FFT objects and main frame, then restores jana.ini
 * through prepareSetup. It starts capture unless setup is needed, and fills the frequency grid
 * used for results. Once started, the VU timer reads interleaved stereo samples every msRepeat ms
 * and pushes levels and held peaks to the frame. startSetup stops all work and opens the setup
 * dialog; a daemon WarteThread then waits for Setting.stopSetup and runs endSetup on the Swing
 * thread, which restarts capture in the earlier mode. endProgram writes the settings back to
 * jana.ini and exits.
 */
package JANA;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class Main
{
	/**
	 * VU timer interval in ms; it also sets how many samples each tick reads, e.g. at 44100 Hz,
	 * 100 ms times two channels gives 8820 samples.
	 */
	int msRepeat = 100;
	int msDisplay = 400; //Display Refresh rate
	/**
	 * Sizes peakL and peakR when the object is built, so at the default 100 ms tick the held peak
	 * covers the last 20 ticks, about two seconds.
	 */
	int holdCount = 20;	//how many values for peakHolding
	values Setting;
	double[] peakL = new double[holdCount];
	double[] peakR = new double[holdCount]; //peakHolder
	/**
	 * Next ring slot in peakL and peakR to overwrite; it wraps to 0 after holdCount.
	 */
	int peakIndex = 0;
	Intro itl; //Intro information
	/**
	 * The instance created by main.
	 */
	static Main hugo;
	FFTsmoother fsm;
	IrCalculation IRC = new IrCalculation(); //Cross correlation
	Timer inTimer; //VU meter Timer
	Timer disTimer; //Display update timer
	mouseForGrafik MFG = new mouseForGrafik(); //controller for the main display
	multiFFT MFFTintern;
	SoundTools stIntern;
	SetupSoundTool tfIntern;//Setup dialog
//Colors
	Color traceColor = Color.yellow;
	Color bkgColor = java.awt.Color.BLUE;
//JaNASettings
	Properties Ini = new Properties(); //Ini File
	String IniFile; //Initialisierungsdateiname
	JanaFrame MasterDisplay; // Das Hauptdisplay
	jFFT FFT1 = new jFFT(); //erstes Verarbeitungsobjekt
	jFFT FFT2 = new jFFT(); //zweites Verabeitungsobjekt
	/**
	 * Run mode saved by startSetup and restored by endSetup.
	 */
	int lastRunMode = values.RMNONE; 	// arbeiten ---> setup
	MixerHandling Mixers = new MixerHandling();  //Mixers
	/**
	 * Set by startSetup; endSetup interrupts it and clears it.
	 */
	Thread warten; //wartet im Setup, damit der Signalgenerator starten kann


	/**
	 * Only counts below 65 are accepted. The count that changes depends on the run mode: dual mode
	 * sets Averages and resets outData, since stored results were built with the old count, while
	 * IR mode sets averagesIR. In any other mode, or when the count is unchanged, nothing happens
	 * and false is returned. The frame redraws its settings only on a real change.
	 */
	boolean setAverages(int averages)
	{
	   boolean changed = false;
		if (averages < 65)
		{
		//Transfertfunktion
			if (Setting.runMode == values.RMDUAL)
				if (Setting.Averages != averages)
				{
					Setting.Averages = averages;
					Setting.resetOutData();
						changed = true;
				}
		//Impulsantwort
			if (Setting.runMode == values.RMIR)
				if (Setting.averagesIR != averages)
				{
					changed = true;
					Setting.averagesIR = averages;
				}
			if (changed)
				MasterDisplay.showSettings();
		}
		return changed;
	}

	public void startSound(int soundIndex)
	{
		try
		{
			// Amplitude 24576 is three quarters of the 32768 full scale. Failures are shown in a
			// dialog and not passed to the caller.
			stIntern.playSound(soundIndex, 0.0, (short)24576, Mixers.getOutMixer(), Setting.getSamplerate(), Setting.getOutBigEndian());
		}catch(Exception e)
		{
			mainError("Start Sound: "+ e);
		}
	}


	/**
	 * Fills outData with the measuring frequencies, so outData needs at least 310 slots. The first
	 * loop takes bins 11 to 63 of a 32768-point FFT, 53 entries; at 44100 Hz bin 11 is about 14.8
	 * Hz. The second loop adds eight octaves (counter 1 to 128) of 32 steps each, 256 entries.
	 * Each octave begins exactly one step above the previous end, e.g. bin 63 of 32768 is followed
	 * by 32 of 16384, which is 64 of 32768. The top grid point is samplerate*8064/16384, about
	 * 21705 Hz at 44100, and index 309 then gets the sample rate itself.
	 */
	void setDataFrequency()
	{
	/*Standard Frequenzen für Lautsprechertransferfunktion */
		int counter= 11; //Beginnt beim 11. Bin der 32768er FFT
		int loc=0;
		while (counter < 64)
		{
			Setting.outData[loc].reSet();
			Setting.outData[loc].setFrequenz((Setting.getSamplerate()/32768.0)*(counter));
			counter++;
			loc++;
		}
		counter = 1;
		while (counter <256)
		{
			int blo=32;
			while (blo < 64)
			{
				Setting.outData[loc].reSet(); //Resets Fehlerflags
				Setting.outData[loc].setFrequenz((Setting.getSamplerate()/16384.0)*(blo)*counter);
				blo ++;
				loc++;
			}
			counter *= 2;
		}
		Setting.outData[loc].setFrequenz(Setting.getSamplerate());
	}


	public static void main(String args[])
	{
		hugo = new Main();
		hugo.startit();
	}

	SoundTools getSoundTools()
	{
		return stIntern;
	}


	/**
	 * Builds the VU timer but does not start it; startCapture starts it.
	 */
	void setTimer()
	{
		try
		{
//Start VUMeter Timer
			 inTimer = new Timer(msRepeat, new ActionListener()
			 {
				public void actionPerformed(ActionEvent event)
				{
					int count = (int)Math.round(msRepeat*2*Setting.getSamplerate()/1000.0); //expects two channels
					double[] samples = new double[count];
					// A return value of 0 is treated as a full block; otherwise the tick is
					// skipped and the meter keeps its last values.
					if (stIntern.getDData(count, samples, false) == 0)
					{
						int loc = 0;
						double maxL = 0;
						double maxR = 0;
						// Samples are interleaved, so even indices give the left maximum and odd
						// indices the right.
						while (loc < count)
						{
							if (Math.abs(samples[loc]) > maxL)
								maxL = Math.abs(samples[loc]);
							loc++;
							if (Math.abs(samples[loc]) > maxR)
								maxR = Math.abs(samples[loc]);
							loc++;
						}
					//RMS Level, full scale 32768 is 0 dB like the peak below
						MasterDisplay.vuMeter.setRMS(
							20.0*Math.log(maxL/32768.0)/Math.log(10),
							20.0*Math.log(maxR/32768.0)/Math.log(10));
					//Peak
						peakL[peakIndex]=maxL;
						// The value passed to setRMS above is the block's largest absolute sample
						// in dB: 32768 gives 0 dB, 16384 about -6 dB, and 0 gives negative
						// infinity.
						peakR[peakIndex]=maxR;
						peakIndex ++;
						if (peakIndex >= holdCount)
							peakIndex = 0;
						maxR = 0;
						maxL = 0;
						loc = 0;
						// Scanning the whole ring makes the shown peak the largest block maximum
						// of the last holdCount ticks; it is rounded to whole dB.
						while (loc < holdCount)
						{
							if (maxR < peakR[loc])
								maxR = peakR[loc];
							if (maxL < peakL[loc])
								maxL = peakL[loc];
							loc ++;
						}
						MasterDisplay.vuMeter.setPeak(
							(int)Math.round(tMath.log10(maxL/32768.0)*20),
							(int)Math.round(tMath.log10(maxR/32768.0)*20));
						MasterDisplay.paintVU();
					}
				}
			});
		}catch (Exception e)
		{
			// Failing to build the VU timer ends the program with status 1.
			mainError("Start Timer: \n"+ e.getLocalizedMessage());
			System.exit(1);
		}
	}

	/**
	 * Steps run in a fixed order. Setting must exist before MainTrace is shown, and MasterDisplay
	 * before prepareSetup, which moves and sizes it. The outData slots must be filled before
	 * setDataFrequency calls reSet on them. When prepareSetup asks for setup, capture is not
	 * started here; the frame opens on the setup page instead.
	 */
	void startit()
	{
//IntroBox
		itl = new Intro();
		itl.setVisible(true);
		itl.validate();
		try
		{
			itl.setVisible(true);
		}catch(Exception e)
		{mainError("Intro Message "+ e);}
	   itl.showInfo("Starting Soundtools");
	   stIntern = new SoundTools();
		itl.showInfo("Loading user settings");
	 	Setting = new values();
		MFFTintern = new multiFFT();
		Setting.runMode = values.RMNONE;
		itl.showInfo("Creating Main Frame");
		fsm = new FFTsmoother();
		// The frame is built only if none exists yet.
		if (MasterDisplay == null)
			MasterDisplay = new JanaFrame();
		Setting.MainTrace.setVisible(true);
//displayUpdateTimer
		disTimer = new Timer(msDisplay, new ActionListener()
		{
			public void actionPerformed (ActionEvent evt)
			{
				MasterDisplay.paintNew();
			}
		});
//Initialise the vector for storing the results
		for (int loc =0; loc < Setting.outData.length; loc++)
		{
			// Each slot gets its own result object.
			dualResult dr = new dualResult();
			Setting.outData[loc] = dr;
		}
//Prepare
		if (itl != null)
			itl.showInfo("Restore Settings");
	 	boolean prepareSetup = prepareSetup();
 		if (!prepareSetup)
	 	{
			if (itl != null)
				itl.showInfo("Starting Capture");
   		startCapture();
  		}
		if (itl != null)
			itl.showInfo("Out: "+ Mixers.getOutMixerInfo().getName() );
		// The pink clip is prepared at 20480, five eighths of full scale, for the output mixer
		// chosen by prepareSetup.
		stIntern.preparePinkClip((short)20480, Mixers.getOutMixer(), Setting.getSamplerate(), Setting.getOutBigEndian());
   		setDataFrequency();
   		setAverages(16);
   		MasterDisplay.setVisible(true);
   		MasterDisplay.selectDualFFT();
		if (prepareSetup)
   			MasterDisplay.selectSetup();
   		endIntro();
	}


//Ends Introduction
	void endIntro()
	{
		if (itl != null)
		{
			itl.setVisible(false);
			itl.dispose();
			itl = null;
  			System.gc();
		}
	}


	/**
	 * Returns true when the setup dialog should open. That happens when jana.ini in the user's
	 * home directory cannot be read, SampleRate is missing, a stored mixer name is not found, or
	 * any exception occurs. Missing keys fall back to the defaults given to getProperty. A
	 * non-numeric value makes parseInt throw, which skips every setting after it and requests
	 * setup.
	 */
	private boolean prepareSetup()
	{
		boolean doSetup = false;
		try
		{
//Load Properties
			IniFile = System.getProperty("user.home")+System.getProperty("file.separator")+"jana.ini";
			try(FileInputStream in = new FileInputStream(IniFile)){Ini.load(in);}catch(Exception e)
			{
				doSetup = true;
           		JOptionPane.showMessageDialog(null,
             		ResourceBundle.getBundle("JANA/janaProp").getString("ifnf"),
            		ResourceBundle.getBundle("JANA/janaProp").getString("welcome"),
            		JOptionPane.INFORMATION_MESSAGE);
			}
//Get Mixer Settings
			String inset =		Ini.getProperty("InMixer","");
			String outset =	Ini.getProperty("OutMixer","");
			// A missing SampleRate yields -1, which requests setup and uses 44100.
			int srate =	Integer.parseInt(Ini.getProperty("SampleRate","-1"));
			if (srate < 0)
			{
				doSetup = true;
				srate = 44100;
			}
//Get Display Settings
			Setting.setFFTDelay(Integer.parseInt(Ini.getProperty("Display Speed","500")));
  			Setting.setSamplerate(srate);
//Get Main Screen position
			int xx = Integer.parseInt(Ini.getProperty("Links","100"));
			int yy = Integer.parseInt(Ini.getProperty("Oben","100"));
			MasterDisplay.setLocation(xx, yy);
			xx = Integer.parseInt(Ini.getProperty("Breit","500"));
  			yy = Integer.parseInt(Ini.getProperty("Hoch","400"));
			MasterDisplay.setSize(xx, yy);
//Stereo Setting
  			Setting.setStereo(Boolean.valueOf(Ini.getProperty("Stereo Out","false")).booleanValue());
			if (itl != null)
				itl.showInfo("Scan for Mixer");
  			if (Mixers.scanMixer())
  			{
				if (itl != null)
					itl.showInfo("Look for In Mixer");
				if (!Mixers.setInMixerByName(inset))
					doSetup = true;//Wenn Mixer weg
         	if (itl != null)
 					itl.showInfo("Look for Out Mixer");
				if (!Mixers.setOutMixerByName(outset))
					doSetup = true;
  			}else
//No mixer for this samplerate
  			{
					if (itl != null)
						itl.showInfo("Flip Samplerate and rescan");
					// When no mixer fits the current rate, the rate is switched between 48000 and
					// 44100 and the scan repeats once.
					if (Setting.getSamplerate() == 48000)
					{
						Setting.setSamplerate(44100);
					}else
         		Setting.setSamplerate(48000);
					if (Mixers.scanMixer())
					{
                   		JOptionPane.showMessageDialog(null,
                   			ResourceBundle.getBundle("JANA/janaProp").getString("srchange"),
    							"JANA Sound Setup", JOptionPane.INFORMATION_MESSAGE);
					}else
							mainError(ResourceBundle.getBundle("JANA/janaProp").getString("noMixerFound"));
   		}
			if (itl != null)
				itl.showInfo("Continue Loading Settings");
//Get Runtime Settings
  			Setting.setDelay(Integer.parseInt(Ini.getProperty("Delay","0")));
  			Setting.Averages = Integer.parseInt(Ini.getProperty("AV Dual","16"));
  			Setting.averagesIR= Integer.parseInt(Ini.getProperty("AV IR","2"));
			Setting.setSamplingBuffer(Integer.parseInt(Ini.getProperty("sip_1","0")));
			Setting.setSpeedID(Integer.parseInt(Ini.getProperty("sip_2","1")));
//ShowDebug
			if (Boolean.valueOf(Ini.getProperty("sip_3","false")).booleanValue())
				Setting.setShowDebug(true);
			else
				Setting.setShowDebug(false);
			int irSize = Integer.parseInt(Ini.getProperty("Size IR","-1"));
			// Sizes below 2048, including the -1 used for a missing key, become 4096.
			if (irSize < 2048)
				irSize = 4096;
			Setting.setNewIRSize(irSize);
//Coherence Threshold
			String co = Ini.getProperty("Coherence","-100");
			// Coherence is stored as a whole percent, so the default -100 sets a threshold of
			// -1.0.
			int coh = Integer.parseInt(co);
			if (Setting != null)
				Setting.setCoherenceThreshold(coh/100.0);
//AmplitudeThreshold
			String amph = Ini.getProperty("AmpThreshold","-65");
			int ath = Integer.parseInt(amph);
			if (Setting != null)
				Setting.setNewAmpThreshold(ath);
//Big Endian Settings
			Setting.setOutBigEndian(Boolean.valueOf(Ini.getProperty("OutBigEndian","false")).booleanValue());
			Setting.setInBigEndian(Boolean.valueOf(Ini.getProperty("InBigEndian","false")).booleanValue());
//Use location
			MasterDisplay.setLoc(Boolean.valueOf(Ini.getProperty("Use Location","false")).booleanValue());
//Use Center for average
			Setting.setUseCenter(Boolean.valueOf(Ini.getProperty("Use Center","true")).booleanValue());
//Use Delay
			Setting.setUseDelay(Boolean.valueOf(Ini.getProperty("Use Delay","true")).booleanValue());
//Transferfunction Smoothing
			Setting.MainTrace.setSmoothing(Integer.parseInt(Ini.getProperty("Smooth","0")));
		}catch (Exception e)
		{
       	JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
//       		TEXT Setuperror
       		"Setupfehler",
        		JOptionPane.ERROR_MESSAGE);
       	doSetup = true;
		}
      if (itl != null)
     		itl.showInfo("Load Location Infos");
//Load Last Used Location
     		try
     		{
     			// A location is loaded only when the stored path names an existing file. Any error
     			// while loading it is ignored so that startup continues.
     			if ( new File(Ini.getProperty("Current Location","nix")).isFile())
     			Setting.currentLocation.loadFromFile( new File(Ini.getProperty("Current Location")));
     			MasterDisplay.setMicSel();
     		}catch(Exception e){};
//Information Check
			if (itl != null)
				itl.showInfo("Checking System Information");
		if (itl != null)
			itl.showInfo("Loading settings finished");
		return doSetup;
	}


	void mainError(String Error)
	{
   	// Modal dialog; it blocks the caller until dismissed.
   	JOptionPane.showMessageDialog(null,Error,
   		ResourceBundle.getBundle("JANA/janaProp").getString("errormsg"),
    		JOptionPane.ERROR_MESSAGE);
	}


	void startSetup() //Main Setup Dialogue To hadle most of the settings
	{
		int loc=0;
		try
		{
			// A second call while the dialog is open does nothing.
			if (tfIntern == null)
			{
				// Saved before stopCapture so that endSetup can return to this mode.
				lastRunMode = Setting.runMode;
				loc= 1;
				stopCapture();
				stIntern.StopSound();
				loc=2;
				// Cleared before the waiting thread starts, so an old true value cannot end the
				// new setup at once.
				Setting.stopSetup=false;
				warten = new WarteThread();
//Background thread that waits while the setup starts
				warten.setDaemon(true);
				warten.start();
				tfIntern = new SetupSoundTool();
				tfIntern.prepareShow();
 				tfIntern.setVisible(true);
 				MasterDisplay.setVisible(false);
				MasterDisplay.setInfoText(ResourceBundle.getBundle("JANA/janaProp").getString("lPleaseWait"));
				loc=3;
			}
		}catch(Exception e)
		{
			// loc tells which step failed; any failure here ends the program.
			JOptionPane.showMessageDialog(null, "Starting Setup, ID: "+loc+"\n"+e.getLocalizedMessage(),
				ResourceBundle.getBundle("JANA/janaProp").getString("errorHeader"),
  				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}


	void setOutVolume(float percent)
	{
		// The percentage is rounded to a whole number, e.g. 49.5 gives 50.
		stIntern.setOutVol(Math.round(percent));
	}


//Stops Everything
	void stopCapture()
	{
		// loc values name the step reached and appear in the error dialog; any failure exits with
		// status 1.
		int loc=0;
		try
		{
			// Only the dual, IR and direct modes have mode-specific work to stop. The VU timer is
			// stopped only in the dual mode. Sampling is stopped in every mode.
			if (Setting.runMode == values.RMDUAL)
			{
  	 			MasterDisplay.setInfoText("Stop FFT again");
				loc=111;
  	 			if (MFFTintern != null)
					if (Setting.isFFTrunning)
						MFFTintern.stopFFT();
				loc=1;
				if (inTimer != null)
					inTimer.stop();
				loc=11;
			}
			if (Setting.runMode == values.RMIR)
			{
				MasterDisplay.setInfoText("Stop IR again");
				loc=222;
 	 	  		if (IRC != null)
					IRC.StopIrCalculation();
				loc=12;
			}
			if (Setting.runMode == values.RMDIRECT)
			{
  	 			MasterDisplay.setInfoText("Stop Direct again");
				loc=333;
   	 			if (MasterDisplay.DirectShow != null)
    				MasterDisplay.DirectShow.stopDisplay();
			}
        	loc=20;
 	 		MasterDisplay.setInfoText("Stop FFT Capture");
			// Sampling is stopped on both mixers whatever the mode.
			stIntern.stopSampling(Mixers.getInMixer(), Mixers.getOutMixer());
    	}catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Stop Capture, ID: "+loc+"\n"+e,
				ResourceBundle.getBundle("JANA/janaProp").getString("errorHeader"),
  				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}


//just a start
	boolean startCapture()
	{
  		boolean success = false;
  		try
  		{
				if (itl != null)
					itl.showInfo("In: "+Mixers.getInMixerInfo().getName());
  				if (stIntern.startSampling(Setting.getSamplerate(), (Setting.getInBigEndian()), Mixers.getInMixer()))
  				{
  					if (inTimer == null)
            		setTimer();
   				inTimer.start();
  					success = true;
  				}
  		}catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Start capture, ID: \n"+e.getLocalizedMessage(),
				ResourceBundle.getBundle("JANA/janaProp").getString("errorHeader"),
  				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
  		return success;
  	}


	/**
	 * Normally reached through WarteThread on the Swing thread. runMode is reset to RMNONE, then
	 * the mode saved by startSetup is selected again. The pink clip is prepared anew, since setup
	 * may have changed mixer, rate or byte order.
	 */
	void endSetup()
	{
   	//Set new values and continue NORMALOPERATON
    	if (tfIntern != null)
  		{
  	  		tfIntern.setVisible(false);
  	  		tfIntern = null;
  		}
  		MasterDisplay.setVisible(true);
  		startCapture();
		stIntern.preparePinkClip((short)24576, Mixers.getOutMixer(), Setting.getSamplerate(), Setting.getOutBigEndian());
		Setting.runMode = values.RMNONE;
		if (lastRunMode == values.RMDUAL)
			MasterDisplay.selectDualFFT();
		if (lastRunMode == values.RMIR)
			MasterDisplay.selectIR();
		if (lastRunMode == values.RMDIRECT)
			MasterDisplay.selectDirect();
		if (warten != null)
		{
			// Interrupting a thread still sleeping makes it return without queuing a second
			// endSetup; the join waits at most 40 ms.
			warten.interrupt();
			try{
				warten.join(40);
			}catch (Exception ex){};
			warten = null;
		}
//Just Checks for propper button enable/disnable
		MasterDisplay.checkAndStop();
	}


//Close EVERTHING
	void endProgram()
	{
		int loc=0;
		try
		{
//USE NEW PROPERTIES
   		Ini.setProperty("OutMixer",Mixers.getOutMixerInfo().getName());
   		Ini.setProperty("InMixer",Mixers.getInMixerInfo().getName());
   		Ini.setProperty("SampleRate",Integer.toString(Setting.getSamplerate()));
  			Ini.setProperty("OutBigEndian",Boolean.toString(Setting.getOutBigEndian()));
   		Ini.setProperty("InBigEndian",Boolean.toString(Setting.getInBigEndian()));
			Ini.setProperty("sip_1",Integer.toString(Setting.getSamplingBuffer()));
			Ini.setProperty("sip_2",Integer.toString(Setting.getSpeedID()));
			Ini.setProperty("sip_3",Boolean.toString(Setting.getShowDebug()));
			Ini.setProperty("Display Speed", Integer.toString(Setting.getFFTDelay()));
  			Ini.setProperty("Delay", Integer.toString(Setting.getDelay()));
  			// The threshold is stored as a whole percent, e.g. 0.85 becomes 85.
  			Ini.setProperty("Coherence", Integer.toString( (int)Math.round(Setting.getCoherenceThreshold()*100.0)));
  			Ini.setProperty("AmpThreshold", Integer.toString(Setting.getThresholdAsDB()));
  			Ini.setProperty("Links", Integer.toString(MasterDisplay.getX()));
  			Ini.setProperty("Oben", Integer.toString(MasterDisplay.getY()));
  			Ini.setProperty("Breit", Integer.toString(MasterDisplay.getWidth()));
  			Ini.setProperty("Hoch", Integer.toString(MasterDisplay.getHeight()));
  			Ini.setProperty("AV Dual",Integer.toString(Setting.Averages));
  			Ini.setProperty("AV IR",Integer.toString(Setting.averagesIR));
  			Ini.setProperty("Size IR",Integer.toString(Setting.getIRSize()));
  			Ini.setProperty("Smooth",Integer.toString(Setting.MainTrace.getSmoothing()));
  			Ini.setProperty("Use Location", Boolean.toString(MasterDisplay.getLoc()));
  			Ini.setProperty("Stereo Out",(Boolean.toString(Setting.getStereo())));
  			Ini.setProperty("Use Delay",Boolean.toString(Setting.isUseDelay()));
  			Ini.setProperty("Use Center", Boolean.toString(Setting.isUseCenter()));
  			// The location path is stored only when the location saved itself.
  			if (Setting.currentLocation != null)
   			if (Setting.currentLocation.selfSave())
      			Ini.setProperty("Current Location", Setting.currentLocation.getSaveName());
//Save Properties
  			try (FileOutputStream out = new FileOutputStream(IniFile))
  			{
  				Ini.store(out, "JANA Settings");
  			}catch (Exception e){
  				// Settings that could not be written are reported before the program ends.
  				mainError(ResourceBundle.getBundle("JANA/janaProp").getString("mIniSaveError")+" "+IniFile+"\n"+e);
  			};
      	loc=2;
			MasterDisplay.stopMeasurement();
   		if (MasterDisplay.DirectShow != null)
    			MasterDisplay.DirectShow.stopDisplay();
			loc=3;
			if (MFFTintern != null)
 				MFFTintern.stopFFT();
			loc=4;
			if (IRC != null)
				IRC.StopIrCalculation();
			loc=5;
			if (stIntern != null)
				stIntern.StopSound();
			loc=6;
			stopCapture();
			loc=7;
			MasterDisplay = null;
			loc=8;
			System.exit(0);
		}catch (Exception e)
		{
			//DISPLAY TEXT Error while ending JANA
         mainError(" Exit JANA "+ loc+", "+e);
		}
	}


	/**
	 * Waits in the background until the setup window sets Setting.stopSetup, then has endSetup run
	 * on the Swing thread.
	 */
	class WarteThread extends Thread
	{
		/**
		 * Polls the flag every 100 ms. An interrupt ends the thread without calling endSetup.
		 * Otherwise endSetup is queued with invokeLater so that it runs on the Swing thread, since
		 * it works on Swing windows.
		 */
		public void run()
		{
			while (!Setting.stopSetup)
			{
				try
				{
					sleep(100);
				}catch (InterruptedException e)
				{
					return;
				}
			}
			javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					endSetup();
				}
			});
		}
	}
}
