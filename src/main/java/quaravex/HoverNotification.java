package quaravex;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;

public class HoverNotification extends Frame
{
	JLabel currentMessageJLabel = new JLabel();
	
	private static final long serialVersionUID = -6877721370605912866L;

	public HoverNotification()
	{
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		this.setAutoRequestFocus(true);
		this.setBackground(Color.LIGHT_GRAY);
		this.add(currentMessageJLabel);
	}
	
	public void setText(String message)
	{
		currentMessageJLabel.setText(message);
	}

	public void setVisable(boolean visable)
	{
		super.setVisible(visable);
	}

	public void setBounds (int x, int y, int width,int height)
	{
		super.setBounds(x, y, width, height);
	}
}
