/*
 * Lua hasExtraData returns the user_no string extra from the intent that started the activity, or
 * "noData" when that extra is missing.
 */
package com.drarivo.ox_t_all_demo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class HasExtraData implements NamedJavaFunction
{
    @Override
    public String getName()
    {
        return "hasExtraData";
    }

    @Override
    public int invoke(LuaState luaState)
    {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity == null)
            return 1;

        String userNo;
        if (coronaActivity != null)
        {
            // getIntent gives the intent that started the activity, or the last one passed to
            // setIntent.
            userNo = coronaActivity.getIntent().getStringExtra("user_no");

            if (userNo == null)
            {
                luaState.pushString("noData");
            }
            else
            {
                luaState.pushString(userNo);
            }
        }


        return 1;
    }
}
