/*
 * Component factory that builds the analytics connector from three dependencies taken from the
 * container: FirebaseApp, Context and Subscriber. One shared factory instance is exposed through
 * the static field.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.events.Subscriber;

public final class AnalyticsConnectorFactory implements ComponentFactory {
    public static final ComponentFactory factory = new AnalyticsConnectorFactory();

    @Override
    public final Object create(ComponentContainer container) {
        // All three dependencies are fetched at the moment create runs, and the connector itself
        // comes from AnalyticsConnectorImpl.getInstance.
        return AnalyticsConnectorImpl.getInstance(container.get(FirebaseApp.class), container.get(Context.class), container.get(Subscriber.class));
    }
}
