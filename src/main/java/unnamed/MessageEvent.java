/*
 * Plain carrier object whose public key string subscribers read directly once the event is posted.
 */
package unnamed;

/**
 * EventBus message carrying a key string.
 */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
