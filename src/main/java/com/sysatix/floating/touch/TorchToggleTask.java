/*
 * Flips the torch in three steps: onPreExecute records whether the torch is on, doInBackground
 * waits for the service's camera and sets the opposite state, and onPostExecute reads the real
 * state back. If the state did not change, a centered toast says the flash is not available. When
 * the torch ends up on, the service moves to the foreground with a notification; otherwise the
 * service stops itself.
 */
package com.sysatix.floating.touch;

import android.app.Notification;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

class TorchToggleTask extends AsyncTask<Void, Integer, Boolean> {

	/**
	 * Set once for the class: the assertion in onPostExecute is checked only when assertions are
	 * enabled for GalaxyTorchService.
	 */
	private static final boolean assertionsDisabled = !GalaxyTorchService.class.desiredAssertionStatus();

	final GalaxyTorchService service;
	private boolean wasTorchOn;

	TorchToggleTask(GalaxyTorchService service) {
		this.service = service;
	}

	@Override
	protected void onPreExecute() {
		Logger.logDebug(GalaxyTorchService.TAG, "onPreExecute");
		// A null torch counts as off, so the task will try to turn it on.
		wasTorchOn = service.torch != null ? service.torch.isTorchOn() : false;
		Logger.logDebug(GalaxyTorchService.TAG, "Current torch state: " + (wasTorchOn ? "on" : "off"));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Logger.logDebug(GalaxyTorchService.TAG, "doInBackground");

		// Wait until the camera has been set
		service.lock.lock();
		try {
			// The loop re-checks after each wake, so it leaves only once camera is non-null, after
			// cameraReady is signalled under this lock.
			while (service.camera == null) {
				service.cameraReady.await();
			}
		} catch (InterruptedException e) {
			Logger.logWarning(GalaxyTorchService.TAG, "InterruptedException: " + e.getLocalizedMessage());
			// An interrupt ends the task with false; finally still releases the lock.
			return false;
		} finally {
			service.lock.unlock();
		}

		try {
			// A null torch and any exception from setTorch both give false.
			return service.torch == null ? false : service.torch.setTorch(!wasTorchOn);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		Logger.logDebug(GalaxyTorchService.TAG, "onPostExecute: " + success.toString());
		if (!success) {
			Logger.logWarning(GalaxyTorchService.TAG, "Cannot toggle camera LED");
		}

		boolean torchOn = service.torch == null ? false : service.torch.isTorchOn();
		Logger.logDebug(GalaxyTorchService.TAG, "Current torch state should be " + (wasTorchOn ? "off" : "on") + " and it is " +
				(torchOn ? "on" : "off"));
		// With assertions enabled, a state that did not flip throws here, before the toast below
		// can show.
		if (!assertionsDisabled && torchOn != !wasTorchOn) {
			throw new AssertionError();
		}
		// Example: wasTorchOn false and torchOn still false means the toggle had no effect.
		if (torchOn == wasTorchOn) {
			Logger.logWarning(GalaxyTorchService.TAG, "Current torch state after toggle did not change");
			Toast toast = Toast.makeText(service.getApplicationContext(),
					R.string.flash_not_available, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}

		if (torchOn) {
			Logger.logDebug(GalaxyTorchService.TAG, "We toggled on. Creating an ongoing notification and start foreground service.");
			Notification notification = service.createNotification();
			service.startForeground(1, notification);
			com.c.a.a_2.a(service.getApplicationContext(), "torch_on");
			com.c.a.a_2.b(service.getApplicationContext(), "torch");
		} else {
			com.c.a.a_2.c(service.getApplicationContext(), "torch");
			Logger.logDebug(GalaxyTorchService.TAG, "We toggled off. Stopping service...");
			service.stopSelf();
		}
	}
}
