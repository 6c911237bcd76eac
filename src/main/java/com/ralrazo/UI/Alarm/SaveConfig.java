/*
 * Stores a single integer setting as text in config.txt under the voice path. readConfigInt
 * returns 0 when the file is missing, unreadable or not an integer ("3" → 3, "3a" → 0).
 * writeConfig creates the file if needed and prints write errors without rethrowing them.
 */
package com.ralrazo.UI.Alarm;

import com.nd.calendar.util.FileHelp;
import com.wireless.assistant.mobile.market.util.FileUtil;

import java.io.File;

public class SaveConfig {
	public static int readConfigInt()
	{
		String savePath = FileHelp.getVoicePath() + "/config.txt";
		File file = new File(savePath);
		if(!file.exists()){
			return 0;
		}
		String content = FileUtil.readFile(savePath);
		if(content!=null){
			try {
				return Integer.parseInt(content);
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}
	public static void writeConfig(String content){
		String savePath = FileHelp.getVoicePath() + "/config.txt";
		File config = new File(savePath);
		if(!config.exists()){
			FileUtil.createFile(config);
		}
		if(config.exists()){
			try {
				FileUtil.writeFile(config, content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
