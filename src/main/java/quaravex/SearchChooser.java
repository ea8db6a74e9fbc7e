/*
 * A small always-on-top utility window asks whether to search every COM port for the device.
 * Search hides the window and calls search on the JSSCConnection passed to the constructor. Cancel
 * only hides the window.
 */
package quaravex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * Offers to search every COM port when the device was not found on the saved one.
 */
public class SearchChooser extends JFrame {

	private static final long serialVersionUID = -4178202270530744291L;
	private JSSCConnection jsscConnection;

	public SearchChooser(JSSCConnection jsscConnection) {
		setType(Type.UTILITY);
		setResizable(false);
		setAlwaysOnTop(true);
		setTitle("Device not found");
		this.jsscConnection = jsscConnection;
		setSize(320, 130);
		// The size is set first so that centering uses the final size; a null argument centers the
		// window on the screen.
		setLocationRelativeTo(null);
		SpringLayout springLayout = new SpringLayout();
		getContentPane().setLayout(springLayout);

		// The html prefix lets the label wrap, and the west and east constraints hold it to the
		// window width.
		JLabel lblNotFound = new JLabel("<html>The device was not found on its COM port. Search every COM port for it?");
		springLayout.putConstraint(SpringLayout.NORTH, lblNotFound, 10, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, lblNotFound, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, lblNotFound, -10, SpringLayout.EAST, getContentPane());
		getContentPane().add(lblNotFound);

		JButton btnSearch = new JButton("Search");
		// Each button is pinned 10 pixels from the bottom, one at each side.
		springLayout.putConstraint(SpringLayout.SOUTH, btnSearch, -10, SpringLayout.SOUTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, btnSearch, 10, SpringLayout.WEST, getContentPane());
		btnSearch.setToolTipText("Searches every COM port for the device.");
		btnSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The prompt is hidden first, then the search runs inside this handler on the
				// Swing event thread.
				setVisible(false);
				jsscConnection.search();
			}
		});
		getContentPane().add(btnSearch);

		JButton btnCancel = new JButton("Cancel");
		springLayout.putConstraint(SpringLayout.SOUTH, btnCancel, -10, SpringLayout.SOUTH, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, btnCancel, -10, SpringLayout.EAST, getContentPane());
		btnCancel.setToolTipText("Closes this window without searching.");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		getContentPane().add(btnCancel);
	}
}
