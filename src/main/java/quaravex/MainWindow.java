/*
 * A Swing window that lets the user pick a serial port and a baud rate, and shows a battery status
 * line. The port list is read from the SerialConnector once, while the constructor runs. Picking a
 * port starts the inner listener, which clears the status label and asks the SerialConnector to
 * connect using the selected baud rate and fixed display settings. changeText lets any thread
 * update the status label. The constructor builds the frame without showing it, so showWindow must
 * be called to make it visible.
 */
package quaravex;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MainWindow extends JFrame {

	private static final long serialVersionUID = 5591001481706350157L;
	private SerialConnector serialConnector;
	private JPanel contentPane;
	/**
	 * This label is set up at the field declaration so that it exists before the constructor adds
	 * constraints for it; the inner listener and changeText write to it afterwards.
	 */
	private JLabel lblBatteryStatus = new JLabel("New Label");
	private JComboBox<String> comPortComboBox;
	/**
	 * Holds the baud rates as strings; getBaudRate parses the selected one each time it is asked.
	 */
	private JComboBox<String> comboBox;
	
	public void showWindow(){
		setVisible(true);
	}

	/**
	 * Create the frame.
	 */
	public MainWindow(SerialConnector serialConnector) {
		this.serialConnector = serialConnector;
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		
		JTextPane textPane = new JTextPane();
		getContentPane().add(textPane);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// The new panel becomes the content pane; every component added after this goes on it and
		// is placed by the SpringLayout constraints.
		setContentPane(contentPane);
		SpringLayout sl_contentPane = new SpringLayout();
		contentPane.setLayout(sl_contentPane);
		
		comPortComboBox = new JComboBox<String>();
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblBatteryStatus, 6, SpringLayout.SOUTH, comPortComboBox);
		sl_contentPane.putConstraint(SpringLayout.WEST, comPortComboBox, 15, SpringLayout.WEST, contentPane);
		
		comboBox = new JComboBox<String>();
		// The port box's right edge sits 6 px left of the baud box, whose left edge is 143 px from
		// the panel's left; so the port box spans from x=15 to x=137.
		sl_contentPane.putConstraint(SpringLayout.EAST, comPortComboBox, -6, SpringLayout.WEST, comboBox);
		sl_contentPane.putConstraint(SpringLayout.NORTH, comboBox, 20, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, comboBox, 143, SpringLayout.WEST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, comboBox, -159, SpringLayout.EAST, contentPane);
		// The first item added becomes the selected one, so getBaudRate returns 600 until the user
		// picks another rate.
		addToComboBox(comboBox,"600");
		addToComboBox(comboBox,"1200");
		addToComboBox(comboBox,"2400");
		addToComboBox(comboBox,"4800");
		addToComboBox(comboBox,"9600");
		addToComboBox(comboBox,"14400");
		addToComboBox(comboBox,"19200");
		addToComboBox(comboBox,"28800");
		contentPane.add(comboBox);
		// Ports are listed only once, here; nothing in this class refreshes the list later.
		String[] comsPorts = serialConnector.listPorts();
		for(String port : comsPorts){
			// Adding the first port selects it and fires an action event, but the listener is
			// registered only after this loop, so filling the list does not open a connection.
			comPortComboBox.addItem(port);
		}
		contentPane.add(comPortComboBox);
		// The listener registers itself with the combo box in its constructor, so the returned
		// object does not need to be kept.
		new ComboBoxListener(serialConnector, comPortComboBox);
		
		JLabel lblNewLabel = new JLabel("Battery Condition");
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblNewLabel, 46, SpringLayout.NORTH, contentPane);
		// Together with the top constraint below the "Select Com Port" label, this pins the port
		// box's bottom 6 px above the "Battery Condition" label, which starts at y=46; so the
		// bottom edge is at y=40.
		sl_contentPane.putConstraint(SpringLayout.SOUTH, comPortComboBox, -6, SpringLayout.NORTH, lblNewLabel);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblBatteryStatus, 6, SpringLayout.EAST, lblNewLabel);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblNewLabel, 0, SpringLayout.WEST, comPortComboBox);
		contentPane.add(lblNewLabel);
		contentPane.add(lblBatteryStatus);
		
		JList list = new JList();
		sl_contentPane.putConstraint(SpringLayout.NORTH, list, -7, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, list, -10, SpringLayout.EAST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, list, -120, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, list, -10, SpringLayout.EAST, contentPane);
		contentPane.add(list);
		
		JLabel lblConnectToUsb = new JLabel("Connect to USB - Recharge Battery");
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblConnectToUsb, 6, SpringLayout.SOUTH, lblNewLabel);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblConnectToUsb, 15, SpringLayout.WEST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, lblConnectToUsb, -172, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, lblConnectToUsb, 0, SpringLayout.EAST, list);
		lblConnectToUsb.setHorizontalAlignment(SwingConstants.CENTER);
		contentPane.add(lblConnectToUsb);
		
		JTextPane txtpnPressMeasureButton = new JTextPane();
		sl_contentPane.putConstraint(SpringLayout.NORTH, txtpnPressMeasureButton, 81, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, txtpnPressMeasureButton, 0, SpringLayout.WEST, comPortComboBox);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, txtpnPressMeasureButton, 0, SpringLayout.SOUTH, list);
		sl_contentPane.putConstraint(SpringLayout.EAST, txtpnPressMeasureButton, -325, SpringLayout.EAST, contentPane);
		txtpnPressMeasureButton.setText("Press Measure button to view measurement");
		contentPane.add(txtpnPressMeasureButton);
		
		JLabel lblNewLabel_1 = new JLabel("Select Com Port");
		sl_contentPane.putConstraint(SpringLayout.NORTH, comPortComboBox, 6, SpringLayout.SOUTH, lblNewLabel_1);
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblNewLabel_1, 0, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblNewLabel_1, 10, SpringLayout.WEST, contentPane);
		contentPane.add(lblNewLabel_1);
		
		JLabel lblNewLabel_2 = new JLabel("Select Baud Rate");
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblNewLabel_2, 0, SpringLayout.NORTH, lblNewLabel_1);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblNewLabel_2, 0, SpringLayout.WEST, comboBox);
		contentPane.add(lblNewLabel_2);
	}

	private void addToComboBox(JComboBox<String> comboBox2,String item) {
		comboBox2.addItem(item);
	}

	/**
	 * A non-static inner class, so it can clear the enclosing window's status label and read its
	 * selected baud rate.
	 */
	private class ComboBoxListener implements ActionListener{

		SerialConnector serialConnector; 
		JComboBox<String> jComboBox;

		public ComboBoxListener(SerialConnector serialConnector, JComboBox<String> jComboBox) {
			this.serialConnector = serialConnector;
			this.jComboBox = jComboBox;
			jComboBox.addActionListener(this);
		}

		/**
		 * Clears any previous status text so a reading from the old port is not left on screen.
		 */
		private void resetMainWindowValues(){
			lblBatteryStatus.setText("");
		}
		
		/**
		 * The label is cleared first; then all the settings are passed on unchanged.
		 */
		private void changeConnection(String comPort, int baudRate, String typingMode, int interval, String decimalPoint, String unitType, int zigZagCount){
			resetMainWindowValues();
			serialConnector.setupConnection(comPort, baudRate, typingMode, interval, decimalPoint, unitType, zigZagCount);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			System.out.println("Action Performed");
			// The source is always the port combo box, since that is the only component this
			// listener is attached to.
			JComboBox<?> cb = (JComboBox<?>)e.getSource();
			String selected = (String) cb.getSelectedItem();
			// The baud rate is read at the moment a port is picked. The baud box has no listener,
			// so changing only the rate does not reconnect. This call runs on the event dispatch
			// thread, so the window waits until setupConnection returns.
			changeConnection(selected, getBaudRate(), "Down", 0, ".", "mm", 2);
		}



	}

	public int getBaudRate() {
		// Every item is a numeric string, so the parse works for any selection from the list.
		return Integer.parseInt((String) comboBox.getSelectedItem());
	}

	public void changeText(String text) {
		// Can be called from any thread; the label update is queued to the event dispatch thread,
		// and the text is captured by the Runnable.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				lblBatteryStatus.setText(text);
			}

		});
	}
}
