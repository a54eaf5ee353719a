/*
 * Stand-in for the Flutter engine embedding: the activity that hosts the engine. onCreate sets up
 * the engine's messenger and the channel classes the engine owns, shows an empty Flutter view and
 * then hands the messenger to configureFlutterEngine, where the app registers its own channels.
 * No Dart code runs; the Dart side is played through messenger's dartSend and setDartHandler.
 */
package q2;

import android.app.Activity;
import android.os.Bundle;

import app.flutter.channels.DeferredComponentManager;
import app.flutter.channels.PlatformChannels;
import app.flutter.channels.PlatformViewsBridge;
import app.flutter.channels.RestorationChannel;
import app.flutter.channels.SettingsChannelHolder;
import app.flutter.channels.ThemeMode;

import engine.ChannelMessenger;

import io.flutter.plugin.platform.PlatformViewsControllerDelegator;

import java.util.HashMap;
import java.util.Map;

public class d_2 extends Activity {
    public ChannelMessenger messenger;
    public s2.b_2 dartExecutor;
    public RestorationChannel restorationChannel;
    public PlatformViewsBridge platformViewsBridge;
    public SettingsChannelHolder settingsChannel;
    public PlatformChannels systemChannel;
    public DeferredComponentManager deferredComponentManager;
    public r_2 flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new ChannelMessenger();
        dartExecutor = new s2.b_2(messenger);
        restorationChannel = new RestorationChannel(dartExecutor, true);
        platformViewsBridge = new PlatformViewsBridge(dartExecutor);
        platformViewsBridge.delegator = new PlatformViewsControllerDelegator();
        settingsChannel = new SettingsChannelHolder(dartExecutor);
        systemChannel = new PlatformChannels(dartExecutor);
        deferredComponentManager = new DeferredComponentManager(dartExecutor);
        flutterView = new r_2(this);
        setContentView(flutterView);
        configureFlutterEngine(dartExecutor);
        sendSettings();
    }

    /** Sends the platform settings to the Dart side on flutter/settings. */
    public void sendSettings() {
        int night = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        Map<String, Object> settings = new HashMap<>();
        settings.put("textScaleFactor", getResources().getConfiguration().fontScale);
        settings.put("alwaysUse24HourFormat", android.text.format.DateFormat.is24HourFormat(this));
        settings.put("platformBrightness",
                (night == android.content.res.Configuration.UI_MODE_NIGHT_YES ? ThemeMode.dark : ThemeMode.light).name);
        settingsChannel.channel.a(settings, null);
    }

    /** Called once the engine is set up; the app registers its channels here. */
    public void configureFlutterEngine(s2.b_2 messenger) {
    }
}
