/*
 * Checks a first start with no settings file: QuaravexMain.main writes the default settings line,
 * shows the main window with its title and also opens the settings window.
 */
package quaravex;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StartTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void firstStartWritesTheDefaultsAndOpensTheSettingsToo() throws Exception
	{
		ScribeFixture.SETTINGS.getParentFile().mkdirs();
		// Deleting the file makes the program start as on a first run.
		ScribeFixture.SETTINGS.delete();
		QuaravexMain.main(new String[0]);
		SimpleInterface window = ScribeFixture.waitFor("the main window", () -> ScribeFixture.showing(SimpleInterface.class));
		assertEquals("devicemaker.example - Acme Data Scribe Refractometer", window.getTitle());
		assertEquals("MODE--Auto--COM--COM1--BaudRate--57600--Data Flow--Down--Interval--0--Decimal Type--.--"
				+ "Zig Zag Count--2--Unit Type--none--", ScribeFixture.readSettings());
		ScribeFixture.waitFor("the settings window", () -> ScribeFixture.showing(SimpleInterfaceSettings.class));
	}
}
