/* Stand-in for the Tracer crash SDK's drop store: counters of dropped events, kept in a JSON file, taken for
 * sending (file moved to its pending name) and put back when a send fails. */
package drops;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.State;

public final class DropStore {
    public final Object lock = new Object();
    public final File file;
    public final File pendingFile;
    public volatile State state = UnreadState.INSTANCE;

    public DropStore(File dir) {
        this.file = new File(dir, "tracer_drops.json");
        this.pendingFile = new File(dir, "tracer_drops.pending.json");
    }

    /** Counts one more dropped event; same event and reason add up. */
    public void add(Drop drop) {
        List<Drop> one = new ArrayList<>();
        one.add(drop);
        synchronized (lock) {
            State current = state;
            if (current instanceof SendingState) {
                // The taken drops are out; new ones gather in a fresh file until the send ends.
                write(merge(read(file), one));
                return;
            }
            List<Drop> base = current instanceof LoadedState ? ((LoadedState) current).drops : readAll();
            List<Drop> merged = merge(base, one);
            write(merged);
            state = new LoadedState(merged);
        }
    }

    /** Reads the stored drops, including any left under the pending name by an unfinished send. */
    public List<Drop> readAll() {
        synchronized (lock) {
            return merge(read(file), read(pendingFile));
        }
    }

    /** Puts drops taken for a failed send back, adding them to any gathered meanwhile. */
    public void restore(List<Drop> drops) {
        if (drops.isEmpty()) {
            return;
        }
        synchronized (lock) {
            State current = state;
            List<Drop> base = current instanceof LoadedState ? ((LoadedState) current).drops : read(file);
            List<Drop> merged = merge(base, drops);
            write(merged);
            pendingFile.delete();
            state = new LoadedState(merged);
        }
    }

    private static List<Drop> merge(List<Drop> first, List<Drop> second) {
        List<Drop> result = new ArrayList<>(first);
        for (Drop drop : second) {
            int found = -1;
            for (int i = 0; i < result.size(); i++) {
                Drop have = result.get(i);
                if (have.event.equals(drop.event) && have.reason.equals(drop.reason)) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                result.add(drop);
            } else {
                Drop have = result.get(found);
                result.set(found, new Drop(have.event, have.reason, have.count + drop.count));
            }
        }
        return result;
    }

    private static List<Drop> read(File from) {
        List<Drop> drops = new ArrayList<>();
        if (!from.exists()) {
            return drops;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                drops.add(new Drop(item.getString("event"), item.getString("reason"), item.getInt("count")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            // A damaged file counts as empty.
            drops.clear();
        }
        return drops;
    }

    private void write(List<Drop> drops) {
        try {
            JSONArray array = new JSONArray();
            for (Drop drop : drops) {
                array.put(new JSONObject().put("event", drop.event).put("reason", drop.reason).put("count", drop.count));
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
