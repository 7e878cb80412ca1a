/*
 * Marker event with no data, dispatched after an AID response has been handled.
 */
package push.client;

public final class AidEvent implements Event<String> {}
