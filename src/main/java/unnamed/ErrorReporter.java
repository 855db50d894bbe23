/*
 * Takes one plug-in loading error, given as an array of lines.
 */
package unnamed;

/** Receives the errors met while loading plug-in classes, one message as several lines. */
public interface ErrorReporter {

    void report(String[] lines);
}
