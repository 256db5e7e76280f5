package com.garberix.coolermaster;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Samples /proc/stat on its own thread while it runs and keeps the total CPU use in percent,
 * newest first.
 */
public class ServiceReader extends Service {

	private static final long INTERVAL = 1000;
	private static final int MAX_SAMPLES = 60;

	private final List<Float> cpuTotalP = new CopyOnWriteArrayList<Float>();
	private final IBinder binder = new ServiceReaderDataBinder();
	private Thread readThread;

	/** Hands the bound client this service. */
	public class ServiceReaderDataBinder extends Binder {
		public ServiceReader getService() {
			return ServiceReader.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		readThread = new Thread(readRunnable, "ServiceReader");
		readThread.setDaemon(true);
		readThread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		readThread.interrupt();
	}

	/** Total CPU use in percent, newest at index 0; empty until two readings were taken. */
	public List<Float> getCPUTotalP() {
		return cpuTotalP;
	}

	private final Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			long lastTotal = -1;
			long lastIdle = -1;
			while (!Thread.currentThread().isInterrupted()) {
				long[] times = readCpuTimes();
				if (times != null) {
					if (lastTotal >= 0) {
						long deltaTotal = times[0] - lastTotal;
						long deltaIdle = times[1] - lastIdle;
						if (deltaTotal > 0) {
							cpuTotalP.add(0, 100f * (deltaTotal - deltaIdle) / deltaTotal);
							if (cpuTotalP.size() > MAX_SAMPLES) {
								cpuTotalP.remove(cpuTotalP.size() - 1);
							}
						}
					}
					lastTotal = times[0];
					lastIdle = times[1];
				}
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	/**
	 * Reads the first line of /proc/stat, "cpu  user nice system idle iowait irq softirq steal
	 * ...", and returns {total, idle + iowait}, or null if it cannot be read.
	 */
	private static long[] readCpuTimes() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
			String line;
			try {
				line = reader.readLine();
			} finally {
				reader.close();
			}
			if (line == null || !line.startsWith("cpu ")) {
				return null;
			}
			String[] fields = line.trim().split("\\s+");
			long total = 0;
			// user to steal; guest and guest_nice are already counted in user and nice
			for (int i = 1; i < fields.length && i <= 8; i++) {
				total += Long.parseLong(fields[i]);
			}
			long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
			return new long[] { total, idle };
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
