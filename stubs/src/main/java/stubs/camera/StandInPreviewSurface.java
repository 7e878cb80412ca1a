/*
 * Stand-in for the display's surfaces under Robolectric, whose SurfaceView never gets one: a shadow of
 * android.view.SurfaceView whose holder has a Surface and tells its callbacks that the surface was created
 * and sized once the view is attached, as the window system does, so a camera preview can start on it.
 * Goes with StandInCamera.
 */
package stubs.camera;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class StandInPreviewSurface extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        realView.post(() -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, realView.getWidth(), realView.getHeight());
            }
        });
    }

    static class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface();

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
