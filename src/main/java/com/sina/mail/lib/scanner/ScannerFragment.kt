/*
 * Hosts a ZXing camera scanner inside a full-size FrameLayout that the fragment builds in
 * onCreateView and offers to its context through ScannerHost.attachScanner. The scanner view is
 * created in onResume only when camera permission is granted, and it is added at index 0 so it
 * draws beneath anything the host attached. onPause stops the camera and removes the view, so each
 * resume gets a fresh view and camera. Decoded text goes to the host's onScanned. If the context
 * does not implement ScannerHost, both the attach call and the results are silently skipped.
 */
package com.sina.mail.lib.scanner

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.zxing.Result
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerFragment : Fragment(), ZXingScannerView.ResultHandler {

    /**
     * Non-null only between an onResume that had camera permission and the next onPause.
     */
    var scanView: ZXingScannerView? = null
    var scanContainer: FrameLayout? = null

    interface ScannerHost {
        fun attachScanner(container: FrameLayout)
        fun onScanned(text: String?)
    }

    override fun handleResult(result: Result?) {
        // Called by ZXingScannerView when a code is decoded; the text passed on may be null.
        val host = context as? ScannerHost
        host?.onScanned(result?.text)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        //base container
        scanContainer = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val host = context as? ScannerHost
        scanContainer?.let {
            host?.attachScanner(it)
        }

        return scanContainer!!
    }

    override fun onPause() {
        super.onPause()
        scanView?.let {
            // clear camera
            it.stopCamera()
        }
        // Removes the scanner view that onResume put at index 0.
        scanView?.let { scanContainer?.removeView(it) }
        // Cleared so the next onResume builds a new scanner instead of reusing a stopped one.
        scanView = null
    }

    override fun onResume() {
        super.onResume()
        requireContext().let {
            // Without permission no scanner is created and scanView stays null, so onPause has
            // nothing to stop or remove.
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return
            }

            scanView = object : ZXingScannerView(it) {
                override fun createViewFinderView(context: Context) = CustomViewFinderView(context)
            }.apply {
                scanContainer?.addView(
                    this,
                    0
                )

                setResultHandler(this@ScannerFragment)

                // first back-facing camera, otherwise the last camera
                var cameraId = -1
                val numberOfCameras: Int = Camera.getNumberOfCameras()
                val cameraInfo = Camera.CameraInfo()
                // With no cameras the loop never runs and cameraId stays -1. For example, camera 0
                // front and camera 1 back gives 1, and two front cameras give 1 (the last).
                for (i in 0 until numberOfCameras) {
                    cameraId = i
                    Camera.getCameraInfo(i, cameraInfo)
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break
                    }
                }
                val targetCameraId = cameraId
                startCamera(targetCameraId)
            }
        }
    }

    /**
     * The scan box is squared
     */
    internal class CustomViewFinderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : ViewFinderView(context, attrs) {
        /**
         * Read once in init, where tipsWidth is also measured, so onDraw can centre the text
         * without measuring it again.
         */
        private var tipsText: String
        private var tipsWidth: Int
        private val textPaint: Paint = Paint()
        init {
            tipsText = context.getString(R.string.scan_tips)
            textPaint.setColor(Color.WHITE)
            textPaint.isAntiAlias = true
            // 12sp converted to pixels for the current display density.
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12f, resources.displayMetrics
            )
            setSquareViewFinder(true)
            setLaserEnabled(true)
            tipsWidth = textPaint.measureText(tipsText).toInt()
        }

        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if(canvas != null) {
                val rect = framingRect
                val y: Float
                val x: Float
                if(rect != null) {
                    // Puts the text one text height plus 30px below the framing rect, centred on
                    // it. For example, a rect from x=100 to x=500 with 120px-wide text gives x =
                    // 500 - 200 - 60 = 240.
                    y = rect.bottom + textPaint.textSize + 30
                    x = rect.right - rect.width() / 2f - tipsWidth / 2f
                }else{
                    y = 10f
                    x = canvas.height - textPaint.textSize - 10
                }
                //draw tips text
                canvas.drawText(tipsText, x, y, textPaint)
            }
        }

    }
}
