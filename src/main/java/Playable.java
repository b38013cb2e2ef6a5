/**
 * Something a prompt can play: spoken text, a value or an audio file.
 */
public interface Playable {
    /**
     * Implementations may throw any exception, which callers must handle.
     */
    public void play() throws Exception;
}
