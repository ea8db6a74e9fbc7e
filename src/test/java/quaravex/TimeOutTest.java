/*
 * Checks JSSCConnection's time limits and how SerialConnector's two Swing timers act on them.
 * Private time stamps are set back by reflection and timer listeners are run directly, so limits
 * of minutes take seconds to test.
 */
package quaravex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

public class TimeOutTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void checkReceivedAndCheckMeasurementTimeOnBothSidesOfTheirLimits() throws Exception
	{
		JSSCConnection connection = new JSSCConnection(true);
		long now = System.currentTimeMillis();
		// checkReceived is true within 180 seconds of lastRec and false beyond; 179000 and 181000
		// ms sit one second on each side.
		ScribeFixture.setField(connection, "lastRec", now - 179000);
		assertTrue(connection.checkReceived());
		ScribeFixture.setField(connection, "lastRec", now - 181000);
		assertFalse(connection.checkReceived());
		// checkMeasurementTime applies a 600-second limit to lastMeasurement the same way.
		ScribeFixture.setField(connection, "lastMeasurement", now - 599000);
		assertTrue(connection.checkMeasurementTime());
		ScribeFixture.setField(connection, "lastMeasurement", now - 601000);
		assertFalse(connection.checkMeasurementTime());
	}

	@Test
	public void deviceThatDoesNotIdentifyItselfIsClosedAfterFiveSeconds() throws Exception
	{
		// A supported device first, then a port where nothing answers on the same path.
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		ScribeFixture.click(scribe.window, "Disconnect");
		ScribeFixture.waitFor("disconnected", () -> ScribeFixture.button(scribe.window, "Start / Connect"));
		scribe.startBarePort();
		// The device path becomes a symbolic link to the socat port, so the same COM setting now
		// opens a port where nothing answers.
		Files.delete(Paths.get(ScribeFixture.DEVICE));
		Files.createSymbolicLink(Paths.get(ScribeFixture.DEVICE), Paths.get(ScribeFixture.BARE_PORT));
		// The first connection's own 5-second check passes first.
		Thread.sleep(5000);
		ScribeFixture.click(scribe.window, "Start / Connect");
		ScribeFixture.waitFor("connected", () -> ScribeFixture.button(scribe.window, "Disconnect"));
		long connected = System.currentTimeMillis();
		ScribeFixture.dismiss("Not Valid Device");
		// The message must come more than four seconds after connecting, showing the check waits
		// for the device rather than failing at once.
		assertTrue(System.currentTimeMillis() - connected > 4000);
		ScribeFixture.waitFor("disconnected", () -> ScribeFixture.button(scribe.window, "Start / Connect"));
		assertFalse(scribe.serialConnector.isConnected());
	}

	private void fire(Timer timer) throws Exception
	{
		// fire runs each listener on the event thread with a null event, without waiting out the
		// timer's delay.
		SwingUtilities.invokeLater(() -> {
			for (ActionListener listener : timer.getActionListeners())
				listener.actionPerformed(null);
		});
	}

	@Test
	public void pollingAsksForTheBatteryAndClosesWhenNothingCameIn() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		Timer polling = (Timer) ScribeFixture.field(scribe.serialConnector, "pollingTimer");
		Timer timeOut = (Timer) ScribeFixture.field(scribe.serialConnector, "timeOutTimer");
		assertTrue(polling.isRunning() && timeOut.isRunning());
		fire(polling);
		// One such query is sent on connecting, so a count of two shows the fired poll sent
		// another.
		ScribeFixture.waitFor("the second poll", () -> scribe.deviceLog.stream().filter("got AT+BC?"::equals).count() == 2);
		assertTrue(scribe.serialConnector.isConnected());

		Object connection = ScribeFixture.field(scribe.serialConnector, "jsscConnection");
		// A lastRec of 0 is far past the 180-second limit, so the next poll closes the connection
		// and stops both timers.
		ScribeFixture.setField(connection, "lastRec", 0L);
		fire(polling);
		ScribeFixture.dismiss("Connection Closed: Timed Out");
		assertFalse(scribe.serialConnector.isConnected() || polling.isRunning() || timeOut.isRunning());
	}

	@Test
	public void noMeasurementForTenMinutesClosesTheConnection() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		Object connection = ScribeFixture.field(scribe.serialConnector, "jsscConnection");
		// A lastMeasurement of 0 is past the 600-second limit, so firing timeOutTimer closes the
		// connection.
		ScribeFixture.setField(connection, "lastMeasurement", 0L);
		fire((Timer) ScribeFixture.field(scribe.serialConnector, "timeOutTimer"));
		ScribeFixture.dismiss("Connection Closed: No Measurement Received for 10 minutes.");
		assertFalse(scribe.serialConnector.isConnected());
	}
}
