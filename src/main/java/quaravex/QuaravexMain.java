package quaravex;

public class QuaravexMain
{
	public static void main(String args[])
	{
		SerialConnector serialConnector = new SerialConnector();
		serialConnector.startInterface();
	}
}
