/*
 * Pairs one map entry with an Event as a Runnable, so the two can be queued and later forwarded to
 * EventDispatcher.dispatch; create is a factory for the same task.
 */
package unnamed;

import com.google.firebase.events.Event;

import java.util.Map;

public final class EntryEventTask implements Runnable {
    public final Event event;
    public final Map.Entry entry;

    public EntryEventTask(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    public static Runnable create(Map.Entry entry, Event event) {
        return new EntryEventTask(entry, event);
    }

    @Override
    public void run() {
        EventDispatcher.dispatch(this.entry, this.event);
    }
}
