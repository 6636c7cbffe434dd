package com.drarivo.ox_t_all_demo;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua getNative.callThisApp_ox_main_nox launches com.drarivo.ox_main_nox with user_no = "noData".
 * That is the same string HasExtraData returns when the extra is absent.
 */
public class CallThisApp_ox_main_nox implements NamedJavaFunction
{
	@Override
	public String getName()
	{
		return "callThisApp_ox_main_nox";
	}

	@Override
	public int invoke(LuaState luaState)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		// This returns 1 without pushing "done".
		if (coronaActivity == null)
			return 1;

		String otherApp = "com.drarivo.ox_main_nox";
		PackageManager packageManager = coronaActivity.getPackageManager();
		Intent launch = packageManager.getLaunchIntentForPackage(otherApp);
		if (launch == null)
			return 0;
		launch.putExtra("user_no", "noData");
		coronaActivity.startActivity(launch);

		luaState.pushString("done");
		return 1;
	}
}
