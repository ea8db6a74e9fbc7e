/*
 * Checks that what the device reports shows up as label text in the main window, and that the
 * battery level reaches the StatusCanvas and its hover note. shows searches every nested component
 * for a JLabel whose text matches exactly.
 */
package quaravex;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class DeviceInfoTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	private boolean shows(String text)
	{
		for (JLabel label : ScribeFixture.components(scribe.window, JLabel.class))
			if (text.equals(label.getText()))
				return true;
		return false;
	}

	@Test
	public void serialNumberNameAndVersionAreShown() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		scribe.send("NM=Acme Refractometer");
		scribe.send("VR=1.2");
		// No line sent here carries the serial number; it arrives from the device process while
		// connectToDevice waits for it.
		ScribeFixture.waitFor("the serial number", () -> shows("QX-000123"));
		ScribeFixture.waitFor("the device name", () -> shows("Acme Refractometer"));
		ScribeFixture.waitFor("the version", () -> shows("1.2"));
	}

	@Test
	public void batteryLevelReachesTheStatusCanvasAndItsNote() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		StatusCanvas canvas = ScribeFixture.components(scribe.window, StatusCanvas.class).get(0);
		ScribeFixture.waitFor("the battery level", () -> canvas.battery && canvas.batteryPercentage == 85);
		assertTrue(canvas.connected);
		Point point = canvas.getLocationOnScreen();
		// Robot moves the real pointer to 20, 12 pixels inside the canvas so its note appears,
		// which needs a real display.
		new Robot().mouseMove(point.x + 20, point.y + 12);
		ScribeFixture.waitFor("the battery note",
				() -> canvas.temp.isShowing() && canvas.temp.currentMessageJLabel.getText().equals("Battery 85%"));
		// A battery level older than three minutes is no longer shown.
		canvas.lastBatteryStat = System.currentTimeMillis() - 181000;
		ScribeFixture.waitFor("the battery level to go", () -> !canvas.battery);
	}
}
