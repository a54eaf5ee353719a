/*
 * Answers named method calls for four separate channels, with one instance per channel chosen by
 * kind. Each branch reads the call name, checks its arguments and the matching state object held
 * by MainActivity. It then replies on result with a value, with an error code and message, or with
 * the no-match reply for unknown names. The PDF, VK login and radio-snapshot branches store result
 * on their state object before any asynchronous work, and later calls treat that stored callback
 * as a busy flag. Some replies come later from objects this method hands result or its state to.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.MethodCall;
import app.flutter.channels.FileSaveRequest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import ru.elrero.elrero_mobile.DriverTrackingService;
import ru.elrero.elrero_mobile.MainActivity;

public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {
    // Selects the channel served: 0 PDF saving, 1 VK login, 2 radio snapshot, else location
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, ChannelResultHandler result) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Without a pending save request object, any call gets the no-match reply at the
                // end of this branch, whatever its name.
                if (mainActivity.pendingFileSave != null) {
                    if (!((String) call.method).equals("savePdf")) {
                        result.sendNotImplemented();
                        return;
                    }
                    FileSaveRequest fileSaveRequest = mainActivity.pendingFileSave;
                    // A stored result means a document picker was already launched for an earlier
                    // call, so this one is refused instead of replacing it.
                    if (fileSaveRequest.result != null) {
                        result.sendError("busy", "Сохранение уже открыто", null);
                        return;
                    }
                    byte[] bytes = (byte[]) call.argument("bytes");
                    String filename = (String) call.argument("filename");
                    // A missing filename or sha256 becomes an empty string, which fails the
                    // patterns below and ends in the invalid_pdf error.
                    if (filename == null) {
                        filename = "";
                    }
                    String sha256 = (String) call.argument("sha256");
                    if (sha256 == null) {
                        sha256 = "";
                    }
                    // Accept only a PDF with a safe file name whose SHA-256 matches the given one
                    if (bytes != null && 5 <= bytes.length && bytes.length < 5000001) {
                        java.util.Objects.checkFromToIndex(0, 5, bytes.length);
                        // The size must be 5 to 5,000,000 bytes and the first five bytes must read
                        // %PDF-. The name must be 1 to 120 lowercase letters, digits or hyphens
                        // followed by .pdf, so order-42.pdf passes and Order 42.pdf fails. The
                        // hash must be 64 lowercase hex characters.
                        if (new String(Arrays.copyOfRange(bytes, 0, 5), kotlin.text.Charsets.US_ASCII).equals("%PDF-") && Pattern.compile("[a-z0-9-]{1,120}\\.pdf").matcher(filename).matches() && Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches()) {
                            MessageDigest digest;
                            try {
                                digest = MessageDigest.getInstance("SHA-256");
                            } catch (NoSuchAlgorithmException noAlgorithm) {
                                throw rethrow(noAlgorithm);
                            }
                            byte[] digestBytes = digest.digest(bytes);
                            // Builds lowercase hex, two digits per byte and no separators, so a
                            // byte of 10 becomes 0a and the 32-byte digest gives 64 characters.
                            // Only an exact match with sha256 goes on; any mismatch falls to
                            // invalid_pdf.
                            StringBuilder sb = new StringBuilder();
                            sb.append((CharSequence) "");
                            int length = digestBytes.length;
                            int count = 0;
                            for (int index = 0; index < length; index++) {
                                byte b = digestBytes[index];
                                count++;
                                if (count > 1) {
                                    sb.append((CharSequence) "");
                                }
                                String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                                sb.append((CharSequence) format);
                            }
                            sb.append((CharSequence) "");
                            String hex = sb.toString();
                            if (hex.equals(sha256)) {
                                // Result and bytes are stored before launching the picker, so a
                                // second savePdf call made meanwhile hits the busy check above.
                                fileSaveRequest.result = result;
                                fileSaveRequest.bytes = bytes;
                                try {
                                    Activity activity = (Activity) fileSaveRequest.activity;
                                    // Lets the user choose where to create a PDF document,
                                    // pre-filled with the checked file name. 7421 is the request
                                    // code the activity gets back with the outcome.
                                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                    intent.addCategory("android.intent.category.OPENABLE");
                                    intent.setType("application/pdf");
                                    intent.putExtra("android.intent.extra.TITLE", filename);
                                    activity.startActivityForResult(intent, 7421);
                                    return;
                                } catch (Exception unused) {
                                    fileSaveRequest.clear();
                                    return;
                                }
                            }
                            result.sendError("invalid_pdf", "Не удалось проверить PDF этой версии", null);
                            return;
                        }
                    }
                    result.sendError("invalid_pdf", "Не удалось проверить PDF этой версии", null);
                    return;
                }
                result.sendNotImplemented();
                return;
            case 1:
                // VK login branch. Without a login controller, every call gets the no-match reply.
                VkAuthController vkAuthController = mainActivity.vkAuthSession;
                if (vkAuthController != null) {
                    String method = (String) call.method;
                    if (method.equals("available")) {
                        result.sendSuccess(Boolean.TRUE);
                        return;
                    }
                    if (method.equals("authorize")) {
                        // A stored callback means a login is already in flight, so a second
                        // authorize is refused with vk_busy.
                        if (vkAuthController.callback != null) {
                            result.sendError("vk_busy", "Вход через VK уже открыт.", null);
                            return;
                        }
                        String state = (String) call.argument("state");
                        if (state == null) {
                            state = "";
                        }
                        String codeChallengeArgument = (String) call.argument("codeChallenge");
                        String codeChallenge = codeChallengeArgument != null ? codeChallengeArgument : "";
                        // The client ID and redirect URI must equal the fixed configured values
                        // exactly, and both state and codeChallenge must pass the controller's
                        // pattern. Otherwise vk_invalid_flow is returned.
                        if (!Objects.equals(call.argument("clientId"), "YOUR_VK_CLIENT_ID") || !Objects.equals(call.argument("redirectUri"), "vkYOUR_VK_CLIENT_ID://vk.ru/blank.html") || !VkAuthController.codePattern.matches(state) || !VkAuthController.codePattern.matches(codeChallenge)) {
                            result.sendError("vk_invalid_flow", "Неверные параметры входа.", null);
                            return;
                        }
                        // Storing the callback marks the login busy and the static resultPending
                        // flag is raised. Then the controller's timeout task is posted to run
                        // after 600000 ms, which is ten minutes.
                        vkAuthController.callback = result;
                        VkAuthController.resultPending = true;
                        vkAuthController.mainHandler.postDelayed(vkAuthController.timeoutTask, 600000L);
                        String packageName = vkAuthController.activity.getPackageName();
                        // Ask the sibling app (driver or passenger) to get ready for the VK callback
                        String otherPackage = packageName.endsWith(".driver") ? "ru.elrero.passenger" : "ru.elrero.driver";
                        Intent prepareIntent = new Intent("ru.elrero.VK_PREPARE_CALLBACK");
                        prepareIntent.setComponent(new ComponentName(otherPackage, "ru.elrero.elrero_mobile.VkAuthCoordinationReceiver"));
                        // Sends an ordered broadcast to the other app's coordination receiver,
                        // chosen by the .driver suffix, and only receivers holding the
                        // coordination permission get it. VkLoginReceiver runs last on the main
                        // handler with the state and challenge. Its starting result is code -1
                        // with null data and extras, unless the other app changes them.
                        vkAuthController.activity.sendOrderedBroadcast(prepareIntent, "ru.elrero.permission.VK_AUTH_COORDINATION", new VkLoginReceiver(vkAuthController, state, codeChallenge), vkAuthController.mainHandler, -1, null, null);
                        return;
                    }
                    result.sendNotImplemented();
                    return;
                }
                result.sendNotImplemented();
                return;
            case 2:
                if (((String) call.method).equals("snapshot")) {
                    LocationGate locationGate = mainActivity.timeoutWatcher;
                    if (locationGate == null) {
                        result.sendNotImplemented();
                        return;
                    }
                    Activity gateActivity = locationGate.activity;
                    // The gate answers with a status map rather than an error. It reports closed
                    // while collecting, busy while an earlier snapshot holds the callback, and
                    // permission_or_foreground when canScan refuses.
                    if (locationGate.collecting) {
                        result.sendSuccess(Collections.singletonMap("status", "closed"));
                        return;
                    }
                    if (locationGate.callback != null) {
                        result.sendSuccess(Collections.singletonMap("status", "busy"));
                        return;
                    }
                    if (!locationGate.canScan()) {
                        result.sendSuccess(Collections.singletonMap("status", "permission_or_foreground"));
                        return;
                    }
                    // Claiming the callback before any scanning makes overlapping snapshot calls
                    // answer busy.
                    locationGate.callback = result;
                    // Either system service may be missing or of another type. Each then becomes
                    // null and its part of the snapshot is skipped.
                    Object systemService = gateActivity.getApplicationContext().getSystemService("wifi");
                    final WifiManager wifiManager = systemService instanceof WifiManager ? (WifiManager) systemService : null;
                    Object telephonyService = gateActivity.getSystemService("phone");
                    final TelephonyManager telephonyManager = telephonyService instanceof TelephonyManager ? (TelephonyManager) telephonyService : null;
                    // The holder starts with a default list and takes the current cell list when
                    // one is returned. A null list keeps the default, and any exception, such as a
                    // refused permission, is swallowed so the snapshot still runs.
                    final holders.CellInfoHolder cellInfoHolder = new holders.CellInfoHolder();
                    cellInfoHolder.cells = kotlin.collections.CollectionsKt.emptyList();
                    try {
                        if (telephonyManager != null) {
                            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                            if (allCellInfo == null) {
                                allCellInfo = kotlin.collections.CollectionsKt.emptyList();
                            }
                            cellInfoHolder.cells = allCellInfo;
                        }
                    } catch (Exception ignored) {
                    }
                    // On API 29 and later, a fresh cell-info update is also requested. It is
                    // delivered on the main executor to a listener sharing the same holder and
                    // result.
                    if (Build.VERSION.SDK_INT >= 29 && telephonyManager != null) {
                        try {
                            telephonyManager.requestCellInfoUpdate(gateActivity.getMainExecutor(), new CellInfoListener(locationGate, result, cellInfoHolder));
                        } catch (Exception ignored) {
                        }
                    }
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    boolean scanStarted = false;
                    // Wi-Fi scans are throttled to one per 35 seconds
                    if (wifiManager != null && elapsedRealtime - locationGate.lastScanMillis >= 35000) {
                        // The timestamp is updated before startScan, so even a failed scan starts
                        // the 35-second wait. With the last scan at 100000 ms and now 120000 ms,
                        // the gap of 20000 is below 35000 and no scan starts.
                        locationGate.lastScanMillis = elapsedRealtime;
                        try {
                            scanStarted = wifiManager.startScan();
                        } catch (Exception ignored) {
                        }
                    }
                    ObservationCollector observationCollector = new ObservationCollector(locationGate, result, wifiManager, cellInfoHolder);
                    locationGate.pendingCollection = observationCollector;
                    // The collector runs after 2000 ms when a scan started or on API 29 and later,
                    // giving scan results and the cell update that long to arrive; otherwise it
                    // runs at once. It is kept as pendingCollection while queued.
                    locationGate.handler.postDelayed(observationCollector, (scanStarted || Build.VERSION.SDK_INT >= 29) ? 2000L : 0L);
                    return;
                }
                result.sendNotImplemented();
                return;
            default:
                // Location channel: settings screens, the driver tracking service, diagnostics and
                // permission requests. Unknown names fall through to the no-match reply.
                String method = (String) call.method;
                switch (method) {
                    case "appSettings":
                        // Opens this app's system details screen through a package: URI and
                        // replies null without waiting for the user.
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName())));
                        result.sendSuccess(null);
                        return;
                    case "stopDriverTracking":
                        mainActivity.stopService(new Intent(mainActivity, (Class<?>) DriverTrackingService.class));
                        result.sendSuccess(null);
                        return;
                    case "startDriverTracking":
                        // Tracking starts only when the package name ends in .driver, coarse
                        // location is granted and location services are on. Every other case
                        // replies false.
                        String packageName = mainActivity.getPackageName();
                        if (packageName.endsWith(".driver")) {
                            if (mainActivity.hasCoarseLocationPermission()) {
                                LocationManager locationManager = mainActivity.locationManager;
                                if (mainActivity.isLocationServiceEnabled(locationManager)) {
                                    try {
                                        Intent serviceIntent = new Intent(mainActivity, (Class<?>) DriverTrackingService.class);
                                        // From API 26 the service has to be started as a
                                        // foreground service; earlier releases use a plain
                                        // startService.
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            NotificationHelper.startTrackingForegroundService(mainActivity, serviceIntent);
                                        } else {
                                            mainActivity.startService(serviceIntent);
                                        }
                                        // The reply is posted 150 ms later on the main looper
                                        // instead of at once. If creating or starting the service
                                        // throws, false is returned.
                                        new Handler(Looper.getMainLooper()).postDelayed(new tasks.HeartbeatTask(6, result), 150L);
                                        return;
                                    } catch (Exception unused) {
                                        result.sendSuccess(Boolean.FALSE);
                                        return;
                                    }
                                }
                            }
                        }
                        result.sendSuccess(Boolean.FALSE);
                        return;
                    case "diagnostics":
                        result.sendSuccess(mainActivity.getDiagnostics());
                        return;
                    case "precisePermission":
                        // Both permission calls share one request path and differ only in the
                        // boolean, which is true for precisePermission.
                        mainActivity.requestLocationPermission(result, true);
                        return;
                    case "permission":
                        mainActivity.requestLocationPermission(result, false);
                        return;
                    case "settings":
                        mainActivity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                        result.sendSuccess(null);
                        return;
                    default:
                        break;
                }
                result.sendNotImplemented();
                return;
        }
    }

    // Rethrows a checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
