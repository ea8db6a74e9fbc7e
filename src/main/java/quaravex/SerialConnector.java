/*
 * Ties together the serial connection, the window manager and the interface manager.
 * startInterface builds the window manager and queues it on the event dispatch thread. It then
 * creates the interface manager and a new connection bound to it. setupConnection opens a port
 * under a lock and passes display settings to the interface manager when one exists. setUpPolling
 * creates two repeating Swing timers. One checks measurement time each minute, and the other sends
 * "AT+BC?" every two minutes and then checks for a reply. Either failure closes everything and
 * shows a message. The timers start only if a connection is already open.
 */
package quaravex;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Timer;

public class SerialConnector {

	private JSSCConnection jsscConnection;
	private WindowManager windowManager;
	private InterfaceManager interfaceManager;
	private Timer pollingTimer;
	private Timer timeOutTimer;
	private long timeout = 0;
	/**
	 * Makes setupConnection calls run one at a time, so two connect requests cannot interleave.
	 */
	private ReentrantLock serialLock = new ReentrantLock();
	
	public SerialConnector() {
		// interfaceManager is still null here; startInterface later replaces this connection with
		// one given a real InterfaceManager.
		jsscConnection = new JSSCConnection(interfaceManager);
		this.timeout=System.currentTimeMillis();
	}

	public void setUpPolling(){
		// Swing timers repeat by default and fire on the event dispatch thread; 60000 ms means
		// this check runs once a minute.
		timeOutTimer = new Timer(60000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (!jsscConnection.checkMeasurementTime()) {
					close();
					interfaceManager.showMessage("Connection Closed: No Measurement Received for 10 minutes.");
				}
			}
		});
		// 120000 ms means every two minutes. The reply check runs right after sending, on the same
		// tick.
		pollingTimer = new Timer(120000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Start");
				sendCommand("AT+BC?");
				if(!jsscConnection.checkReceived()){
					close();
					interfaceManager.showMessage("Connection Closed: Timed Out");
				}
			}
		});
		// If nothing is connected yet, both timers are created but never started.
		if (isConnected()) {
			timeOutTimer.start();
			pollingTimer.start();
		}
	}

	public void setBeep(Boolean enabled)
	{
		interfaceManager.setBeep(enabled);
	}
	
	public String[] listPorts(){
		return jsscConnection.listPorts();
	}

	public void setupConnection(final String comPort, final int baudRate, final String typingMethod, final int interval, final String decimalPoint, final String unitType, final int zigZagCount){
		serialLock.lock();
		try{
			try {
				if(jsscConnection!=null){
					jsscConnection.connectSerialConnection(comPort, baudRate);
					setDisplayType(typingMethod);
					setInterval(interval);
					setDecimalPoint(decimalPoint);
					setUnitType(unitType);
					setZigZagCount(zigZagCount);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			outputMessage(jsscConnection.isConected().toString());
		}finally{
			serialLock.unlock();
		}
	}

	public boolean isOffical(){
		return jsscConnection.isOffical();
	}

	/**
	 * Like the other settings forwarders, this does nothing until startInterface has created the
	 * interface manager.
	 */
	private void setZigZagCount(int zigZagCount) {
		if(interfaceManager!=null){
			interfaceManager.setZigZagCount(zigZagCount);
		}
	}

	public void setActive(){
		jsscConnection.setActive();
	}
	public void setMeasurementTime(){
		jsscConnection.setMeasurementTime();
	}
	public boolean isConnected() {
		return jsscConnection.isConected();
	}

	/**
	 * Each timer is null-checked because close may run before setUpPolling ever created them.
	 */
	public void close(){
		if (pollingTimer!=null) {
			pollingTimer.stop();
		}
		if(timeOutTimer!=null){
			timeOutTimer.stop();
		}
		if(jsscConnection!=null){
			jsscConnection.closeConnection();
		}
	}

	public void setInterval(int interval) {
		if(interfaceManager!=null){
			interfaceManager.setInterval(interval);
		}
	}

	public void setDecimalPoint(String decimalPoint) {
		if(interfaceManager!=null){
			interfaceManager.setDecimalPoint(decimalPoint);
		}
	}

	public void setUnitType(String unitType) {
		if(interfaceManager!=null){
			interfaceManager.setUnitType(unitType);
		}
	}

	public void setDisplayType(String typingMethod) {
		if(interfaceManager!=null){
			interfaceManager.setTypingMethod(typingMethod);
		}
	}

	public void startInterface() {
		windowManager = new WindowManager(this);
		EventQueue.invokeLater(windowManager);
		// The window manager is only queued to run on the event dispatch thread, so its run may
		// happen after the interface manager and connection below are created.
		interfaceManager = new InterfaceManager(windowManager);
		jsscConnection = new JSSCConnection(interfaceManager);
	}

	private void outputMessage(String text) {
	}

	/**
	 * An IOException is printed rather than thrown, so the polling timer still goes on to check
	 * for a reply.
	 */
	public void sendCommand(String command) {
		try {
			jsscConnection.sendCommand(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
