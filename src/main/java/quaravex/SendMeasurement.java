/*
 * A Thread subclass with a continueOn flag that fallOut sets to false.
 */
package quaravex;

public class SendMeasurement extends Thread implements Runnable {

	boolean continueOn = true;

	public void fallOut(){
		continueOn = false;
	}

}
