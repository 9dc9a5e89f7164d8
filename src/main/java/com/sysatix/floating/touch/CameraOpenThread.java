/*
 * Background thread that opens the camera through a CameraController and hands the result to
 * GalaxyTorchService under the service's lock.
 */
package com.sysatix.floating.touch;

/**
 * Opens the camera off the main thread, then hands the controller to GalaxyTorchService and wakes
 * its toggle task.
 */
class CameraOpenThread extends Thread {
	final GalaxyTorchService service;
	final CameraController controller;

	CameraOpenThread(GalaxyTorchService service, CameraController controller) {
		// The thread takes the service's TAG as its name.
		super(GalaxyTorchService.TAG);
		this.service = service;
		this.controller = controller;
	}

	@Override
	public void run() {
		boolean opened = controller.openCamera();
		service.lock.lock();
		try {
			// torch is set only when the open succeeded, so a null torch marks a failure. camera
			// is set either way, so waiters can tell the attempt is finished.
			service.torch = opened ? controller : null;
			service.camera = controller;
			// signalAll must be called while the lock is held. It wakes every thread waiting on
			// cameraReady.
			service.cameraReady.signalAll();
		} finally {
			service.lock.unlock();
		}
	}
}
