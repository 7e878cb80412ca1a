/* Stand-in for the YPX image picker (not served): lets the presenter's item hook reload the gallery. */
package pickercallback;

public interface ReloadExecutor {
    void reloadPickerWithList();
}
