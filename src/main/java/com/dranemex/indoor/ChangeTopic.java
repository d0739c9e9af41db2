/*
 * Lets the user take or choose a picture, crops it to a square and uploads it, then reports the
 * outcome to the calling screen as an activity result. The buttons start the camera or the content
 * picker. onActivityResult sends either result to clipPhoto, and the crop result picks one of
 * three uploads by the "type" extra. newCapturePhotoPath is shared across these steps: it first
 * holds the camera output, then the crop output, which is the file that gets uploaded. Each
 * upload's completion and error handlers call finish(), and a cancel at any step sets
 * RESULT_CANCELED and closes the screen.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.constant.ActivityRequestCode;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTopic extends BaseActivity {

    protected static final String TAG = ChangeTopic.class.getSimpleName();

    private File mOutputFile;
    private Bitmap mBitmap;
    Button btn_photo_graph;
    Button btn_photo_local;
    Button btn_cancle;
    ProgressBar pb;

    /**
     * Set by getPhotoFromCamera and again by clipPhoto, so after a crop it names the cropped image
     * that the chosen upload sends.
     */
    private String newCapturePhotoPath;
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;
    /**
     * onActivityResult tests the two ActivityRequestCode values before this one, so if this value
     * matched either of them, crop results would go down the wrong branch.
     */
    private static final int REQUEST_CODE_CLIP_PHOTO = 1;
    /**
     * Cleared once an upload starts, so back presses and outside touches stop closing the screen.
     * It is never set back to true, because every upload handler ends by calling finish().
     */
    private boolean canFinish = true;
    /**
     * Read from the "type" extra, or -1 when that extra is absent. After cropping, 0 selects
     * upload, 1 selects updateGroupLogoForMobile and 2 selects updatehead.
     */
    private int type;
    /**
     * Group id, sent only by updateGroupLogoForMobile.
     */
    private String gid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApplicationEx.getInstance().addActivity(this);
        setContentView(R.layout.change_topic);
        // Because the window fills the screen, taps outside the buttons land on this activity and
        // reach onTouchEvent.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btn_photo_graph = (Button) findViewById(R.id.btn_photo_graph);
        btn_photo_local = (Button) findViewById(R.id.btn_photo_local);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        pb = (ProgressBar) findViewById(R.id.pb);
        type = getIntent().getIntExtra("type", -1);
        gid = getIntent().getStringExtra("gid");
        // The camera or crop app may run while this screen is recreated: its file path comes back.
        if (savedInstanceState != null) {
            newCapturePhotoPath = savedInstanceState.getString("newCapturePhotoPath");
        }

        bindEvent();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("newCapturePhotoPath", newCapturePhotoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics library can track the time
        // spent on this screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void bindEvent() {
        btn_photo_graph.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPhotoFromCamera();
            }
        });

        btn_photo_local.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPhotoFromLocal();
            }
        });

        btn_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller gets the default RESULT_CANCELED.
                ChangeTopic.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While an upload is running, the back press is ignored so the screen stays until the
        // server answers.
        if (canFinish) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes closes the screen like a dismissed dialog, unless
        // an upload is running. Returning true consumes the event either way.
        if (canFinish) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    /**
     * Links the steps: gallery and camera results both go to clipPhoto, and the crop result starts
     * the upload. A non-OK result at any step returns RESULT_CANCELED and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityRequestCode.REQUEST_LOCAL_TYPE) {// 相册

            if (resultCode == RESULT_OK) {// 确定
                Uri uri = data.getData();
                clipPhoto(uri);
            } else {// 取消
                this.setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == ActivityRequestCode.REQUEST_CAMERA_TYPE) {// 拍照
            if (resultCode == RESULT_OK) {// 确定
                // The photo is read from the path chosen in getPhotoFromCamera, not from the
                // result Intent. The Uri is built before clipPhoto overwrites the field with the
                // crop output path.
                Uri uri = Uri.fromFile(new File(newCapturePhotoPath));
                clipPhoto(uri);
            } else {// 取消
                this.setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO) {// 裁切

            if (resultCode == RESULT_OK) {// 确定

                // The progress bar is shown and canFinish is cleared before the request, so the
                // user cannot leave during the upload.
                pb.setVisibility(View.VISIBLE);
                canFinish = false;
                // Any other type, including the -1 default, starts no upload.
                switch (type) {
                    case 0:
                        upload(newCapturePhotoPath);
                        break;
                    case 1:
                        updateGroupLogoForMobile(newCapturePhotoPath);
                        break;
                    case 2:
                        updatehead(newCapturePhotoPath);
                        break;
                }

            } else {// 取消
                this.setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Uploads the cropped file as the logged-in user's avatar. On errNo "0" the server's "result"
     * string goes back to the caller in the "photo" extra, with "ChangeTopic" set to true.
     */
    private void upload(String path) {
        Parameters parameters = new Parameters();
        parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
                .getUid());// 用户ID，通过登录之后获得
        parameters.add("file", path);// 头像图片
        parameters.add("fileParameter", "file");// 图片key

        HttpTaskManager.getInstance().http(
                getString(R.string.passport_api), "POST",
                "uploadAvatarForMoblile", getString(R.string.appid),
                parameters, RequestType.SINGER,
                getString(R.string.secrectKey_passport),
                new ResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(Exception e) {
                        // Reached on network errors and also from the catch below when a response
                        // cannot be parsed, so both cases give the same canceled result and toast.
                        ChangeTopic.this.setResult(RESULT_CANCELED);
                        Toast.makeText(getApplicationContext(), "头像更换失败,请检查网络!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String errNo = jsonObj.getString("errNo");// 错误信息(错误为非0)
                            if ("0".equals(errNo)) {
                                String result = jsonObj.getString("result");// 头像文件地址
                                Intent intent = new Intent();
                                intent.putExtra("photo",
                                        result);// 头像新路径
                                intent.putExtra("ChangeTopic", true);
                                setResult(RESULT_OK, intent);
                            } else {
                                ChangeTopic.this.setResult(RESULT_CANCELED);
                                Toast.makeText(getApplicationContext(),
                                        "当前不能更新头像!", Toast.LENGTH_LONG).show();
                            }
                            // Both errNo branches finish here. A response that is not valid JSON
                            // fails as onException does.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onException(e);
                        }
                    }
                });
    }

    /**
     * Replaces the logo of the group named by gid. Unlike upload, it sends no uid or fileParameter
     * and signs with secrectKey instead of the passport key. On success it returns only the
     * "ChangeTopic" flag, with no path.
     */
    private void updateGroupLogoForMobile(String path) {
        Parameters parameters = new Parameters();
        parameters.add("gid", gid);
        parameters.add("file", path);// 头像图片

        HttpTaskManager.getInstance().http(
                getString(R.string.group_api), "POST",
                "updateGroupLogoForMobile", getString(R.string.appid),
                parameters, RequestType.SINGER,
                getString(R.string.secrectKey),
                new ResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(Exception e) {
                        ChangeTopic.this.setResult(RESULT_CANCELED);
                        Toast.makeText(getApplicationContext(), "头像更换失败,请检查网络!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String errNo = jsonObj.getString("errNo");// 错误信息(错误为非0)
                            if ("0".equals(errNo)) {
                                Intent intent = new Intent();
                                intent.putExtra("ChangeTopic", true);
                                setResult(RESULT_OK, intent);
                            } else {
                                ChangeTopic.this.setResult(RESULT_CANCELED);
                                Toast.makeText(getApplicationContext(),
                                        "上传头像失败!", Toast.LENGTH_LONG).show();
                            }
                            // Both errNo branches close the screen. A JSON error goes to this
                            // listener's own onException instead.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onException(e);
                        }
                    }
                });
    }

    /**
     * Uploads an avatar without a uid and sends "upfile" as the file field name. The URL returned
     * by the server is read from a doubly nested JSON string.
     */
    private void updatehead(String path) {
        Parameters parameters = new Parameters();
        parameters.add("file", path);// 头像图片
        parameters.add("fileParameter", "upfile");
        HttpTaskManager.getInstance().http(
                getString(R.string.passport_api), "POST",
                "uploadAvatarForMoblileReg", getString(R.string.appid),
                parameters, RequestType.SINGER,
                getString(R.string.secrectKey_passport),
                new ResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onException(Exception e) {
                        Toast.makeText(getApplicationContext(), "头像上传失败,请检查网络!",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String errNo = jsonObj.getString("errNo");// 错误信息
                            // (错误为非0)
                            if ("0".equals(errNo)) {
                                String res = jsonObj.getString("result");// 头像文件地址
                                // "result" holds JSON text whose own "result" is JSON text again.
                                // For example, result = {"result":"{\"url\":\"u\"}"} yields url
                                // "u". An empty string takes the failure branch, and a missing key
                                // throws JSONException, which ends in onException.
                                if (res != null && !res.equals("")) {
                                    JSONObject jsonObject = new JSONObject(res);
                                    String result = jsonObject.getString("result");
                                    JSONObject json = new JSONObject(
                                            result);
                                    String url = json.getString("url");
                                    Intent intent = new Intent();
                                    intent.putExtra("url", url);
                                    intent.putExtra("photo", mBitmap);
                                    intent.putExtra("ChangeTopic", true);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    setResult(RESULT_CANCELED);
                                    Toast.makeText(getApplicationContext(),
                                            "上传头像失败!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                setResult(RESULT_CANCELED);
                                Toast.makeText(getApplicationContext(),
                                        "上传头像失败!", Toast.LENGTH_LONG).show();
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onException(e);
                        }
                    }
                });

    }

    /**
     *  拍照获取图片
     *  
     */
    private void getPhotoFromCamera() {
        // 跳转到相机Activity
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        // 指定调用相机拍照后照片的储存路径
        newCapturePhotoPath = getFileNmae();
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(newCapturePhotoPath)));
        startActivityForResult(takePhotoIntent, ActivityRequestCode.REQUEST_CAMERA_TYPE);

    }

    /**
     *  相册获取图片
     *  
     */
    private void getPhotoFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");// 选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image's Uri comes back in the result data and goes straight to clipPhoto.
        startActivityForResult(intent, ActivityRequestCode.REQUEST_LOCAL_TYPE);

    }

    /**
     * 裁切图片
     *  
     * 
     * @param uri
     */
    private void clipPhoto(Uri uri) {
        // Depends on an app that handles this crop action. An aspect of 1:1 with output 200 by 200
        // gives a square image 200 pixels on each side.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // A fresh UUID path keeps the crop from writing over its source camera file. The upload
        // later reads this path.
        newCapturePhotoPath = getFileNmae();
        // 输出
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(newCapturePhotoPath)));
        startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);

    }

    /**
     * 生成新的图片保存路径
     * 
     */
    private String getFileNmae() {
        // A random UUID gives a new file name on every call, so the camera and crop outputs get
        // separate files.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString();
        File sdcardPath = Environment.getExternalStorageDirectory();
        String path = sdcardPath.getAbsolutePath() + File.separator
                + "com.dranemex.group" + File.separator + "image";
        File file = new File(path);
        // mkdirs also creates any missing parent folders of the image directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        // For example, <external storage>/com.dranemex.group/image/<uuid>.jpg.
        return path + File.separator + fileName + ".jpg";
    }
}
