/*
 * Lua deleteTempDirectory removes the entries directly inside the runtime's temporary directory.
 */
package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

public class DeleteTempDirectory implements NamedJavaFunction {

    @Override
    public String getName()
    {
        return "deleteTempDirectory";
    }

    /**
     * Needs only the application context, not the activity checked in invoke.
     */
    public void deleteFolder()
    {
        //.all delete in temp folder
        File destination = new File( CoronaEnvironment.getTemporaryDirectory(CoronaEnvironment.getApplicationContext()).toString() );

        if (destination.isDirectory())
        {
            String[] children = destination.list();
            for (int i = 0; i < children.length; i++)
            {
                // Non-empty subdirectories survive, since delete removes only files and empty
                // directories; the result is not checked.
                new File(destination, children[i]).delete();
            }
        }
    }

    @Override
    public int invoke(LuaState L)
    {
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity == null)
            return 1;

        deleteFolder();

        return 1;
    }
}
