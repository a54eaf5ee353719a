/*
 * Runs one deferred action chosen by an integer task id, casting the two untyped arguments to
 * whatever that branch expects. Most branches hand a value to a static helper or callback in the
 * captcha web view package, the offline map classes, a sign-in controller or a font callback. Task
 * 4 is the long one: it builds and uploads a non-fatal crash report for a throwable, gathering
 * buffered log lines, stored properties, device info and pending drop counters into a multipart
 * request. When that upload fails with an I/O error, the drops go back to their store. Any
 * throwable escapes run() as itself, not wrapped.
 */
package app.tasks;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;

import app.vkauth.VkAuthController;

import base.DeviceInfo;

import build.BuildInfo;

import com.vk.id.VKIDAuthFail;
import com.vk.id.captcha.c.f_2;
import com.vk.id.captcha.web.VKCaptchaWebViewActivity;
import com.vk.id.captcha.web.e_2;
import com.vk.id.captcha.web.g_2;

import common.State;
import common.ThrowableUtils;

import config.ConfigValue;

import core.PropertyStore;
import core.UploadRequest;

import crash.CrashReporter;
import crash.LogBuffer;
import crash.LogEntry;
import crash.LogFormat;

import drops.Drop;
import drops.DropStore;
import drops.LoadedState;
import drops.SendingState;
import drops.UnreadState;

import fonts.FontCallback;

import multipart.MultipartBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import multipart.MultipartBuilder;

import network.ByteContent;
import network.HttpClient;
import network.HttpResponse;
import network.TextContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;

import settings.TracerSettings;

import tracer.AppInfo;
import tracer.TracerConfig;

import upload.CrashUploader;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;
import kotlin.text.Charsets;

import utils.DataUtils;

/**
 * Each instance describes one action: first and second must have the types that the chosen branch
 * casts them to, or run() fails with a ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Ids 0 to 13 pick a specific branch; any other value falls through to the final font-callback
     * branch.
     */
    public final int taskId;
    public final Object first;
    public final Object second;

    public TaskRunnable(int taskId, Object first, Object second) {
        this.taskId = taskId;
        this.first = first;
        this.second = second;
    }

    /**
     * The if chain runs exactly one branch per call; the branches for ids 0 to 3 return early, and
     * the rest end at the close of the chain.
     */
    @Override
    public void run() {
        // JSONObject.put declares a checked exception; it is rethrown unchanged.
        try {
            // The argument order differs between helpers: the callback is first in task 0, but the
            // JSON object is first in task 2.
            if (taskId == 0) {
                f_2.a((Function1) first, (ArrayList) second);
                return;
            }
            if (taskId == 1) {
                VKCaptchaWebViewActivity.k((VKCaptchaWebViewActivity) first, (String) second);
                return;
            }
            if (taskId == 2) {
                e_2.b((JSONObject) first, (e_2) second);
                return;
            }
            if (taskId == 3) {
                g_2.c((g_2) first, (WebResourceError) second);
                return;
            }
            if (taskId == 4) {
                // Task 4 takes the crash reporter as first and the throwable to report as second.
                CrashReporter tracer = (CrashReporter) first;
                Throwable throwable = (Throwable) second;

                TracerConfig config = tracer.config;
                // Once config.disabled is set, later reports stop here without reading the
                // settings again; the reporter's own flag is set on every early exit.
                if (config.disabled) {
                    Log.d("Tracer", "Tracer is disabled");
                    tracer.disabled = true;
                    return;
                }
                TracerSettings reporter = config.settings();
                // A missing or disabled settings object switches reporting off for this config, so
                // later reports take the cheaper check above.
                if (reporter == null || reporter.isDisabled()) {
                    config.disabled = true;
                    Log.d("Tracer", "Tracer is disabled");
                    tracer.disabled = true;
                    return;
                }
                // The limiter is asked by feature key; a limited report is dropped with only a log
                // line and leaves the drop store untouched.
                if (tracer.limiter.isLimited("CRASH_REPORT")) {
                    Log.e("Tracer", "Feature CRASH_REPORT limited");
                    return;
                }
                CrashUploader uploader = tracer.uploader;
                LogBuffer logBuffer = tracer.logBuffer;
                List logEntries;
                // The log deque is copied under its own monitor, so the snapshot stays consistent
                // while other threads append; everything below works on the copy.
                synchronized ((ArrayDeque) logBuffer.entries) {
                    logEntries = CollectionsKt.toList((ArrayDeque) logBuffer.entries);
                }
                PropertyStore propertyStore = tracer.config.properties;
                // Each property becomes a key=value string; an empty store leads to null being
                // passed as the properties argument of the upload bean.
                List propertyList = CollectionsKt.createListBuilder(10);
                synchronized ((ConcurrentHashMap) propertyStore.map) {
                    for (Map.Entry entry : (Set<Map.Entry>) ((ConcurrentHashMap) propertyStore.map).entrySet()) {
                        propertyList.add(((String) entry.getKey()) + "=" + ((String) entry.getValue()));
                    }
                }
                List properties = CollectionsKt.build(propertyList);
                String libToken;
                // A missing token, or any exception from libToken(), aborts the report before
                // anything is built or any drop is taken from the store.
                try {
                    libToken = uploader.config.libToken();
                    if (libToken == null) {
                        throw new IllegalStateException("No lib token");
                    }
                } catch (Exception e) {
                    Log.e("Tracer", "No lib token");
                    return;
                }
                String hostAppToken = DeviceInfo.hostAppToken(uploader.config.context);
                TracerConfig uploaderConfig = uploader.config;
                // The app info comes from a lazy value, so the first report may compute it here;
                // the date is taken at upload time.
                JSONObject uploadBean = DeviceInfo.buildUploadBean(uploaderConfig.context,
                        (AppInfo) ((Lazy) uploaderConfig.appInfo).getValue(), BuildInfo.CURRENT,
                        new Date(), null, !properties.isEmpty() ? properties : null);
                String logText = null;
                String uploadBeanJson = uploadBean.toString();
                StringBuilder stackBuilder = new StringBuilder();
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                ThrowableUtils.appendStackTrace(throwable, stackBuilder, 0, "", stackTrace, 0, new IdentityHashMap<>());
                // The rendered stack trace is compressed, and it is always sent as the stackTrace
                // part once the upload is reached.
                byte[] stackBytes = DataUtils.compress(stackBuilder.toString());
                if (!logEntries.isEmpty()) {
                    StringBuilder logBuilder = new StringBuilder();
                    // Lines are numbered from 0 in deque order, each written as "#index date |
                    // message" with a trailing newline; an empty buffer leaves logText null, so no
                    // logs part is sent.
                    int index = 0;
                    for (Object item : logEntries) {
                        int nextIndex = index + 1;
                        LogEntry entry = (LogEntry) item;
                        logBuilder.append("#");
                        logBuilder.append(String.valueOf(index));
                        logBuilder.append(" ");
                        // If the formatted date ends in +0300, the split below writes +03:00.
                        String format = LogFormat.DATE_FORMAT.format(new Date(entry.timestamp));
                        int length = format.length();
                        // Insert a colon two characters before the end of the formatted date.
                        logBuilder.append(format, 0, length - 2);
                        logBuilder.append(':');
                        logBuilder.append(format, length - 2, length);
                        logBuilder.append(" | ");
                        logBuilder.append((CharSequence) entry.message);
                        logBuilder.append("\n");
                        index = nextIndex;
                    }
                    logText = logBuilder.toString();
                }
                byte[] logBytes;
                if (logText != null) {
                    logBytes = DataUtils.compress(logText);
                } else {
                    logBytes = null;
                }
                // Take the stored drops for this upload and mark them as being sent.
                DropStore dropStore = (DropStore) ((Lazy) uploader.config.storage.drops).getValue();
                // The state is first read without the lock as a fast path: an empty loaded list,
                // or a send already in progress, yields no drops and skips locking.
                State state = dropStore.state;
                List dropList;
                loadDrops:
                {
                    if (state instanceof LoadedState && ((LoadedState) state).drops.isEmpty()) {
                        dropList = EmptyList.INSTANCE;
                    } else if (state instanceof SendingState) {
                        dropList = EmptyList.INSTANCE;
                    } else {
                        // Under the lock the state is read again, because another thread may have
                        // changed it since the fast check; an unread store is filled through
                        // readAll().
                        synchronized (dropStore.lock) {
                            State current = dropStore.state;
                            if (current instanceof UnreadState) {
                                dropList = dropStore.readAll();
                            } else {
                                if (!(current instanceof LoadedState)) {
                                    if (!(current instanceof SendingState)) {
                                        throw new NoWhenBranchMatchedException();
                                    }
                                    // If another thread started a send between the two reads, this
                                    // report carries no drops, and the labeled break skips the
                                    // state update below.
                                    dropList = EmptyList.INSTANCE;
                                    break loadDrops;
                                }
                                dropList = ((LoadedState) current).drops;
                            }
                            // Non-empty drops move the file to its pending name and switch the
                            // store to SendingState, so a report arriving meanwhile takes the fast
                            // path and sends none of them. An empty result is stored as an empty
                            // LoadedState instead.
                            if (!dropList.isEmpty()) {
                                dropStore.file.renameTo(dropStore.pendingFile);
                                dropStore.state = new SendingState(dropList);
                            } else {
                                dropStore.state = new LoadedState(EmptyList.INSTANCE);
                            }
                        }
                    }
                }
                Collection collection;
                // An empty list becomes null so no drops part is added; otherwise each drop is
                // serialized as an object with event, reason and count keys.
                if (!dropList.isEmpty()) {
                    collection = dropList;
                } else {
                    collection = null;
                }
                String dropsJson;
                if (collection != null) {
                    JSONArray array = new JSONArray();
                    for (Drop drop : (Collection<Drop>) collection) {
                        JSONObject dropObject = new JSONObject();
                        dropObject.put("event", drop.event);
                        dropObject.put("reason", drop.reason);
                        dropObject.put("count", drop.count);
                        array.put(dropObject);
                    }
                    dropsJson = array.toString();
                } else {
                    dropsJson = null;
                }
                // appendEncodedPath inserts the path as given, while appendQueryParameter
                // percent-encodes each token; a null host token just leaves that parameter out.
                Uri.Builder buildUpon = Uri.parse((String) ((ConfigValue) uploader.config.server.baseUrl).value).buildUpon();
                buildUpon.appendEncodedPath("api/crash/upload");
                buildUpon.appendQueryParameter("crashToken", libToken);
                if (hostAppToken != null) {
                    buildUpon.appendQueryParameter("crashHostAppToken", hostAppToken);
                }
                String uri = buildUpon.toString();
                // Type, format and severity are fixed text fields; stackTrace is always added,
                // while logs and drops are added only when non-null.
                MultipartBuilder multipart = new MultipartBuilder(1);
                multipart.addField("type", "NON_FATAL");
                multipart.addField("format", "JVM_STACKTRACE");
                multipart.addField("severity", "NON_FATAL");
                multipart.addPart("stackTrace", "stack.gzip", new ByteContent("application/octet-stream", stackBytes));
                multipart.addPart("uploadBean", null, TextContent.of("application/json; charset=utf-8", uploadBeanJson));
                if (logBytes != null) {
                    multipart.addPart("logs", "logs.gzip", new ByteContent("application/octet-stream", logBytes));
                }
                if (dropsJson != null) {
                    multipart.addPart("drops", "drops.json", TextContent.of("application/json", dropsJson));
                }
                // The boundary is twelve dashes followed by the random long as sixteen zero-padded
                // hex digits, so 255 gives the dashes then 00000000000000ff. The one-element array
                // feeds the varargs of String.format.
                final String boundary = String.format("------------%016x",
                        Arrays.copyOf(new Object[]{Long.valueOf(Random.Default.nextLong())}, 1));
                MultipartBody body = new MultipartBody(boundary, CollectionsKt.toList(multipart.parts));
                UploadRequest request = new UploadRequest(uri, body);
                HttpResponse response;
                IOException failure;
                try {
                    // If the request itself throws an IOException, the error is logged and the
                    // drops taken above are handed back to the store, so a later report can carry
                    // them.
                    response = ((HttpClient) ((Lazy) uploader.http.client).getValue()).execute(request);
                } catch (IOException e3) {
                    Log.e("ru.ok.tracer", "Tracer crash report failed", e3);
                    ((DropStore) ((Lazy) uploader.config.storage.drops).getValue()).restore(dropList);
                    return;
                }
                try {
                    // The body is decoded as UTF-8 and passed to the response handler before the
                    // status is checked, so error responses reach the handler too. Any code other
                    // than 200 becomes an IOException.
                    int code = response.code;
                    String message = response.message;
                    ByteContent responseBody = response.body;
                    String contentType = responseBody.contentType;
                    byte[] bytes = responseBody.bytes;
                    String responseText = new String(bytes, Charsets.UTF_8);
                    uploader.responseHandler.handle(contentType, responseText);
                    if (code != 200) {
                        throw new IOException("HTTP " + code + " " + message);
                    }
                    CloseableKt.closeFinally(response, null);
                    return;
                } catch (Throwable error) {
                    // Close the response, then rethrow; I/O failures are reported below.
                    try {
                        CloseableKt.closeFinally(response, error);
                        throw error;
                    } catch (IOException e5) {
                        // Only IOExceptions, including the non-200 one thrown above, are caught
                        // here and lead to the drops being restored; other throwables propagate
                        // out of run().
                        failure = e5;
                    }
                }
                // On an HTTP or response-reading failure the drops go back to the store, just as
                // when the request itself fails.
                Log.e("ru.ok.tracer", "Tracer crash report failed", failure);
                ((DropStore) ((Lazy) uploader.config.storage.drops).getValue()).restore(dropList);
            } else if (taskId == 5) {
                ((OfflineManager.MergeOfflineRegionsCallback) first).onError((String) second);
            } else if (taskId == 6) {
                ((OfflineManager) first).a.deactivate();
                ((OfflineManager.GetOfflineRegionCallback) second).onRegionNotFound();
            } else if (taskId == 7) {
                ((OfflineRegion) first).b.deactivate();
                ((OfflineRegion.OfflineRegionDeleteCallback) second).onDelete();
                ((OfflineRegion) first).finalize();
            } else if (taskId == 8) {
                ((OfflineRegion) first).b.deactivate();
                // The invalidate callback is optional for task 8; a null second skips it.
                if (second != null) {
                    ((OfflineRegion.OfflineRegionInvalidateCallback) second).onInvalidate();
                }
            } else if (taskId == 9) {
                // Tasks 9 and 10 accept a null observer and simply drop the error or status in
                // that case.
                if (first != null) {
                    ((OfflineRegion.OfflineRegionObserver) first).onError((OfflineRegionError) second);
                }
            } else if (taskId == 10) {
                if (first != null) {
                    ((OfflineRegion.OfflineRegionObserver) first).onStatusChanged((OfflineRegionStatus) second);
                }
            } else if (taskId == 11) {
                ((OfflineRegion.OfflineRegionUpdateMetadataCallback) first).onError((String) second);
            } else if (taskId == 12) {
                // nothing to do
            } else if (taskId == 13) {
                // A cancelled sign-in maps to code vk_cancelled and every other failure subtype to
                // vk_failed. Each code has its own user-facing message, which is passed with it to
                // finishWithError.
                boolean isCanceled = ((VKIDAuthFail) second) instanceof VKIDAuthFail.Canceled;
                String code = isCanceled ? "vk_cancelled" : "vk_failed";
                String message = isCanceled
                        ? "Вход отменён."
                        : "Не удалось войти через VK. Попробуйте ещё раз.";
                ((VkAuthController) first).finishWithError(code, message);
            } else {
                ((FontCallback) first).onFontLoaded((Typeface) second);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so the throw keyword here only satisfies the compiler's
            // flow checks.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type parameter is erased at runtime, so the original throwable is thrown as
     * is, and checked exceptions pass without being declared by run().
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
