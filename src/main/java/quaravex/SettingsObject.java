/*
 * An immutable holder for connection and formatting settings: port, baud rate, mode, data flow,
 * decimal type, interval, unit type and zigzag count. It has no setters, so the values are fixed
 * at construction. The constructor takes interval before decimalType and unitType before
 * zigZagCount, so callers must follow that order.
 */
package quaravex;

public class SettingsObject {

	private String mode;
	private String com;
	private int baudRate;
	private String dataFlow;
	private String decimalType;
	private int interval;
	private int zigZagCount;
	private String unitType;


	public SettingsObject(String mode, String com, int baudRate,
			String dataFlow, int interval, String decimalType, String unitType, int zigZagCount) {
		this.mode = mode;
		this.com = com;
		this.baudRate = baudRate;
		this.dataFlow = dataFlow;
		this.decimalType = decimalType;
		this.interval = interval;
		this.zigZagCount = zigZagCount;
		this.unitType = unitType;
	}

	public String getMode() {
		return mode;
	}

	public String getCom() {
		return com;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public String getDataFlow() {
		return dataFlow;
	}

	public String getDecimaltype() {
		return decimalType;
	}
	public String getUnitType() {
		return unitType;
	}
	public int getInterval() {
		return interval;
	}
	public int getZigZagCount() {
		return zigZagCount;
	}

}
