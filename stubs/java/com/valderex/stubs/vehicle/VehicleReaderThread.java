// Part of the vehicle stand-in (see Vehicle.java): the vehicle's receiving side of the serial link.
package com.valderex.stubs.vehicle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what the app writes and hands it to the vehicle until the vehicle closes. A serial line has
 * no end: a failed read is tried again after a short pause.
 */
class VehicleReaderThread extends Thread {
	private final Vehicle vehicle;
	private final InputStream in;

	VehicleReaderThread(Vehicle vehicle, InputStream in) {
		this.vehicle = vehicle;
		this.in = in;
		setDaemon(true);
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		int count = 0;
		while (!vehicle.isClosed()) {
			try {
				int n = in.read(buffer, count, buffer.length - count);
				if (n < 0) {
					return;
				}
				count += n;
				int used = vehicle.handle(buffer, count);
				System.arraycopy(buffer, used, buffer, 0, count - used);
				count -= used;
				if (count == buffer.length) {
					count = 0;
				}
			} catch (IOException e) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e2) {
					return;
				}
			}
		}
	}
}
