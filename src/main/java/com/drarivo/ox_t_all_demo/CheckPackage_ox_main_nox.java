/*
 * Lua checkPackage_ox_main_nox pushes true when the package manager can give a launch intent for
 * the fixed package name, and false otherwise.
 */
package com.drarivo.ox_t_all_demo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua checkPackage_ox_main_nox reports whether com.drarivo.ox_main_nox is installed.
 */
public class CheckPackage_ox_main_nox implements NamedJavaFunction
{
    /**
     * Uses the presence of a launch intent as the install test, so an installed package with no
     * launcher activity also reports false.
     */
    public boolean checkThis()
    {
        String thisPackageName = "com.drarivo.ox_main_nox";
        Intent intent;
        Context context;
        context = CoronaEnvironment.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        intent = pm.getLaunchIntentForPackage( thisPackageName );
        if( intent != null )
        {
            return true;
        }
        return false;
    }
    @Override
    public String getName()
    {
        return "checkPackage_ox_main_nox";
    }

    @Override
    public int invoke(LuaState L)
    {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if( coronaActivity == null )
            return 1;

        // Pushes exactly one boolean, which matches the count of 1 returned below.
        L.pushBoolean(checkThis());

        return 1;
    }
}
