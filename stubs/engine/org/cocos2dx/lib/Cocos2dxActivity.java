// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not part of this project: the
// engine is not rebuilt here. It keeps the start-up order GameActivity relies on and loads no
// native library.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
	}

	protected void onLoadNativeLibraries() {
	}
}
