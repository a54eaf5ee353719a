/*
 * Tests MainActivity's handling of savePdf on the "ru.elrero/pdf" channel under Robolectric,
 * calling it through the DartSide helper. A valid call opens a create-document picker, and the
 * reply comes only once onActivityResult hands back a document URI whose stream then holds the
 * exact bytes. DartSide.call's reply is read from element 0 of the returned array after the result
 * is delivered, while callNow's return value is checked right away. While the picker is open, a
 * second save gets "busy". Bad input, a cancelled picker and a failing write each get their own
 * reply.
 */
package ru.elrero.elrero_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PdfSaveTest {
    private static final String CHANNEL = "ru.elrero/pdf";
    /**
     * A small PDF: a 1.4 header, one empty object and the end marker, encoded as US-ASCII so the
     * bytes are fixed.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<<>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Builds the map that savePdf reads, holding the bytes, the file name and the lowercase hex
     * SHA-256 of the bytes; each digest byte becomes two digits (0x0a gives "0a", -1 gives "ff"),
     * so the 32 bytes give 64 characters.
     */
    private static Map<String, Object> arguments(byte[] bytes, String filename) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("bytes", bytes);
        arguments.put("filename", filename);
        arguments.put("sha256", hex.toString());
        return arguments;
    }

    @Test
    public void savePdfWritesTheBytesToThePickedDocument() throws Exception {
        MainActivity activity = DartSide.start();
        Object[] reply = DartSide.call(activity, CHANNEL, "savePdf", arguments(PDF, "order-42.pdf"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must start the picker with 7421, and the result below is sent back with
        // that same code.
        assertEquals(7421, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        assertEquals("order-42.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The second save is turned down at once and does not take over the pending request, which
        // still finishes below with order-42's bytes.
        assertEquals("busy", DartSide.errorCode(DartSide.callNow(activity, CHANNEL, "savePdf", arguments(PDF, "order-43.pdf"))));

        Uri document = Uri.parse("content://documents/order-42.pdf");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The stream is registered before the result is delivered, so the activity's write to this
        // URI goes into the buffer.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, written);
        activity.onActivityResult(7421, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(true, reply[0]);
        assertArrayEquals(PDF, written.toByteArray());
    }

    @Test
    public void invalidFilesCancelledPickerAndFailedWritesGetTheirReplies() throws Exception {
        MainActivity activity = DartSide.start();
        // A name like this is refused even though its bytes and hash are valid.
        assertEquals("invalid_pdf", DartSide.errorCode(DartSide.callNow(activity, CHANNEL, "savePdf", arguments(PDF, "Order 42.pdf"))));
        byte[] notPdf = "hello world".getBytes(StandardCharsets.US_ASCII);
        // These bytes carry their correct hash but are still refused, so the check covers the
        // content and not only the hash.
        assertEquals("invalid_pdf", DartSide.errorCode(DartSide.callNow(activity, CHANNEL, "savePdf", arguments(notPdf, "a.pdf"))));
        Map<String, Object> wrongHash = arguments(PDF, "a.pdf");
        // A well-formed 64-digit hex value that does not match the digest is refused.
        wrongHash.put("sha256", "0".repeat(64));
        assertEquals("invalid_pdf", DartSide.errorCode(DartSide.callNow(activity, CHANNEL, "savePdf", wrongHash)));
        // Methods other than savePdf are answered as not implemented.
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.callNow(activity, CHANNEL, "openPdf", null));

        Object[] cancelled = DartSide.call(activity, CHANNEL, "savePdf", arguments(PDF, "a.pdf"));
        activity.onActivityResult(7421, Activity.RESULT_CANCELED, null);
        // A cancelled picker is answered with false rather than an error, and it frees the channel
        // for the next save.
        assertEquals(false, cancelled[0]);

        Object[] failed = DartSide.call(activity, CHANNEL, "savePdf", arguments(PDF, "a.pdf"));
        Uri broken = Uri.parse("content://documents/broken.pdf");
        // Every write to this stream throws, so the save ends in the "save_failed" error reply and
        // not in false.
        shadowOf(activity.getContentResolver()).registerOutputStream(broken, new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("disk full");
            }
        });
        activity.onActivityResult(7421, Activity.RESULT_OK, new Intent().setData(broken));
        assertEquals("save_failed", DartSide.errorCode(failed[0]));
    }
}
