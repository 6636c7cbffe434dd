/*
 * Tests each function in the getNative Lua table by evaluating Lua expressions in the runtime of
 * the launcher activity that start() launches. The tests then check the string result, the files
 * on disk or the activity the call started. Files and folders are made on the app's fixed device
 * paths through make(), which records each one in made. removeMade() deletes them after every
 * test, newest first, so a folder is emptied before its own deletion is attempted.
 */
package com.drarivo.ox_t_all_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

/** Each function of getNative, called from Lua in the runtime of the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class GetNativeTest
{
	/**
	 * Paths are built by plain concatenation, so they land inside the folder only while
	 * DATA_PATH_T ends with a separator.
	 */
	private static final String DATA = CleanDirectory.DATA_PATH_T;
	private static final String ZIP = DATA + "ox_t_all_data.zip";

	/** What a test made on the fixed device paths, removed afterwards, newest first. */
	private final Deque<File> made = new ArrayDeque<>();
	private CoronaActivity activity;

	@Before
	public void start() throws Exception
	{
		activity = LuaStart.launch(null);
	}

	@After
	public void removeMade()
	{
		// Popping newest first removes files before their folders and child folders before their
		// parents; File.delete does not remove a folder that still has contents.
		while (!made.isEmpty())
			made.pop().delete();
	}

	/**
	 * Creates missing parents first, recursively, and records only the folders it made itself, so
	 * folders that already existed are left after cleanup.
	 */
	private void makeDirs(File dir)
	{
		if (!dir.exists())
		{
			makeDirs(dir.getParentFile());
			dir.mkdir();
			made.push(dir);
		}
	}

	/**
	 * The parent folders are recorded before the file, so the file is deleted before them.
	 * Files.write replaces any earlier content.
	 */
	private File make(File file, String content) throws Exception
	{
		makeDirs(file.getParentFile());
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		made.push(file);
		return file;
	}

	private File make(String path, String content) throws Exception
	{
		return make(new File(path), content);
	}

	/** Runs the Lua expression in the activity's runtime and gives its tostring. */
	private String lua(String expression)
	{
		// Wrapping the expression in tostring makes every result a string, e.g. nil gives "nil"
		// and a count gives "0". Popping the result keeps the stack balanced across repeated
		// calls.
		LuaState L = activity.getRuntime().getLuaState();
		L.load("return tostring(" + expression + ")", "=test");
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		return result;
	}

	/**
	 * Adds a MAIN/LAUNCHER activity for the package, which is what a launch-intent lookup for that
	 * package needs to find.
	 */
	private void install(String packageName) throws Exception
	{
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, filter);
	}

	@Test
	public void startRegistersTheTwelveFunctions()
	{
		// The keys are sorted and joined with spaces, so adding, removing or renaming any
		// getNative function changes this expected string.
		assertEquals("callThisApp callThisApp_ox_main_nox checkDirectory checkPackage_ox_main_nox "
						+ "cleanDirectory cleanDownload copyDirectory deleteDirectory deleteTempDirectory "
						+ "hasExtraData sayDirectorySize sayFreeSpace",
				lua("(function() local names = {} for name in pairs(getNative) do names[#names + 1] = name end "
						+ "table.sort(names) return table.concat(names, ' ') end)()"));
	}

	@Test
	public void copyDirectoryCopiesTheUsbFolderWithSubfolders() throws Exception
	{
		make(ZIP, "zip");
		make(DATA + "sub/a.txt", "a");

		// The subfolder must come across with its file, as the second assertion checks.
		lua("getNative.copyDirectory()");

		File files = activity.getFilesDir();
		assertEquals("zip", new String(Files.readAllBytes(new File(files, "ox_t_all_data.zip").toPath())));
		assertEquals("a", new String(Files.readAllBytes(new File(files, "sub/a.txt").toPath())));
	}

	@Test
	public void deleteDirectoryEmptiesTheFilesDirectory() throws Exception
	{
		make(new File(activity.getFilesDir(), "a.txt"), "a");
		make(new File(activity.getFilesDir(), "b.txt"), "b");

		lua("getNative.deleteDirectory()");

		assertEquals(0, activity.getFilesDir().list().length);
	}

	@Test
	public void deleteTempDirectoryEmptiesTheCacheDirectory() throws Exception
	{
		make(new File(activity.getCacheDir(), "a.tmp"), "a");

		lua("getNative.deleteTempDirectory()");

		assertEquals(0, activity.getCacheDir().list().length);
	}

	@Test
	public void cleanDirectoryDeletesTheZipAndCountsIt() throws Exception
	{
		make(ZIP, "zip");

		// The result counts the deleted files, so a second call after the zip is gone gives 0.
		assertEquals("1", lua("getNative.cleanDirectory()"));
		assertFalse(new File(ZIP).exists());
		assertEquals("0", lua("getNative.cleanDirectory()"));
	}

	@Test
	public void cleanDownloadDeletesAndCountsTheDownloads() throws Exception
	{
		make(CleanDownload.DOWNLOAD_PATH + "a.zip", "a");
		make(CleanDownload.DOWNLOAD_PATH + "b.zip", "b");

		// Both downloads are deleted and counted; afterwards the folder is empty and a repeat call
		// counts none.
		assertEquals("2", lua("getNative.cleanDownload()"));
		assertEquals(0, new File(CleanDownload.DOWNLOAD_PATH).list().length);
		assertEquals("0", lua("getNative.cleanDownload()"));
	}

	@Test
	public void sayDirectorySizeAddsUpTheUsbFolder() throws Exception
	{
		// An absent data folder gives "0". The two files then total 2048 + 1024 = 3072 bytes, and
		// formatSize gives 3072 / 1024 = "3".
		assertEquals("0", lua("getNative.sayDirectorySize()"));

		make(ZIP, "x".repeat(2048));
		make(DATA + "sub/a.txt", "x".repeat(1024));

		assertEquals("3", lua("getNative.sayDirectorySize()"));
	}

	@Test
	public void callThisAppStartsOxMainOnlyWhenInstalled() throws Exception
	{
		// select('#', ...) counts the returned values. "0" means the function returns nothing and
		// starts no activity while ox_main is not installed.
		assertEquals("0", lua("select('#', getNative.callThisApp())"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		install("com.drarivo.ox_main");

		assertEquals("done", lua("getNative.callThisApp()"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.drarivo.ox_main", started.getComponent().getPackageName());
		// ox_main is handed user_no "1", whereas the nox variant below passes "noData".
		assertEquals("1", started.getStringExtra("user_no"));
	}

	@Test
	public void callThisAppOxMainNoxStartsItWithNoData() throws Exception
	{
		assertEquals("0", lua("select('#', getNative.callThisApp_ox_main_nox())"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		install("com.drarivo.ox_main_nox");

		assertEquals("done", lua("getNative.callThisApp_ox_main_nox()"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.drarivo.ox_main_nox", started.getComponent().getPackageName());
		assertEquals("noData", started.getStringExtra("user_no"));
	}

	@Test
	public void hasExtraDataGivesTheLaunchExtraOrNoData() throws Exception
	{
		assertEquals("noData", lua("getNative.hasExtraData()"));

		Bundle extras = new Bundle();
		extras.putString("user_no", "7");
		// The field is replaced, so the next lua() call runs in the runtime of the newly launched
		// activity, which carries the extras.
		activity = LuaStart.launch(extras);

		assertEquals("7", lua("getNative.hasExtraData()"));
	}

	@Test
	public void checkDirectoryTellsWhetherTheZipExists() throws Exception
	{
		assertEquals("false", lua("getNative.checkDirectory()"));

		make(ZIP, "zip");

		assertEquals("true", lua("getNative.checkDirectory()"));
	}

	@Test
	public void sayFreeSpaceGivesTheDataPartitionsAvailableSpace()
	{
		// 2560 available blocks of 4096 bytes are 10 MB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 3000, 2560);

		// 2560 × 4096 = 10485760 bytes; formatSize divides by 1024 twice (10240, then 10), giving
		// "10".
		assertEquals("10", lua("getNative.sayFreeSpace()"));
	}

	@Test
	public void checkPackageOxMainNoxTellsWhetherItCanBeLaunched() throws Exception
	{
		assertEquals("false", lua("getNative.checkPackage_ox_main_nox()"));

		install("com.drarivo.ox_main_nox");

		assertEquals("true", lua("getNative.checkPackage_ox_main_nox()"));
	}

	@Test
	public void formatSizeStepsDownAtMostTwice()
	{
		// Values below 1024 stay as they are, and 1024 steps down once to 1. Three GiB steps down
		// only twice, so it reads 3072 rather than 3.
		assertEquals("1023", SayFreeSpace.formatSize(1023));
		assertEquals("1", SayFreeSpace.formatSize(1024));
		assertEquals("5", SayFreeSpace.formatSize(5L * 1024 * 1024));
		assertEquals("3072", SayFreeSpace.formatSize(3L * 1024 * 1024 * 1024));
	}
}
