/*
 * Runnable that creates and shows the SimpleInterface when run, then forwards serial-side events
 * such as device details, measurements, activity, connection state and battery level to it.
 * simpleInterface stays null until run() executes, so the forwarding methods need run() to have
 * completed first.
 */
package quaravex;

import javax.swing.JOptionPane;

public class WindowManager implements Runnable
{
	private SerialConnector serialConnector;
	private SimpleInterface simpleInterface;
	
	public WindowManager(SerialConnector serialConnector)
	{
		this.serialConnector = serialConnector;
	}
	
	
	public boolean isAuth()
	{
		// Returns the connector's isOffical result unchanged.
		return serialConnector.isOffical();
	}


	public void showMessage(String message) 
	{
		// The dialog is modal and centred on simpleInterface.
		JOptionPane.showMessageDialog(simpleInterface, message);
	}


	@Override
	public void run() 
	{
		simpleInterface = new SimpleInterface(serialConnector);
		simpleInterface.setVisible(true);
		
	}


	public void setVersionNumber(String versionNumber) 
	{
		simpleInterface.setVersionNumber(versionNumber);
		
	}


	public void setDeviceName(String deviceName) 
	{
		simpleInterface.setDeviceName(deviceName);
		
	}


	public void setSerialNumber(String serialNumber) 
	{
		simpleInterface.setSerialNumber(serialNumber);
		
	}


	public void setMeasurement(String text) 
	{
		// The connector records the time of the measurement before the text is shown.
		serialConnector.setMeasurementTime();
		simpleInterface.setCurrentMeasurement(text);
		
	}


	public void setActive() 
	{
		simpleInterface.setActive();
		
	}


	public void setConnected() {
		simpleInterface.setConnected();
		
	}


	public void setDisconnected() {
		simpleInterface.setDisconnected();
		
	}
	public void setBatteryPercentage(int batteryPercentage) {
		simpleInterface.setBatteryPercentage(batteryPercentage);
	}

}
