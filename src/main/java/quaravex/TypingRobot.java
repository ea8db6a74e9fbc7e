/*
 * Types text and navigation keys into the focused window by sending key press and release pairs
 * through a java.awt.Robot. Every public method ends in typeKey.
 */
package quaravex;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

public class TypingRobot 
{
	Robot typingRobot;
	
	public TypingRobot()
	{
		try
		{
			typingRobot = new Robot();
		} catch (AWTException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void typeString(String string)
	{		
		int stringLength = string.length();
		// Uppercase letters and digits have the same values as their VK_ codes, so "a1" sends
		// codes 65 and 49. Shift is never pressed.
		String upperString = string.toUpperCase();
		
		for (int count = 0; count < stringLength; count++)
		{
			typeKey(upperString.charAt(count));
		}		
	}
	
	
	public void pressDelete()
	{
		typeKey((char) KeyEvent.VK_DELETE);
	}
	
	
	public void pressDownArrow()
	{
		typeKey((char) KeyEvent.VK_DOWN);
	}
	
	
	public void pressUpArrow()
	{
		typeKey((char) KeyEvent.VK_UP);	
	}
	
	
	public void pressLeftArrow()
	{
		typeKey((char) KeyEvent.VK_LEFT);	
	}
	
	
	public void pressRightArrow()
	{
		typeKey((char) KeyEvent.VK_RIGHT);	
	}
	

	public void pressTab()
	{
		typeKey((char) KeyEvent.VK_TAB);
	}
	
	
	public void pressEnter()
	{
		typeKey((char) KeyEvent.VK_ENTER);
	}
	
	
	
	/**
	 * The char is used directly as a key code. Values that are not valid key codes throw
	 * IllegalArgumentException, and the key is skipped.
	 */
	private void typeKey(char character)
	{
		try{
			typingRobot.keyPress(character);
			typingRobot.keyRelease(character);
		}catch(IllegalArgumentException e){
			
		}
		
	}
}
