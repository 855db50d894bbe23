/*
 * Two task kinds, compiling and running, as plain constants with no data.
 */
package unnamed;

/** The kinds of task that ExecUtils asks about before a new one may start. */
public enum TaskType {
    COMPILE,
    RUN
}
