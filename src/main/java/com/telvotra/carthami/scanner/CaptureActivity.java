/*
 * Runs a capture loop. onResume opens the camera and asks for one frame. handleMessage decodes it
 * on the decode thread and either asks for the next frame or passes the text to the UI thread,
 * which sets the result and finishes. The camera is opened in onResume and closed in onPause,
 * while the decode thread lives from onCreate to onDestroy, so a paused screen keeps its thread
 * but not its camera. After onCreate, only handleMessage on the decode thread uses the reader and
 * hints.
 */
package com.telvotra.carthami.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.app.BaseActivity;
import com.telvotra.carthami.scanner.camera.CameraManager;
import com.telvotra.carthami.scanner.view.ViewfinderCallback;
import com.telvotra.carthami.scanner.view.ViewfinderView;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code: decodes camera preview frames on a worker thread until one holds a code, then
 * returns result 200 with "type" (0 for a family's code, whose text is JSON {family_id,
 * family_name, create_uid}, else 1) and "data" (the text). Leaving without a code returns an empty
 * Intent, since callers read the data without checking the result code.
 */
public class CaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * handleMessage never checks msg.what, so every message on the decode handler is treated as a
     * frame.
     */
    private static final int DECODE = 1;

    private CameraManager cameraManager;
    private SurfaceView previewView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Its one entry passes the points found during a decode to the viewfinder, which can draw them
     * while scanning.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Set before anything can fail, so backing out or a camera error leaves RESULT_CANCELED
        // with an empty Intent; returnResult overwrites it.
        setResult(RESULT_CANCELED, new Intent());

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("扫一扫");

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        cameraManager = new CameraManager(getApplicationContext());
        ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderCallback(viewfinderView));

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Tying the handler to the thread's looper makes handleMessage run off the UI thread, so
        // decoding never blocks it.
        decodeHandler = new Handler(decodeThread.getLooper(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If this throws, the screen closes with the canceled result from onCreate, and no
            // preview or frame request is made.
            cameraManager.openDriver(previewView.getHolder());
        } catch (IOException e) {
            ToastUtil.showToast(getApplicationContext(), "无法打开摄像头");
            finish();
            return;
        }
        cameraManager.startPreview();
        // Starts the loop: this asks for one frame, and each handled frame asks for the next until
        // a code is found.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    protected void onPause() {
        // Closed on every pause; onResume opens it again and restarts the loop.
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit ends the looper, so messages still queued are not handled.
        decodeThread.quit();
        super.onDestroy();
    }

    /** Runs on the decode thread with one frame: ARGB pixels in obj, width and height in arg1/arg2. */
    @Override
    public boolean handleMessage(Message msg) {
        Result result = null;
        // A message without pixels is treated like a frame with no code and simply asks for
        // another.
        if (msg.obj != null) {
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(msg.arg1, msg.arg2, (int[]) msg.obj))), hints);
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // Clears the reader between frames, whether or not this one decoded.
                reader.reset();
            }
        }
        if (result == null) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        } else {
            // No new frame is requested here, so the loop ends with the first code found.
            final String text = result.getText();
            // setResult and finish are done on the UI thread, not on the decode thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    returnResult(text);
                }
            });
        }
        return true;
    }

    private void returnResult(String text) {
        int type;
        try {
            // Example: {"family_id":12,"family_name":"a","create_uid":3} gives 0. Plain text fails
            // to parse and gives 1, and so does JSON without family_id, such as {"id":12}.
            type = new JSONObject(text).has("family_id") ? 0 : 1;
        } catch (JSONException e) {
            type = 1;
        }
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("data", text);
        // 200 is used instead of RESULT_OK. The text comes back unchanged, so a caller that wants
        // the family fields for type 0 parses it again.
        setResult(200, data);
        finish();
    }
}
