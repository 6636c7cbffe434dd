/*
 * Lua checkDirectory returns true when a fixed zip file exists under the USB drive path and false
 * otherwise. The class also holds a lookup from device model to an external storage path, and a
 * recursive file copy.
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

public class CheckDirectory implements NamedJavaFunction {

	//. get sd card path by model
		public String getExternalPathByDeviceModel() {
			// Trimmed model names are compared exactly; a model not in the list yields "".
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
			// Directories recurse into each child; anything else is copied byte for byte,
			// replacing an existing destination file.
			if (source.isDirectory())
			{
			if (!destination.exists())
				{
					// mkdir creates only the last level, so destination's parent must already
					// exist.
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
				try (InputStream in = new FileInputStream(source);
						OutputStream out = new FileOutputStream(destination))
				{
					byte[] buffer = new byte[1024];

					int length;

					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the bytes actually read.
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
		return "checkDirectory";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		if (coronaActivity == null)
			return 1;

		//--check ox_t_all_data
		String fileChk_ox_t_all = "/storage/UsbDriveA/OX/ox_t_all/ox_t_all_data.zip";
		// Only this one fixed path is tested; the result is pushed as a Lua boolean.
		File file_ox_t_all = new File(fileChk_ox_t_all);
		boolean value = false;
		if(file_ox_t_all.exists())
			value = true;

		L.pushBoolean(value);
		return 1;
	}
}
