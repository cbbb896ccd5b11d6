/*
 * Full-screen alert that shows a message, vibrates and lights the camera flash as a torch, even
 * over the lock screen. AlertPresenterImpl drives it through the AlertView methods: alert() starts
 * at the end of onCreate, and the accept button stops it and opens HomeActivity. The torch path
 * runs from turnOnLight, which waits for the TextureView surface, to openCamera, which checks for
 * a flash and the camera permission, then to onOpened. onOpened builds a 1x1 preview session whose
 * repeating request sets torch mode. onDestroy turns the torch and vibration off and closes the
 * camera.
 */
package calrorel.spt.ttrsmessage.Alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;

import calrorel.spt.ttrsmessage.Home.HomeActivity;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

import timber.log.Timber;

public class AlertActivity extends BaseActivity implements AlertView {

    @BindView(R.id.messageTv)
    TextView messageTv;
    @BindView(R.id.activity_alert)
    View mainView;
    @BindView(R.id.preview)
    TextureView textureView;

    private AlertPresenter presenter;
    private Vibrator vibrator;
    /**
     * Id of the first camera listed; it is the only camera checked for a flash.
     */
    private String cameraId;
    private CameraDevice cam; // The CameraDevice class is a representation of a single camera connected to an Android device
    /**
     * Kept so turnOffLight can change the flash mode on the same request and resend it.
     */
    protected CaptureRequest.Builder captureRequestBuilder;
    /**
     * Set only once a session is configured; turnOffLight does nothing while it is null.
     */
    protected CameraCaptureSession cameraCaptureSessions;
    /**
     * Released in onDestroy after the camera is closed.
     */
    private Surface previewSurface;
    private Target background; // Picasso holds its target weakly, so it is kept here.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);

        presenter = new AlertPresenterImpl(this);
        // The background is scaled down to 100x100 before use; a failed load leaves the existing
        // background.
        Picasso.get().load(R.drawable.bg_incall).
                resize(100, 100).into(background = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mainView.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
            }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        // Accept stops the alert and leaves for the home screen.
        findViewById(R.id.accept).setOnClickListener((view)
                -> presenter.onClickAccept());

        // From API 31 (S) the vibrator comes from VibratorManager; older versions use
        // VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            vibrator = ((VibratorManager) getSystemService(VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
        else
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing "message" key both give an empty message.
        String msg = extras != null ? extras.getString("message", "") : "";
        messageTv.setText(msg);

        // Lets the window show over the keyguard and switch the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Runs after vibrator is set, because turnOnVibrator uses it without a null check.
        presenter.alert(); // start alert
    }

    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TOP reuses an existing HomeActivity and clears the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes the alert from the back stack.
        finish();
    }

    @Override
    public void turnOnLight() {
        // The camera is opened only from onSurfaceTextureAvailable, because the preview session
        // needs the texture's surface.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void openCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraId = cameraManager.getCameraIdList()[0];
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
            Boolean available = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // A null FLASH_INFO_AVAILABLE counts as no flash, and then no camera is opened.
            boolean flashAvailable = (available == null) ? false : available;
            if (flashAvailable) {
                StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                PermissionManager permissionManager = new PermissionManager(this);
                // Open the camera only once the camera permission is granted
                permissionManager.checkIsCameraGrant(() -> {
                    try {
                        cameraManager.openCamera(cameraId, stateCallback, null);
                    } catch (CameraAccessException e) {
                        Timber.e(e);
                    }
                }, false);
            }
        } catch (CameraAccessException e) {
            Timber.e(e);
        }

    }

    /**
     * openCamera passes a null handler, so these callbacks arrive on the calling thread's looper.
     */
    private final CameraDevice.StateCallback
            stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cam = camera;
            createCameraPreview(); // init surface texture and create capture session
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            // Clearing cam makes onConfigured return without starting the torch.
            if (cam != null)
                cam = null;
        }

        private void createCameraPreview() {
            try {
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                // The frames are never shown; a 1x1 buffer is enough to give the request an output
                // target.
                surfaceTexture.setDefaultBufferSize(1, 1);
                previewSurface = new Surface(surfaceTexture);
                captureRequestBuilder = cam.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                captureRequestBuilder.addTarget(previewSurface);

                cam.createCaptureSession(Collections.singletonList(previewSurface),
                        new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession session) {
                                // cam is null if onError ran before the session was configured.
                                if (cam == null) {
                                    return;
                                }
                                cameraCaptureSessions = session;
                                // Torch mode on a repeating request keeps the flash lit until the
                                // request is replaced.
                                captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                                        CaptureRequest.FLASH_MODE_TORCH);
                                try {
                                    // start, request repeating mode to run image on surface texture
                                    cameraCaptureSessions.setRepeatingRequest(
                                            captureRequestBuilder.build(), null, null);
                                } catch (CameraAccessException e) {
                                    Timber.e(e);
                                }
                            }

                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                Timber.d("onConfigureFailed: ");
                            }
                        }, new Handler(Looper.myLooper()));
            } catch (CameraAccessException e) {
                Timber.e(e);
            }

        }
    };

    @Override
    public void turnOffLight() {
        // Null when the light setting is off, there is no flash, or the session was never
        // configured.
        if (cameraCaptureSessions != null) {
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF);
            try {
                cameraCaptureSessions.setRepeatingRequest(
                        captureRequestBuilder.build(), null, null);
            } catch (CameraAccessException | IllegalStateException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void turnOnVibrator() {
        // Wait 500 ms, vibrate 1000 ms, wait 500 ms, vibrate 1000 ms, then repeat from index 0
        // until cancel.
        long[] pattern = new long[]{500, 1000, 500, 1000};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0); // -1 -> Don't repeat, 0 -> to repeat indefinitely
            vibrator.vibrate(vibrationEffect);
        } else
            vibrator.vibrate(pattern, 0);
    }

    @Override
    public void turnOffVibrator() {
        // Guarded because onDestroy may run before onCreate sets the vibrator.
        if (vibrator != null)
            vibrator.cancel();
    }

    @Override
    public Context getContext() {
        // The presenter uses this to look up contacts.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Torch and vibration are stopped and the camera given back here so they do not outlast
        // the screen.
        turnOffLight();
        turnOffVibrator();
        // Closing the device also ends its capture session.
        if (cam != null) {
            cam.close();
        }
        if (previewSurface != null) {
            previewSurface.release();
        }
    }
}
