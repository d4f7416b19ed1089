// Stand-in for the script side's end of GameHelper.nativeCallLuaFunc, which the game's native code
// implements and which is not part of this project. Each call is printed as "lua NAME CODE DATA"
// and kept in order for tests to read.
package com.game.core;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameHelper.class)
public class ShadowGameHelper {
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void nativeCallLuaFunc(String name, int code, String data) {
		String call = name + " " + code + " " + data;
		calls.add(call);
		System.out.println("lua " + call);
	}
}
