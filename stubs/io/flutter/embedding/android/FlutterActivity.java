/*
 * Stand-in for the Flutter engine embedding: the activity that hosts the engine. onCreate sets up
 * the engine's messenger and the channel classes the engine owns, shows an empty Flutter view and
 * then hands the messenger to configureFlutterEngine, where the app registers its own channels.
 * No Dart code runs; the Dart side is played through messenger's dartSend and setDartHandler.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.DeferredComponentManager;
import app.flutter.channels.DisplayInfo;
import app.flutter.channels.KeyEventHandler;
import app.flutter.channels.PlatformChannels;
import app.flutter.channels.PlatformViewsBridge;
import app.flutter.channels.RestorationChannel;
import app.flutter.channels.SettingsChannelHolder;
import app.flutter.channels.ThemeMode;

import engine.ChannelMessenger;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.plugin.platform.PlatformViewsControllerDelegator;
import io.flutter.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class FlutterActivity extends Activity {
    public ChannelMessenger messenger;
    public DartExecutor dartExecutor;
    public RestorationChannel restorationChannel;
    public PlatformViewsBridge platformViewsBridge;
    public SettingsChannelHolder settingsChannel;
    public PlatformChannels systemChannel;
    public PlatformChannels keyEventChannel;
    public DisplayInfo display;
    public DeferredComponentManager deferredComponentManager;
    public FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new ChannelMessenger();
        dartExecutor = new DartExecutor(messenger);
        restorationChannel = new RestorationChannel(dartExecutor, true);
        platformViewsBridge = new PlatformViewsBridge(dartExecutor);
        platformViewsBridge.delegator = new PlatformViewsControllerDelegator();
        settingsChannel = new SettingsChannelHolder(dartExecutor);
        systemChannel = new PlatformChannels(dartExecutor);
        keyEventChannel = new PlatformChannels((BinaryMessenger) dartExecutor);
        display = new DisplayInfo(getResources().getDisplayMetrics());
        deferredComponentManager = new DeferredComponentManager(dartExecutor);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
        setRestorationData(savedInstanceState == null ? null : savedInstanceState.getByteArray("framework"));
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
        settingsChannel.channel.send(settings, null);
    }

    /**
     * Gives the framework the engine's restoration data: a waiting "get" is answered, a framework
     * that already asked gets a "push" (whose success keeps the data), otherwise the data waits.
     */
    public void setRestorationData(byte[] data) {
        RestorationChannel channel = restorationChannel;
        channel.dataPending = true;
        if (channel.handler != null) {
            channel.handler.sendSuccess(RestorationChannel.buildRestorationMessage(data));
            channel.handler = null;
            channel.restorationData = data;
        } else if (channel.dataSent) {
            channel.channel.invokeMethod("push", RestorationChannel.buildRestorationMessage(data),
                    new ChannelResultHandler(0, channel, data));
        } else {
            channel.restorationData = data;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByteArray("framework", restorationChannel.restorationData);
    }

    /** Sends a key event to the framework on flutter/keyevent; onHandled learns whether it was handled. */
    public void sendKeyEvent(KeyEvent event, KeyEventChannel.EventResponseHandler onHandled) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        message.put("codePoint", event.getUnicodeChar());
        keyEventChannel.channel.send(message, new KeyEventHandler(new KeyEventHandler(onHandled)));
    }

    /** Whether the Flutter view holds a view of one of the given classes. */
    public boolean hasViewOfType(Class<? extends View>[] types) {
        return find(flutterView, new KeyEventHandler(types));
    }

    private static boolean find(View view, ViewUtils.ViewVisitor selector) {
        if (selector.run(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), selector)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Map<String, Object> message = new HashMap<>();
        message.put("type", "memoryPressure");
        systemChannel.channel.send(message, null);
    }

    /** Called once the engine is set up; the app registers its channels here. */
    public void configureFlutterEngine(DartExecutor messenger) {
    }
}
