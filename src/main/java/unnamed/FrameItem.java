package unnamed;

/** An entry of a thread's stack frame list (equal entries stand for the same frame). */
public interface FrameItem {
}
