package app.push.state;

/**
 * One step of the push session; run returns 0 when it went on to the next step, 1 when the data
 * link ended, 33 when the server refused, 48 on an I/O error and 49 on an unknown reply.
 */
public interface PushState {
    int run();
}
