/*
 * Checks the Widget window and the Mute button. Opening the widget minimises the main window, the
 * widget shows each new measurement, and closing it restores the main window; Mute and Unmute swap
 * the button's text and set interfaceManager's beepEnabled field.
 */
package quaravex;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class WidgetAndMuteTest
{
	private ScribeFixture scribe = new ScribeFixture();

	@After
	public void close() throws Exception
	{
		scribe.close();
	}

	@Test
	public void widgetShowsTheCurrentMeasurementAndClosingItBringsTheWindowBack() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		ScribeFixture.click(scribe.window, "Widget");
		Widget widget = ScribeFixture.waitFor("the widget", () -> ScribeFixture.showing(Widget.class));
		ScribeFixture.waitFor("the main window minimised", () -> scribe.window.getState() == Frame.ICONIFIED);
		scribe.focusTypingArea();
		scribe.send("12.70mm");
		JLabel measurement = ScribeFixture.components(widget, JLabel.class).get(0);
		ScribeFixture.waitFor("the widget's measurement", () -> measurement.getText().equals("12.70mm"));
		// WINDOW_CLOSING is dispatched straight to the widget, as its title bar's close button
		// would send it, so its own close handling runs.
		widget.dispatchEvent(new WindowEvent(widget, WindowEvent.WINDOW_CLOSING));
		ScribeFixture.waitFor("the main window back", () -> scribe.window.getState() == Frame.NORMAL);
	}

	@Test
	public void muteTurnsTheBeepOffAndUnmuteOnAgain() throws Exception
	{
		scribe.connectToDevice("Down", 0, ".", 2, "mm");
		// The beep cannot be seen in the window, so its state is read from the private field.
		Object interfaceManager = ScribeFixture.field(scribe.serialConnector, "interfaceManager");
		ScribeFixture.click(scribe.window, "Mute");
		ScribeFixture.waitFor("Unmute", () -> ScribeFixture.button(scribe.window, "Unmute"));
		assertEquals(false, ScribeFixture.field(interfaceManager, "beepEnabled"));
		ScribeFixture.click(scribe.window, "Unmute");
		ScribeFixture.waitFor("Mute", () -> ScribeFixture.button(scribe.window, "Mute"));
		assertEquals(true, ScribeFixture.field(interfaceManager, "beepEnabled"));
	}
}
