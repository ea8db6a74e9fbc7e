/*
 * Checks the settings window and SettingsManager against the settings file, one line of
 * name--value-- pairs in a fixed order. openSettings writes a known file, starts the program and
 * opens the window through its Settings button; find looks up a control in that window by its
 * exact tooltip.
 */
package quaravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jssc.SerialPortList;

public class SettingsTest
{
	private static final String SAVED = "MODE--Manual--COM--/dev/ttyUSB7--BaudRate--57600--Data Flow--Down--Interval--0--"
			+ "Decimal Type--.--Zig Zag Count--2--Unit Type--mm--";
	private ScribeFixture scribe = new ScribeFixture();
	private SimpleInterfaceSettings settings;

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	private void openSettings() throws Exception
	{
		ScribeFixture.writeSettings(SAVED);
		scribe.start();
		ScribeFixture.click(scribe.window, "Settings");
		settings = ScribeFixture.waitFor("the settings window", () -> ScribeFixture.showing(SimpleInterfaceSettings.class));
	}

	private <T extends JComponent> T find(Class<T> type, String toolTip)
	{
		return ScribeFixture.withToolTip(settings, type, toolTip);
	}

	@Test
	public void okSavesWhatWasChosenAndItIsReadBack() throws Exception
	{
		openSettings();
		ScribeFixture.click(settings, "Relist Ports");
		final JComboBox<?> port = find(JComboBox.class, "COM port of current device.");
		// Expected list after Relist Ports: the machine's ports as jssc reports them, with the
		// saved port taken out wherever it was and put last, e.g. [/dev/ttyS0, /dev/ttyUSB7] on a
		// machine whose only port is /dev/ttyS0, so the saved port appears once whether or not the
		// machine has it.
		List<String> listed = new ArrayList<String>(Arrays.asList(SerialPortList.getPortNames()));
		listed.remove("/dev/ttyUSB7");
		listed.add("/dev/ttyUSB7");
		ScribeFixture.waitFor("the listed ports", () -> {
			List<Object> items = new ArrayList<Object>();
			for (int index = 0; index < port.getItemCount(); index++)
				items.add(port.getItemAt(index));
			return items.equals(listed);
		});
		// All controls are changed together on the event thread before Ok is pressed, so the
		// window reads a finished set of choices.
		SwingUtilities.invokeAndWait(() -> {
			port.setSelectedIndex(0);
			find(JComboBox.class, "Device baud rate.").setSelectedItem("9600");
			find(JComboBox.class, "How the data is output from the device.").setSelectedItem("ZigZag");
			find(JSpinner.class, "Pause between measurements.").setValue(3);
			find(JRadioButton.class, "Decimal comma").setSelected(true);
			find(JSpinner.class, "The amount of measurements before a new line is started.").setValue(4);
			// The unit box is found by its first item, mm, rather than by a tooltip.
			for (JComboBox<?> unit : ScribeFixture.components(settings, JComboBox.class))
				if ("mm".equals(unit.getItemAt(0)))
					unit.setSelectedItem("Inch");
		});
		ScribeFixture.click(settings, "Ok");
		ScribeFixture.waitFor("the settings window to close", () -> !settings.isVisible());
		// Inch is saved as in and the decimal comma as a plain comma; the port saved is the first
		// one listed.
		assertEquals("MODE--Manual--COM--" + listed.get(0) + "--BaudRate--9600--Data Flow--ZigZag--Interval--3--"
				+ "Decimal Type--,--Zig Zag Count--4--Unit Type--in--", ScribeFixture.readSettings());
		// A new SettingsManager reads the file back, with baud rate, interval and zig-zag count as
		// numbers.
		SettingsObject read = new SettingsManager().getSettings();
		assertEquals(Arrays.asList("Manual", listed.get(0), 9600, "ZigZag", 3, ",", 4, "in"), Arrays.asList(read.getMode(),
				read.getCom(), read.getBaudRate(), read.getDataFlow(), read.getInterval(), read.getDecimaltype(),
				read.getZigZagCount(), read.getUnitType()));
	}

	@Test
	public void cancelLeavesTheFileAsItWas() throws Exception
	{
		openSettings();
		SwingUtilities.invokeAndWait(() -> find(JComboBox.class, "Device baud rate.").setSelectedItem("300"));
		ScribeFixture.click(settings, "Cancel");
		ScribeFixture.waitFor("the settings window to close", () -> !settings.isVisible());
		assertEquals(SAVED, ScribeFixture.readSettings());
	}

	@Test
	public void fileCutShortFallsBackToTheDefaultsAndOneWithoutUnitReadsMm() throws Exception
	{
		// A file cut off after BaudRate counts as broken: the manager reports the defaults were
		// set and writes the whole default line over the file.
		ScribeFixture.writeSettings("MODE--Manual--COM--/dev/ttyUSB7--BaudRate--");
		SettingsManager settingsManager = new SettingsManager();
		assertEquals("Auto", settingsManager.getSettings().getMode());
		assertTrue(settingsManager.isDefaultSet());
		assertEquals("MODE--Auto--COM--COM1--BaudRate--57600--Data Flow--Down--Interval--0--Decimal Type--.--"
				+ "Zig Zag Count--2--Unit Type--none--", ScribeFixture.readSettings());

		// A file with every key but Unit Type keeps its values, reads the unit as mm and does not
		// fall back to the defaults.
		ScribeFixture.writeSettings(SAVED.substring(0, SAVED.indexOf("Unit Type")));
		settingsManager = new SettingsManager();
		assertEquals("/dev/ttyUSB7", settingsManager.getSettings().getCom());
		assertEquals("mm", settingsManager.getSettings().getUnitType());
		assertFalse(settingsManager.isDefaultSet());
	}
}
