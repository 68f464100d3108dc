package com.ixlazo.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's launcher activity: loads the Cordova start page, which creates the web view and the
 * plugins named in res/xml/config.xml.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl comes from config.xml, which super.onCreate reads, so this call has to follow
        // it.
        loadUrl(launchUrl);
    }
}
