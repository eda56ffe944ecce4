/*
 * Reads a store's QR code from the camera preview and registers that store. The camera is opened
 * in onResume and released in onPause, and the preview starts only once both the camera and the
 * drawing surface exist, whichever comes first. A tap on the read button grabs a single frame,
 * which is decoded with ZXing and split into A_Id, C_Id and S_Id. Those IDs go to the GetMerchant
 * web call. On success they are saved with the store details from the reply, and the next screen
 * depends on whether a member is logged in.
 */
package jp.co.alnomex.smartpoint.sp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welravex.POPS.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alnomex.smartpoint.sp.common.BaseActivity;
import jp.co.alnomex.smartpoint.sp.common.CommonMethod;
import jp.co.alnomex.smartpoint.sp.common.CommonMsg;
import jp.co.alnomex.smartpoint.sp.common.ConstantDef;
import jp.co.alnomex.smartpoint.sp.task.AsyncTaskManager;

import org.ksoap2.serialization.SoapObject;

/**
 * 店舗のQRコード（A_Id=..&C_Id=..&S_Id=..）を読み取り、店舗を取得する画面
 */
public class QRCodeReaderActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Null until onResume opens it and again after onPause releases it; onClick and surfaceCreated
	 * check it for null.
	 */
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume and surfaceCreated each start the
	 * preview only when the other half is already in place.
	 */
	private boolean hasSurface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_read);

		// Prompt text saved at launch under QR_CONFIRM_MSG; when none was saved, the built-in
		// default status message is shown instead.
		String msg = getSharedPreferences("app_manual_url", MODE_PRIVATE).getString(
				"QR_CONFIRM_MSG", "");
		TextView status = (TextView) findViewById(R.id.status_view1);
		status.setText(msg.equals("") ? getString(R.string.msg_default_status) : msg);

		// Registering the callback makes surfaceCreated fire once the SurfaceView is ready, which
		// may be before or after the camera opens.
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// カメラの許可がなければ求める（許可されると再びonResumeが呼ばれる）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		// Reached only when the camera permission is held, or on SDKs below M where it is granted
		// at install.
		camera = Camera.open();
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame during
			// release; nulling the field makes later taps and surface events skip the camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Needs a non-null camera and a live surface; any failure is only printed, leaving the screen
	 * without a preview.
	 */
	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_qr_read:
			if (camera != null) {
				// The one-shot callback delivers just the next preview frame to onPreviewFrame, so
				// each tap decodes one frame; with no open camera the tap does nothing.
				camera.setOneShotPreviewCallback(this);
			}
			break;
		case R.id.Button_qr_read_return:
			gotoPre();
			break;
		default:
			break;
		}
	}

	/**
	 * プレビューの1コマをデコードする
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		String text;
		try {
			// PlanarYUVLuminanceSource reads the first width×height bytes of the frame as
			// luminance, cropped here to the full preview size.
			Camera.Size size = cam.getParameters().getPreviewSize();
			LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
		} catch (Exception e) {
			CommonMethod.showCheckErrorDialog(this, getString(R.string.qrcode_error));
			return;
		}

		Map<String, String> ids = new HashMap<String, String>();
		// Example: "A_Id=5&C_Id=2&S_Id=9" gives three pairs; a pair without '=' is dropped, the
		// limit of 2 keeps any later '=' inside the value, and a repeated key keeps its last
		// value.
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				ids.put(kv[0], kv[1]);
			}
		}
		// All three IDs are required; text lacking any of them shows MSG_QR_CODE_ERR and sends no
		// request.
		if (ids.get("A_Id") == null || ids.get("C_Id") == null || ids.get("S_Id") == null) {
			CommonMethod.showCheckErrorDialog(this, ConstantDef.MSG_QR_CODE_ERR);
			return;
		}
		getMerchant(ids.get("A_Id"), ids.get("C_Id"), ids.get("S_Id"));
	}

	/**
	 * 店舗情報を取得して保存し、次の画面へ
	 */
	@SuppressLint("HandlerLeak")
	private void getMerchant(final String a_id, final String c_id, final String s_id) {
		// Handler() binds to the looper of the thread calling getMerchant, so the reply is handled
		// there.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AsyncTaskManager.TASK_NG:
					CommonMethod.showCheckErrorDialog(QRCodeReaderActivity.this,
							getString(R.string.login_web_error));
					break;
				case AsyncTaskManager.TASK_OK:
					SoapObject soResultInfo = (SoapObject) msg.obj;
					String strResult = String.valueOf(soResultInfo.getPropertySafely("Result"));
					// Only a Result of "0" counts as success; any other value is passed to
					// showErrorForSoap and nothing is saved.
					if (!strResult.equals("0")) {
						showErrorForSoap(QRCodeReaderActivity.this, strResult);
						break;
					}
					// commit writes synchronously, so the store IDs and reply fields are stored
					// before the next screen is started.
					SharedPreferences.Editor editor = getSharedPreferences("store_id_name",
							MODE_PRIVATE).edit();
					editor.putString("A_ID", a_id);
					editor.putString("C_ID", c_id);
					editor.putString("S_ID", s_id);
					editor.putString("STORE_NAME", String.valueOf(soResultInfo.getPropertySafely("STORE_NAME", "")));
					editor.putString("PA_ID", String.valueOf(soResultInfo.getPropertySafely("PA_ID", "")));
					editor.putString("PC_ID", String.valueOf(soResultInfo.getPropertySafely("PC_ID", "")));
					editor.putString("PS_ID", String.valueOf(soResultInfo.getPropertySafely("PS_ID", "")));
					editor.commit();

					// A logged-in member goes to the store page, with FALG_TO_STORE_INDEX cleared
					// first, while a guest continues to member registration.
					if (CommonMsg.FLAG_MAIN) {
						CommonMsg.FALG_TO_STORE_INDEX = false;
						gotoNext(StoreIndexActivity.class);
					} else {
						gotoNext(MemberRegistrationActivity.class);
					}
					break;
				default:
					break;
				}
			}
		};
		// Only a logged-in member sends the UNIQ_QR_ID from the login reply; a guest sends an
		// empty ID. The four values are passed to GetMerchant in this order.
		String uniqQrId = CommonMsg.FLAG_MAIN ? getSharedPreferences("login_return_value",
				MODE_PRIVATE).getString("UNIQ_QR_ID", "") : "";
		new AsyncTaskManager(this, mHandler, "GetMerchant", null, true).execute(uniqQrId, a_id,
				c_id, s_id);
	}
}
