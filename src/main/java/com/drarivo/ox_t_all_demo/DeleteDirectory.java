/*
 * Lua deleteDirectory removes the entries directly inside the app's private files directory.
 */
package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

public class DeleteDirectory implements NamedJavaFunction {
	
	@Override
	public String getName()
	{
		return "deleteDirectory";
	}

	@Override
	public int invoke(LuaState L)
	{
		CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;

		File destination = new File( coronaActivity.getFilesDir().getAbsolutePath() );
		if (destination.isDirectory())
		{
			String[] children = destination.list();
			for (int i = 0; i < children.length; i++)
			{
				// File.delete removes only files and empty directories, so non-empty subfolders
				// stay; failures are ignored.
				new File(destination, children[i]).delete();
			}
		}
		return 1;
	}
}
