package com.calrero.bh.home;

import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.tlog.TLogRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The usage-log events queued for upload (the queue is private to TLogManager). */
final class UsageLog {
    private UsageLog() {
    }

    /** Empties the queue, so that the next events are not sent off with a full batch before they are read. */
    static void clear() {
        queue().clear();
    }

    /**
     * Event names in queue order.
     */
    static List<String> names() {
        List<String> out = new ArrayList<>();
        for (TLogRequest r : queue()) {
            out.add(r.name);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<TLogRequest> queue() {
        try {
            // The private field is reached by its name "list"; if it is renamed, every caller
            // fails here with an AssertionError.
            Field f = TLogManager.class.getDeclaredField("list");
            f.setAccessible(true);
            return (List<TLogRequest>) f.get(TLogManager.getSingleton());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
