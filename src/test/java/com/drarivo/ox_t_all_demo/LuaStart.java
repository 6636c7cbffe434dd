package com.drarivo.ox_t_all_demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric does Android's part (CoronaApplication from the manifest, then the launcher
 * activity, whose stand-in engine loads a runtime), and the Lua file named by -Dlua runs in that
 * runtime as the engine runs an app's Lua:
 * mvn -q test -Dtest=LuaStart -Dlua=main.lua
 */
@RunWith(RobolectricTestRunner.class)
public class LuaStart
{
	/** Starts the manifest's launcher activity, as Android does, with the given extras. */
	@SuppressWarnings("unchecked")
	public static CoronaActivity launch(Bundle extras) throws ClassNotFoundException
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null)
			intent.putExtras(extras);
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return (CoronaActivity) Robolectric.buildActivity((Class<Activity>) launcher, intent).setup().get();
	}

	@Test
	public void run() throws Exception
	{
		// The device: the data partition's real free space, and the manifest's install-time permission.
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (data.getTotalSpace() / 4096),
				(int) (data.getFreeSpace() / 4096), (int) (data.getUsableSpace() / 4096));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

		String file = System.getProperty("lua");
		LuaState L = launch(null).getRuntime().getLuaState();
		L.load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), "@" + file);
		L.call(0, 0);
	}
}
