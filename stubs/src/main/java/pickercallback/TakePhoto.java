/* Stand-in for the YPX image picker (not served): lets the presenter's camera hook take a photo. */
package pickercallback;

public interface TakePhoto {
    void takePhoto();
}
