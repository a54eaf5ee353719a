/*
 * Stand-in for the Flutter engine embedding: the standard method codec. Values are written as a
 * type byte followed by their data: null, booleans, 32- and 64-bit integers, doubles, UTF-8
 * strings, byte arrays, lists and maps; calls, successes and errors are built from those values.
 */
package io.flutter.plugin.common;

import app.flutter.channels.MethodCall;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes values as a type byte and then little-endian data, recursing into lists and maps, and
 * reads them back from a duplicate so the caller's buffer position stays put; call and reply
 * encoders add a method name or a leading flag.
 */
public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private static final int NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
            BYTES = 8, LIST = 12, MAP = 13;

    /** An error reply as the Dart side receives it. */
    public static final class ErrorEnvelope {
        public final String code;
        public final String message;
        public final Object details;

        ErrorEnvelope(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public String toString() {
            return "error " + code + ": " + message;
        }
    }

    /** Encodes a success reply. */
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        write(out, result);
        return wrap(out);
    }

    /** Encodes an error reply. */
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        write(out, code);
        write(out, message);
        write(out, details);
        return wrap(out);
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, call.method);
        write(out, call.arguments);
        return wrap(out);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        ByteBuffer in = message.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        Object method = read(in);
        Object arguments = read(in);
        if (!(method instanceof String) || in.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    /** Decodes a reply: the value of a success, an ErrorEnvelope for an error, null for none. */
    public Object decodeEnvelope(ByteBuffer reply) {
        if (reply == null) {
            return null;
        }
        ByteBuffer in = reply.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int kind = in.get();
        if (kind == 0) {
            return read(in);
        }
        // This stub returns the error as an ErrorEnvelope and takes any flag other than 0 as an
        // error, while Flutter's codec throws a FlutterException and rejects unknown flags.
        return new ErrorEnvelope((String) read(in), (String) read(in), read(in));
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).rewind();
        return buffer;
    }

    private static void writeInt(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    /**
     * Sizes always take four bytes here, while Flutter's standard codec writes a size under 254 in
     * one byte and a larger one behind a 254 or 255 marker.
     */
    private static void writeSize(ByteArrayOutputStream out, int size) {
        writeInt(out, size, 4);
    }

    private static void write(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(INT);
            writeInt(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(LONG);
            writeInt(out, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            out.write(DOUBLE);
            // No padding comes before the double here, while Flutter aligns doubles to eight
            // bytes.
            writeInt(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof CharSequence) {
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            out.write(STRING);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(BYTES);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(LIST);
            writeSize(out, list.size());
            for (Object item : list) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(MAP);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass());
        }
    }

    private static Object read(ByteBuffer in) {
        int type = in.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            case DOUBLE:
                return in.getDouble();
            case STRING: {
                byte[] bytes = new byte[in.getInt()];
                in.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case BYTES: {
                byte[] bytes = new byte[in.getInt()];
                in.get(bytes);
                return bytes;
            }
            case LIST: {
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case MAP: {
                int size = in.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted, type " + type);
        }
    }
}
