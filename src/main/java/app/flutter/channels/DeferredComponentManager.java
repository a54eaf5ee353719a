/*
 * Groups several helpers in one class whose mode field selects behaviour. Static APK utilities
 * list the base and split APK paths, and both library searches walk the zip entries of those APKs.
 * Alongside them are hex and text byte-string builders, a reflective no-argument instance factory,
 * a call handler for "flutter/deferredcomponent" and a preference summary.
 */
package app.flutter.channels;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.elrero.passenger.R;

public class DeferredComponentManager implements MethodChannel.MethodCallHandler, ViewModelProvider.Factory, b0.j_2, c5.d_2, l.a_2 {
  public static DeferredComponentManager fourthInstance;
  public static DeferredComponentManager sharedInstance;
  public static DeferredComponentManager secondInstance;
  public static DeferredComponentManager thirdInstance;
  /**
   * Fixed by the constructor that was used, for example 1 for the copy constructor and 2 for the
   * messenger constructor; onMethodCall and summaryOrNotSet branch on it.
   */
  public final int mode;

    // Helper method to close closeable without exception.
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    // Helper method to decode hex string to bytes
    public static a5.j_2 hexToByteString(String hex) {
        // An odd length cannot pair into bytes, so it is reported through a5.f_2.d and null is
        // returned.
        if (hex.length() % 2 != 0) {
            a5.f_2.d("Unexpected hex string: " + hex);
            return null;
        }

        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Byte i combines the b5.b_2.a values of characters 2i and 2i+1, the first shifted
            // left four bits, so a six-character string yields three bytes.
            bytes[i] = (byte) ((b5.b_2.a(hex.charAt(i * 2)) << 4) + b5.b_2.a(hex.charAt(i * 2 + 1)));
        }

        return new a5.j_2(bytes);

    }

    public static a5.j_2 stringToByteString(String string) {
        // A null string throws NullPointerException, and the source string is also kept in the
        // result's c field.
        byte[] bytes = Objects.requireNonNull(string).getBytes(kotlin.text.Charsets.UTF_8);
        a5.j_2 bs = new a5.j_2(bytes);
        bs.c = string;
        return bs;
    }

    public static MethodCall findLibraryInApk(
            Context context, String[] supportedAbis, String libraryName, LibrarySearchLogger logger) {

        // APKs are searched in getApkPaths order, base first, and the first matching entry wins.
        String[] addresses = getApkPaths(context);
        for (String address : addresses) {
            ZipFile zf = null;
            // Opening is attempted up to five times, and if every attempt throws IOException the
            // APK is skipped.
            for (int i = 0; i < 5; i++) {
                try {
                    zf = new ZipFile(new File(address), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    continue;
                }
            }
            if (zf == null) {
                // The APK could not be opened.
                continue;
            }

            for (int i = 0; i < 5; i++) {
                // ABIs are tried in the caller's order, with the path built as
                // lib/<abi>/<libraryName>.
                for (String supportedAbi : supportedAbis) {
                    String path = "lib" + File.separatorChar + supportedAbi + File.separatorChar + libraryName;
                    logger.log("Looking for %s in APK %s...", new Object[]{path, address});
                    ZipEntry ze = zf.getEntry(path);
                    if (ze != null) {
                        MethodCall result = new MethodCall(15, false)
                        ;
                        // The zip file is returned still open together with its entry, so the
                        // caller owns closing it.
                        result.method = zf;
                        result.arguments = ze;
                        return result;
                    }
                }
            }
            try {
                zf.close();
            } catch (IOException e) {
                // Doing best effort close on the file, ignore exception.
            }
        }
        return null;
    }

    public static String[] findLibraryAbis(Context context, String libraryName) {
        String[] addresses = getApkPaths(context);
        // Group 1 captures the single path segment between lib and the library name, so
        // lib/arm64-v8a/libfoo.so gives arm64-v8a for libfoo.so.
        Pattern pattern =
                Pattern.compile(
                        "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
        // The set collapses ABIs found in several APKs, and the order of the returned array is
        // unspecified.
        HashSet<String> names = new HashSet<>();
        for (String address : addresses) {
            ZipFile zf;
            try {
                zf = new ZipFile(new File(address), ZipFile.OPEN_READ);
            } catch (IOException e) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                Matcher matcher = pattern.matcher(name);
                if (matcher.matches()) {
                    names.add(matcher.group(1));
                }
            }
            closeQuietly(zf);
        }
        return names.toArray(new String[names.size()]);
    }

    public DeferredComponentManager(k0.p_2 manager) {
        mode = 21;
    }

    public DeferredComponentManager(DeferredComponentManager manager) {
        mode = 1;
    }

    public DeferredComponentManager(int mode) {
        this.mode = mode;
    }

    public DeferredComponentManager(DartExecutor messenger)
    {
        mode = 2;

        // The handler passed to the channel is a second instance in mode 1, not this one.
        DeferredComponentManager handler = new DeferredComponentManager(this);
        final MethodChannel channel = new MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE);
        channel.setMethodCallHandler(handler);
    }

    private void handleResult(MethodCall call, ChannelResultHandler handler) {
    }

    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Without split APKs only the base path is returned. Otherwise the base comes first, so
        // two splits give a three-element array.
        if (applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            return new String[] {applicationInfo.sourceDir};
        }
        String[] splits =
                new String[applicationInfo.splitSourceDirs.length + 1];
        splits[0] = applicationInfo.sourceDir;
        System.arraycopy(
                applicationInfo.splitSourceDirs, 0, splits, 1, applicationInfo.splitSourceDirs.length);
        return splits;
    }

    @Override
    public ViewModel create(Class modelClass) throws InvocationTargetException {
        try {
            // Needs an accessible no-argument constructor. A missing, abstract or inaccessible one
            // is logged through a5.f_2.j and gives null, while an exception thrown by the
            // constructor propagates as InvocationTargetException.
            Object result = modelClass.getDeclaredConstructor().newInstance();
            result.getClass();
            return (ViewModel) result;
        } catch (NoSuchMethodException e) {
            a5.f_2.j("Cannot create an instance of ", modelClass, e);
            return null;
        } catch (InstantiationException e) {
            a5.f_2.j("Cannot create an instance of ", modelClass, e);
            return null;
        } catch (IllegalAccessException e) {
            a5.f_2.j("Cannot create an instance of ", modelClass, e);
            return null;
        }
    }

    @Override
    public ViewModel create(kotlin.reflect.KClass modelClass, CreationExtras extras) throws InvocationTargetException {
        // Converts the KClass through JvmClassMappingKt.getJavaClass and then follows the same path as the Class
        // overload, where extras are not used.
        return create(kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass), extras);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) throws InvocationTargetException {
        return create(modelClass);
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelResultHandler handler) {
        // Every mode except 1 replies success with null. Mode 1, which the messenger constructor
        // gives to its channel handler, returns without calling the handler.
        switch (mode) {
            case 0:
                handler.sendSuccess(null);
                return;
            case 1:
                
                return;
            default:
                handler.sendSuccess(null);
                return;
        }
    }

    @Override
    public Object apply()
    {
        return null;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES asks the package manager to fill the signatures array, and an unknown
        // package throws NameNotFoundException.
        PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        return pkgInfo.signatures;
    }

    public CharSequence summaryOrNotSet(Preference preference) {
        String value = null;
        // Mode 28 casts the preference to EditTextPreference and every other mode casts it to
        // ListPreference, so a preference of the other type throws ClassCastException. An empty
        // value falls back to the not_set string.
        switch (mode) {
            case 28: {
                Preference editTextPreference = (EditTextPreference) preference;
                value = ((EditTextPreference) editTextPreference).getText();
                return TextUtils.isEmpty(value) ? editTextPreference.getContext().getString(R.string.not_set) : value;
            }
            default: {
                Preference listPreference = (ListPreference) preference;
                value = Objects.toString(((ListPreference) listPreference).getEntry(), null);
                return TextUtils.isEmpty(value) ? listPreference.getContext().getString(R.string.not_set) : value;
            }
        }
    }

    @Override
    public void onScrollLimit(int scrollLimit, int direction, int limit, boolean scrollCurrentView) {
    }

    @Override
    public void onScrollProgress(int state, int direction, int progress, int position) {
    }

}
