package com.jalbefen.snow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity: hands itself to the voice bridge.
 */
public class MainActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Voice.onCreate(this);
	}
	@Override
	protected void onDestroy(){
		// Called before super.onDestroy(); afterwards LogicManager.getInstance() is null and the
		// server session is closed.
		Voice.onDestroy(this);
		super.onDestroy();
	}
}
