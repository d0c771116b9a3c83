/*
 * Runs a background service whose single thread wakes about once a second to refresh shared game
 * timers and stats and to count down the first event's remaining time. All the state it reads and
 * writes lives in static fields of CoreConstants. onCreate starts the thread and onDestroy stops
 * it.
 */
package com.zenlenix.nationsatwar.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;

import java.util.Calendar;
import java.util.Timer;

public class updateTimer extends Service {
	private Long counter = 0L;
	private Timer timer;
	private Thread tickThread;
	private final Calendar time;
	
	public updateTimer() {
		this.timer = new Timer();
		this.time = Calendar.getInstance();
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients cannot bind, so the service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// A failure here is only printed, leaving the service running with no tick loop.
			this.startTickThread();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.shutdownCounter();
		if (this.tickThread != null) {
			// The interrupt wakes the thread from its sleep, and the resulting
			// InterruptedException ends the loop.
			this.tickThread.interrupt();
			this.tickThread = null;
		}
	}
	
	@Override
	public void onStart(final Intent intent,final int startId) {
		Log.i("service ", "service onStart ");
		super.onStart(intent, startId);
	}
	
	private void startTickThread() throws Exception {
		this.tickThread = new Thread() {
			@Override
			public void run() {
				try {
					// isCheck makes the close request fire once per expiry, because while the time
					// stays at zero with the flag set the outer test fails.
					boolean isCheck = false;
					while (true) {
						if (CoreConstants.GANG_INFO != null) {
							// These refreshes are skipped until gang info is loaded.
							Methods.updateAllTimersWithProfileOption();
							Methods.updateTimelyStats();
						}
						// Any exception from the event checks, such as one from an empty list, is
						// swallowed so the loop keeps ticking.
						try {
							// Count the current event down each second; when certain events run out, ask the job screen to close once
							if(((CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() > 0) ||  !isCheck) && CoreConstants.EVENT_INFOLIST!=null
													&& CoreConstants.EVENT_INFOLIST.size() > 0
													&& CoreConstants.EVENT_INFOLIST.get(0) != null) {
								if(CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() > 0) {
									// For example, a remaining time of 2 becomes 1 and then 0 over
									// two ticks, and on the third tick an event with id 3 sets the
									// close flag.
									CoreConstants.EVENT_INFOLIST.get(0).setRemainingTime(CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() - 1);
									isCheck = false;
								} else if((CoreConstants.EVENT_INFOLIST.get(0).getId() == 1 )|| (CoreConstants.EVENT_INFOLIST.get(0).getId() == 3 ) || (CoreConstants.EVENT_INFOLIST.get(0).getId() == 4 ) || (CoreConstants.EVENT_INFOLIST.get(0).getId() == 5 )) {
									CoreConstants.isNeedToCloseJobScreen = true;
									isCheck = true;
								}
								 
							}
						} catch (final Exception e) {
						}
						Thread.sleep(1000);
					}
				} catch (final InterruptedException e) {
				}
			}
		};
		this.tickThread.start();
	}
	
	private void shutdownCounter() {
		if (this.timer != null) {
			this.timer.cancel();
		}
	}
	
}
