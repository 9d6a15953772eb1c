/*
 * Describes one event subscriber method together with its thread mode, event type, priority and
 * sticky flag. Equality compares a lazily built signature made of the declaring class, the method
 * name and the event type, while the hash comes from the Method alone.
 */
package unnamed;

import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Method;

public final class EventMethodInfo {
    public final Method method;
    public final ThreadMode threadMode;
    public final Class<?> eventType;
    /**
     * Null until prepareSignature builds it, then reused for every later comparison.
     */
    public String methodSignature;
    public final int priority;
    public final boolean sticky;

    public EventMethodInfo(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized so that concurrent equals calls build the signature only once; for onEvent in
     * class a.Sub taking a.Ev it yields a.Sub#onEvent(a.Ev.
     */
    public final synchronized void prepareSignature() {
        if(this.methodSignature == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(this.method.getDeclaringClass().getName());
            builder.append('#').append(this.method.getName());
            String eventTypeName = this.eventType.getName();
            builder.append('(').append(eventTypeName);
            this.methodSignature = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(other instanceof EventMethodInfo) {
            // Both sides are prepared because either signature may still be null at this point.
            this.prepareSignature();
            EventMethodInfo otherInfo = (EventMethodInfo)other;
            otherInfo.prepareSignature();
            return this.methodSignature.equals(otherInfo.methodSignature);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the Method's hash, so hashing needs no signature and never triggers its
        // construction.
        return this.method.hashCode();
    }
}
