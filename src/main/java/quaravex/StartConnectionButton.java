/*
 * Handles clicks on the Start/Connect button by opening or closing the shared serial connection
 * depending on the button's current text. To connect, it reads the shared settings, may open the
 * settings dialog on the event queue, passes the settings to the connector and starts polling.
 */
package quaravex;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class StartConnectionButton implements ActionListener {

	private SerialConnector serialConnector;
	private SimpleInterfaceSettings simpleInterfaceSettings;
	private SettingsManager settingsManager;

	public StartConnectionButton(SerialConnector serialConnector,
			SimpleInterfaceSettings simpleInterfaceSettings,
			SettingsManager settingsManager) {
		super();
		this.serialConnector = serialConnector;
		this.simpleInterfaceSettings = simpleInterfaceSettings;
		this.settingsManager = settingsManager;
	}

	/**
	 * setupConnection runs before setUpPolling so that polling starts on the newly configured
	 * port.
	 */
	private void changeConnection(final String port, final int baudRate,
			final String typingMode, final int interval,
			final String decimalPoint, final String unitType,
			final int zigZagCount) {
		serialConnector.setupConnection(port, baudRate, typingMode, interval,
				decimalPoint, unitType, zigZagCount);
		serialConnector.setUpPolling();
	}

	private void closeConnection() {
		serialConnector.close();
	}

	public void actionPerformed(ActionEvent event) {
		JButton connectButton = ((JButton) event.getSource());
		if (connectButton.getText() == "Start / Connect") {
			System.out.println("Connect");
			SettingsObject settingsObject = settingsManager.getSettings();
			// The dialog opens only when defaults are set and a freshly loaded mode is not "Auto";
			// it is queued with invokeLater, so the connect attempt below runs first.
			if (settingsManager.isDefaultSet() && !(new SettingsManager()).getSettings().getMode().equals("Auto")) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						simpleInterfaceSettings.disableMainForm();
						simpleInterfaceSettings.setVisible(true);
					}
				});
			}
			try {
				changeConnection(settingsObject.getCom(),
						settingsObject.getBaudRate(),
						settingsObject.getDataFlow(),
						settingsObject.getInterval(),
						settingsObject.getDecimaltype(),
						settingsObject.getUnitType(),
						settingsObject.getZigZagCount());
			} catch (NullPointerException e) {
			}
		} else {
			System.out.println("disconnect");
			closeConnection();
		}
	}
}
