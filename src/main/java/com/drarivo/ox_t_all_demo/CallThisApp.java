package com.drarivo.ox_t_all_demo;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua getNative.callThisApp launches com.drarivo.ox_main with extra user_no = "1" and returns
 * "done".
 */
public class CallThisApp implements NamedJavaFunction
{
	@Override
	public String getName()
	{
		return "callThisApp";
	}

	@Override
	public int invoke(LuaState luaState)
	{
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

		// On this early return no "done" is pushed, although 1 is returned.
		if (coronaActivity == null)
			return 1;

		String otherApp = "com.drarivo.ox_main";
		PackageManager packageManager = coronaActivity.getPackageManager();
		Intent launch = packageManager.getLaunchIntentForPackage(otherApp);
		if (launch == null)
			return 0;
		launch.putExtra("user_no", "1");
		coronaActivity.startActivity(launch);

		luaState.pushString("done");
		return 1;
	}
}
