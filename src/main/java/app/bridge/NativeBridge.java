/*
 * Gathers several unrelated native services behind one object. Its single field, target, is cast
 * to a different type by each group of methods: profile-install result logging for a
 * ProfileInstallReceiver, channel messaging forwarded to a ChannelMessenger, encrypted key-value
 * storage in SharedPreferences, driver order notifications and permission checks through an
 * Activity, image decoding, and location streaming through MainActivity. Which methods work
 * therefore depends on the constructor that built the instance, since a method reached with the
 * wrong target type fails its cast. Stored values use sha256Hex for their names and
 * getOrCreateSecretKey for their key, so writeEncrypted and readEncrypted must stay in step on
 * separator, charset and key alias.
 */
package app.bridge;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.vkauth.GnssStatusCallback;
import app.vkauth.NotificationHelper;
import app.vkauth.ProviderStateListener;

import compat.ChannelSupport;

import engine.ChannelMessenger;

import imaging.DecodeListener;
import imaging.DecodeRequest;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.LocationRequests;
import multipart.MultipartBody;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import profiling.InstallResultCallback;

import ru.elrero.passenger.R;
import ru.elrero.elrero_mobile.MainActivity;

import scheduling.Scheduler;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Both callback interfaces are implemented on one object, but the profile-installer callbacks need
 * target to be a ProfileInstallReceiver and the messaging overrides need a ChannelMessenger, so
 * one instance serves only one of the two roles.
 */
public class NativeBridge implements InstallResultCallback, BinaryMessenger {

    // What this holds depends on the constructor used: a messenger, an activity, preferences, a receiver or a container
    public Object target;

    // Profile installer
    @Override
    public void logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    // Profile installer
    @Override
    public void reportInstallResult(int code, Object error) {
        // Turns the numeric installer result into a label for logging; any code not listed below
        // gets an empty label but is still logged and passed on.
        String name;
        if (code == 1) {
            name = "RESULT_INSTALL_SUCCESS";
        } else if (code == 11) {
            name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        } else if (code == 10) {
            name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        } else if (code == 8) {
            name = "RESULT_PARSE_EXCEPTION";
        } else if (code == 7) {
            name = "RESULT_IO_EXCEPTION";
        } else if (code == 6) {
            name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        } else if (code == 5) {
            name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        } else if (code == 4) {
            name = "RESULT_NOT_WRITABLE";
        } else if (code == 3) {
            name = "RESULT_UNSUPPORTED_ART_VERSION";
        } else if (code == 2) {
            name = "RESULT_ALREADY_INSTALLED";
        } else {
            name = "";
        }
        // Codes 6, 7 and 8 are the failure results and are logged at error level with error cast
        // to Throwable; every other code is logged at debug level. The code then goes to the
        // receiver unchanged, whether or not it had a label.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", name, (Throwable) error);
        } else {
            Log.d("ProfileInstaller", name);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void send(String str, ByteBuffer byteBuffer) {
        ChannelMessenger messenger = (ChannelMessenger) this.target;
        // Passes null as the reply callback; the three-argument send is the variant that forwards
        // one.
        messenger.send(str, byteBuffer, null);
    }

    @Override
    public void setMessageHandler(String str, BinaryMessageHandler handler) {
        // Registers handler on the messenger for the channel named str.
        ChannelMessenger messenger = (ChannelMessenger) this.target;
        messenger.setHandler(str, handler);
    }

    @Override
    public void send(String str, ByteBuffer byteBuffer, BinaryReply callback) {
        ChannelMessenger messenger = (ChannelMessenger) this.target;
        messenger.send(str, byteBuffer, callback);
    }

    // AES-GCM key kept in the Android keystore, created on first use
    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        // The AndroidKeyStore must be loaded, here with a null parameter, before any lookup.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Looks up the alias with no password; a missing entry yields null, which fails the
        // instanceof test and falls through to key generation, as would an entry of a non-secret
        // type.
        Key key = keyStore.getKey("trip_memory_v1", null);
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The key is made for GCM with no padding under the same alias, so later calls find it and
        // return it instead of generating again.
        KeyGenParameterSpec build = new KeyGenParameterSpec.Builder("trip_memory_v1", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build();
        keyGenerator.init(build);
        return keyGenerator.generateKey();
    }

    public static String sha256Hex(String str) throws IOException, NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        // The digest covers the bytes in Charsets.UTF_8, so the same string must be encoded
        // with that charset to reproduce the same preference name.
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        byte[] digest = instance.digest(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte value : digest) {
            // %02x on a Byte prints its unsigned two-digit value, so byte -1 becomes ff and 10
            // becomes 0a; the 32-byte digest therefore always gives a 64-character lowercase
            // string.
            builder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
        }
        return builder.toString();
    }

    public void writeEncrypted(String key, String value) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Journal entries may be larger than other entries
        if (value.length() <= (StringsKt.startsWith(key, "journal:", false) ? 524288 : 131072)) {
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 encrypts; no IV is supplied, so the cipher produces its own, which must be
            // read back with getIV after encryption and stored next to the ciphertext.
            instance.init(1, getOrCreateSecretKey());
            byte[] bytes = value.getBytes(Charsets.UTF_8);
            byte[] encrypted = instance.doFinal(bytes);
            // Base64 output never contains a colon, so the colon added in payload is the only one
            // and readEncrypted can split it into exactly two parts; the same flag 2 is used when
            // decoding.
            String iv = Base64.encodeToString(instance.getIV(), 2);
            String cipherText = Base64.encodeToString(encrypted, 2);
            String payload = iv + ":" + cipherText;
            SharedPreferences sharedPreferences = (SharedPreferences) this.target;
            // The preference name is the SHA-256 hex of key, not key itself, so a value is found
            // again only by hashing the same key. commit writes synchronously, and a false result
            // goes to Intrinsics.throwIllegalState.
            if (sharedPreferences.edit().putString(sha256Hex(key), payload).commit()) {
                return;
            }
            Intrinsics.throwIllegalState("Check failed.");
            return;
        }
        Intrinsics.throwIllegalArgument("Failed requirement.");
    }

    public String readEncrypted(String key) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // A missing entry returns null before any keystore access, so reading an unwritten key
        // never creates the secret key.
        String stored = ((SharedPreferences) this.target).getString(sha256Hex(key), null);
        if (stored == null) {
            return null;
        }
        // Stored as "<iv>:<ciphertext>", both Base64
        String[] delimiters = {":"};
        String delimiter = delimiters[0];
        List parts;
        if (delimiter.length() == 0) {
            List delimiterList = Arrays.asList(delimiters);
            Iterable rangeSequence = SequencesKt.asIterable(StringsKt.splitToSequence(stored, delimiters, false, 0));
            ArrayList arrayList = new ArrayList();
            parts = arrayList;
            Iterator it = rangeSequence.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().toString());
            }
        } else {
            parts = StringsKt.split(stored, new String[]{delimiter}, false, 0);
        }
        // A payload that does not split into exactly two parts goes to Intrinsics.throwIllegalArgument, and
        // null is returned after it.
        if (parts.size() == 2) {
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = Base64.decode((String) parts.get(0), 2);
            // Mode 2 decrypts with the stored IV and a 128-bit tag length; a different key,
            // altered text or a mismatched tag makes doFinal throw instead of returning data.
            instance.init(2, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
            byte[] cipherText = Base64.decode((String) parts.get(1), 2);
            byte[] decrypted = instance.doFinal(cipherText);
            Charset charset = Charsets.UTF_8;
            // Decoded with the same charset used when writing, so the round trip returns the
            // original string.
            return new String(decrypted, charset);
        }
        Intrinsics.throwIllegalArgument("Failed requirement.");
        return null;
    }

    public void createNotificationChannel() {
        // Channels exist only from API 26, so on older systems this does nothing. The platform
        // accepts creating a channel whose ID already exists, which lets callers invoke this
        // before each check.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = getNotificationManager();
            NotificationHelper.noOp();
            NotificationChannel notificationChannel = NotificationHelper.createOrdersChannel();
            ChannelSupport.setUpChannel(notificationChannel);
            NotificationHelper.setChannelLockscreenPrivate(notificationChannel);
            NotificationHelper.enableChannelVibration(notificationChannel);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public boolean isDriverApp() {
        // Only a package name ending in .driver enables the permission, request and
        // order-notification methods; each of them returns early or reports false for any other
        // package.
        String packageName = ((Activity) this.target).getPackageName();
        return packageName.endsWith(".driver");
    }

    public NotificationManager getNotificationManager() {
        // The cast assumes target is an Activity; the service is looked up by its plain name
        // string.
        Object systemService = ((Activity) this.target).getSystemService("notification");
        return (NotificationManager) systemService;
    }

    public Map getNotificationPermissions() {
        boolean permissionGranted;
        boolean channelEnabled;
        boolean allowed = true;
        Context context = (Activity) this.target;
        // Outside the driver package both flags are reported false without touching the channel or
        // permissions.
        if (!isDriverApp()) {
            return MapsKt.mapOf(new Pair[]{new Pair("notifications", Boolean.FALSE), new Pair("overlay", Boolean.FALSE)});
        }
        // Makes sure the channel exists before its importance is read below.
        createNotificationChannel();
        // Below API 33 there is no runtime notification permission, so it counts as granted; from
        // 33 on, a checkSelfPermission result of 0 means granted.
        if (Build.VERSION.SDK_INT < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
            permissionGranted = true;
        } else {
            permissionGranted = false;
        }
        boolean areNotificationsEnabled = getNotificationManager().areNotificationsEnabled();
        NotificationChannel notificationChannel;
        // Importance 0 means the channel is switched off; a missing channel or an API below 26
        // leaves channelEnabled true.
        if (Build.VERSION.SDK_INT >= 26 && (notificationChannel = ChannelSupport.findChannel(getNotificationManager())) != null && notificationChannel.getImportance() == 0) {
            channelEnabled = false;
        } else {
            channelEnabled = true;
        }
        // All three conditions must hold. For example, on API 34 with the permission granted and
        // app notifications on, but the channel at importance 0, notifications is reported false.
        if (!permissionGranted || !areNotificationsEnabled || !channelEnabled) {
            allowed = false;
        }
        // overlay is reported independently of the notification checks, read straight from the
        // draw-over-apps setting.
        return MapsKt.mapOf(new Pair[]{new Pair("notifications", Boolean.valueOf(allowed)), new Pair("overlay", Boolean.valueOf(Settings.canDrawOverlays(context)))});
    }

    public void requestNotificationPermission() {
        final Activity activity = (Activity) this.target;
        if (!isDriverApp()) {
            return;
        }
        // On API 33 and above a missing permission is requested with request code 602; the answer
        // arrives asynchronously, so the settings fallback is not tried in the same call.
        if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 602);
        } else if (!Intrinsics.areEqual(getNotificationPermissions().get("notifications"), Boolean.TRUE)) {
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            activity.startActivity(intent);
        }
    }

    public void showOrderNotification(Map map) {
        int offers;
        final Activity activity = (Activity) this.target;
        if (!isDriverApp()) {
            return;
        }
        // A flag counts as set only when the map holds Boolean TRUE, so a missing key or any other
        // type reads as false.
        boolean foreground = Intrinsics.areEqual(map.get("foreground"), Boolean.TRUE);
        boolean assigned = Intrinsics.areEqual(map.get("assigned"), Boolean.TRUE);
        Number number = null;
        Object offersValue = map.get("offers");
        // A missing or non-numeric offers value becomes 0; a Double such as 2.7 is truncated to 2
        // by intValue.
        if (offersValue instanceof Number) {
            number = (Number) offersValue;
        }
        if (number != null) {
            offers = number.intValue();
        } else {
            offers = 0;
        }
        // Stale notifications are cleared first: 1702, the assigned-order one, when the app is in
        // front or nothing is assigned; and 1703, the new-offers one, when in front or there are
        // no offers.
        if (foreground || !assigned) {
            getNotificationManager().cancel(1702);
        }
        if (foreground || offers == 0) {
            getNotificationManager().cancel(1703);
        }
        Object alertValue = map.get("alert");
        String alert = alertValue instanceof String ? (String) alertValue : null;
        // A notification is posted only in the background, and only when alert names a state that
        // currently holds: assigned needs assigned true, offers needs at least one offer. For
        // example, foreground false, assigned false, offers 3 and alert offers cancel 1702, keep
        // 1703 and repost it with destination orders.
        if (alert != null && !foreground && (Intrinsics.areEqual(alert, "assigned") || Intrinsics.areEqual(alert, "offers"))) {
            if (!Intrinsics.areEqual(alert, "assigned") || assigned) {
                if (!Intrinsics.areEqual(alert, "offers") || offers != 0) {
                    createNotificationChannel();
                    String destination = "orders";
                    if (Intrinsics.areEqual(alert, "assigned")) {
                        destination = "map";
                    }
                    // The driverDestination extra carries map for an assigned order and orders
                    // otherwise into MainActivity.
                    Intent intent = new Intent(activity, MainActivity.class).addFlags(872415232).putExtra("driverDestination", destination);
                    int notificationId = 1703;
                    if (Intrinsics.areEqual(alert, "assigned")) {
                        notificationId = 1702;
                    }
                    // The notification ID doubles as the PendingIntent request code, so the two
                    // alert kinds keep separate pending intents instead of one replacing the
                    // other's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(activity, notificationId, intent, 201326592);
                    Notification.Builder builder;
                    if (Build.VERSION.SDK_INT >= 26) {
                        // From API 26 the builder comes from NotificationHelper; the older
                        // constructor is used below that.
                        builder = NotificationHelper.createOrdersNotificationBuilder(activity);
                    } else {
                        builder = new Notification.Builder(activity);
                    }
                    String title = "Есть новые заказы";
                    if (assigned && Intrinsics.areEqual(alert, "assigned")) {
                        title = "Заказ назначен";
                    }
                    Notification notification = builder.setSmallIcon(R.drawable.ic_elrero).setContentTitle(title).setContentText(Intrinsics.areEqual(alert, "assigned") ? "Откройте поездку и посмотрите подачу." : "Откройте список и выберите поездку.").setCategory("event").setVisibility(0).setPriority(1).setAutoCancel(true).setContentIntent(contentIntent).build();
                    // Posting is skipped when the combined check reports notifications off, and a
                    // SecurityException from notify is swallowed so the auto-open step still runs.
                    if (Intrinsics.areEqual(getNotificationPermissions().get("notifications"), Boolean.TRUE)) {
                        try {
                            getNotificationManager().notify(notificationId, notification);
                        } catch (SecurityException unused) {
                        }
                    }
                    Object systemService = activity.getSystemService("keyguard");
                    boolean isKeyguardLocked = ((KeyguardManager) systemService).isKeyguardLocked();
                    // The activity is opened directly only when autoOpen is TRUE, the keyguard is
                    // not locked and overlay drawing is allowed; any failure to start it is
                    // ignored.
                    if (Intrinsics.areEqual(map.get("autoOpen"), Boolean.TRUE) && !isKeyguardLocked && Settings.canDrawOverlays(activity)) {
                        try {
                            activity.startActivity(intent);
                        } catch (Exception unused2) {
                        }
                    }
                }
            }
        }
    }

    public Bitmap decodeImage(ByteBuffer byteBuffer, DecodeRequest request) {
        ImageDecoder.Source createSource;
        // ImageDecoder sources need API 28; the decode listener is constructed with this bridge.
        createSource = ImageDecoder.createSource(byteBuffer);
        try {
            return ImageDecoder.decodeBitmap(createSource, new DecodeListener(this));
        } catch (IOException e) {
            // A decode failure is logged and turned into a null result, so callers must handle
            // null.
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            return null;
        }
    }

    public void startLocationUpdates(EventChannel.EventSink sink) {
        MainActivity mainActivity = (MainActivity) this.target;
        // stopLocationUpdates runs before the new sink and listener replace the old ones.
        mainActivity.stopLocationUpdates();
        mainActivity.locationSink = sink;
        // The listener captures the generation value current at this call.
        final long generation = mainActivity.generation;
        mainActivity.locationListener = new ProviderStateListener(generation, mainActivity);
        mainActivity.pushDiagnostics();
        // Without coarse permission the stream reports permission and stops before any provider is
        // touched; the new sink and listener stay installed.
        if (!mainActivity.hasCoarseLocationPermission()) {
            sink.error("permission", "Разрешите местоположение");
            return;
        }
        LocationManager locationManager = mainActivity.locationManager;
        // A null manager is reported through Intrinsics.throwUninitializedPropertyAccessException; the same guard repeats
        // before each later use because the field is reread each time.
        if (locationManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("manager");
            throw null;
        }
        if (!mainActivity.isLocationServiceEnabled(locationManager)) {
            sink.error("disabled", "Включите местоположение в настройках телефона");
            return;
        }
        // Providers are tried in the order network, gps and, from API 31, fused; each registration
        // is independent, so one failing does not stop the rest.
        ArrayList arrayList = new ArrayList(CollectionsKt.listOf(new String[]{"network", "gps"}));
        if (Build.VERSION.SDK_INT >= 31) {
            arrayList.add("fused");
        }
        Iterator it = arrayList.iterator();
        int usableProviders = 0;
        while (it.hasNext()) {
            final String provider = (String) it.next();
            Set set = mainActivity.pendingListeners;
            // A provider is used only while a sink is set, coarse permission holds and the device
            // has that provider; gps additionally needs fine permission.
            if (mainActivity.locationSink != null && mainActivity.hasCoarseLocationPermission() && mainActivity.hasProvider(provider) && (!Intrinsics.areEqual(provider, "gps") || mainActivity.hasFineLocationPermission())) {
                final ProviderStateListener providerStateListener = mainActivity.locationListener;
                if (providerStateListener != null) {
                    // pendingListeners records providers that are already registered, so a
                    // provider in it is not requested twice but still counts toward
                    // usableProviders below.
                    if (!set.contains(provider)) {
                        // Update interval in milliseconds: 1000 for gps and fused, 5000 for
                        // network.
                        long interval = 1000;
                        if (Intrinsics.areEqual(provider, "network")) {
                            interval = 5000;
                        }
                        try {
                            // Below API 31 the looper-based overload is used with 0 minimum
                            // distance. From 31 on, a LocationRequest whose minimum update
                            // interval is the same value is delivered on the main executor.
                            if (Build.VERSION.SDK_INT < 31) {
                                LocationManager locationManager2 = mainActivity.locationManager;
                                if (locationManager2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                                    throw null;
                                }
                                locationManager2.requestLocationUpdates(provider, interval, 0.0f, providerStateListener, Looper.getMainLooper());
                            } else {
                                LocationRequests.begin();
                                LocationRequest.Builder builder = LocationRequests.highAccuracy(LocationRequests.newBuilder(interval));
                                LocationRequest build = LocationRequests.noBatching(LocationRequests.anyDistance(builder.setMinUpdateIntervalMillis(interval))).build();
                                LocationManager locationManager3 = mainActivity.locationManager;
                                if (locationManager3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                                    throw null;
                                }
                                locationManager3.requestLocationUpdates(provider, build, mainActivity.getMainExecutor(), providerStateListener);
                            }
                            // The provider is recorded only after registration succeeds; a
                            // SecurityException or IllegalArgumentException skips the rest of this
                            // provider, including the usability count.
                            set.add(provider);
                        } catch (SecurityException unused) {
                            continue;
                        } catch (IllegalArgumentException unused2) {
                            continue;
                        }
                        try {
                            LocationManager locationManager4 = mainActivity.locationManager;
                            if (locationManager4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("manager");
                                throw null;
                            }
                            Location lastKnownLocation = locationManager4.getLastKnownLocation(provider);
                            if (lastKnownLocation != null) {
                                // Age is measured on the elapsed-realtime clock on both sides. For
                                // example, a location stamped 12000000000 ns before now is 12 s
                                // old and is emitted, while a negative age, meaning one stamped
                                // after now, is dropped.
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() - lastKnownLocation.getElapsedRealtimeNanos();
                                boolean fresh = false;
                                // Only reuse a last known fix younger than 30 seconds
                                if (0 <= elapsedRealtimeNanos && elapsedRealtimeNanos < 30000000000L) {
                                    fresh = true;
                                }
                                if (fresh) {
                                    mainActivity.emitLocation(lastKnownLocation);
                                }
                            }
                        } catch (SecurityException unused3) {
                        } catch (IllegalArgumentException unused4) {
                        }
                        // A current location is still requested from the provider after any cached
                        // one was emitted.
                        mainActivity.requestCurrentLocation(provider);
                    }
                    // Counts each provider that MainActivity reports usable, whether it was
                    // registered in this call or earlier.
                    if (mainActivity.isProviderUsable(provider)) {
                        usableProviders++;
                    }
                }
            }
        }
        // The GNSS status callback is registered only while none is held, and only with fine
        // permission and a gps provider.
        if (mainActivity.gnssCallback == null && mainActivity.locationSink != null && mainActivity.hasFineLocationPermission() && mainActivity.hasProvider("gps")) {
            final long gnssGeneration = mainActivity.generation;
            GnssStatusCallback gnssStatusCallback = new GnssStatusCallback(gnssGeneration, mainActivity);
            try {
                LocationManager locationManager5 = mainActivity.locationManager;
                if (Build.VERSION.SDK_INT >= 30) {
                    if (locationManager5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("manager");
                        throw null;
                    }
                    // API 30 and above register with the main executor, older versions with a
                    // main-looper Handler. The callback is kept only when registration returns
                    // true, and exceptions leave it unset, so the null check lets a later call try
                    // again.
                    if (locationManager5.registerGnssStatusCallback(mainActivity.getMainExecutor(), gnssStatusCallback)) {
                        mainActivity.gnssCallback = gnssStatusCallback;
                    }
                } else {
                    if (locationManager5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("manager");
                        throw null;
                    }
                    if (locationManager5.registerGnssStatusCallback(gnssStatusCallback, new Handler(Looper.getMainLooper()))) {
                        mainActivity.gnssCallback = gnssStatusCallback;
                    }
                }
            } catch (SecurityException unused5) {
            } catch (IllegalArgumentException unused6) {
            }
        }
        mainActivity.pushDiagnostics();
        // The sink gets an unavailable error when no provider was counted, even if a cached
        // location was already emitted above.
        if (usableProviders == 0) {
            sink.error("unavailable", "Нет доступных источников местоположения");
        }
    }

    public NativeBridge(int kind) {
        switch (kind) {
            case 6:
                // Access-ordered map with zero initial capacity and load factor 0.75, so iteration
                // runs from the least to the most recently accessed entry.
                this.target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            case 11:
                this.target = new LinkedHashSet<>();
                return;
            case 13: {
                Looper mainLooper = Looper.getMainLooper();
                // From API 28 an asynchronous Handler is used, whose messages are not held back by
                // synchronization barriers on the main looper.
                this.target = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(mainLooper) : new Handler(mainLooper);
                return;
            }
            default:
                // Every other kind, including values not listed here, wraps Scheduler.shared.
                this.target = new MultipartBody(Scheduler.shared);
                return;
        }
    }

    public NativeBridge(MainActivity mainActivity, int kind) {
        // Kind 5 opens the private_trip_memory preferences in mode 0, as the encrypted read and
        // write methods need; any other kind stores the activity itself for the notification and
        // location methods.
        if (kind == 5) {
            this.target = mainActivity.getSharedPreferences("private_trip_memory", 0);
        } else {
            this.target = mainActivity;
        }
    }

    /**
     * Stores any object as target without checking its type; a mismatch surfaces only when a
     * method casts it.
     */
    public NativeBridge(Object obj) {
        this.target = obj;
    }

    /**
     * Leaves target null, so every method that uses it fails with a null reference until target is
     * assigned.
     */
    public NativeBridge() {
    }
}
