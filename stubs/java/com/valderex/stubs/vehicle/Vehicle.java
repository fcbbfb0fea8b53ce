// Stand-in for the electric vehicle's Bluetooth SPP alarm/controller unit (no registry serves one).
// A plain serial peer over two streams: it reads the command packets the app writes, answers with
// the frames the app parses, and can send readings, alarms and charger frames on request.
package com.valderex.stubs.vehicle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle on the other end of the SPP link.
 * <p>
 * Packets it takes (header, code, then data): CF c (a 2-byte command: 08 protect, 04 unprotect,
 * 02 mute, 01 find car, 06 one-key start, 03 anti-snatch, 51 front, 55 cushion), DF CC p0 p1 p2
 * (pairing: checked against the stored password; any is right when there is none), DF 14 p0 p1 p2
 * (new password, only after a pairing with the right password), DF 08 / DF 10 (read the mode /
 * induction config), DF 18 f b l / DF 20 r d v (write them).
 * <p>
 * Frames it sends: the CF c echo followed by an AF status frame (AF event status_hi status_lo)
 * after each command; DF CC 000000 (right password) or FFFFFF (wrong); DF 14 with the stored
 * password; DF 08 / DF 10 / DF 18 / DF 20 with the config; and, when asked, AE C1 (voltage),
 * AE EE (gear and speed), AE CA (mileage), AF with alarm bits, BA / BB (charger).
 * <p>
 * Status word bits: 0x0001 protected, 0x0002 unlocked, 0x0008 find car (in the frame answering
 * CF 01 only), 0x0010 started, 0x0020 anti-snatch, 0x0040 vibration alarm, 0x0080 lock alarm,
 * 0x0100 battery low, 0x0200 throttle, 0x0400 controller, 0x0800 motor, 0x1000 brake fault,
 * 0x2000 inducing mode, 0x4000 induction active, 0x8000 cruise.
 */
public class Vehicle {
	public static final int PROTECTED = 0x0001;
	public static final int UNLOCKED = 0x0002;
	public static final int FIND_CAR = 0x0008;
	public static final int STARTED = 0x0010;
	public static final int ANTI_SNATCH = 0x0020;
	public static final int VIBRATION_ALARM = 0x0040;
	public static final int LOCK_ALARM = 0x0080;

	/** AF event codes this stand-in sends: none, vibration alarm, lock alarm. */
	public static final int EVENT_NONE = 0;
	public static final int EVENT_VIBRATION_ALARM = 7;
	public static final int EVENT_LOCK_ALARM = 8;

	private static final int CF = 0xCF;
	private static final int DF = 0xDF;

	private final InputStream fromApp;
	private final OutputStream toApp;
	private final List<String> received = new ArrayList<String>();
	private VehicleReaderThread reader = null;
	private volatile boolean closed = false;

	private byte[] password = { 0x11, (byte) 0x81, 0x09 };
	private boolean paired = false;
	private int status = 0;
	/** Mode config: flags, battery code, lock mode (DF 08 / DF 18). */
	private byte[] modeConfig = { 0x47, 0x01, 0x03 };
	/** Induction config: rssi threshold, distance, vibration (DF 10 / DF 20). */
	private byte[] inductionConfig = { -25, -60, 0x0C };

	/**
	 * A vehicle reading what the app writes from fromApp and writing its frames to toApp.
	 */
	public Vehicle(InputStream fromApp, OutputStream toApp) {
		this.fromApp = fromApp;
		this.toApp = toApp;
	}

	/** Starts reading the app's packets on a thread of its own. */
	public synchronized void start() {
		if (reader == null) {
			reader = new VehicleReaderThread(this, fromApp);
			reader.start();
		}
	}

	/** Ends the link from the vehicle's side: the app's read reaches the end of the stream. */
	public void close() {
		closed = true;
		try {
			toApp.close();
		} catch (IOException e) {
		}
		try {
			fromApp.close();
		} catch (IOException e) {
		}
		VehicleReaderThread r = reader;
		if (r != null) {
			r.interrupt();
		}
	}

	boolean isClosed() {
		return closed;
	}

	/**
	 * Takes the bytes read so far and answers every whole packet; returns how many bytes it used
	 * (the rest is kept for the next read). Bytes that start no packet are skipped.
	 */
	synchronized int handle(byte[] buffer, int count) throws IOException {
		int used = 0;
		while (used < count) {
			int header = buffer[used] & 0xFF;
			if (header != CF && header != DF) {
				used++;
				continue;
			}
			if (count - used < 2) {
				break;
			}
			int code = buffer[used + 1] & 0xFF;
			int length = header == DF && code != 0x08 && code != 0x10 ? 5 : 2;
			if (count - used < length) {
				break;
			}
			byte[] packet = new byte[length];
			System.arraycopy(buffer, used, packet, 0, length);
			used += length;
			received.add(hex(packet));
			notifyAll();
			if (header == CF) {
				command(code);
			} else {
				config(code, packet);
			}
		}
		return used;
	}

	/** A CF command: changes the state, echoes it and sends the new status. */
	private void command(int code) throws IOException {
		int shown = 0;
		switch (code) {
		case 0x08:
			status = status & ~(UNLOCKED | STARTED) | PROTECTED;
			break;
		case 0x04:
			status = status & ~(PROTECTED | VIBRATION_ALARM | LOCK_ALARM) | UNLOCKED;
			break;
		case 0x02:
			status = status & ~(VIBRATION_ALARM | LOCK_ALARM);
			break;
		case 0x01:
			shown = FIND_CAR;
			break;
		case 0x06:
			status = status & ~PROTECTED | UNLOCKED | STARTED;
			break;
		case 0x03:
			status = status | ANTI_SNATCH;
			break;
		default:
			break;
		}
		send(CF, code);
		sendStatusWord(EVENT_NONE, status | shown);
	}

	/** A DF packet: pairing, password and config reads/writes. */
	private void config(int code, byte[] packet) throws IOException {
		switch (code) {
		case 0xCC:
			paired = password == null
					|| packet[2] == password[0] && packet[3] == password[1] && packet[4] == password[2];
			if (paired) {
				send(DF, 0xCC, 0x00, 0x00, 0x00);
			} else {
				send(DF, 0xCC, 0xFF, 0xFF, 0xFF);
			}
			break;
		case 0x14:
			if (paired) {
				password = new byte[] { packet[2], packet[3], packet[4] };
				send(DF, 0x14, password[0], password[1], password[2]);
			} else {
				send(DF, 0x14, 0xFF, 0xFF, 0xFF);
			}
			break;
		case 0x08:
			send(DF, 0x08, modeConfig[0], modeConfig[1], modeConfig[2]);
			break;
		case 0x10:
			send(DF, 0x10, inductionConfig[0], inductionConfig[1], inductionConfig[2]);
			break;
		case 0x18:
			modeConfig = new byte[] { packet[2], packet[3], packet[4] };
			send(DF, 0x18, modeConfig[0], modeConfig[1], modeConfig[2]);
			break;
		case 0x20:
			inductionConfig = new byte[] { packet[2], packet[3], packet[4] };
			send(DF, 0x20, inductionConfig[0], inductionConfig[1], inductionConfig[2]);
			break;
		default:
			break;
		}
	}

	/**
	 * Forgets the password, as the vehicle's own reset does. With no password the link is paired as
	 * it stands, which the vehicle says at once (DF CC 000000); DF 14 then sets a new password.
	 */
	public synchronized void resetPassword() throws IOException {
		password = null;
		paired = true;
		send(DF, 0xCC, 0x00, 0x00, 0x00);
	}

	/** Sends the battery voltage in tenths of a volt (AE C1, 16 bits). */
	public void sendVoltage(int tenthsOfVolt) throws IOException {
		send(0xAE, 0xC1, tenthsOfVolt >> 8, tenthsOfVolt);
	}

	/** Sends the gear and the speed in km/h (AE EE gear, 16 bits). */
	public void sendSpeed(int gear, int speed) throws IOException {
		send(0xAE, 0xEE, gear, speed >> 8, speed);
	}

	/** Sends the mileage in tenths of a km (AE CA, 24 bits). */
	public void sendMileage(int tenthsOfKm) throws IOException {
		send(0xAE, 0xCA, tenthsOfKm >> 16, tenthsOfKm >> 8, tenthsOfKm);
	}

	/**
	 * Raises the alarm: sets the lock alarm (or the vibration alarm) bit and sends the status with
	 * the matching alarm event. It lasts until CF 04 or CF 02.
	 */
	public synchronized void sendAlarm(boolean lockAlarm) throws IOException {
		status |= lockAlarm ? LOCK_ALARM : VIBRATION_ALARM;
		sendStatusWord(lockAlarm ? EVENT_LOCK_ALARM : EVENT_VIBRATION_ALARM, status);
	}

	/** Sets or clears status bits (faults, modes...) and sends the status with this event. */
	public synchronized void sendStatus(int event, int bits, boolean on) throws IOException {
		status = on ? status | bits : status & ~bits;
		sendStatusWord(event, status);
	}

	/**
	 * Sends a charger reading (BA): battery health (100 = normal), second value, current in steps
	 * of 0.02 A, capacity in percent (100 = full).
	 */
	public void sendCharger(int health, int second, int current, int percent) throws IOException {
		send(0xBA, health, second, current, percent);
	}

	/**
	 * Sends the charger state (BB): fault bits (0 = none), temperature in degrees, minutes left
	 * (16 bits, low byte first).
	 */
	public void sendChargerState(int faults, int temperature, int minutesLeft) throws IOException {
		send(0xBB, faults, temperature, minutesLeft, minutesLeft >> 8);
	}

	/** The packets received from the app so far, as upper-case hex ("DFCC118109"). */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/** Waits up to timeoutMillis until the app has sent this packet (hex); true if it has. */
	public synchronized boolean waitForPacket(String hexPacket, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!received.contains(hexPacket)) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** The stored password as hex ("118109"). */
	public synchronized String getPassword() {
		return hex(password);
	}

	/** True after a pairing with the right password on this link. */
	public synchronized boolean isPaired() {
		return paired;
	}

	/** The mode config (flags, battery code, lock mode) as hex. */
	public synchronized String getModeConfig() {
		return hex(modeConfig);
	}

	/** Sends an AF status frame: event, status word high and low byte. */
	private void sendStatusWord(int event, int word) throws IOException {
		send(0xAF, event, word >> 8, word);
	}

	/** Writes one frame in one write, so it reaches the app's read whole. */
	private void send(int... values) throws IOException {
		byte[] frame = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			frame[i] = (byte) values[i];
		}
		synchronized (toApp) {
			toApp.write(frame);
			toApp.flush();
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02X", b & 0xFF));
		}
		return text.toString();
	}
}
