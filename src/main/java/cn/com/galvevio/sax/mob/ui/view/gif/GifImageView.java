package cn.com.galvevio.sax.mob.ui.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF. Frames are decoded on a worker thread running this Runnable and
 * posted to the main thread for display.
 */
public class GifImageView extends ImageView implements Runnable {

    // ==========================================================================
    // Fields
    //


    /**
     * Main-thread handler for showing frames and clearing resources.
     *
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Frame ready. Show the Image.
     */
    private final Runnable showFrameTask = new Runnable() {
        @Override
        public void run() {
            // only show the frame if it is still valid
            if ((frame != null) && (!frame.isRecycled())) {
                setImageBitmap(frame);
            }
        }
    };

    /** Image decoder. */
    private GifDecoder decoder;

    /** Current frame. */
    private Bitmap frame;

    /** Animation thread. */
    private volatile Thread thread;

    /** Is running. */
    private boolean playing;

    /** Render single frame. */
    private boolean decodePending;

    /** Clear decoder resource. */
    private boolean clearPending;

    // ability to separate animation processing from images processing
    private FrameProcessor frameProcessor = null;

    /**
     * Values of zero or less use each frame's own GIF delay; a positive value replaces that delay
     * for every frame.
     */
    private long framesDisplayDuration = -1;

    private AnimationStopListener animationStopListener = null;

    /**
     * Runs on the main thread via handler, so it is queued behind any showFrameTask already
     * posted.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            frame = null;
            decoder = null;
            thread  = null;

            clearPending = false;
        }
    };

    /** Set GIF data, then start decoding or show the first frame. */
    public void setBytes(byte[] bytes) {
        // After a failed read decoder stays null, and start then does nothing because canDecode
        // needs a decoder.
        decoder = new GifDecoder();

        try {
            decoder.read(bytes);
        }
        catch (Exception ex) {
            decoder = null;
            Log.e("GifDecoderView", ex.getMessage(), ex);
            return;
        }

        // If start already ran, playback begins now; otherwise only one frame is decoded.
        if (playing) {
            startDecoding();
        }
        else {// Show first frame
            requestFrame(0);
        }
    }

    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    public void setFramesDisplayDuration(long framesDisplayDuration) {
        this.framesDisplayDuration = framesDisplayDuration;
    }

    /** Start animation. */
    public void start() {
        playing = true;
        startDecoding();
    }

    /** Stop animation. Stops currently running thread. */
    public void stop() {
        playing = false;

        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Render a specific frame. */
    public void requestFrame(int idx) {
        // Decode next frame if needed
        if((decoder.getCurrentFrameIndex() != idx) && (decoder.setFrameIndex(idx - 1)) && (!playing)) {
            decodePending = true;

            startDecoding();
        }
    }

    /** Release decoder resources. */
    public void release() {
        // Both flags are cleared before stop so the loop exits. clearPending makes run post
        // clearTask itself when it ends.
        playing = false;

        decodePending = false;
        clearPending = true;

        stop();           // request to stop thread
        handler.post(clearTask);
    }

    /** Returns true if decoder exists and not decoding in progress */
    private boolean canDecode() {
        // thread == null allows only one decode thread; starting while one runs does nothing.
        return ((playing || decodePending) && decoder != null && thread == null);
    }

    /** Start decoding. */
    private void startDecoding() {
        if(canDecode()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /** Get GIF image width. */
    public int getGifWidth() {
        return decoder.getWidth();
    }

    /** Get GIF image height. */
    public int getGifHeight() {
        return decoder.getHeight();
    }

    @Override
    public synchronized void run() {
        // With only decodePending set, the loop runs once: the flag is cleared after the frame and
        // the not-playing check breaks.
        while ((playing || decodePending) && thread == Thread.currentThread()) {
            final boolean hasNext = decoder.advance();

            long delay = 0;

            try {
                long start = System.nanoTime();
                frame = decoder.getNextFrame();
                if (frameProcessor != null)
                    frame = frameProcessor.process(frame);

                long elapsed = System.nanoTime() - start;
                // Decode time in ms, e.g. 12,000,000 ns gives 12.
                delay = elapsed / 1000000;

                handler.post(showFrameTask);
            }
            catch (Exception ex) {
                Log.w("GifDecoderView", ex);
            }

            if (thread != Thread.currentThread())
                break;

            decodePending = false;

            // Stop when not playing or no next frame
            if(!playing || !hasNext) {
                playing = false;
                break;
            }

            // Calculate delay and wait
            try {
                // Example: a 100 ms GIF delay with 12 ms of decoding sleeps 88 ms. A positive
                // framesDisplayDuration is slept instead, but only when dur > 0.
                int dur = (int) (decoder.getNextDelay() - delay);

                if (dur > 0)
                    Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : dur);
            }
            catch (InterruptedException ignored) {
            }

            // An interrupt from stop ends the sleep early; this check then exits.
            if (!playing)
                break;
        }

        // Release decoder resources
        if (clearPending)
            handler.post(clearTask);

        // Cleared so a later start can create a new thread.
        if (thread == Thread.currentThread())
            thread = null;

        if (animationStopListener != null)
            animationStopListener.onAnimationStop();
    }

    // ==========================================================================
    // Frame processor
    //

    public interface FrameProcessor {
        Bitmap process(Bitmap inFrame);
    }

    public FrameProcessor getOnFrameAvailable() {
        return frameProcessor;
    }

    public void setOnFrameAvailable(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    // ==========================================================================
    // Animation stop listener
    //

    public interface AnimationStopListener {
        void onAnimationStop();
    }

    public AnimationStopListener getOnAnimationStop() {
        return animationStopListener;
    }

    public void setOnAnimationStop(AnimationStopListener listener) {
        animationStopListener = listener;
    }

    // ==========================================================================
    // Constructors
    //

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ==========================================================================
    // Overrides
    //

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching frees the decoder; a reattached view needs setBytes again.
        release();
    }

}
