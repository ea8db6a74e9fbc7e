/*
 * Checks what the program types into a focused text area for each line the device sends, and its
 * Current and Previous Measurement labels, across output modes, units, decimal marks, intervals
 * and lines split in transit. assertTyped compares the whole typed log, so each expectation holds
 * everything typed before it.
 */
package quaravex;

import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

public class MeasurementTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void measurementIsTypedIntoTheFocusedApplicationAndShown() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		scribe.focusTypingArea();
		scribe.send("12.70mm");
		scribe.assertTyped("12.70<Enter>");
		assertEquals("12.70mm", scribe.label("Current Measurement"));
		scribe.send("3.50mm");
		scribe.assertTyped("12.70<Enter>3.50<Enter>");
		assertEquals("3.50mm", scribe.label("Current Measurement"));
		assertEquals("12.70mm", scribe.label("Previous Measurement"));
	}

	@Test
	public void eachOutputModeEndsWithItsKey() throws Exception
	{
		// Each row pairs a Data Flow setting with the keys expected after each value; ZigZag runs
		// with a count of 3, so its third value ends in Enter and the fourth starts the next row
		// with Tab.
		String[][] cases = {
				{"Up", "12.70<Up>3.50<Up>"},
				{"Left", "12.70<Left>3.50<Left>"},
				{"Right", "12.70<Tab>3.50<Tab>"},
				{"Same Position", "12.70<Enter><Up><Delete>3.50<Enter>"},
				{"ZigZag", "12.70<Tab>3.50<Tab>1.00<Enter>2.00<Tab>"}};
		for (String[] outputMode : cases)
		{
			scribe.connectToDevice(outputMode[0], 0, ".", 3, "mm");
			scribe.focusTypingArea();
			scribe.send("12.70mm");
			scribe.send("3.50mm");
			if (outputMode[0].equals("ZigZag"))
			{
				scribe.send("1.00mm");
				scribe.send("2.00mm");
			}
			scribe.assertTyped(outputMode[1]);
			// Each row rewrites the settings file and starts the program again, so the previous
			// program, device and windows are closed and a new fixture is made.
			close();
			scribe = new ScribeFixture();
		}
	}

	@Test
	public void unitDecimalCommaAndPrefix() throws Exception
	{
		// Columns are unit, decimal mark, line sent, text typed and label shown; for example
		// 12.70mm with unit in types 0.5000, since 12.70 / 25.4 = 0.5, and the label becomes
		// 0.5000in.
		String[][] cases = {
				{"in", ".", "12.70mm", "0.5000", "0.5000in"},
				{"none", ".", "12.70mm", "12.70mm", "12.70mm"},
				{"mm", ",", "12.70mm", "12,70", "12.70mm"},
				{"mm", ".", "1, 12.70mm", "12.70", "12.70mm"}};
		for (String[] unit : cases)
		{
			scribe.connectToDevice("Down", 0, unit[1], 2, unit[0]);
			scribe.focusTypingArea();
			scribe.send(unit[2]);
			scribe.assertTyped(unit[3] + "<Enter>");
			assertEquals(unit[4], scribe.label("Current Measurement"));
			close();
			scribe = new ScribeFixture();
		}
	}

	@Test
	public void intervalDropsAValueArrivingWithinIt() throws Exception
	{
		// With a 2-second interval, 3.50 arrives within it and is dropped, while 1.00, sent after
		// the 2000 ms sleep, is typed.
		scribe.connectToDevice("Down", 2, ".", 2, "mm");
		scribe.focusTypingArea();
		scribe.send("12.70mm");
		scribe.assertTyped("12.70<Enter>");
		scribe.send("3.50mm");
		scribe.assertTyped("12.70<Enter>");
		Thread.sleep(2000);
		scribe.send("1.00mm");
		scribe.assertTyped("12.70<Enter>1.00<Enter>");
	}

	@Test
	public void lineArrivingInTwoPiecesIsHandledOnceWhole() throws Exception
	{
		scribe.connectToBarePort();
		scribe.focusTypingArea();
		// BARE_LINE is the socat end the program does not open; the serial number line comes
		// first, then a measurement split by a flush and a 500 ms pause, so the program sees half
		// a line that must wait for the rest.
		FileOutputStream line = new FileOutputStream(ScribeFixture.BARE_LINE);
		line.write("SN=QX-000123\r\n12.".getBytes());
		line.flush();
		Thread.sleep(500);
		line.write("70mm\r\n".getBytes());
		line.close();
		scribe.assertTyped("12.70<Enter>");
		assertEquals("12.70mm", scribe.label("Current Measurement"));
	}
}
