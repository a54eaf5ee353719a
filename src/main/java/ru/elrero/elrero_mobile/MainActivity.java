/*
 * Hosts the app's main screen and connects the platform location APIs to sinks and callbacks kept
 * in fields. Permission requests, one-shot current-location requests and the file-save picker each
 * keep their pending state in a field until the system answers, and that state is cleared or
 * answered exactly once. stopLocationUpdates is the shared teardown: it bumps a generation
 * counter, cancels in-flight requests, detaches listeners and resets satellite counts. It runs
 * from onDestroy and from onStop unless the driver tracking service is running. Fixes and
 * diagnostics go out as maps through locationSink, and only while a sink is attached.
 */
package ru.elrero.elrero_mobile;

import app.bridge.NativeBridge;
import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.FileSaveRequest;
import app.flutter.channels.KeyEventHandler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.SystemClock;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import app.vkauth.AlertsMethodHandler;
import app.vkauth.GnssStatusCallback;
import app.vkauth.LocationGate;
import app.vkauth.MethodCallDispatcher;
import app.vkauth.ObservationCollector;
import app.vkauth.LocationResultConsumer;
import app.vkauth.ProviderStateListener;
import app.vkauth.VkAuthController;

import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    public static final int stable;

    public LocationManager locationManager;
    public EventChannel.EventSink locationSink;
    public MethodChannel deepLinkSink;
    public FileSaveRequest pendingFileSave;
    public String pendingDestination;
    public ChannelResultHandler permissionCallback;
    public boolean requestPrecise;
    public ProviderStateListener locationListener;
    public GnssStatusCallback gnssCallback;
    public List constellations;
    public List carrierFrequenciesMhz = constellations = CollectionsKt.emptyList();
    public int satellitesVisible;
    public int satellitesUsed;
    /**
     * Bumped by stopLocationUpdates; requestCurrentLocation hands its current value to each
     * LocationResultConsumer, so a request made before a stop carries a smaller number than the
     * field holds afterwards.
     */
    public long generation;
    public final LinkedHashSet pendingListeners = new LinkedHashSet<>();
    /**
     * Keyed by provider name, so each provider has at most one outstanding current-location
     * request.
     */
    public final LinkedHashMap<String, CancellationSignal> cancellationSignals =
            new LinkedHashMap<>();
    public LocationGate timeoutWatcher;
    public VkAuthController vkAuthSession;

    static {
        stable = 0;
    }

    /**
     * The app's start, once the engine is set up: creates the activity's state and registers the
     * handlers of every app channel (names listed in the README).
     */
    @Override
    public final void configureFlutterEngine(DartExecutor messenger) {
        this.locationManager = (LocationManager) this.getSystemService("location");
        this.pendingFileSave = new FileSaveRequest(this);
        this.timeoutWatcher = new LocationGate(this);
        this.vkAuthSession = new VkAuthController(this);
        new MethodChannel(messenger, "ru.elrero/pdf", StandardMethodCodec.INSTANCE).setMethodCallHandler(new MethodCallDispatcher(this, 0));
        new MethodChannel(messenger, "ru.elrero/vk_auth", StandardMethodCodec.INSTANCE).setMethodCallHandler(new MethodCallDispatcher(this, 1));
        new MethodChannel(messenger, "ru.elrero/radio", StandardMethodCodec.INSTANCE).setMethodCallHandler(new MethodCallDispatcher(this, 2));
        new MethodChannel(messenger, "ru.elrero/location", StandardMethodCodec.INSTANCE).setMethodCallHandler(new MethodCallDispatcher(this, 3));
        new MethodChannel(messenger, "ru.elrero/alerts", StandardMethodCodec.INSTANCE).setMethodCallHandler(new AlertsMethodHandler(this, new NativeBridge(this, 0)));
        new MethodChannel(messenger, "ru.elrero/private_store", StandardMethodCodec.INSTANCE).setMethodCallHandler(new KeyEventHandler(new NativeBridge(this, 5)));
        final NativeBridge location = new NativeBridge(this, 0);
        new EventChannel(messenger, "ru.elrero/location_stream").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                location.startLocationUpdates(sink);
            }

            @Override
            public void onCancel(Object arguments) {
                stopLocationUpdates();
            }
        });
        this.deepLinkSink = new MethodChannel(messenger, "ru.elrero/deep_link", StandardMethodCodec.INSTANCE);
    }

    // Writes the pending file bytes to the document the user picked (request 7421).
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileSaveRequest fileSave = this.pendingFileSave;
        // Only request code 7421 with a save still pending is handled; other results, or a save
        // whose result is already null, are ignored.
        if (fileSave != null && requestCode == 7421) {
            ChannelResultHandler result = fileSave.result;
            if (result != null) {
                // -1 is RESULT_OK; a cancelled picker or a result without a URI takes the FALSE
                // branch below.
                if (resultCode == -1 && (data != null ? data.getData() : null) != null) {
                    try {
                        byte[] bytes = fileSave.bytes;
                        if (bytes == null) {
                            throw new IllegalStateException();
                        }
                        ContentResolver contentResolver = fileSave.activity.getContentResolver();
                        Uri uri = data.getData();
                        // Mode "wt" truncates the target, so shorter data never leaves old bytes
                        // at the end of an existing file.
                        OutputStream stream = contentResolver.openOutputStream(uri, "wt");
                        if (stream == null) {
                            throw new IllegalStateException();
                        }
                        try {
                            stream.write(bytes);
                        } catch (Throwable t) {
                            // The throwable goes to closeFinally together with the stream and is then
                            // rethrown, so it ends in the outer catch and fileSave.clear.
                            CloseableKt.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                        // Pending state is cleared before TRUE is delivered, so a later result
                        // cannot write the same bytes twice.
                        fileSave.result = null;
                        fileSave.bytes = null;
                        result.sendSuccess(Boolean.TRUE);
                    } catch (Exception e) {
                        fileSave.clear();
                    }
                    return;
                }
                fileSave.result = null;
                fileSave.bytes = null;
                result.sendSuccess(Boolean.FALSE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        FileSaveRequest fileSave = this.pendingFileSave;
        if (fileSave != null) {
            fileSave.clear();
        }

        this.pendingFileSave = null;
        LocationGate gate = this.timeoutWatcher;
        if (gate != null) {
            // Closing the gate, removing its timeout and answering any waiting result with status
            // "closed" keeps that result from being left open once the activity is gone.
            gate.collecting = true;
            ObservationCollector timeout = gate.pendingCollection;
            if (timeout != null) {
                gate.handler.removeCallbacks(timeout);
            }
            gate.pendingCollection = null;
            ChannelResultHandler pendingResult = gate.callback;
            if (pendingResult != null) {
                Map status = Collections.singletonMap("status", "closed");
                pendingResult.sendSuccess(status);
            }
            gate.callback = null;
        }

        this.timeoutWatcher = null;
        // Destroying the activity also ends the shift service, even though onStop leaves updates
        // running while it is up.
        this.stopService(new Intent(this, DriverTrackingService.class));
        this.stopLocationUpdates();
        ChannelResultHandler callback = this.permissionCallback;
        if (callback != null) {
            // A permission request still waiting gets an error with code "closed" rather than no
            // answer at all.
            callback.sendError("closed", "Activity closed", null);
        }

        this.permissionCallback = null;
        VkAuthController session = this.vkAuthSession;
        if (session != null) {
            session.finishWithError("vk_cancelled", "Вход прерван. Попробуйте ещё раз.");
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        this.setIntent(intent);
        String destination = intent.getStringExtra("driverDestination");
        String packageName = this.getPackageName();
        // Only the driver build reacts, and only when the list contains the extra against the two
        // values "map" and "orders"; any other destination, or none, is ignored.
        if (packageName.endsWith(".driver") && CollectionsKt.contains(CollectionsKt.listOf(new String[]{"map", "orders"}), destination)) {
            // Kept in the field whether or not a sink is attached to hear "open".
            this.pendingDestination = destination;
            MethodChannel sink = this.deepLinkSink;
            if (sink != null) {
                sink.invokeMethod("open", destination, null);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 601 is the code used by requestLocationPermission.
        if (requestCode == 601) {
            ChannelResultHandler callback = this.permissionCallback;
            if (callback != null) {
                // A precise request counts only fine permission; otherwise coarse or fine counts,
                // so a user who grants only approximate location yields false for precise and true
                // for coarse.
                callback.sendSuccess(this.requestPrecise ? this.hasFineLocationPermission() : this.hasCoarseLocationPermission());
            }

            this.permissionCallback = null;
            // Diagnostics are pushed afterwards so a listener sees the new permission flags.
            this.pushDiagnostics();
        }
    }

    @Override
    public final void onStop() {
        // While the shift service runs, location updates stay active in the background; otherwise
        // leaving the screen stops them.
        if (!DriverTrackingService.running) {
            this.stopLocationUpdates();
        }

        super.onStop();
    }

    public final Map<String, Object> getDiagnostics() {
        Pair type = new Pair("type", "diagnostics");
        Pair captured = new Pair("capturedElapsedRealtimeMillis", SystemClock.elapsedRealtime());
        Pair precise = new Pair("precisePermission", this.hasFineLocationPermission());
        Pair gnssAvailable = new Pair("gnssAvailable", this.isProviderUsable("gps"));
        Pair networkAvailable = new Pair("networkAvailable", this.isProviderUsable("network"));
        int sdk = Build.VERSION.SDK_INT;
        // The fused provider is reported only from API 31; on older systems this is false without
        // asking the location manager.
        Pair fusedAvailable = new Pair("fusedAvailable", sdk >= 31 && this.isProviderUsable("fused"));
        Pair visible = new Pair("satellitesVisible", this.satellitesVisible);
        Pair used = new Pair("satellitesUsed", this.satellitesUsed);
        Pair wifiRtt = new Pair("wifiRttSupported", sdk >= 28 && this.getPackageManager().hasSystemFeature("android.hardware.wifi.rtt"));
        Object sensorService = this.getSystemService("sensor");
        SensorManager sensorManager = sensorService instanceof SensorManager ? (SensorManager) sensorService : null;
        // True when a default sensor of type 11 exists; a missing sensor service also gives false.
        Pair rotationVector = new Pair("rotationVectorAvailable", (sensorManager != null ? sensorManager.getDefaultSensor(11) : null) != null);
        // Stays 0 below API 28 or when the call throws.
        int gnssHardwareYear = 0;
        if (sdk >= 28) {
            try {
                gnssHardwareYear = this.locationManager.getGnssYearOfHardware();
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        Pair hardwareYear = new Pair("gnssHardwareYear", gnssHardwareYear);
        // Stays the empty string below API 28, when the model name is null, or on an exception.
        String gnssModel = "";
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                String modelName = this.locationManager.getGnssHardwareModelName();
                if (modelName != null) {
                    gnssModel = modelName;
                }
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        return MapsKt.mapOf(new Pair[]{
            type,
            captured,
            precise,
            gnssAvailable,
            networkAvailable,
            fusedAvailable,
            visible,
            used,
            wifiRtt,
            rotationVector,
            hardwareYear,
            new Pair("gnssModel", gnssModel),
            new Pair("constellations", this.constellations),
            new Pair("carrierFrequenciesMhz", this.carrierFrequenciesMhz)});
    }

    public final void pushDiagnostics() {
        EventChannel.EventSink sink = this.locationSink;
        if (sink != null) {
            sink.success(this.getDiagnostics());
        }

    }

    public final void emitLocation(Location location) {
        // Fixes without an accuracy value are dropped without any output.
        if (location.hasAccuracy()) {
            if (this.locationSink != null) {
                long capturedNanos = SystemClock.elapsedRealtimeNanos();
                // Age in the elapsed-realtime clock: captured at 5,000,000,000 ns for a fix taken
                // at 4,250,000,000 ns gives 750,000,000 ns, sent as ageMillis 750.
                long ageNanos = capturedNanos - location.getElapsedRealtimeNanos();
                // isMock exists from API 31; older systems use isFromMockProvider.
                boolean mocked = Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
                String provider = location.getProvider();
                // The source maps "gps" to "gnss" and "network" to "network"; any other provider,
                // or a null one, is reported as "fused".
                Pair[] pairs = {
                    new Pair("type", "fix"),
                    new Pair("latitude", location.getLatitude()),
                    new Pair("longitude", location.getLongitude()),
                    new Pair("accuracy", (double) location.getAccuracy()),
                    new Pair("time", location.getTime()),
                    new Pair("elapsedRealtimeMillis", location.getElapsedRealtimeNanos() / 1000000L),
                    new Pair("capturedElapsedRealtimeMillis", capturedNanos / 1000000L),
                    new Pair("ageMillis", ageNanos / 1000000L),
                    new Pair("mocked", mocked),
                    new Pair(
                        "source",
                        provider != null ? (provider.equals("gps") ? "gnss" : (provider.equals("network") ? "network" : "fused")) : "fused")};
                Map fix = new LinkedHashMap<>(MapsKt.mapCapacity(10));
                // Copies all ten entries in order, using each entry's first as key and second as value.
                for (int index = 0; index < 10; index++) {
                    Pair pair = pairs[index];
                    fix.put(pair.getFirst(), pair.getSecond());
                }

                // Speed, bearing and their accuracies are added only when the fix carries them, so
                // a listener must treat these keys as optional.
                if (location.hasSpeed()) {
                    fix.put("speedMetersPerSecond", (double) location.getSpeed());
                }

                if (location.hasBearing()) {
                    fix.put("bearingDegrees", (double) location.getBearing());
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    if (location.hasSpeedAccuracy()) {
                        fix.put("speedAccuracyMetersPerSecond", (double) location.getSpeedAccuracyMetersPerSecond());
                    }

                    if (location.hasBearingAccuracy()) {
                        fix.put("bearingAccuracyDegrees", (double) location.getBearingAccuracyDegrees());
                    }
                }

                // The sink is read again here so the map goes to whatever sink is attached at send
                // time.
                EventChannel.EventSink sink = this.locationSink;
                if (sink != null) {
                    sink.success(fix);
                }
            }
        }
    }

    public final boolean isLocationServiceEnabled(LocationManager manager) {
        // From API 28 the system location switch decides; older systems count the service as on
        // when GPS or network is usable.
        if (Build.VERSION.SDK_INT >= 28) {
            return manager.isLocationEnabled();
        } else {
            return this.isProviderUsable("gps") || this.isProviderUsable("network");
        }
    }

    public final boolean isProviderUsable(String s) {
        try {
            // Needs coarse or fine permission, plus fine whenever s equals with "gps"; the
            // provider must also exist and be enabled, and a thrown exception counts as unusable.
            return this.hasCoarseLocationPermission() && (!Intrinsics.areEqual(s, "gps") || this.hasFineLocationPermission()) && this.hasProvider(s) && this.locationManager.isProviderEnabled(s);
        } catch (IllegalArgumentException | SecurityException ignored) {
            return false;
        }
    }

    public final boolean hasProvider(String provider) {
        try {
            // A thrown exception counts as the provider being absent.
            return this.locationManager.getAllProviders().contains(provider);
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
    }

    public final void requestCurrentLocation(String provider) {
        // Below API 30 this method does nothing, and it does nothing when the provider is
        // unusable.
        if (Build.VERSION.SDK_INT >= 30) {
            if (this.isProviderUsable(provider)) {
                long requestGeneration = this.generation;
                CancellationSignal signal = new CancellationSignal();
                LinkedHashMap<String, CancellationSignal> signals = this.cancellationSignals;
                // A newer request for the same provider cancels the older one before taking its
                // place.
                CancellationSignal previous = signals.remove(provider);
                if (previous != null) {
                    previous.cancel();
                }

                signals.put(provider, signal);

                try {
                    this.locationManager.getCurrentLocation(
                        provider,
                        signal,
                        this.getMainExecutor(),
                        new LocationResultConsumer(requestGeneration, this, signal, provider));
                } catch (SecurityException e) {
                    // On either failure the signal is removed and cancelled, so no stale entry
                    // stays in the map.
                    this.cancellationSignals.remove(provider);
                    signal.cancel();
                } catch (IllegalArgumentException e) {
                    this.cancellationSignals.remove(provider);
                    signal.cancel();
                }
            }

        }
    }

    public final boolean hasCoarseLocationPermission() {
        // Fine permission also counts as coarse.
        return this.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                this.hasFineLocationPermission();
    }

    public final boolean hasFineLocationPermission() {
        return this.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLocationPermission(ChannelResultHandler callback, boolean precise) {
        boolean granted;
        if (precise) {
            granted = this.hasFineLocationPermission();
        } else {
            granted = this.hasCoarseLocationPermission();
        }

        // Already granted gets TRUE at once without asking the system.
        if (granted) {
            callback.sendSuccess(Boolean.TRUE);
        } else if (this.permissionCallback != null) {
            callback.sendError("busy", "Permission request pending", null);
        } else {
            this.permissionCallback = callback;
            this.requestPrecise = precise;
            // Both permissions are always requested; requestPrecise decides later which of them
            // has to be granted.
            this.requestPermissions(
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                601);
        }
    }

    public final void resetSatelliteState() {
        this.satellitesVisible = 0;
        this.satellitesUsed = 0;
        this.carrierFrequenciesMhz = this.constellations = CollectionsKt.emptyList();
    }

    public final void stopLocationUpdates() {
        // Raising the generation marks every request made before this stop as older than the
        // current value.
        this.generation = this.generation + 1L;
        // Without a sink, emitLocation and pushDiagnostics send nothing until a new sink is set.
        this.locationSink = null;
        LinkedHashMap<String, CancellationSignal> cancellationSignals;
        // Every in-flight current-location request is cancelled before the map is cleared.
        for(Iterator<CancellationSignal> iterator = (cancellationSignals = this.cancellationSignals).values().iterator(); iterator.hasNext();) {
            iterator.next().cancel();
        }

        cancellationSignals.clear();
        LocationManager manager = this.locationManager;
        if (manager != null) {
            ProviderStateListener listener = this.locationListener;
            if(listener != null) {
                try {
                    // A failure to remove the listener is ignored so the rest of the teardown
                    // still runs.
                    manager.removeUpdates(listener);
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
            GnssStatusCallback callback = this.gnssCallback;
            if (callback != null) {
                try {
                    this.locationManager.unregisterGnssStatusCallback(callback);
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }

        this.locationListener = null;
        this.gnssCallback = null;
        this.pendingListeners.clear();
        this.resetSatelliteState();
    }

}
