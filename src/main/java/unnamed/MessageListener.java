/*
 * Receives each message the debug session reports.
 */
package unnamed;

public interface MessageListener {
    void messageReceived(Message message);
}
