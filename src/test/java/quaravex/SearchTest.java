/*
 * Checks the device search offered in Auto mode and how JSSCConnection decides whether a port
 * holds a device that reports a serial number.
 */
package quaravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class SearchTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void secondFailureInAutoModeOffersTheSearch() throws Exception
	{
		// The port path never exists, so each attempt fails: the first only shows the plug-in
		// message, the second opens SearchChooser.
		ScribeFixture.writeSettings("Auto", new File("target/ttyMissing").getAbsolutePath(), "Down", 0, ".", 2, "mm");
		String saved = ScribeFixture.readSettings();
		scribe.start();
		ScribeFixture.click(scribe.window, "Start / Connect");
		ScribeFixture.dismiss("Check Bluetooth dongle / USB lead is plugged in and press the button on the device.");
		ScribeFixture.click(scribe.window, "Start / Connect");
		SearchChooser chooser = ScribeFixture.waitFor("the search", () -> ScribeFixture.showing(SearchChooser.class));
		ScribeFixture.click(chooser, "Search");
		ScribeFixture.dismiss("Press the button on the device.");
		// The Status note shows while the search runs and must be gone once No devices found. is
		// dismissed; the settings file comparison shows a failed search saves nothing.
		Status note = ScribeFixture.waitFor("the search's note", () -> ScribeFixture.showing(Status.class));
		assertEquals("Finding Device", note.currentMessageJLabel.getText());
		// No port of this machine has the device.
		ScribeFixture.dismiss("No devices found.");
		assertFalse(note.isShowing());
		assertEquals(saved, ScribeFixture.readSettings());
	}

	@Test
	public void testConnectionCountsOnlyADeviceThatReportsItsSerialNumber() throws Exception
	{
		scribe.startDevice();
		scribe.startBarePort();
		// Both connections are opened straight with the same arguments: the device process reports
		// its serial number and becomes official, while the bare port, where nothing answers, gets
		// closed.
		JSSCConnection device = new JSSCConnection(true);
		device.connectSerialConnection(ScribeFixture.DEVICE, 9600);
		JSSCConnection bare = new JSSCConnection(true);
		bare.connectSerialConnection(ScribeFixture.BARE_PORT, 9600);
		ScribeFixture.waitFor("the device", () -> device.isOffical());
		ScribeFixture.waitFor("the bare port to be closed", () -> !bare.isConected());
		assertFalse(bare.isOffical());
		assertTrue(device.isConected());
		device.closeConnection();
	}
}
