/*
 * Checks connecting and disconnecting through the main window: a normal connection, a port that
 * cannot be opened, a read error after the device process ends, and choosing a port in
 * MainWindow's combo box. Each test has its own ScribeFixture, and the @After method closes the
 * program, every process it started and every open window.
 */
package quaravex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jssc.SerialPortEventListener;

public class ConnectTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void connectAsksTheDeviceAndDisconnectPutsTheButtonBack() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		// The device process logs each command it receives as a "got" line, so these two entries
		// show the program queried it after connecting.
		ScribeFixture.waitFor("the device's commands",
				() -> scribe.deviceLog.contains("got AT+BC?") && scribe.deviceLog.contains("got AT+SN?"));
		assertTrue(ScribeFixture.button(scribe.window, "Widget").isEnabled());
		assertTrue(ScribeFixture.button(scribe.window, "Mute").isEnabled());
		// click only queues doClick on the event thread, so the Start / Connect button is waited
		// for rather than checked at once.
		ScribeFixture.click(scribe.window, "Disconnect");
		ScribeFixture.waitFor("disconnected", () -> ScribeFixture.button(scribe.window, "Start / Connect"));
		assertFalse(scribe.serialConnector.isConnected());
		assertFalse(ScribeFixture.button(scribe.window, "Widget").isEnabled());
	}

	@Test
	public void portThatWontOpenLeavesItDisconnected() throws Exception
	{
		// Nothing ever creates target/ttyMissing, so opening fails and the program shows its
		// plug-in message.
		ScribeFixture.writeSettings("Manual", new File("target/ttyMissing").getAbsolutePath(), "Down", 0, ".", 2, "mm");
		scribe.start();
		ScribeFixture.click(scribe.window, "Start / Connect");
		ScribeFixture.dismiss("Check Bluetooth dongle / USB lead is plugged in and press the button on the device.");
		ScribeFixture.waitFor("the button", () -> ScribeFixture.button(scribe.window, "Start / Connect"));
		assertFalse(scribe.serialConnector.isConnected());
	}

	@Test
	public void readErrorWhenTheDeviceIsUnpluggedClosesTheConnection() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		// device holds the last process the fixture started; waiting for it to end makes sure its
		// end of the port is gone before the read event is handed in.
		Process device = (Process) ScribeFixture.field(scribe, "device");
		device.destroy();
		device.waitFor();
		// A hung-up port raises no more events here: the test hands the reader the one a driver raises on unplugging.
		Object connection = ScribeFixture.field(scribe.serialConnector, "jsscConnection");
		((SerialPortEventListener) ScribeFixture.field(connection, "serialReader")).serialEvent(null);
		ScribeFixture.waitFor("disconnected", () -> ScribeFixture.button(scribe.window, "Start / Connect"));
		assertFalse(scribe.serialConnector.isConnected());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pickingAPortInTheOlderWindowConnectsToIt() throws Exception
	{
		ScribeFixture.writeSettings("Manual", "COM1", "Down", 0, ".", 2, "mm");
		scribe.startDevice();
		scribe.start();
		// This MainWindow is built only to reach its port combo box; putting the device path first
		// and selecting it is what starts the connection.
		JComboBox<String> ports = (JComboBox<String>) ScribeFixture.field(new MainWindow(scribe.serialConnector),
				"comPortComboBox");
		SwingUtilities.invokeAndWait(() -> {
			ports.insertItemAt(ScribeFixture.DEVICE, 0);
			ports.setSelectedIndex(0);
		});
		ScribeFixture.waitFor("the serial number", () -> scribe.serialConnector.isOffical());
		assertTrue(scribe.serialConnector.isConnected());
	}
}
