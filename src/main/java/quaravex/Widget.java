/*
 * Shows the current measurement in large bold text in a small, fixed-size, always-on-top utility
 * window. Closing the window calls setNormal on the SimpleInterface passed to the constructor,
 * which lets that interface restore its own view.
 */
package quaravex;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class Widget extends JFrame {

	private static final long serialVersionUID = -8951461042857527047L;
	private SimpleInterface simpleInterface;
	
	private JLabel lblNewLabel;
	
	public Widget(SimpleInterface simpleInterface)
	{
		setType(Window.Type.UTILITY);
		// The JFrame default close action only hides the frame; this listener adds the switch back
		// through setNormalMain.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event)
			{
				setNormalMain();
			}
		});
		setResizable(false);
		this.simpleInterface = simpleInterface;
		setSize(250,75);
		SpringLayout springLayout = new SpringLayout();
		getContentPane().setLayout(springLayout);
		
		lblNewLabel = new JLabel("0.00mm");
		lblNewLabel.setToolTipText("Current Measurement");
		// The label is pinned to the top, left and right edges and its bottom to 51 px below the
		// top, so it spans the full width at a height of 51 px.
		springLayout.putConstraint(SpringLayout.NORTH, lblNewLabel, 0, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, lblNewLabel, 0, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.SOUTH, lblNewLabel, 51, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, lblNewLabel, 0, SpringLayout.EAST, getContentPane());
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 40));
		getContentPane().add(lblNewLabel);
		setAlwaysOnTop(true);
	}
	private void setNormalMain()
	{
		simpleInterface.setNormal();
	}
	public void setCurrentMeasurement(String string)
	{
		// The new text replaces the "0.00mm" placeholder.
		lblNewLabel.setText(string);
	}
}
