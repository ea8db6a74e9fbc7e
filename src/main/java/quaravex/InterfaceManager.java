package quaravex;

import java.awt.Toolkit;
import java.text.DecimalFormat;

public class InterfaceManager
{
	private WindowManager windowManager;
	private TypingRobot typingRobot;
	private Boolean beepEnabled = true;
	private String typingMethod = "";
	private String decimalPoint = "";
	private String unitType = "";
	private int interval = 0;
	private Boolean noWhere = true;
	private int zigZagCount = 2;
	private int zigZagCurrent = 0;
	private String currentValue = "";
	private Thread sendCurrentMeasurement;
	private boolean keepRunning = true;
	private long measurementTimer = 0;

	
	public InterfaceManager(WindowManager windowManager)
	{
		this.windowManager = windowManager;
		typingRobot = new TypingRobot();
		newThread();
	}
	
	public void newThread()
	{
		sendCurrentMeasurement = new Thread(new Runnable()
		{
			public void run()
			{
				while(keepRunning)
				{
					if(System.currentTimeMillis() - measurementTimer > (new SettingsManager().getSettings().getInterval() * 1000))
					{
						if(!currentValue.equals(""))
						{
							writeOutput(currentValue);
							currentValue = "";
							measurementTimer = System.currentTimeMillis();
						}
						try
						{
							Thread.sleep(10);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						currentValue = "";
					}
				}
			}
		});
	}

	public void showMessage(String message)
		{
		windowManager.showMessage(message);
	}
	
	public void printOutput(String text)
	{
		printCLI(removeLastChars(text));
	}
	
	private String removeLastChars(String text) 
	{
		return text.substring(0, text.length() - 2);
	}
	
	private void printCLI(String text)
	{
		String outputType;
		if(text.length() > 2)
			outputType = text.substring(0, 3);
		else
			outputType = "";

		Boolean commandFound;
		switch (outputType)
		{
			case "SN=":
				windowManager.setSerialNumber(getFront(text));
				commandFound = true;
				break;
			case "NM=":
				windowManager.setDeviceName(getFront(text));
				commandFound = true;
				break;
			case "VR=":
				windowManager.setVersionNumber(getFront(text));
				commandFound = true;
				break;
			case "OT=":
				commandFound = true;
				break;
			case "ZER":
				commandFound = true;
				break;
			case "BC=":
				String batteryString = getBatteryString(text);
				if (testInt(batteryString))
				{
					windowManager.setBatteryPercentage(getBatteryPercentage(text));
				}

				commandFound = true;
				break;
			default:
				commandFound = false;
		}
		
		if(!commandFound)
		{			
			//Check if there is a comma in the text, if there is get the second part of the string.
			if(text.contains(","))
			{
				text = text.split("\\,")[1];
			}
			
			if(text.charAt(0) == ' ')
			{
				text = text.substring(1);
			}
			if(new SettingsManager().getSettings().getInterval() > 0)
			{
				currentValue = text;
			}
			else
			{
				writeOutput(text);
			}
		}
	}
	
	public static double round(double value, int places) 
	{
	    if (places < 0) throw new IllegalArgumentException();
	    
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}

	public void writeOutput(String output)
	{
		if(!noWhere)
		{
			typeBack();
		}
		
		String writeString = output;
		
		if(!unitType.equals("none"))
		{
			writeString = removeUnit(output);
		}

		
		if(unitType.equals("in"))
		{
			System.out.println(writeString);
			try
			{
				Double measurementValue = Double.parseDouble(writeString);
				measurementValue = measurementValue / 25.4; 
				System.out.println(measurementValue);
				System.out.println("currentValue"+measurementValue);
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(4);
				df.setMinimumFractionDigits(4);
				writeString = df.format(measurementValue);
			}
			catch(Exception e)
			{
				
			}
		}
		
		if(decimalPoint.equals(","))
		{
			typeOutput(changeDecmial(writeString), typingMethod);
		}
		else
		{
			typeOutput(writeString, typingMethod);
		}
		
		String unit = "mm";
		if(unitType.equals("in"))
		{
			unit = "in";
		}
		if(unitType.equals("none"))
		{
			unit = "";
		}

		String displayString = writeString+unit;
		
		windowManager.setMeasurement(displayString);
		
		beep();
	}
	
	

	private String removeUnit(String text)
	{
		return text.substring(0, text.length() - 2);
	}
	
	private String changeDecmial(String text)
	{

        String outputString = "";
		for (int count = 0; count < text.length(); count++)
		{			
			char currentChar = text.charAt(count);
            if(currentChar == '.')
            {
                outputString +=",";
            }
            else
            {
                outputString += currentChar;
            }
		}
		return outputString;
	}

	private void typeBack()
	{
		typingRobot.pressUpArrow();
		typingRobot.pressDelete();
	}

	private void typeOutput(String string, String type)
	{
		typingRobot.typeString(string);
		switch (type)
		{
			case "Same Position":
				typingRobot.pressEnter();
				if(noWhere)
				{
					noWhere = false;
				}
				break;
			case "Down":
				typingRobot.pressEnter();
				break;
			case "Up":
				typingRobot.pressUpArrow();
				break;
			case "Left":
				typingRobot.pressLeftArrow();
				break;
			case "Right":
				typingRobot.pressTab();
				break;
			case "ZigZag":
				if(zigZagCount > zigZagCurrent + 1)
				{
					typingRobot.pressTab();
					zigZagCurrent++;
				}
				else
				{
					beep();
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					typingRobot.pressEnter();
					zigZagCurrent = 0;
				}
		}
	}
	
	private void beep()
	{
		if (beepEnabled)
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	public void setZigZagCount(int ziggyZaggyCount)
	{
		zigZagCount = ziggyZaggyCount;
	}
	
	public void setDecimalPoint(String decimalPoint)
	{
		this.decimalPoint = decimalPoint;
	}
	
	public void setUnitType(String unitType)
	{
		this.unitType = unitType;
	}
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public void setTypingMethod(String typingMethod)
	{
		this.typingMethod = typingMethod;
	}
	
	public void setBeep(Boolean beepEnabled)
	{
		this.beepEnabled = beepEnabled;		
	}
	
	private boolean testInt(String string)
	{
		try
		{
			Integer.parseInt(string);
			return true;
		}
		catch( NumberFormatException ex )
		{
			return false;
		}
	}
		
	private int getBatteryPercentage(String string)
	{
		return Integer.parseInt(getBatteryString(string));
	}

	private String getBatteryString(String string)
	{
		return string.substring(3, string.length()-1);
	}

	private String getFront(String string)
	{
		return string.substring(3, string.length());
	}
	
	public void setActive()
	{
		windowManager.setActive();
	}
	
	public void setConnected()
	{
		noWhere = true;
		zigZagCurrent = 0;
		windowManager.setConnected();
		keepRunning = true;
		newThread();
		sendCurrentMeasurement.start();
	}
	
	public void setDisconnected()
	{
		keepRunning = false;
		windowManager.setDisconnected();
	}
}
