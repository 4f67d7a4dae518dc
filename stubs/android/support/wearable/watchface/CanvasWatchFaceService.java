// Stands in for the Wear support library's CanvasWatchFaceService.
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch face service whose engine draws on a {@link Canvas}.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {

    public abstract Engine onCreateEngine();

    /** Engine drawing each frame through {@link #onDraw(Canvas, Rect)}. */
    public class Engine extends WatchFaceService.Engine {
        private BitmapSurfaceHolder mBitmapHolder;

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Draws a frame at once, when a surface exists. */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Host side (what Wear OS does): gives the engine an in-memory surface of the given size,
         * calls {@link #onCreate(SurfaceHolder)} with it, then draws a first frame at once, before
         * any queued message runs.
         */
        public void createSurface(int width, int height) {
            mBitmapHolder = new BitmapSurfaceHolder(width, height);
            onCreate(mBitmapHolder);
            invalidate();
        }

        /** Host side: the bitmap the frames are drawn into, or null before createSurface. */
        public Bitmap getSurfaceBitmap() {
            return mBitmapHolder != null ? mBitmapHolder.mBitmap : null;
        }
    }

    /** A surface holder backed by an ARGB_8888 bitmap. */
    private static class BitmapSurfaceHolder implements SurfaceHolder {
        private final Bitmap mBitmap;
        private final List<Callback> mCallbacks = new ArrayList<>();

        BitmapSurfaceHolder(int width, int height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(mBitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Canvas canvas = lockCanvas();
            if (dirty != null) {
                canvas.clipRect(dirty);
            }
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
