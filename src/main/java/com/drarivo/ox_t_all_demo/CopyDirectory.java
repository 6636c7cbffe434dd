/*
 * Lua copyDirectory copies the tree at /storage/UsbDriveA/OX/ox_t_all into the app's private files
 * directory. copyFolder walks the source recursively, creating directories and copying files. A
 * model-to-path lookup for external storage is also kept here.
 */
package com.drarivo.ox_t_all_demo;

import android.os.Build;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDirectory implements NamedJavaFunction {

	//. get sd card path by model
	public String getExternalPathByDeviceModel() {
		// Trimmed model names are compared exactly; unknown models get "".
		String thisDevice = Build.MODEL.trim();
		String extPath = "";

		if ( thisDevice.equals("Q8") )
			extPath = "/mnt/extsd";
		else if ( thisDevice.equals("LG-V480") )
			extPath = "/storage/external_SD";
		else if ( thisDevice.equals("LG-V700n") )
			extPath = "/storage/external_SD";
		else if ( thisDevice.equals("SHV-E140L") )
			extPath = "/mnt/sdcard/external_sd";
		else if ( thisDevice.equals("LG-F460K") )
			extPath = "/storage/external_SD";
		else if ( thisDevice.equals("SM-T330") )
			extPath = "/storage/extSdCard";
		else if ( thisDevice.equals("SM-T375S") )
			extPath = "/storage/extSdCard";

		return extPath;
	}

	//. copy path
	public static void copyFolder(File source, File destination) throws IOException
	{
		// A directory source recurses per child; a file source is streamed into destination.
		if (source.isDirectory())
		{
			if (!destination.exists())
			{
				// mkdir makes one level only; the parent must exist.
				destination.mkdir();
			}
			String files[] = source.list();

			for (String file : files)
			{
				File sourceFile = new File(source, file);
				File destinationFile = new File(destination, file);
				copyFolder(sourceFile, destinationFile);
			}
		}
		else
		{
			// FileOutputStream truncates any existing file, so copies overwrite earlier ones;
			// try-with-resources closes both streams even when a write fails.
			try (InputStream in = new FileInputStream(source);
					OutputStream out = new FileOutputStream(destination))
			{
				byte[] buffer = new byte[1024];

				int length;

				// read gives -1 at end of stream; only the bytes read are written.
				while ((length = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, length);
				}
			}
		}
	}

	@Override
	public String getName()
	{
		return "copyDirectory";
	}

	@Override
	public int invoke(LuaState L)
	{
		CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;

		String startPath, pathApp;
		File source;

		pathApp = "/OX/ox_t_all";
		startPath = "/storage/UsbDriveA";
		source = new File(startPath+pathApp);

		// The source folder's contents land directly in the files directory root, merged with what
		// is already there.
		File destination = new File(coronaActivity.getFilesDir().getAbsolutePath());
		if(source.exists())
		{
			try
			{
				// An IOException stops the copy partway, leaving whatever was copied up to that
				// point.
				copyFolder(source, destination);
			}
			catch(IOException exception)
			{
				// copy errors are ignored
			}
		}

		return 1;
	}
}
