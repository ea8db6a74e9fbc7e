package quaravex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SettingsManager {

	/**
	 * One settings file is kept per user, in the home directory.
	 */
	private File settingsFile = new File(System.getProperty("user.home"), "WELDataScribeRefactometerSettings.ini");
	private SettingsObject settingsObject;
	private boolean defaultSet = false;

	public boolean isExists() {
		return settingsFile.exists();
	}

	/**
	 * Appends name and value, each followed by "--". For example, ("COM", "COM1") writes
	 * "COM--COM1--".
	 */
	public void writeContent(FileWriter settingsFileWriter, String name, String value) {
		if (!settingsFile.exists()) {
			try {
				settingsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			settingsFileWriter.write(name);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		seperator(settingsFileWriter);
		try {
			settingsFileWriter.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
		seperator(settingsFileWriter);
	}


	/**
	 * Rewrites the whole file with only COM changed. getSettings keeps returning the cached object
	 * until reload().
	 */
	public void updateCom(String com) {
		SettingsObject settings = getSettings();
		Integer interval = settings.getInterval();
		Integer baudRate = settings.getBaudRate();
		Integer zigZagCount = settings.getZigZagCount();
		saveSettings(settings.getMode(), com, baudRate.toString(),
				settings.getDataFlow(), interval.toString(),
				settings.getDecimaltype(), settings.getUnitType(), zigZagCount.toString());
	}

	public File getSettingsFile(){
		return settingsFile;
	}

	public void reload(){
		loadSettings();
	}

	/**
	 * Loads on first use, then returns the cached object.
	 */
	public SettingsObject getSettings() {
		if (settingsObject == null) {
			loadSettings();
		}
		return settingsObject;
	}

	public void saveSettings(String mode, String com, String baudRate, String dataFlow, String interval, String decimalType, String unitType, String zigZagCount){
		privateSaveSettings(mode, com, baudRate, dataFlow, interval, decimalType, unitType, zigZagCount);
	}

	private void privateSaveSettings(String mode, String com, String baudRate,
			String dataFlow, String interval, String decimalType, String unitType, String zigZagCount) {
		try {
			// The write order fixes the indices that loadSettings reads values from: 1 MODE, 3
			// COM, 5 BaudRate, 7 Data Flow, 9 Interval, 11 Decimal Type, 13 Zig Zag Count, 15 Unit
			// Type. Reordering these calls breaks loading.
			FileWriter settingsFileWriter = new FileWriter(settingsFile);
			try {
				writeContent(settingsFileWriter, "MODE", mode);
				writeContent(settingsFileWriter, "COM", com);
				writeContent(settingsFileWriter, "BaudRate", baudRate);
				writeContent(settingsFileWriter, "Data Flow", dataFlow);
				writeContent(settingsFileWriter, "Interval", interval);
				writeContent(settingsFileWriter, "Decimal Type",
						decimalType);
				writeContent(settingsFileWriter, "Zig Zag Count", zigZagCount);
				writeContent(settingsFileWriter, "Unit Type", unitType);
			} finally{
				settingsFileWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readSettingsFile() {
		String line;
		if (settingsFile.exists()) {
			try {

				FileReader settingsFileReader = new FileReader(settingsFile);
				BufferedReader settingsFileBufferedReader = null;
				settingsFileBufferedReader = new BufferedReader(settingsFileReader);

				String file = "";
				try {

					while ((line = settingsFileBufferedReader.readLine()) != null) {
						// Lines are joined with no separator. Files written here contain no
						// newlines.
						file = file + line;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				String[] settings = seperate(file);
				settingsObject = new SettingsObject(settings[1], settings[3],
						Integer.parseInt(settings[5]), settings[7],
						Integer.parseInt(settings[9]), settings[11], settings[15], Integer.parseInt(settings[13]));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	private void loadSettings(){
		String line;
		try {
			if(settingsFile.exists()){
				FileReader settingsFileReader = new FileReader(settingsFile);
				try{
					BufferedReader settingsFileBufferedReader = null;
					settingsFileBufferedReader = new BufferedReader(settingsFileReader);
					String file = "";
					while ((line = settingsFileBufferedReader.readLine()) != null) {
						file = file + line;
					}
					String[] settings = seperate(file);
					String currentUnitType = "mm";
					// A file with 14 or fewer entries has no Unit Type pair, so it falls back to
					// "mm".
					if(settings.length>14){
						currentUnitType = settings[15];
					}
					settingsObject = new SettingsObject(settings[1], settings[3],
							Integer.parseInt(settings[5]), settings[7],
							Integer.parseInt(settings[9]), settings[11], currentUnitType, Integer.parseInt(settings[13])); 
					defaultSet = false;
					settingsFileBufferedReader.close();

				}finally{
					settingsFileReader.close();
				}
			}else{
				// A missing file is created with the defaults, then parsed.
				saveDefault();
				readSettingsFile();
				defaultSet = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException e){
			saveDefault();
			readSettingsFile();
			defaultSet = true;
		}
	}

	private void saveDefault() {
		saveSettings("Auto", "COM1", "57600", "Down", "0", ".", "none", "2");
	}

	public boolean isDefaultSet() {
		return defaultSet;
	}

	private String[] seperate(String text) {
		// split drops trailing empty strings, so a complete file gives 16 entries.
		String[] stringArray = text.split("--");
		return stringArray;
	}

	private void seperator(FileWriter fileWriter) {
		try {
			fileWriter.write("--");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
