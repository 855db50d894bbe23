package unnamed;

/** A place in the program of a source-level back end; its source information says where it is. */
public interface Location {
    /** The attributes of the place (source path, file, line ...), or null when none are known. */
    SourceInfo getSourceInfo();
}
