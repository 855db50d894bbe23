package unnamed;

/** Work for the session's thread that does not need the suspended program. */
public interface Request {
    /** @return false when the request could not run now and is to be queued again */
    boolean execute();
}
