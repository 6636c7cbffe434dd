package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

/**
 * Lua sayDirectorySize returns the total size of the files in the USB data folder that
 * copyDirectory copies, through its subfolders, in the form of SayFreeSpace.formatSize; "0" when
 * the folder is absent.
 */
public class SayDirectorySize implements NamedJavaFunction {

	// sum of the file sizes under path
	public static long getDirectorySize(File path)
	{
		if (!path.isDirectory())
			return path.length();

		long size = 0;
		String files[] = path.list();
		for (String file : files)
		{
			size += getDirectorySize(new File(path, file));
		}
		return size;
	}

	@Override
	public String getName()
	{
		return "sayDirectorySize";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;

		L.pushString(SayFreeSpace.formatSize(getDirectorySize(new File(CleanDirectory.DATA_PATH_T))));
		return 1;
	}
}
