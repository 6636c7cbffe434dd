/*
 * Lua cleanDirectory deletes one fixed zip file on the USB drive path and returns, as a string,
 * how many files it removed.
 */
package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

public class CleanDirectory implements NamedJavaFunction {

	/**
	 * Only DATA_PATH_T's zip file is touched by invoke; the path constants are public for other
	 * users.
	 */
	public static final String DOWNLOAD_PATH = "/sdcard/Download/OX/";
	public static final String DATA_PATH_T = "/storage/UsbDriveA/OX/ox_t_all/";
	public static final String DATA_PATH_C = "/sdcard/OX/ox_c_all/";

	@Override
	public String getName()
	{
		return "cleanDirectory";
	}

	@Override
	public int invoke(LuaState luaState)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;
		int deleteCount = 0;

		//--ox_t_all_data
		String fileChk_ox_t_all = "/storage/UsbDriveA/OX/ox_t_all/ox_t_all_data.zip";
		File file_ox_t_all = new File(fileChk_ox_t_all);

		if(file_ox_t_all.exists())
		{
			file_ox_t_all.delete();
			// Counts the file because it existed before delete, so the result is "1" or "0".
			deleteCount++;
		}

		luaState.pushString(String.valueOf(deleteCount));
		return 1;
	}
}
