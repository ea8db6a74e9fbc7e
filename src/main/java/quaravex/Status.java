package quaravex;

/**
 * Small note shown in the middle of the screen while the device search runs.
 */
public class Status extends HoverNotification
{
	private static final long serialVersionUID = 3105567164729463610L;

	public Status(String message)
	{
		setText(message);
		pack();
		setLocationRelativeTo(null);
	}
}
