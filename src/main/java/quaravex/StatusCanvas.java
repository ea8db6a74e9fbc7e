/*
 * Draws a small status strip: a battery image with its percentage at the left, an activity LED at
 * x 50–65 and a connection LED at x 70–85. The constructor starts a background loop that
 * recomputes whether the battery reading is fresh every 400 ms and then calls repaint. paint draws
 * into an offscreen image and copies it to the screen in one step. On each frame it also checks
 * whether the pointer is over one of three hover regions and shows a HoverNotification popup with
 * matching text. The flags are written by callers, by that loop and by paint, so they are shared
 * across threads.
 */
package quaravex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class StatusCanvas extends Canvas{
	private static final long serialVersionUID = 7664611400391866204L;
	/**
	 * Set by setActive and cleared by every paint, so one call lights the blue LED for at most one
	 * frame.
	 */
	Boolean connectionActive=false;
	Boolean connected=false;
	int batteryPercentage=0;
	Boolean alternateColour=false;
	Boolean batteryCharging=false;
	int averageBatteryAmount=0,averageBatteryAmountOld=0;
	Boolean batterySame=false;
	/**
	 * Time in milliseconds of the last setBatteryPercentage call; 0 after clearCanvas.
	 */
	long lastBatteryStat=0;
	/**
	 * Recomputed by the polling loop; it decides whether the battery image is drawn and whether
	 * hovering shows the percentage.
	 */
	boolean battery=false;
	HoverNotification temp = new HoverNotification();
	
	Thread mainThread;
	public StatusCanvas(){
		this.setVisible(true);
		// The queued Runnable only starts another thread, so the endless loop and its sleep run
		// off the event thread.
		EventQueue.invokeLater(new Thread(new Runnable() {
		    public void run() {
		    	new Thread(new Runnable() {
		    	    public void run() {
		    	    	while(true){
		    	    		// battery status counts as stale after three minutes without an update
		    	    		if(connected){
		    	    			// 1000*60*3 = 180000 ms: after an update at time t, the battery
		    	    			// stays visible until t+180000 while connected.
		    	    			if(System.currentTimeMillis()-lastBatteryStat>1000*60*3)
		    	    				battery=false;
		    	    			else
		    	    				battery=true;
		    	    		}else
		    	    			battery=false;
		    	    		try {
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Repainting every 400 ms drives both LED changes and the hover
							// checks.
							repaint();
		    	    	}
		    	    }
		    	}).start();
		    }
		}));
	}
	/**
	 * The timestamp is left unchanged, so visibility still depends on the last
	 * setBatteryPercentage.
	 */
	public void resetBattery(){
		batteryPercentage=100;
	}
	/**
	 * With the timestamp at 0 the elapsed time exceeds three minutes, so the battery stays hidden
	 * until the next setBatteryPercentage.
	 */
	public void clearCanvas(){
		lastBatteryStat=0;
		battery=false;
	}
	public void paint(Graphics g){
        super.paint(g);
        Image offscreen = null;
        Dimension d = getSize();
        offscreen = createImage(d.width, d.height);

        Graphics offgc = offscreen.getGraphics();
        Point position = this.getLocationOnScreen();
        String message ="";
        boolean state=false;
        
        if(position!=null && MouseInfo.getPointerInfo()!=null){
	        // The outer test requires the pointer to be strictly inside the canvas in screen
	        // coordinates. The inner regions (x 0–40, 50–65, 70–90; y 0–25) do not overlap, so at
	        // most one message is built.
	        if(MouseInfo.getPointerInfo().getLocation().getX()>position.x 
	        		&& MouseInfo.getPointerInfo().getLocation().getY()>position.y
	        		&& MouseInfo.getPointerInfo().getLocation().getX()<position.x+this.getWidth()
	        		&& MouseInfo.getPointerInfo().getLocation().getY()<position.y+this.getHeight()){
		        if(MouseInfo.getPointerInfo().getLocation().getX()>position.x 
		        		&& MouseInfo.getPointerInfo().getLocation().getY()>position.y
		        		&& MouseInfo.getPointerInfo().getLocation().getX()<position.x+40
		        		&& MouseInfo.getPointerInfo().getLocation().getY()<position.y+25){
		        	// The region still sets state when the battery is hidden, which keeps an open
		        	// popup open without adding text.
		        	if(battery)
		        		message=message+"Battery "+batteryPercentage+"%";
		        	state=true;
		        }
		        if(MouseInfo.getPointerInfo().getLocation().getX()>position.x+50 
		        		&& MouseInfo.getPointerInfo().getLocation().getY()>position.y
		        		&& MouseInfo.getPointerInfo().getLocation().getX()<position.x+65
		        		&& MouseInfo.getPointerInfo().getLocation().getY()<position.y+25){
		        	message=message+"Received Data";
		        	state=true;
		        }
		        if(MouseInfo.getPointerInfo().getLocation().getX()>position.x+70 
		        		&& MouseInfo.getPointerInfo().getLocation().getY()>position.y
		        		&& MouseInfo.getPointerInfo().getLocation().getX()<position.x+90
		        		&& MouseInfo.getPointerInfo().getLocation().getY()<position.y+25){
		        	if(connected)
		        		message=message+"Connected";
		        	else
		        		message=message+"Disconected";
		        	state=true;
		        }
	        }
	        if(!state)
	        	temp.setVisible(false);
	        // The popup is placed only while hidden, so it stays where it first appeared. Its
	        // width is 7 px per character, for example 9 characters for "Connected" give 63 px,
	        // and it sits 20 px below the pointer.
	        if(!temp.isVisible()&&message.length()>0){
	        	temp.setText(message);
	        	temp.setBounds((int) MouseInfo.getPointerInfo().getLocation().getX(), (int)MouseInfo.getPointerInfo().getLocation().getY()+20, 7*message.length(), 20);
	        	temp.setVisible(true);
	        	temp.repaint();
	        }
        }else
        	temp.setVisible(false);
        
		// Order of drawing: battery, then activity LED, then connection LED. Each LED fill is
		// followed by its black outline.
		drawBattery(offgc);
        if(connectionActive){
			drawActive(offgc);
        	connectionActive=false;
        }else{
			drawIdle(offgc);
        	connectionActive=false;
        }
        if(connected){
			drawConnected(offgc);
        }else{
			drawNotConnected(offgc);
        }
        
        g.drawImage(offscreen, 0, 0, this);

		
	}
	public void setActive(){
		EventQueue.invokeLater(new Runnable() {
		    public void run() {
		    	connectionActive=true;
		    }
		});
		
	}
	private void drawBattery(Graphics g){
		if(battery){
			System.out.println("Battery");
			g.setColor(Color.BLACK);
	        try {
				g.setColor(Color.black);
				// At 100% no space is added. Shorter values get a leading space, so "57%" becomes
				// " 57%" and lines up with "100%".
				if(batteryPercentage==100){
					g.drawImage(ImageIO.read(new File("Battery0.png")), 0, 0, 44, 25, null);
					g.drawString(String.valueOf(batteryPercentage) + "%", 9, 17);
				}
				else{
					g.drawImage(ImageIO.read(new File("Battery0.png")), 0, 0, 44, 25, null);
					g.drawString(" " + String.valueOf(batteryPercentage) + "%", 9, 17);
				}
			} catch (IOException e) {
			}
		}
		
	}
	private void drawActive(Graphics g){
		g.setColor(Color.BLUE);
		g.fillOval(50, 5, 15, 15);
		drawIdle(g);
	}
	/**
	 * ledNumber 1 outlines the activity LED; any other value outlines the connection LED.
	 */
	public void offLed(Graphics g,int ledNumber){
		g.setColor(Color.BLACK);
		if(ledNumber==1)
			g.drawOval(50, 5, 15, 15);
		else
			g.drawOval(70, 5, 15, 15);
	}
	private void drawNotConnected(Graphics g){
		g.setColor(Color.BLACK);
		g.drawOval(70, 5, 15, 15);
	}
	private void drawConnected(Graphics g){
		g.setColor(Color.GREEN);
		g.fillOval(70, 5, 15, 15);
		drawNotConnected(g);
	}
	private void drawIdle(Graphics g){
		g.setColor(Color.BLACK);
		g.drawOval(50, 5, 15, 15);
	}
	public void setConnected(){
		connected=true;
	}
	public void setDisconnected(){
		connected=false;
	}
	/**
	 * Storing the timestamp makes the battery visible for the next three minutes while connected.
	 */
	public void setBatteryPercentage(int batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
		lastBatteryStat=System.currentTimeMillis();
	}
}
