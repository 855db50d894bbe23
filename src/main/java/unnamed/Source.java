package unnamed;

/** Whatever a log was written for, such as a run of a program. */
public interface Source {
}
