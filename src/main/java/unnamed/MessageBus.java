package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: EventBus's default instance.
 */
public class MessageBus {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
