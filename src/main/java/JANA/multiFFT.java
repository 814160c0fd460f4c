/*
 * Runs six background threads that each cut a block of interleaved two-channel samples into a
 * reference and a microphone channel, apply a flattop window, transform both with FFT1 and FFT2,
 * and add 32 (or, for the lowest band, 53) spectrum bins into consecutive entries of
 * Main.hugo.Setting.outData. Every thread repeats this until the shared stopIt flag is set, pacing
 * itself so each cycle lasts a samplerate-dependent number of milliseconds. startFFT and stopFFT
 * use Setting.isFFTrunning so that only one set of threads exists at a time. Together the bands
 * fill outData indices 0 to 308 without gaps, from the longest transform (lowCalc, 32768 points)
 * down to four short transforms in restCalc.
 */
package JANA;

import javax.swing.JOptionPane;

/**
 * Diese Klasse dient der Verwaltung aller FFT-Routinen.
 */

public class multiFFT {
	/**
	 * Lower bound in milliseconds for each thread's sleep between cycles; it is also the sleep
	 * used when no block was delivered.
	 */
	int minWT = 18;
	Thread LowThread;
	Thread LowMidThread;
	Thread MidThread;
	Thread HighMidThread;
	Thread HighThread;
	Thread RestThread;

	boolean dualShow = true; 
	
	int waitO = 0;

	
	/**
	 * Read at the top of every run loop and before the long steps in lowCalc and lowMidCalc;
	 * startFFT clears it and stopFFT sets it.
	 */
	boolean stopIt;
	
	/**
	 * One entry per band thread (0 low, 1 lowMid, 2 mid, 3 highMid, 4 high), written after every
	 * cycle; false means the cycle left less than minWT of its time budget.
	 */
	boolean [] status= new boolean [6];
	
	/**
	 * For each band, the raw arrays hold one channel of m samples and the Complex arrays hold the
	 * m/2-bin result of tomyFFT; the old* field is the length of the current soundDaten buffer.
	 */
	double [] rawRefRest = new double [1024];
	double [] rawMicRest = new double [1024];
	Complex [] RefRest = new Complex [512];
	Complex [] MicRest = new Complex [512];
	double [] soundDatenRest=null;
	/**
	 * Kept in the outer class, so it survives a stop and restart and the buffer is reused when the
	 * delay is unchanged.
	 */
	int oldRest=0;
	
	double [] rawRefLow = new double [32768];
	double [] rawMicLow = new double [32768];
	Complex [] RefLow = new Complex [16384];
	Complex [] MicLow = new Complex [16384];
	double [] soundDatenLow=null;
	int oldLow=0;

	double [] rawRefLowMid = new double [16384];
	double [] rawMicLowMid = new double [16384];
	Complex [] RefLowMid = new Complex [8192];
	Complex [] MicLowMid = new Complex [8192];
	double [] soundDatenLowMid=null;
	int oldLowMid=0;
	
	double [] rawRefMid = new double [8192];
	double [] rawMicMid = new double [8192];
	Complex [] RefMid = new Complex [4096];
	Complex [] MicMid = new Complex [4096];
	double [] soundDatenMid=null;
	int oldMid=0;

	double [] rawRefHighMid = new double [4096];
	double [] rawMicHighMid = new double [4096];
	Complex [] RefHighMid = new Complex [2048];
	Complex [] MicHighMid = new Complex [2048];
	double [] soundDatenHighMid=null;
	int oldHighMid=0;

	double [] rawRefHigh = new double [2048];
	double [] rawMicHigh = new double [2048];
	Complex [] RefHigh = new Complex [1024];
	Complex [] MicHigh = new Complex [1024];
	double [] soundDatenHigh=null;
	int oldHigh=0;

	/**
	 * Berechnet den Offset auf den Mikrofonkanal
	 */
	private int getMicOffset(int dela){
		// Shift in the interleaved buffer for the microphone channel: a positive delay of 3 frames
		// gives 6, and zero or a negative delay gives 0.
		if (dela>0) return 2*dela; else return 0;
	}
	/**
	 * Berechnet den Offset auf den Referenzkanal
	 */
	private int getRefOffset(int dela){
		// Mirror of getMicOffset: a delay of -3 gives 6 for the reference channel, and any delay
		// of 0 or more gives 0, so at most one channel is ever shifted.
		if (dela<0) return -2*dela; else return 0;
	}
	/**
	 * Liefert die 6 Berechnungsstati als Bitmaske.
	 */
	public int getFFTStatus(){
		// Bit p is set when status[p] is true, e.g. entries 0 and 2 true give 1 + 4 = 5; the
		// double from Math.pow is narrowed back by the compound assignment.
		int ges=0;
		for (int p=0; p<6; p++) {
			if (status[p]) ges+=Math.pow(2,p);
		}
		return ges;
	}
	
	/**
	 * Creator der Klasse, deaktiviert den FFT-Status.
	 */
	public multiFFT() {
        // Clearing the flag here lets the first startFFT call create the threads.
        Main.hugo.Setting.isFFTrunning = false;
	}

	/**
	 * Stoppt alle FFT-Berechnungen.
	 */
	public void stopFFT() {
		// Does nothing unless threads were started, so a second call is harmless.
		if (Main.hugo.Setting.isFFTrunning) {
			// Records which thread was being stopped, so an exception from join can be reported
			// with that position in the dialog.
			int pos=0;
	        Main.hugo.Setting.isFFTrunning = false;
			try {
                Main.hugo.MasterDisplay.setInfoText("Stop Low Calc");
				// stopIt ends every run loop at its next check, and interrupt wakes a thread from
				// its sleep so it sees the flag sooner. join waits until each thread has ended, so
				// none is left running when startFFT clears stopIt for the new ones.
				stopIt = true;
				if ((LowThread != null) && LowThread.isAlive()) {
					LowThread.interrupt();
					LowThread.join();
				}
				if (LowMidThread != null) {
                    Main.hugo.MasterDisplay.setInfoText("Stop Low Mid Calc");
					pos = 2;
					if (LowMidThread.isAlive()) {
						LowMidThread.interrupt();
						LowMidThread.join();
					}
				}
				if (MidThread != null) {
                    Main.hugo.MasterDisplay.setInfoText("Stop Mid Calc");
					pos = 3;
					if (MidThread.isAlive()) {
						MidThread.interrupt();
						MidThread.join();
					}
				}
				if (HighMidThread != null) {
					pos = 4;
                    Main.hugo.MasterDisplay.setInfoText("Stop High Mid Calc");
					if (HighMidThread.isAlive()) {
						HighMidThread.interrupt();
						HighMidThread.join();
					}
				}
				if (HighThread != null) {
                    Main.hugo.MasterDisplay.setInfoText("Stop High Calc");
					pos = 5;
					if (HighThread.isAlive()) {
						HighThread.interrupt();
						HighThread.join();
					}
				}
				if (RestThread!=null) {
					pos=6;
                    Main.hugo.MasterDisplay.setInfoText("Stop Rest Calc");
					if (RestThread.isAlive()){
						RestThread.interrupt();
						RestThread.join();
					}
				}
				// Dropping the references lets the next startFFT build fresh Thread objects, since
				// a finished Thread cannot be started again.
				LowThread = null;
				LowMidThread = null;
				MidThread = null;
				HighMidThread = null;
				HighThread = null;
				RestThread = null;
				
                System.gc(); //Aufraeumen
			}
			catch (Exception e2) {
				JOptionPane.showMessageDialog(null,"Stop MultiFFT "+pos+", "+e2,"Stopping FFT",JOptionPane.ERROR_MESSAGE);
			}
		}
	} //stopFFT


	/**
	 * Startet alle FFT-Berechnungen.
	 */
	public void startFFT() {
		// Guarded by isFFTrunning so that a repeated call never starts a second set of threads.
		if (!Main.hugo.Setting.isFFTrunning) {
            Main.hugo.Setting.isFFTrunning = true;

			int pos=0;
			// All six threads run at minimum priority so the FFT work yields to other threads.
			int prio=Thread.MIN_PRIORITY;

			try {
				// Must be cleared before any thread starts, or its loop would end on the first
				// check.
				stopIt=false;
				LowThread = new lowCalc();
				LowThread.setPriority(prio);
				LowThread.start();
				LowMidThread = new lowMidCalc();
				LowMidThread.setPriority(prio);
				LowMidThread.start();
				pos=2;
				MidThread = new midCalc();
				MidThread.setPriority(prio);
				MidThread.start();
				pos=3;
				HighMidThread = new highMidCalc();
				HighMidThread.setPriority(prio);
				HighMidThread.start();
				pos=4;
				HighThread = new highCalc();
				HighThread.setPriority(prio);
				HighThread.start();
				pos=5;
				RestThread=new restCalc();
				RestThread.setPriority(prio);
				RestThread.start();
			} //try
			catch (Exception startError) {
				System.out.println(startError.getLocalizedMessage()+" ID: "+pos);
			}
		}
	} //startFFT

	class highCalc extends Thread {
		public void run() {
			// Block length in frames; the buffer holds twice as many doubles because the two
			// channels are interleaved.
			int m = 2048;
			int micOf = 0, refOf = 0;
			int della = 0, adella;
			double samplerate = Main.hugo.Setting.getSamplerate();
			// Cycle time in ms, fixed at thread start: at a samplerate of 48000 it is 2176000 /
			// 48000 = 45.33, rounded to 45.
			int milisec = (int) Math.round(2176000.0 / samplerate);
			// Read once per thread start, so a changed amplitude threshold only reaches this band
			// after a stop and restart.
			double ea = Main.hugo.Setting.getAmpThreshold();
			while (!stopIt) {
				long nowMillis = 0;
				boolean coll = false;
				della = Main.hugo.Setting.getDelay();
				micOf = getMicOffset(della);
				refOf = getRefOffset(della);
				// Extra doubles needed so the shifted channel still has m samples: with a delay of
				// 3 frames the buffer grows by 6 doubles.
				adella = 2 * Math.abs(della);
				try {
					// Reallocates only when the delay has changed the needed length; e.g. a delay
					// of -3 gives 4102 doubles.
					if (4096 + adella != oldHigh) {
						oldHigh = 4096 + adella;
						soundDatenHigh = new double[oldHigh];
					}
					// Only a return value of 0 leads to processing; for any other value, nowMillis
					// stays 0 and the thread just sleeps minWT.
					int dch = Main.hugo.stIntern.getDData(oldHigh, soundDatenHigh, false);
					if (dch == 0) {
						nowMillis = System.currentTimeMillis();
						int g = 0;
					// Reference samples sit at even indices and microphone samples at odd ones,
					// each shifted by its own offset; since the offsets are even, they keep that
					// parity, and the last index read is 4095 plus the larger offset.
					for (int f = 0; f < m; f++) {
							rawRefHigh[f] = soundDatenHigh[g + refOf];
							// Any sample above PEAK in magnitude marks the block as overdriven,
							// and the whole block is then skipped instead of being added to the
							// spectra.
							if (Math.abs(rawRefHigh[f]) > values.PEAK)
								coll = true;
							g = g + 1;
							rawMicHigh[f] = soundDatenHigh[g + micOf];
							if (Math.abs(rawMicHigh[f]) > values.PEAK)
								coll = true;
						g = g + 1;
					} // for f
						if (!coll & (Main.hugo.Setting.getRunState() == values.RSGO)) {
						Windowing.doWindowing("flattop", m, m, rawRefHigh, true, true);
						Windowing.doWindowing("flattop", m, m, rawMicHigh, true, true);
						RefHigh = Main.hugo.FFT1.tomyFFT(rawRefHigh, m, m); // stereo einseitig
						MicHigh = Main.hugo.FFT2.tomyFFT(rawMicHigh, m, m);
						// Bins 32 to 63 of this transform go to outData[149] to outData[180];
						// entries that are null are skipped.
						int p = 32, obi = 149;
						// Locking the outData array keeps one band's batch of 32 addValue calls
						// from interleaving with another thread's batch.
						synchronized (Main.hugo.Setting.outData) {
								while (p < 64) {
									if (Main.hugo.Setting.outData[obi] != null)
										Main.hugo.Setting.outData[obi].addValue(MicHigh[p],RefHigh[p], ea);
									p = p + 1;
									obi = obi + 1;
								}
						} // sync
					} // if klir
				} // dch==0
				} // try
				catch (Exception f1) {
					System.out.println("High Calc " +f1.getLocalizedMessage());
				}
				// Sleep is the cycle time minus the time spent since the block arrived: at 45 ms
				// with 10 ms of work the thread sleeps 35 and sets status true, and with 30 ms of
				// work the 15 is raised to minWT and status is false.
				int z =0;
				if (nowMillis == 0)
					z = minWT;
				else
					z = milisec - (int) (System.currentTimeMillis() - nowMillis);
				if (z < minWT) {
					z = minWT;
					status[4] = false;
				} else
					status[4] = true;
				try {
					sleep(z);
				} catch (InterruptedException e9) {
				}
			} // while
		} //run HC
	} //HC

	class highMidCalc extends Thread {
		public void run() {
			
			double ea = Main.hugo.Setting.getAmpThreshold();
			int m = 4096;
			int micOf = 0, refOf = 0;
			int della = 0, adella;
			double samplerate = Main.hugo.Setting.getSamplerate();
			// At 48000 samples per second, 2048000 / 48000 = 42.67, giving a 43 ms cycle.
			int milisec = (int) Math.round(2048000.0 / samplerate);
						
			while (!stopIt) {
				long nowMillis = 0;
				boolean coll = false;
				della = Main.hugo.Setting.getDelay();
				micOf = getMicOffset(della);
				refOf = getRefOffset(della);
				adella = 2 * Math.abs(della);
				try {
					// Needs 2 * 4096 doubles plus the delay shift.
					if (8192 + adella != oldHighMid) {
						oldHighMid = 8192 + adella;
						soundDatenHighMid = new double[oldHighMid];
					}
				int dch = Main.hugo.stIntern.getDData(oldHighMid, soundDatenHighMid, false);
					if (dch == 0) {
						nowMillis = System.currentTimeMillis();
						int g = 0;
						for (int f = 0; f < m; f++) {
							rawRefHighMid[f] = soundDatenHighMid[g + refOf];
							if (Math.abs(rawRefHighMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
							rawMicHighMid[f] = soundDatenHighMid[g + micOf];
							if (Math.abs(rawMicHighMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
						} // for f
						if (!coll & (Main.hugo.Setting.getRunState() == values.RSGO)) {
							Windowing.doWindowing("flattop", m, m, rawRefHighMid,
									true, true);
							Windowing.doWindowing("flattop", m, m, rawMicHighMid,
									true, true);
							RefHighMid = Main.hugo.FFT1.tomyFFT(rawRefHighMid, m, m); // stereo
																				// einseitig
							MicHighMid = Main.hugo.FFT2.tomyFFT(rawMicHighMid, m, m);
							// Bins 32 to 63 fill outData[117] to outData[148], directly below the
							// high band's range.
							int p = 32, obi = 117;
							synchronized (Main.hugo.Setting.outData) {
									while (p < 64) {
										if (Main.hugo.Setting.outData[obi] != null)
											Main.hugo.Setting.outData[obi]
													.addValue(MicHighMid[p], RefHighMid[p], ea);
										p = p + 1;
										obi = obi + 1;
									}
							} //sync
						} // if klir
						}// dch==0
				} // try
				catch (Exception f1) {
					System.out.println("High Mid Calc " + f1.getLocalizedMessage());
				}
				int z = 0;
				if (nowMillis == 0)
					z = minWT;
				else
					z = milisec - (int) (System.currentTimeMillis() - nowMillis);
				if (z < minWT) {
					z = minWT;
					status[3] = false;
				} else
					status[3] = true;
				try {
					sleep(z);
				} catch (InterruptedException e6) {
				}
			} //while
		} //HMC
	} //HMC

	class midCalc extends Thread {
		long timeLatch;

		public void run() {
			double ea = Main.hugo.Setting.getAmpThreshold();
			boolean coll;
			int m = 8192;
			int micOf = 0, refOf = 0;
			int della = 0, adella;
			double samplerate = Main.hugo.Setting.getSamplerate();
			// At 48000 samples per second, 4096000 / 48000 = 85.33, giving 85 ms.
			int milisec = (int) Math.round(4096000.0 / samplerate);
			while (!stopIt) {
				coll = false;
				long nowMillis = 0;
				della = Main.hugo.Setting.getDelay();
				micOf = getMicOffset(della);
				refOf = getRefOffset(della);

				adella = 2 * Math.abs(della);
				// Unlike highCalc, this reallocation sits outside the try block.
				if (16384 + adella != oldMid) {
					oldMid = 16384 + adella;
					soundDatenMid = new double[oldMid];
				}
				try {
					int dch = Main.hugo.stIntern.getDData(oldMid, soundDatenMid, false);
					if (dch == 0) {
						nowMillis = System.currentTimeMillis();
						int g = 0;
						for (int f = 0; f < m; f++) {
							rawRefMid[f] = soundDatenMid[g + refOf];
							if (Math.abs(rawRefMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
							rawMicMid[f] = soundDatenMid[g + micOf];
							if (Math.abs(rawMicMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
						} // for f
						if (!coll & (Main.hugo.Setting.getRunState() == values.RSGO)) {
							Windowing.doWindowing("flattop", m, m, rawRefMid, true, true);
							Windowing.doWindowing("flattop", m, m, rawMicMid, true, true);
							RefMid = Main.hugo.FFT1.tomyFFT(rawRefMid, m, m); // stereo
																		// einseitig
							MicMid = Main.hugo.FFT2.tomyFFT(rawMicMid, m, m);
							// Bins 32 to 63 fill outData[85] to outData[116].
							int p = 32, obi = 85;
							synchronized (Main.hugo.Setting.outData) {
									while (p < 64) {
										if (Main.hugo.Setting.outData[obi] != null)
											Main.hugo.Setting.outData[obi].addValue(MicMid[p],RefMid[p], ea);
										p = p + 1;
										obi = obi + 1;
									}
							} //sync
						} // if klir
					} //dch
				} //try
				catch (Exception f1) {
					System.out.println("Mid Calc " + f1.getLocalizedMessage());
				}

				int z = 0;
				if (nowMillis == 0)
					z = minWT;
				else
					z = milisec - (int) (System.currentTimeMillis() - nowMillis);
				if (z < minWT) {
					z = minWT;
					status[2] = false;
				} else
					status[2] = true;
				try {
					sleep(z);
				} catch (InterruptedException e4) {
				}
			} //while
		} //MC
	} //MC

	class lowMidCalc extends Thread {
		public void run() {

			double ea = Main.hugo.Setting.getAmpThreshold();
			int m = 16384;
			int micOf = 0, refOf = 0;
			int della = 0, adella;
			double samplerate = Main.hugo.Setting.getSamplerate();
			// At 48000 samples per second, 16384000 / 48000 = 341.33, giving 341 ms.
			int milisec = (int) Math.round(16384000.0 / samplerate);
			while (!stopIt) {
				boolean coll = false;
				long nowMillis = 0;
				
					della = Main.hugo.Setting.getDelay();
					micOf = getMicOffset(della);
					refOf = getRefOffset(della);
					adella = 2 * Math.abs(della);
					
				if (32768 + adella != oldLowMid) {
					oldLowMid = 32768 + adella;
					soundDatenLowMid = new double[oldLowMid];
				}
				try {
					int dch = Main.hugo.stIntern.getDData(oldLowMid,soundDatenLowMid, false);
					if (dch == 0) {
						nowMillis = System.currentTimeMillis();
						int g = 0;
						for (int f = 0; f < m; f++) {
							rawRefLowMid[f] = soundDatenLowMid[g + refOf];
							if (Math.abs(rawRefLowMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
							rawMicLowMid[f] = soundDatenLowMid[g + micOf];
							if (Math.abs(rawMicLowMid[f]) > values.PEAK)
								coll = true;
							g = g + 1;
						} // for f
						if (!coll & (Main.hugo.Setting.getRunState() == values.RSGO)) {
							Windowing.doWindowing("flattop", m, m, rawRefLowMid,
									true, true);
							Windowing.doWindowing("flattop", m, m, rawMicLowMid,
									true, true);
							// Once stopIt is set, the long transforms are skipped so a stop need
							// not wait for a full 16384-point FFT, and last cycle's spectra are
							// not added again.
							if (!stopIt)
							RefLowMid = Main.hugo.FFT1.tomyFFT(rawRefLowMid, m, m); // stereo
																			// einseitig
							if (!stopIt)
							MicLowMid = Main.hugo.FFT2.tomyFFT(rawMicLowMid, m, m);
							// Bins 32 to 63 fill outData[53] to outData[84]; the loop also ends
							// early once stopIt is set.
							int p = 32, obi = 53;
							synchronized (Main.hugo.Setting.outData) {
									while ((p < 64) && !stopIt) {
										if (Main.hugo.Setting.outData[obi] != null)
											Main.hugo.Setting.outData[obi].addValue(
													MicLowMid[p], RefLowMid[p],	ea);
										p = p + 1;
										obi = obi + 1;
									}
							}// sync
						} // if klir
					} // dch==0
				} // try
				catch (Exception f1) {
					System.out.println("Low Mid Calc " +f1.getLocalizedMessage());
				}
				int z = 0;
				if (nowMillis == 0)
					z = minWT;
				else
					z = milisec - (int) (System.currentTimeMillis() - nowMillis);
				if (z < minWT) {
					z = minWT;
					status[1] = false;
				} else
					status[1] = true;
				try {
					sleep(z);
				} catch (InterruptedException e5) {
				}
			}// while
		} //LMC
	} //LMC

	class restCalc extends Thread{
		int erol=0;
		public void run()
		{
			int micOf = 0, refOf = 0;
			int della = 0, adella;
			int m=1024;
			double samplerate=Main.hugo.Setting.getSamplerate();
			// At 48000 samples per second, 2048000 / 48000 = 42.67, giving 43 ms, the same pace as
			// highMidCalc.
			int milisec=(int) Math.round(2048000.0 / samplerate);
			double ea=Main.hugo.Setting.getAmpThreshold();
			
			while (!stopIt){				
				long nowMillis=0;
				della=Main.hugo.Setting.getDelay();
				micOf=getMicOffset(della);
				refOf=getRefOffset(della);
				adella=2*Math.abs(della);
				boolean coll=false;
				// The buffer is 2 * 1024 doubles plus the delay shift; the shorter passes below
				// read from its start.
				if (oldRest!= 2048+adella) {
					soundDatenRest = new double[2048+adella];
					oldRest= 2048+adella;
				}
				// Processing and the sleep both happen only when this call returns 0.
				if(Main.hugo.stIntern.getDData(oldRest, soundDatenRest,false)==0){
					try{
						nowMillis=System.currentTimeMillis();
						// Upper bin bound shared by all four passes: bins 32 to 63 of each
						// transform are used.
						int erg = 64;
						int g = 0;
						for (int f=0; f<m; f++){
							rawRefRest[f] = soundDatenRest[g+refOf];
							if (Math.abs(rawRefRest[f])>values.PEAK) coll=true;
							++g;
							rawMicRest[f] = soundDatenRest[g+micOf];
							if (Math.abs(rawMicRest[f])>values.PEAK) coll=true;
							++g;
							}
						if (!coll & (Main.hugo.Setting.getRunState()==values.RSGO)){
							Windowing.doWindowing("flattop", m, m, rawRefRest, true, true);
							Windowing.doWindowing("flattop", m, m, rawMicRest, true, true);
									
							RefRest = Main.hugo.FFT1.tomyFFT(rawRefRest,m,m);
							MicRest = Main.hugo.FFT2.tomyFFT(rawMicRest,m,m);
								
							// The full 1024-point pass fills outData[181] to outData[212].
							int p=32, obi=181;
							if (Main.hugo.Setting.outData[obi]!=null){
								synchronized(Main.hugo.Setting.outData){
									while (p<erg){
										Main.hugo.Setting.outData[obi].addValue(MicRest[p],RefRest[p],ea);
										++p;++obi;
										} //while
								} //sync
							}// if outdata
								
							// nacheinander kuerzere FFTs ueber den Anfang derselben Daten fuer die hoechsten Baender
							erol=3;
							// The shorter passes need no peak check, because their samples are a
							// subset of the block that has already passed the check.
							g = 0;
							for (int f=0; f<(m/2); ++f){
								rawRefRest[f] = soundDatenRest[g+refOf];
								++g;
								rawMicRest[f] = soundDatenRest[g+micOf];
								++g;
								}
								
								Windowing.doWindowing("flattop", m/2, m/2, rawRefRest, true, true);
								Windowing.doWindowing("flattop", m/2, m/2, rawMicRest, true, true);
								
								RefRest = Main.hugo.FFT1.tomyFFT(rawRefRest,m/2,m/2);
								MicRest = Main.hugo.FFT2.tomyFFT(rawMicRest,m/2,m/2);
								p=32;
								// The 512-point pass fills outData[213] to outData[244], so each
								// halving of the length covers the next 32 entries.
								obi=213;
								synchronized(Main.hugo.Setting.outData){
								while (p<erg){
									if (Main.hugo.Setting.outData[obi]!=null){
										Main.hugo.Setting.outData[obi].addValue(MicRest[p], RefRest[p],ea);
										} //outdata!=null
									++p;++obi;
									} //while
								} //sync
								erol=4;
								g = 0;
								for (int f=0; f<(m/4); ++f){
									rawRefRest[f] = soundDatenRest[g+refOf];
									++g;
									rawMicRest[f] = soundDatenRest[g+micOf];
									++g;
									}
								Windowing.doWindowing("flattop", m/4, m/4, rawRefRest, true, true);
								Windowing.doWindowing("flattop", m/4, m/4, rawMicRest, true, true);
								RefRest = Main.hugo.FFT1.tomyFFT(rawRefRest,m/4,m/4);
								MicRest = Main.hugo.FFT2.tomyFFT(rawMicRest,m/4,m/4);
								p=32;
								// The 256-point pass fills outData[245] to outData[276].
								obi=245;
								synchronized(Main.hugo.Setting.outData){
								while (p<erg){
									if (Main.hugo.Setting.outData[obi]!=null){
										Main.hugo.Setting.outData[obi].addValue(MicRest[p], RefRest[p],ea);
										} //outdata!=null
									++p;++obi;
									} //while
								} //sync
								g = 0;
								for (int f=0; f<(m/8); ++f){
									rawRefRest[f] = soundDatenRest[g+refOf];
									++g;
									rawMicRest[f] = soundDatenRest[g+micOf];
									++g;
									}
								Windowing.doWindowing("flattop", m/8, m/8, rawRefRest, true, true);
								Windowing.doWindowing("flattop", m/8, m/8, rawMicRest, true, true);
								RefRest = Main.hugo.FFT1.tomyFFT(rawRefRest,m/8,m/8);
								MicRest = Main.hugo.FFT1.tomyFFT(rawMicRest,m/8,m/8);
								p=32;
								// The 128-point pass fills outData[277] to outData[308], the end
								// of the range filled by all six threads.
								obi=277;
								synchronized(Main.hugo.Setting.outData){
								while (p<erg){
									if (Main.hugo.Setting.outData[obi]!=null){
										Main.hugo.Setting.outData[obi].addValue(MicRest[p], RefRest[p],ea);
										} //outdata!=null
									++p;++obi;
									} //while
								} //sync
							}//klir
						}//try
					catch (Exception f1)
						{
							// erol shows the last stage marker reached, 3 or 4, to place the
							// failure within the shorter passes.
							System.out.println(f1.getLocalizedMessage()+"   Rest Calc, ID: "+erol);
							}
					// Same pacing as the other bands, but no status entry is written here.
					long z=0;
					if (nowMillis==0) z=minWT;
					else{
						z = milisec - (int)(System.currentTimeMillis() - nowMillis);
						if (z<minWT) z=minWT;
						}
					try {
						sleep(z);
						}
						catch (InterruptedException e1)
						{}
					} //if
				} /* while*/
			} /* run */
		} //RC

	class lowCalc extends Thread {
		/**
		 * These are fields of the thread object rather than locals, but only run uses them.
		 */
		int micOf, refOf, della = 0, adella;

		public void run() {
			boolean coll;
			double ea;
			double samplerate = Main.hugo.Setting.getSamplerate();
			// At 48000 samples per second, 32768000 / 48000 = 682.67, giving 683 ms.
			int milisec = (int) Math.round(32768000.0 / samplerate);

			while (!stopIt) {
				coll = false;
				long nowMillis = 0;
				try {
					della = Main.hugo.Setting.getDelay();
					micOf = getMicOffset(della);
					refOf = getRefOffset(della);
					adella = 2 * Math.abs(della);
					// Needs 2 * 32768 = 65536 doubles plus the delay shift.
					if (65536 + adella != oldLow)
						{
							oldLow = 65536 + adella;
							soundDatenLow = new double[oldLow];
						}
					// This band is the only one that passes true as the third argument.
					int dch = Main.hugo.stIntern.getDData(oldLow, soundDatenLow, true);
					if (dch == 0) {
						nowMillis = System.currentTimeMillis();
						int g = 0;
						for (int f = 0; f < 32768; ++f) {
							rawRefLow[f] = soundDatenLow[g + refOf];
							if (Math.abs(rawRefLow[f]) > values.PEAK)
								coll = true;
							++g;
							rawMicLow[f] = soundDatenLow[g + micOf];
							if (Math.abs(rawMicLow[f]) > values.PEAK)
								coll = true;
							++g;
						} // for f
						if (!coll && (Main.hugo.Setting.getRunState() == values.RSGO)) {
							if (!stopIt)
								Windowing.doWindowing("flattop", 32768, 32768,
										rawRefLow, true, true);
							if (!stopIt)
								Windowing.doWindowing("flattop", 32768, 32768,
										rawMicLow, true, true);
							if (!stopIt)
								RefLow = Main.hugo.FFT1.tomyFFT(rawRefLow, 32768, 32768);
							if (!stopIt)
								MicLow = Main.hugo.FFT2.tomyFFT(rawMicLow, 32768, 32768);
							// Starting at bin 11 rather than 32, bins 11 to 63 fill outData[0] to
							// outData[52], so this band covers 53 entries.
							int p = 11, obi = 0;
							// Read every cycle, so a changed threshold applies to this band from
							// its next block.
							ea = Main.hugo.Setting.getAmpThreshold();
							synchronized (Main.hugo.Setting.outData) {
									// A stop that skipped a step above leaves last cycle's
									// spectra, which are not added again.
									while ((p < 64) && !stopIt) {
										if (Main.hugo.Setting.outData[obi] != null)
											Main.hugo.Setting.outData[obi].addValue(
													MicLow[p],RefLow[p], ea);
										++p;
										++obi;
									}
							} //sync
						} // if klir
					} //dch==0
				}// try
				catch (Exception f1) {
					System.out.println("Low Calc " + f1.getLocalizedMessage());
				}
				int z = 0;
				if (nowMillis == 0)
					z = minWT;
				else
					z = milisec - (int) (System.currentTimeMillis() - nowMillis);
				if (z < minWT) {
					z = minWT;
					status[0] = false;
				} else
					status[0] = true;
				try {
						sleep(z);
					}
				catch (InterruptedException e1) {
				}
			}
		} //LC
	} //LC

} //Klasse
