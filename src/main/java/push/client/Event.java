package push.client;

/**
 * An event EventDispatcher hands to its observers; T is what it carries.
 */
public interface Event<T> {
}
