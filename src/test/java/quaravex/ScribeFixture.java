package quaravex;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Runs the program as QuaravexMain joins it, with its settings file, the device stand-in (stubs/device.py) or a bare
 * pseudo-terminal from socat on its port, and a focused text area standing for the application it types into.
 */
class ScribeFixture
{
	/**
	 * Tests write the program's own settings file before it starts and read it back afterwards.
	 */
	static final File SETTINGS = new File(System.getProperty("user.home"), "WELDataScribeRefactometerSettings.ini");
	/**
	 * The program connects to this path when talking to the device process.
	 */
	static final String DEVICE = new File("target/ttyDevice").getAbsolutePath();
	/** The two ends of the socat pair: the program connects to the first, the test writes to the second. */
	static final String BARE_PORT = new File("target/ttyBare").getAbsolutePath();
	static final String BARE_LINE = new File("target/ttyBareLine").getAbsolutePath();

	SerialConnector serialConnector;
	SimpleInterface window;
	/**
	 * Filled by the reader thread while tests read it, so the list has to be safe for concurrent
	 * use.
	 */
	final List<String> deviceLog = new CopyOnWriteArrayList<String>();
	/** What the typing area received: characters as typed, other keys as <Enter>, <Up>, <Left>, <Tab>, <Delete>. */
	final StringBuffer typed = new StringBuffer();
	/**
	 * Every process started, so close can end them all.
	 */
	private final List<Process> processes = new ArrayList<Process>();
	private Process device;

	/**
	 * Builds the file's name--value-- format in fixed order; baud rate is always 57600.
	 */
	static void writeSettings(String mode, String com, String dataFlow, int interval, String decimalType,
			int zigZagCount, String unitType) throws IOException
	{
		writeSettings("MODE--" + mode + "--COM--" + com + "--BaudRate--57600--Data Flow--" + dataFlow + "--Interval--"
				+ interval + "--Decimal Type--" + decimalType + "--Zig Zag Count--" + zigZagCount + "--Unit Type--"
				+ unitType + "--");
	}

	static void writeSettings(String text) throws IOException
	{
		// mkdirs so FileWriter does not fail on an absent parent directory.
		SETTINGS.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(SETTINGS);
		writer.write(text);
		writer.close();
	}

	static String readSettings() throws IOException
	{
		return new String(Files.readAllBytes(SETTINGS.toPath()));
	}

	/** A private field of the program, for what its window does not show: the beep, and time-outs that take minutes. */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	void start() throws Exception
	{
		serialConnector = new SerialConnector();
		serialConnector.startInterface();
		window = waitFor("the main window", () -> showing(SimpleInterface.class));
	}

	/** Starts the program on the device stand-in and connects, as a press of Start / Connect does. */
	void connectToDevice(String dataFlow, int interval, String decimalType, int zigZagCount, String unitType)
			throws Exception
	{
		startDevice();
		connect(DEVICE, dataFlow, interval, decimalType, zigZagCount, unitType);
		// An open port is not enough: this waits until the device's serial number has been
		// received.
		waitFor("the serial number", () -> serialConnector.isOffical());
	}

	/** Starts the program on the socat pair, where nothing answers, and connects. */
	void connectToBarePort() throws Exception
	{
		startBarePort();
		connect(BARE_PORT, "Down", 0, ".", 2, "mm");
	}

	private void connect(String com, String dataFlow, int interval, String decimalType, int zigZagCount,
			String unitType) throws Exception
	{
		writeSettings("Manual", com, dataFlow, interval, decimalType, zigZagCount, unitType);
		start();
		click(window, "Start / Connect");
		// Start / Connect turning into Disconnect marks the connection as open.
		waitFor("connected", () -> button(window, "Disconnect"));
	}

	void startDevice() throws Exception
	{
		// Error output is merged into the one stream read below, so its lines reach deviceLog and
		// that pipe never fills unread.
		device = new ProcessBuilder("python3", "stubs/device.py", DEVICE).redirectErrorStream(true).start();
		processes.add(device);
		// Drains the device's output; an unread pipe could block the process once its buffer
		// fills.
		new Thread(() -> {
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(device.getInputStream()));
				for (String line; (line = reader.readLine()) != null;)
				{
					deviceLog.add(line);
				}
			}
			catch (IOException e)
			{
			}
		}).start();
		// The first output line is taken as the sign that the device process is ready.
		waitFor("the device stand-in", () -> !deviceLog.isEmpty());
	}

	/** The line typed into the stand-in: the device sends it. */
	void send(String line) throws IOException
	{
		device.getOutputStream().write((line + "\n").getBytes());
		// Flushed so the line leaves at once rather than sitting in the pipe buffer.
		device.getOutputStream().flush();
	}

	/** A pseudo-terminal pair where nothing answers. */
	void startBarePort() throws Exception
	{
		// rawer turns off echo and line handling on both ends so bytes pass unchanged; link= gives
		// each end a fixed path.
		processes.add(new ProcessBuilder("socat", "pty,rawer,link=" + BARE_PORT, "pty,rawer,link=" + BARE_LINE)
				.redirectErrorStream(true).start());
		// socat creates the links a moment after it starts.
		waitFor("the socat port", () -> new File(BARE_PORT).exists() && new File(BARE_LINE).exists());
	}

	/** A focused text area that logs what the program types. */
	void focusTypingArea() throws Exception
	{
		final JTextArea area = new JTextArea();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Typing target");
			// keyPressed logs keys without a character as <name>; keyTyped logs printable
			// characters only, so Enter and Tab are not logged twice.
			area.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent event)
				{
					int code = event.getKeyCode();
					if (event.isActionKey() || code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB
							|| code == KeyEvent.VK_DELETE)
						typed.append("<" + KeyEvent.getKeyText(code) + ">");
				}

				public void keyTyped(KeyEvent event)
				{
					if (!Character.isISOControl(event.getKeyChar()))
						typed.append(event.getKeyChar());
				}
			});
			frame.add(area);
			frame.setBounds(700, 500, 300, 200);
			frame.setVisible(true);
			frame.toFront();
			area.requestFocus();
		});
		waitFor("the typing area to show", () -> area.isShowing());
		Point point = area.getLocationOnScreen();
		// requestFocus alone may not take window focus from the OS; a real click does.
		Robot robot = new Robot();
		robot.mouseMove(point.x + 100, point.y + 100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Typing only reaches the area once it owns the focus.
		waitFor("the typing area's focus", () -> area.isFocusOwner());
	}

	/** Waits for the typing area to hold exactly this, and checks nothing more follows. */
	void assertTyped(String expected) throws Exception
	{
		try
		{
			waitFor("typed " + expected, () -> typed.toString().equals(expected));
		}
		finally
		{
			// In finally so it also runs after a time-out; the 500 ms pause lets late keys arrive
			// so extra typing fails.
			Thread.sleep(500);
			assertEquals(expected, typed.toString());
		}
	}

	String label(String toolTip) throws Exception
	{
		// Null until a label with this tool tip exists, so the wait also covers the window being
		// built.
		return waitFor(toolTip, () -> {
			JLabel label = withToolTip(window, JLabel.class, toolTip);
			return label == null ? null : label.getText();
		});
	}

	static <T extends JComponent> T withToolTip(Container container, Class<T> type, String toolTip)
	{
		for (T component : components(container, type))
			if (toolTip.equals(component.getToolTipText()))
				return component;
		return null;
	}

	static void click(Container container, String text) throws Exception
	{
		AbstractButton button = waitFor(text, () -> button(container, text));
		// invokeLater so a click that opens a modal dialog does not block the test thread.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	static AbstractButton button(Container container, String text)
	{
		for (AbstractButton button : components(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	/** Waits for a message of the program and dismisses it. */
	static void dismiss(String message) throws Exception
	{
		JOptionPane pane = waitFor(message, () -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					for (JOptionPane found : components((JDialog) window, JOptionPane.class))
						if (message.equals(found.getMessage()))
							return found;
			return null;
		});
		// Setting the value closes the pane's dialog as pressing OK would.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	static <T extends Window> T showing(Class<T> type)
	{
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return type.cast(window);
		return null;
	}

	/**
	 * Depth-first in child order over the whole tree, so get(0) is the first match.
	 */
	static <T extends Component> List<T> components(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(components((Container) component, type));
		}
		return found;
	}

	/** Polls until the check gives something other than null or false; fails after 15 seconds. */
	static <T> T waitFor(String what, Callable<T> check) throws Exception
	{
		// 15000 ms deadline, checked every 50 ms: about 300 tries.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			T result = check.call();
			// Boolean checks succeed on true, others on any non-null result.
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	void close() throws Exception
	{
		// Null when start was never reached.
		if (serialConnector != null)
			serialConnector.close();
		for (Process process : processes)
		{
			process.destroy();
			// Waits for each process to end so its port is released before the next test reuses
			// the path.
			process.waitFor();
		}
		// Disposes every window, dialogs and the typing frame included, so none carry into the
		// next test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}
}
