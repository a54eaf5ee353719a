/*
 * Tests DeferredComponentManager helpers under Robolectric. They cover finding native libraries in
 * base and split APK zips, turning hex and text into byte strings, creating ViewModels
 * reflectively and summarising preferences. The APK test writes real zip files to temp files and
 * points the application info's source and split paths at them.
 */
package app.flutter.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeferredComponentManagerTest {
    /**
     * Model has the implicit no-argument constructor and is created. NeedsArgument has only a
     * String constructor, and create returns null for it.
     */
    public static final class Model extends ViewModel {
    }

    public static final class NeedsArgument extends ViewModel {
        public NeedsArgument(String value) {
        }
    }

    @Test
    public void librariesAreFoundInTheApks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File base = File.createTempFile("base", ".apk");
        File split = File.createTempFile("split", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(base))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libfoo.so"));
            // libfoo.so gets one byte while libbar.so stays empty; both are still found, so entry
            // content does not matter.
            zip.write(new byte[]{1});
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(split))) {
            zip.putNextEntry(new ZipEntry("lib/x86_64/libbar.so"));
        }
        context.getApplicationInfo().sourceDir = base.getPath();
        // "/missing.apk" does not exist, yet the searches below still succeed, so an unreadable
        // split does not stop them.
        context.getApplicationInfo().splitSourceDirs = new String[]{split.getPath(), "/missing.apk"};

        // Returns the ABI directories under lib/ that hold the library; here only arm64-v8a from
        // the base APK.
        assertArrayEquals(new String[]{"arm64-v8a"}, DeferredComponentManager.findLibraryAbis(context, "libfoo.so"));
        // ABIs are tried in the given order. armeabi-v7a has no libbar.so, so x86_64 in the split
        // matches. The ZipFile comes back in method and the entry in arguments.
        MethodCall found = DeferredComponentManager.findLibraryInApk(context, new String[]{"armeabi-v7a", "x86_64"}, "libbar.so", new LibrarySearchLogger());
        assertEquals("lib/x86_64/libbar.so", ((ZipEntry) found.arguments).getName());
        ((ZipFile) found.method).close();
        // libfoo.so exists only under arm64-v8a, so a search limited to x86 gives null.
        assertNull(DeferredComponentManager.findLibraryInApk(context, new String[]{"x86"}, "libfoo.so", new LibrarySearchLogger()));
    }

    @Test
    public void byteStringsModelsAndSummaries() throws Exception {
        // Hex is read case-insensitively in pairs: "0a" is 10 and "1B" is 27. An odd length such
        // as "0a1" gives null.
        assertArrayEquals(new byte[]{10, 27}, DeferredComponentManager.hexToByteString("0a1B").toByteArray());
        assertNull(DeferredComponentManager.hexToByteString("0a1"));
        // "ок" is two Cyrillic letters of two UTF-8 bytes each, hence the 4-byte length below.
        a5.j_2 text = DeferredComponentManager.stringToByteString("ок");
        assertEquals(4, text.toByteArray().length);
        assertEquals("ок", text.c);

        DeferredComponentManager factory = new DeferredComponentManager(0);
        // create is exercised with a Kotlin class plus null extras and with a plain Java Class.
        assertTrue(factory.create(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Model.class), null) instanceof Model);
        assertNull(factory.create(NeedsArgument.class));

        Context context = RuntimeEnvironment.getApplication();
        EditTextPreference edit = new EditTextPreference(context);
        // An EditTextPreference with no text summarises as "Not set"; once text is set, the
        // summary is that text.
        assertEquals("Not set", new DeferredComponentManager(28).summaryOrNotSet(edit));
        edit.setText("Иван");
        assertEquals("Иван", new DeferredComponentManager(28).summaryOrNotSet(edit));
        ListPreference list = new ListPreference(context);
        list.setEntries(new CharSequence[]{"Эконом", "Комфорт"});
        list.setEntryValues(new CharSequence[]{"econom", "comfort"});
        list.setValue("comfort");
        // The summary is the entry matching the value: "comfort" is index 1 of the entry values,
        // so "Комфорт".
        assertEquals("Комфорт", new DeferredComponentManager(0).summaryOrNotSet(list));
    }
}
