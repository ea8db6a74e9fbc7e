/*
 * Builds the main window of a serial measuring-device client and offers the methods the rest of
 * the program calls to show connection state, device details and incoming readings. The
 * constructor lays out a bottom strip of buttons and a status canvas, and above it a large
 * current-reading label, a smaller previous-reading label and device-info labels that start
 * hidden, all placed with SpringLayout constraints. Button handlers lead to the shared
 * SerialConnector (close, beep), a Widget window and a SimpleInterfaceSettings dialog. The
 * Start/Connect button is handed to a StartConnectionButton listener. setConnected and
 * setDisconnected switch the buttons between their two states, and setCurrentMeasurement moves the
 * shown reading into the previous slot before it shows the new one.
 */
package quaravex;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class SimpleInterface extends JFrame {

	private static final long serialVersionUID = -2485393908543857225L;
	/**
	 * Large label for the latest reading; setCurrentMeasurement copies its text into
	 * lblPreviousMeasurement before it overwrites it.
	 */
	private JLabel lblCurrentMeasurement;
	private JLabel lblPreviousMeasurement;
	private SerialConnector serialConnector;
	private SimpleInterfaceSettings simpleInterfaceSettings;
	private StatusCanvas statusCanvas;
	private JButton btnStartConnect;
	private JPanel panel_Buttons;
	/**
	 * Secondary window built in the constructor with a reference to this frame; every reading
	 * passed to setCurrentMeasurement is also pushed to it.
	 */
	private final Widget widget;
	private StartConnectionButton startConnectionButton;
	private SettingsManager settingsManager;
	private JLabel deviceSNLblNewLabel;
	private JLabel lblDeviceSn;
	private JButton btnMute;
	JFrame jj = new JFrame();
	private JLabel currentVersionLabel;
	private JLabel currentDeviceLabel;
	private JLabel lblDevice;
	private JLabel lblVersion;
	private JButton btnWidget;

	public SimpleInterface(SerialConnector serialConnector) {
		// The window cannot be resized because the button strip uses fixed pixel offsets such as
		// 227, 347 and 440 from the panel's west edge, laid out against the 556-pixel width set
		// below.
		setResizable(false);
		try {
			// The icon path is relative to the working directory; if the read fails, the stack
			// trace is printed and the default frame icon stays.
			setIconImage(ImageIO.read(new File("Icon.png")));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		setTitle("devicemaker.example - Acme Data Scribe Refractometer");
		// Closing this window ends the whole application, including the widget and settings
		// windows.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.serialConnector = serialConnector;
		// This one SettingsManager is passed to both the settings dialog and the start-button
		// listener, so all three read the same settings.
		settingsManager = new SettingsManager();
		setSize(556, 285);
		SpringLayout springLayout = new SpringLayout();
		getContentPane().setLayout(springLayout);

		// The button strip spans the full width along the bottom; its top edge is pinned 14 px
		// below the measurement panel further down.
		panel_Buttons = new JPanel();
		springLayout.putConstraint(SpringLayout.WEST, panel_Buttons, 0,
				SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.SOUTH, panel_Buttons, 0,
				SpringLayout.SOUTH, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, panel_Buttons, 0,
				SpringLayout.EAST, getContentPane());
		getContentPane().add(panel_Buttons);
		SpringLayout sl_panel_Buttons = new SpringLayout();
		panel_Buttons.setLayout(sl_panel_Buttons);

/**
* Start button
*/
		btnStartConnect = new JButton("Start / Connect");
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, btnStartConnect, 6,
				SpringLayout.NORTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, btnStartConnect, 10,
				SpringLayout.WEST, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.SOUTH, btnStartConnect, -10,
				SpringLayout.SOUTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, btnStartConnect, -417,
				SpringLayout.EAST, panel_Buttons);
		btnStartConnect.setToolTipText("Connects device to the software.");

		
		panel_Buttons.add(btnStartConnect);	
		/**
		* Widget button  
		*/	
		btnWidget = new JButton("Widget");
		// Widget and Mute start disabled; only setConnected enables them and setDisconnected
		// disables them again.
		btnWidget.setEnabled(false);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, btnWidget, 6,
				SpringLayout.NORTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, btnWidget, 6,
				SpringLayout.EAST, btnStartConnect);
		sl_panel_Buttons.putConstraint(SpringLayout.SOUTH, btnWidget, 0,
				SpringLayout.SOUTH, btnStartConnect);
		btnWidget.setToolTipText("Makes the window smaller.");
		// Created before the listener below so that the final field is assigned before the handler
		// can use it.
		widget = new Widget(this);
		// Shows the compact widget and iconifies this frame; setNormal is the call that restores
		// it.
		btnWidget.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				widget.setVisible(true);
				minimise();
			}
		});
		panel_Buttons.add(btnWidget);
		btnMute = new JButton("Mute");
		btnMute.setEnabled(false);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, btnWidget, -6,
				SpringLayout.WEST, btnMute);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, btnMute, 6,
				SpringLayout.NORTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, btnMute, 227,
				SpringLayout.WEST, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.SOUTH, btnMute, 0,
				SpringLayout.SOUTH, btnStartConnect);
		btnMute.setToolTipText("Disables the sound when measurement received.");
		panel_Buttons.add(btnMute);
		springLayout.putConstraint(SpringLayout.NORTH, btnMute, 119,
				SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, btnMute, 237, SpringLayout.WEST, getContentPane());
		try {
			// The mute listener later swaps this icon between Sound.png and SoundMute.png, both
			// read from the working directory.
			btnMute.setIcon(new ImageIcon(ImageIO.read(new File("Sound.png"))));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Sits between Mute and Settings and shows the connected, disconnected and active state
		// and the battery level, as driven by the public setters below.
		statusCanvas = new StatusCanvas();
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, statusCanvas, 347,
				SpringLayout.WEST, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, btnMute, -6,
				SpringLayout.WEST, statusCanvas);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, statusCanvas, 6,
				SpringLayout.NORTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.SOUTH, statusCanvas, -4,
				SpringLayout.SOUTH, panel_Buttons);
		statusCanvas.setSize(90, 25);

		panel_Buttons.add(statusCanvas);

		JButton btnSettings = new JButton("Settings");
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, statusCanvas, -4,
				SpringLayout.WEST, btnSettings);
		sl_panel_Buttons.putConstraint(SpringLayout.SOUTH, btnSettings, -10,
				SpringLayout.SOUTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, btnSettings, 6,
				SpringLayout.NORTH, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, btnSettings, 440,
				SpringLayout.WEST, panel_Buttons);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, btnSettings, -10,
				SpringLayout.EAST, panel_Buttons);
		btnSettings.setToolTipText("Panel to change how the software functions.");

		panel_Buttons.add(btnSettings);
		springLayout.putConstraint(SpringLayout.NORTH, btnSettings, 119,
				SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, btnSettings, 373,
				SpringLayout.WEST, getContentPane());
		
		/**
		* Here is the Measurement
		*/
		
		JPanel panel_CurrentMeasurement = new JPanel();
		// The measurement panel fills everything from the top down to 55 px above the bottom,
		// which leaves the strip for the buttons.
		springLayout.putConstraint(SpringLayout.NORTH, panel_Buttons, 14,
				SpringLayout.SOUTH, panel_CurrentMeasurement);
		springLayout.putConstraint(SpringLayout.NORTH, panel_CurrentMeasurement,
				0, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.SOUTH, panel_CurrentMeasurement,
				-55, SpringLayout.SOUTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, panel_CurrentMeasurement,
				0, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, panel_CurrentMeasurement,
				0, SpringLayout.EAST, getContentPane());
		getContentPane().add(panel_CurrentMeasurement);

		SpringLayout sl_panel_CurrentMeasurement = new SpringLayout();
		panel_CurrentMeasurement.setLayout(sl_panel_CurrentMeasurement);

		// The placeholder depends on the unit setting read once here: "in" gives 0.0000in, "none"
		// gives 0.0, and any other value keeps 0.00mm; a unit change made later does not reformat
		// it.
		lblCurrentMeasurement = new JLabel("0.00mm");
			if (settingsManager.getSettings().getUnitType().equals("in")) {
				lblCurrentMeasurement.setText("0.0000in");
			}
			if (settingsManager.getSettings().getUnitType().equals("none")) {
				lblCurrentMeasurement.setText("0.0");
			}
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				lblCurrentMeasurement, 15, SpringLayout.NORTH,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				lblCurrentMeasurement, 0, SpringLayout.WEST,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.SOUTH,
				lblCurrentMeasurement, -74, SpringLayout.SOUTH,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.EAST,
				lblCurrentMeasurement, 0, SpringLayout.EAST,
				panel_CurrentMeasurement);
		lblCurrentMeasurement.setVerticalAlignment(SwingConstants.BOTTOM);
		lblCurrentMeasurement.setToolTipText("Current Measurement");

		lblCurrentMeasurement.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				JLabel sourceLabel = (JLabel) e.getSource();
				int width = sourceLabel.getWidth();
				int height = sourceLabel.getHeight();
				Font f = sourceLabel.getFont();
				String label = sourceLabel.getText();
				int stringWidth = sourceLabel.getFontMetrics(f).stringWidth(
						label);
				int fontSize = f.getSize();
			}
		});

		// Placed 6 px below the current label and 20 px above the panel's bottom, leaving a row
		// underneath for the device-info labels.
		JPanel panel_PreviousMeasurement = new JPanel();
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				panel_PreviousMeasurement, 6, SpringLayout.SOUTH,
				lblCurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				panel_PreviousMeasurement, 0, SpringLayout.WEST,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.SOUTH,
				panel_PreviousMeasurement, -20, SpringLayout.SOUTH,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.EAST,
				panel_PreviousMeasurement, 0, SpringLayout.EAST,
				panel_CurrentMeasurement);

		springLayout.putConstraint(SpringLayout.NORTH, panel_PreviousMeasurement,
				-3, SpringLayout.SOUTH, panel_CurrentMeasurement);
		springLayout.putConstraint(SpringLayout.WEST, panel_PreviousMeasurement, 0,
				SpringLayout.WEST, lblCurrentMeasurement);
		springLayout.putConstraint(SpringLayout.SOUTH, panel_PreviousMeasurement,
				0, SpringLayout.SOUTH, panel_CurrentMeasurement);
		springLayout.putConstraint(SpringLayout.EAST, panel_PreviousMeasurement,
				10, SpringLayout.EAST, getContentPane());
		panel_CurrentMeasurement.add(panel_PreviousMeasurement);

		JLabel lblNewLabel_1 = new JLabel("Previous Measurement:");
		
		panel_PreviousMeasurement.add(lblNewLabel_1);
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);

		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 25));
		springLayout.putConstraint(SpringLayout.WEST, lblNewLabel_1, 0, SpringLayout.WEST, panel_Buttons);
		springLayout.putConstraint(SpringLayout.NORTH, btnStartConnect, 6, SpringLayout.SOUTH, lblNewLabel_1);
		springLayout.putConstraint(SpringLayout.WEST, btnStartConnect, 10, SpringLayout.WEST, lblNewLabel_1);

		// Same unit rule as the current label, so both slots show matching placeholders until the
		// first reading arrives.
		lblPreviousMeasurement = new JLabel("0.00mm");
			if (settingsManager.getSettings().getUnitType().equals("in")) {
				lblPreviousMeasurement.setText("0.0000in");
			}
			if (settingsManager.getSettings().getUnitType().equals("none")) {
				lblPreviousMeasurement.setText("0.0");
			}		
		lblPreviousMeasurement.setToolTipText("Previous Measurement");
		panel_PreviousMeasurement.add(lblPreviousMeasurement);
		springLayout.putConstraint(SpringLayout.NORTH, lblPreviousMeasurement, 41, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, lblPreviousMeasurement, 426, SpringLayout.WEST, getContentPane());

		lblPreviousMeasurement.setHorizontalAlignment(SwingConstants.CENTER);
		lblPreviousMeasurement.setFont(new Font("Tahoma", Font.BOLD, 30));
		springLayout.putConstraint(SpringLayout.NORTH, lblNewLabel_1, 6, SpringLayout.SOUTH, lblCurrentMeasurement);

		panel_CurrentMeasurement.add(lblCurrentMeasurement);
		springLayout.putConstraint(SpringLayout.NORTH, lblCurrentMeasurement, 5, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, lblCurrentMeasurement, 50, SpringLayout.WEST, getContentPane());

		lblCurrentMeasurement.setHorizontalAlignment(SwingConstants.CENTER);
		// At 90 pt bold the current reading is three times the size of the 30 pt previous reading.
		lblCurrentMeasurement.setFont(new Font("Tahoma", Font.BOLD, 90));
		/**
		* Device information shown at the bottom of the window once the
		* device reports it
		*/
		lblDeviceSn = new JLabel("SN:");
		// The SN caption sits in the row under the previous-reading panel; it is hidden further
		// down and shown only by setSerialNumber.
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				lblDeviceSn, 6, SpringLayout.SOUTH, panel_PreviousMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.SOUTH,
				lblDeviceSn, 0, SpringLayout.SOUTH, panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				lblDeviceSn, 10, SpringLayout.WEST, panel_CurrentMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, lblDeviceSn, 6,
				SpringLayout.SOUTH, panel_PreviousMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, lblDeviceSn, 128,
				SpringLayout.WEST, panel_CurrentMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, lblDeviceSn, -449,
				SpringLayout.EAST, panel_CurrentMeasurement);
		panel_CurrentMeasurement.add(lblDeviceSn);
		springLayout.putConstraint(SpringLayout.NORTH, lblDeviceSn, 4,
				SpringLayout.NORTH, btnStartConnect);
		springLayout.putConstraint(SpringLayout.EAST, lblDeviceSn, -71,
				SpringLayout.WEST, btnWidget);

		// Starts as a single space so the label keeps a text height before any serial number
		// arrives; resetSerialNumber later clears it to an empty string.
		deviceSNLblNewLabel = new JLabel(" ");
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				deviceSNLblNewLabel, 6, SpringLayout.SOUTH,
				panel_PreviousMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.SOUTH,
				deviceSNLblNewLabel, 0, SpringLayout.SOUTH,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				deviceSNLblNewLabel, 33, SpringLayout.WEST,
				panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.EAST,
				deviceSNLblNewLabel, -265, SpringLayout.EAST,
				panel_CurrentMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.NORTH, deviceSNLblNewLabel,
				6, SpringLayout.SOUTH, panel_PreviousMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.WEST, deviceSNLblNewLabel,
				10, SpringLayout.WEST, panel_PreviousMeasurement);
		sl_panel_Buttons.putConstraint(SpringLayout.EAST, deviceSNLblNewLabel,
				-554, SpringLayout.EAST, panel_CurrentMeasurement);
		panel_CurrentMeasurement.add(deviceSNLblNewLabel);
		springLayout.putConstraint(SpringLayout.NORTH, deviceSNLblNewLabel, 4,
				SpringLayout.NORTH, btnStartConnect);
		springLayout.putConstraint(SpringLayout.EAST, deviceSNLblNewLabel, 758,
				SpringLayout.WEST, btnSettings);
		springLayout.putConstraint(SpringLayout.WEST, deviceSNLblNewLabel, 6,
				SpringLayout.EAST, lblDeviceSn);

		// Hidden until setVersionNumber reveals it; the version value label is chained 4 px to its
		// right.
		lblVersion = new JLabel("Version:");
		lblVersion.setVisible(false);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				lblVersion, 6, SpringLayout.SOUTH, panel_PreviousMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				lblVersion, 6, SpringLayout.EAST, deviceSNLblNewLabel);
		panel_CurrentMeasurement.add(lblVersion);

		currentVersionLabel = new JLabel(" ");
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				currentVersionLabel, 6, SpringLayout.SOUTH,
				panel_PreviousMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				currentVersionLabel, 4, SpringLayout.EAST, lblVersion);
		panel_CurrentMeasurement.add(currentVersionLabel);

		currentDeviceLabel = new JLabel(" ");
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.EAST,
				currentDeviceLabel, -10, SpringLayout.EAST,
				panel_CurrentMeasurement);
		panel_CurrentMeasurement.add(currentDeviceLabel);

		// The device-name caption is pinned to the top of the measurement panel and aligned with
		// the SN caption's west edge; it stays hidden until setDeviceName.
		lblDevice = new JLabel("Device Name:");
		lblDevice.setVisible(false);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.NORTH,
				lblDevice, 0, SpringLayout.NORTH, panel_CurrentMeasurement);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST,
				currentDeviceLabel, 6, SpringLayout.EAST, lblDevice);
		sl_panel_CurrentMeasurement.putConstraint(SpringLayout.WEST, lblDevice, 0,
				SpringLayout.WEST, lblDeviceSn);
		panel_CurrentMeasurement.add(lblDevice);

		lblDeviceSn.setVisible(false);
		
		// The dialog receives the connector, this frame and the shared settings manager, so it can
		// act on all three.
		simpleInterfaceSettings = new SimpleInterfaceSettings(serialConnector,
				this, settingsManager);
		btnSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSettings();
			}
		});
		// Branches on the button's current text: "Mute" turns the beep off and relabels the button
		// "Unmute"; any other text turns the beep back on and restores "Mute", with the tooltip
		// and icon swapped to match.
		btnMute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JButton muteButton = ((JButton) e.getSource());
				if (muteButton.getText() == "Mute") {
					setBeep(false);
					muteButton.setText("Unmute");
					btnMute.setToolTipText("Enables the sound when measurement received.");
					try {
						muteButton.setIcon(new ImageIcon(ImageIO.read(new File("SoundMute.png"))));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				} else {
					setBeep(true);
					muteButton.setText("Mute");
					btnMute.setToolTipText("Disables the sound when measurement received.");
					try {
						muteButton.setIcon(new ImageIcon(ImageIO.read(new File("Sound.png"))));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		/**
		* This is a part of the Start Connect button
		*/
		focus();
		// The listener reads the shared settings on each click, so changes saved in the dialog
		// apply to the next connect.
		startConnectionButton = new StartConnectionButton(serialConnector, simpleInterfaceSettings, settingsManager);
		btnStartConnect.addActionListener(startConnectionButton);
		// When the manager reports default settings, the dialog opens at startup; through
		// showSettings this also closes the connector and lets the dialog sit above the main
		// window.
		if (settingsManager.isDefaultSet()) {
			showSettings();
		}
	}

	/**
	 * Closes the serial connection first, then clears always-on-top here before setting it on the
	 * dialog, so the dialog is not hidden behind the main window.
	 */
	public void showSettings() {
		closeConnection();
		lossFocus();
		simpleInterfaceSettings.setVisible(true);
		simpleInterfaceSettings.setAlwaysOnTop(true);
	}

	/**
	 * Each reset hides its caption and empties its value; setConnected calls all three, so details
	 * from an earlier session do not carry over.
	 */
	private void resetSerialNumber() {
		lblDeviceSn.setVisible(false);
		deviceSNLblNewLabel.setText("");
	}

	private void resetVersionNumber() {
		lblVersion.setVisible(false);
		currentVersionLabel.setText("");
	}

	private void resetDeviceName() {
		lblDevice.setVisible(false);
		currentDeviceLabel.setText("");
	}

	/**
	 * Shows the caption and puts the value beside it; setVersionNumber and setDeviceName follow
	 * the same pattern for their own label pairs.
	 */
	public void setSerialNumber(final String serialNumber) {
		lblDeviceSn.setVisible(true);
		deviceSNLblNewLabel.setText(serialNumber);
	}

	public void setVersionNumber(final String versionNumber) {
		lblVersion.setVisible(true);
		currentVersionLabel.setText(versionNumber);
	}

	public void setDeviceName(final String deviceName) {
		lblDevice.setVisible(true);
		currentDeviceLabel.setText(deviceName);
	}

	/**
	 * Restores the frame after minimise, for example when the user returns from the widget.
	 */
	public void setNormal() {
		setState(Frame.NORMAL);
	}

	private void closeConnection() {
		serialConnector.close();
	}

	public void minimise() {
		setState(Frame.ICONIFIED);
	}

	public void focus() {
		setAlwaysOnTop(true);
	}

	public void lossFocus() {
		setAlwaysOnTop(false);
	}

	/**
	 * Forwards the mute state to the connector, which controls the sound played when a reading is
	 * received.
	 */
	private void setBeep(Boolean enabled) {
		serialConnector.setBeep(enabled);
	}

	/**
	 * Clears old device details, enables Widget and Mute, sets the canvas to connected, and
	 * relabels Start/Connect as "Disconnect", which makes StartConnectionButton's next click close
	 * the connection.
	 */
	public void setConnected() {
		resetSerialNumber();
		resetVersionNumber();
		resetDeviceName();
		btnWidget.setEnabled(true);
		btnMute.setEnabled(true);
		statusCanvas.setConnected();
		statusCanvas.clearCanvas();
		btnStartConnect.setText("Disconnect");
		btnStartConnect.setToolTipText("Disconnects device from the software.");

	}

	/**
	 * Reverses setConnected's button and canvas changes but leaves the device-info labels as they
	 * are; they are cleared only on the next connect.
	 */
	public void setDisconnected() {
		btnWidget.setEnabled(false);
		btnMute.setEnabled(false);
		statusCanvas.setDisconnected();
		statusCanvas.clearCanvas();
		btnStartConnect.setText("Start / Connect");
		btnStartConnect.setToolTipText("Connects device to the software.");

	}

	public void setActive() {
		statusCanvas.setActive();
	}

	/**
	 * Battery updates are dropped while the connector reports no connection, so the canvas keeps
	 * its last state.
	 */
	public void setBatteryPercentage(int batteryPercentage) {
		if (serialConnector.isConnected()) {
			statusCanvas.setBatteryPercentage(batteryPercentage);
		}
	}

	/**
	 * Order matters: the old text is copied to the previous slot first. For example, with 1.23mm
	 * shown, receiving 1.25mm leaves previous at 1.23mm and current at 1.25mm; the first reading
	 * pushes the placeholder into the previous slot.
	 */
	public void setCurrentMeasurement(String measurement) {
		lblPreviousMeasurement.setText(lblCurrentMeasurement.getText());
		lblCurrentMeasurement.setText(measurement);
		widget.setCurrentMeasurement(measurement);
		widget.repaint();
	}

}
