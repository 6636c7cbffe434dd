/*
 * Lua sayFreeSpace returns the free space available on the data partition as a number string. The
 * byte count from StatFs is scaled by formatSize, which leaves no unit on it.
 */
package com.drarivo.ox_t_all_demo;

import android.os.Environment;
import android.os.StatFs;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

public class SayFreeSpace implements NamedJavaFunction {

    // calc with number format (ex : 1024 ==> 1), at most two steps down
    public static String formatSize(long formatToSize)
    {
        // Divides by 1024 at most twice with integer truncation, so the unit depends on size: 500
        // gives "500" bytes, 1500 gives "1" KB, 5368709120 gives "5120" MB.
        if (formatToSize >= 1024)
        {
            formatToSize /= 1024; // KB
            if (formatToSize >= 1024)
            {
                formatToSize /= 1024; // MB
            }
        }
        return Long.toString(formatToSize);
    }

    // check free internal memory size (available memory)
    public static String getAvailInternalMemorySize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int block size and block count are widened to long before multiplying, so the
        // product does not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return formatSize(availableBlocks * blockSize);

    }

    @Override
    public String getName()
    {
        return "sayFreeSpace";
    }

    @Override
    public int invoke(LuaState L)
    {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity == null)
            return 1;

        L.pushString(getAvailInternalMemorySize());
        return 1;
    }
}
