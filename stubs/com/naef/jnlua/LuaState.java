// Stand-in for the engine's JNLua bridge, written from this app's callers: a value stack over a
// LuaJ interpreter, which does the Lua work itself.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;

public class LuaState
{
	private final Globals globals = JsePlatform.standardGlobals();
	private final ArrayList<LuaValue> stack = new ArrayList<>();
	/** Where the current call's frame starts; index 1 is the value there. */
	private int base = 0;

	private int absolute(int index)
	{
		return index > 0 ? base + index - 1 : stack.size() + index;
	}

	private LuaValue value(int index)
	{
		int i = absolute(index);
		return i >= base && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue value)
	{
		stack.add(value);
	}

	public void getGlobal(String name)
	{
		push(globals.get(name));
	}

	public void getField(int index, String key)
	{
		push(value(index).get(key));
	}

	/** Sets t[key] to the top value, t being at index, and pops the value. */
	public void setField(int index, String key)
	{
		LuaValue table = value(index);
		table.set(key, value(-1));
		pop(1);
	}

	public void newTable()
	{
		push(new LuaTable());
	}

	public void pushString(String s)
	{
		push(LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b)
	{
		push(LuaValue.valueOf(b));
	}

	public void pushJavaFunction(final JavaFunction function)
	{
		push(new VarArgFunction()
		{
			@Override
			public Varargs invoke(Varargs args)
			{
				int callerBase = base;
				base = stack.size();
				try
				{
					for (int i = 1; i <= args.narg(); i++)
						push(args.arg(i));
					int n = function.invoke(LuaState.this);
					LuaValue[] results = new LuaValue[n];
					for (int i = 0; i < n; i++)
						results[i] = value(i - n);
					return LuaValue.varargsOf(results);
				}
				finally
				{
					stack.subList(base, stack.size()).clear();
					base = callerBase;
				}
			}
		});
	}

	public double toNumber(int index)
	{
		LuaValue number = value(index).tonumber();
		return number.isnil() ? 0 : number.todouble();
	}

	/** The string at index, numbers converted, else null. */
	public String toString(int index)
	{
		LuaValue v = value(index);
		return v.isstring() ? v.tojstring() : null;
	}

	public void pop(int count)
	{
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	/** Pops the function and its nargs arguments, calls it and pushes nresults results. */
	public void call(int nargs, int nresults)
	{
		int at = stack.size() - nargs - 1;
		LuaValue function = stack.get(at);
		LuaValue[] args = stack.subList(at + 1, stack.size()).toArray(new LuaValue[0]);
		stack.subList(at, stack.size()).clear();
		Varargs results = function.invoke(args);
		for (int i = 1; i <= nresults; i++)
			push(results.arg(i));
	}

	/** Pushes the chunk compiled as a function. */
	public void load(String chunk, String chunkName)
	{
		push(globals.load(chunk, chunkName));
	}

	/** Sets each function in the global table libName, made if absent, and leaves it on the stack. */
	public void register(String libName, NamedJavaFunction[] functions)
	{
		LuaValue table = globals.get(libName);
		if (!table.istable())
		{
			table = new LuaTable();
			globals.set(libName, table);
		}
		push(table);
		for (NamedJavaFunction function : functions)
		{
			pushJavaFunction(function);
			setField(-2, function.getName());
		}
	}
}
