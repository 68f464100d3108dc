package com.ixlazo.cordova.plugin;

/**
 * Enum singleton; log() has an empty body, so every message is dropped.
 */
public enum Logger {
	INSTANCE;
	
	// Used to abstract and give an option to disable logging
	public void log(String tag, String message) {
	}
}
