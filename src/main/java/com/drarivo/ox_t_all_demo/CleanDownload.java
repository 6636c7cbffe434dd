package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

/**
 * Deletes the entries directly under DOWNLOAD_PATH and returns how many it deleted, as a string.
 * File.delete removes only empty directories, so non-empty subfolders remain and are not counted.
 */
public class CleanDownload implements NamedJavaFunction {

	public static final String DOWNLOAD_PATH = "/sdcard/Download/OX/";

	@Override
	public String getName()
	{
		return "cleanDownload";
	}

	@Override
	public int invoke(LuaState luaState)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;

		int deleteCount = 0;
		File destination = new File(DOWNLOAD_PATH);
		if (destination.isDirectory())
		{
			String[] children = destination.list();
			for (int i = 0; i < children.length; i++)
			{
				if (new File(destination, children[i]).delete())
					deleteCount++;
			}
		}

		luaState.pushString(String.valueOf(deleteCount));
		return 1;
	}
}
