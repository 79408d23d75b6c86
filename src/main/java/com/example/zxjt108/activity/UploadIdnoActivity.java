/*
 * Lets the user supply front and back pictures of an identity card, shows them, and uploads them
 * to the server before moving to whichever screen the account's audit status calls for. On first
 * creation it asks the server for pictures already saved for the stored ID number and shows them,
 * so the user need not pick them again. A tap on either picture opens a chooser for camera or
 * gallery. onActivityResult then decodes the returned picture, runs OCR on it to keep the name and
 * address, shrinks and rotates it, and stores its base64 text for that side. The Next button posts
 * the front and then the back picture, checks the image status, then the current status, and
 * routes on that. A shared progress dialog, a pending Runnable and a Handler tie this together:
 * every request path ends by sending the handler a message, which dismisses the dialog.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.idcardinfo.Demo;
import com.example.zxjt108.idcardinfo.GlobalData;
import com.example.zxjt108.info.BasicInfoImageBeanInfo;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.savaClientImageInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.Base64ImageString;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.ClickFilter;
import com.example.zxjt108.util.CommonDialog;
import com.example.zxjt108.util.ImageTools;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestConfig;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.RequestUtil;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 上传身份证
 */
public class UploadIdnoActivity extends BaseActivity {
    /**
     * Base64 text of the front picture. It is empty until getImage or onActivityResult fills it,
     * and the Next button refuses to upload while either side is still empty.
     */
    private String frontImgStr = "";
    private String backImgStr = "";
    /**
     * image is the view the user last tapped. onActivityResult draws into it and compares it with
     * img_front to decide which base64 field to fill.
     */
    ImageView img_front, img_back, image;
    Button btnNext;
    /**
     * Shown before network work starts and dismissed by the handler, so each request chain must
     * end in a handler message or the dialog stays up.
     */
    private ProgressDialog pd;
    /**
     * The task last posted to the handler; the handler removes it on each message so that a task
     * that has not run yet is dropped.
     */
    private Runnable mRunnable;
    /**
     * photoType codes sent to the server. getImage matches them with ==, so only these constant
     * instances select a side there.
     */
    private static final String FRONT = "1";
    private static final String BACK = "2";
    /**
     * Read once in onCreate and used by getImage; doSaveClientImage and uploadImage read their own
     * fresh copy instead.
     */
    String cookie;
    /**
     * Used only by doSaveClientImage, with a persistent cookie store attached in onCreate and a
     * Cookie header added before each post.
     */
    private AsyncHttpClient client = null;
    PersistentCookieStore myCookieStore = null;
    /**
     * Result code returned by the OCR engine's initengine in onCreate.
     */
    private int bootret = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes that tell onActivityResult which picker answered; SELECT_PIC_KITKAT is used
     * instead of REQUEST_CODE_GET_LOCAL_PICTURE on API 19 and up.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 0;
    private static final int REQUEST_CODE_GET_LOCAL_PICTURE = 1;
    private static final int REQUEST_CODE_GET_PICTURE_CUT = 2;
    /**
     * Crop output file cropimg.jpg on external storage, set in onCreate; onActivityResult declares
     * a local uri that hides this field.
     */
    private Uri uri;
    /**
     * Static, so all instances of the activity share one engine; onCreate initializes it and
     * onDestroy releases it.
     */
    public static Demo engineDemo = new Demo();
    /**
     * The last picture decoded in onActivityResult, before it is scaled, which is the one handed
     * to OCR.
     */
    public static Bitmap rectBitmap;
    private static final int SELECT_PIC_KITKAT = 20;
    /**
     * Name and address from the last OCR run that returned them non-empty; they are written to the
     * config preferences only on the default status branch of doSaveClientImage, and stay null if
     * OCR never yields them.
     */
    private String myName, myAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idno);

        // The engine is set up before any recognition can run; the parameter call that follows
        // configures it through GlobalData.T_SET_HEADIMG.
        bootret = engineDemo.initengine(this);
        Demo.SetParam(GlobalData.T_SET_HEADIMG, 1);

        //获取cookie
        cookie = SharedUtil.getCookie(getApplicationContext());
        //切换标题
        TextView tv = (TextView) findViewById(R.id.top).findViewById(R.id.tv_change_title);
        // The title view is looked up inside the included top bar, so the id is resolved under
        // R.id.top.
        tv.setText("上传身份证");

        btnNext = (Button) findViewById(R.id.btn_next);
        //初始化请求队列
        RequestManager.init(this);
        // listen and handler are field initializers, so they already exist when onCreate wires
        // them up.
        btnNext.setOnClickListener(listen);

        img_front = (ImageView) findViewById(R.id.img_front);
        img_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which side was tapped; the picker result arrives later in
                // onActivityResult, which has no other way to know the side.
                image = (ImageView) v;
                createDialog().show();
            }
        });
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                image = (ImageView) v;
                createDialog().show();
            }
        });

        // Saved images are fetched from the server only on first creation, not when the activity
        // is recreated from saved state, where the side last tapped is restored instead. The
        // dialog stays up until the getImage responses send a handler message.
        if (savedInstanceState == null) {
            pd = ProgressDialog.show(this, "", "请等待");
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    getImage(FRONT);
                    getImage(BACK);
                }
            };

            // A zero delay runs the two fetches on a later pass of the main loop, after onCreate
            // returns; each fetch's response or error sends one handler message, so the dialog is
            // dismissed by whichever arrives first.
            handler.postDelayed(mRunnable, 0);
        } else {
            // Restores the side saved by onSaveInstanceState, so that a picker result delivered to
            // a recreated activity still lands on the right picture.
            image = (ImageView) findViewById(savedInstanceState.getInt("image"));
        }

        // 裁剪图片输出文件
        uri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "cropimg.jpg"));

        // A new client and cookie store are made on each creation; the cookie store keeps cookies
        // across app runs, and doSaveClientImage adds the Cookie header by hand as well.
        client = new AsyncHttpClient();
        // 创建一个PersistentCookieStore，用于存放已经收获到的cookie
        myCookieStore = new PersistentCookieStore(this);
        // 把cookie存入httpclient对象中
        client.setCookieStore(myCookieStore);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tapped side's view id, or View.NO_ID when nothing was tapped, under the key
        // onCreate reads back.
        super.onSaveInstanceState(outState);
        // The side whose picture is being taken or picked, for a result that reaches a new instance.
        outState.putInt("image", image != null ? image.getId() : View.NO_ID);
    }

    /**
     * 创建图片选择框
     */
    @SuppressWarnings("deprecation")
    private CommonDialog createDialog() {
        //初始化一个LinearLayout做背景
        LinearLayout ll = new LinearLayout(this);
        // Builds the chooser as a vertical column of three plain buttons (camera, local album,
        // cancel) inside a CommonDialog; each button closes the dialog after it acts.
        ll.setOrientation(LinearLayout.VERTICAL);
        //添加拍照，本地上传，取消按钮
        Button takepicButton = new Button(this);
        takepicButton.setText(getString(R.string.xiangjipaizhao));
        takepicButton.setTextSize(16);
        Button localButton = new Button(this);
        localButton.setText(getString(R.string.bendishangchuan));
        localButton.setTextSize(16);
        Button cancleButton = new Button(this);
        cancleButton.setText(getString(R.string.quxiao));
        cancleButton.setTextSize(16);
        ll.addView(takepicButton);
        ll.addView(localButton);
        ll.addView(cancleButton);

        //设置dialog显示view
        final CommonDialog dialog = new CommonDialog(this);
        //设置相机拍照
        takepicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is told to write its picture to image.jpg at the root of external
                // storage; onActivityResult reads the same path for REQUEST_CODE_TAKE_PICTURE, so
                // both paths must stay equal.
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "image.jpg"));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent,
                        REQUEST_CODE_TAKE_PICTURE);
                // The chooser is cancelled after the camera has been launched, so the next tap
                // builds a fresh dialog.
                dialog.cancel();
            }
        });
        //打开本地相册
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                Intent openAlbumIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType(IMAGE_UNSPECIFIED);
                // On API 19 and up the result is routed to SELECT_PIC_KITKAT, whose branch turns
                // the returned URI into a file path through ImageTools.getPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(openAlbumIntent,
                            SELECT_PIC_KITKAT);
                } else {
                    startActivityForResult(openAlbumIntent,
                            REQUEST_CODE_GET_LOCAL_PICTURE);
                }
                dialog.cancel();
            }
        });
        //取消选择
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setTitle("上传照片");
        dialog.setView(ll);
        // A touch outside the dialog closes it just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 处理Activity返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // A cancelled or failed picker skips all processing and only reaches the super call.
        if (resultCode == Activity.RESULT_OK) {
            // Must name the same file that the camera intent was told to write.
            String sdPath = Environment.getExternalStorageDirectory() + "/"
                    + "image.jpg";
            switch (requestCode) {
                // 如果拍照返回，则返回照片文件
                case REQUEST_CODE_TAKE_PICTURE:
                    uri = Uri.fromFile(new File(sdPath));
                    break;
                // 如果是选择本地图片，则返回图片地址
                case REQUEST_CODE_GET_LOCAL_PICTURE:
                    // Older pickers return the picture's URI directly in the result intent.
                    uri = (data != null) ? data.getData() : null;
                    break;
                case SELECT_PIC_KITKAT:
                    Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                    String imagePath = ImageTools.getPath(this, selectedImage);// 获取照片路径
                    // Wraps the path that ImageTools.getPath returns in a file URI so that the
                    // content resolver below can open it.
                    uri = Uri.parse("file:///" + imagePath);
                    break;
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of the decoded
                // picture and the byte counts the shrink loop tests.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = null;
                InputStream in = this.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                // decodeStream returns null for data it cannot decode; turning that into an
                // IOException gives it the same toast as a missing file.
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                rectBitmap = bitmap;
                // OCR runs on the full-size picture before shrinking. A result of 1 is treated as
                // success, and empty fields do not overwrite earlier ones, so a back side without
                // a name keeps the front side's name.
                if (engineDemo.RunOCR(rectBitmap) == 1) {
                    String name = engineDemo.GetFieldString(GlobalData.NAME);
                    String address = engineDemo.GetFieldString(GlobalData.ADDRESS);
                    if (!"".equals(name)) {
                        myName = name;
                    }
                    if (!"".equals(address)) {
                        myAddress = address;
                    }
                }

                // 压缩
                double ratio = 1.0d;
                // Each pass scales the current bitmap again by a ratio that drops by 0.1, so the
                // shrink compounds. For example, if each scaled bitmap keeps 2 bytes per pixel,
                // 1000x800 is 1,600,000 bytes against the 245,760 limit; 0.9 gives 900x720, 0.8
                // gives 720x576, 0.7 gives 504x403, and 0.6 gives 302x241, which is 145,564 bytes,
                // so the loop stops there.
                while (bitmap.getByteCount() > 240 * 1024 && ratio > 0) {//图片过大，进行压缩
                    ratio -= 0.1;
                    bitmap = ImageTools.zoomBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio));
                }
                // A picture taller than it is wide is turned 90 degrees so that the stored card
                // image is landscape; square and wide pictures are left as they are.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);//旋转90度
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                image.setImageBitmap(bitmap);
                //给各图转码
                if (image.equals(img_front)) {
                    frontImgStr = Base64ImageString.bitmapToBase64(bitmap);
                } else {
                    backImgStr = Base64ImageString.bitmapToBase64(bitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("照片读取失败，请重新选择");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("照片读取失败，请重新选择");
            }
        }
        // super is called last, after this class has handled the result, on every path.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //拍照识别
    public void DoEngineMainForMap(Bitmap mBitmap) {
        // Runs recognition on an in-memory bitmap: load it, recognize it, query the head-image
        // buffer and size, read every field when the result is 1, then free the loaded image on
        // every path.
        Demo.LoadMemBitMap(mBitmap);
        int ret = engineDemo.RunOCR(mBitmap);
        Demo.GetHeadImgBuf();
        Demo.GetHeadImgBufSize();
        if (ret == 1) {
            engineDemo.GetFieldString(GlobalData.NAME);
            engineDemo.GetFieldString(GlobalData.SEX);
            engineDemo.GetFieldString(GlobalData.FOLK);
            engineDemo.GetFieldString(GlobalData.BIRTHDAY);
            engineDemo.GetFieldString(GlobalData.ADDRESS);
            engineDemo.GetFieldString(GlobalData.NUM);
            engineDemo.GetFieldString(GlobalData.issue);
            engineDemo.GetFieldString(GlobalData.period);
        }
        Demo.FreeImage();
    }

    //按图片路径识别
    public void DoEngineMainForPath(String photoStr) {
        // Same sequence as DoEngineMainForMap, but the engine loads the picture from a file path
        // and recognition goes through the static RECOCR call.
        Demo.LoadImage(photoStr);
        int ret = Demo.RECOCR();
        Demo.GetHeadImgBuf();
        Demo.GetHeadImgBufSize();
        if (ret == 1) {
            engineDemo.GetFieldString(GlobalData.NAME);
            engineDemo.GetFieldString(GlobalData.SEX);
            engineDemo.GetFieldString(GlobalData.FOLK);
            engineDemo.GetFieldString(GlobalData.BIRTHDAY);
            engineDemo.GetFieldString(GlobalData.ADDRESS);
            engineDemo.GetFieldString(GlobalData.NUM);
            engineDemo.GetFieldString(GlobalData.issue);
            engineDemo.GetFieldString(GlobalData.period);
        }
        Demo.FreeImage();
    }

    //释放资源
    @Override
    protected void onDestroy() {
        // Releases the shared static engine before the activity is torn down.
        engineDemo.uinitengine();
        super.onDestroy();
    }

    /**
     * Decodes a file at reduced size in two passes. The first pass reads only the bounds; the
     * second decodes with a sample size that fits the longer side within 480 wide or 800 tall.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without building a
        // bitmap.
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800;// 这里设置高度为800f
        float ww = 480;// 这里设置宽度为480f
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;   //be=1表示不缩放
        // Example: a 3000x2000 picture is wider than 480, so be = (int)(3000 / 480) = 6. The
        // decoder rounds a sample size down to a power of two, giving 4 and a 750x500 result. A
        // square picture matches neither branch and keeps be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) { //如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，第二次要把读边设为false
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * 获取图片
     */
    private void getImage(final String type) {
        //获取身份证号
        String idno = SharedUtil.getUserIdNo(getApplicationContext());

        // Asks the server for the saved picture of one side for the stored ID number. On SUCCESS
        // the base64 text is decoded for display and kept as that side's upload text, so Next can
        // submit it without a new pick.
        RequestFunc.getClientImage(cookie, idno, type, new Response.Listener<BasicInfoImageBeanInfo>() {
            @Override
            public void onResponse(BasicInfoImageBeanInfo response) {
                if (response != null) {
                    if (response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
                        String imgStr = response.geBasicInfoBean().getPhoto();
                        //将base64转码为图片
                        Bitmap bitm = Base64ImageString.GenerateImage(imgStr);
                        // type is compared by reference, which works because onCreate passes the
                        // FRONT and BACK constants themselves.
                        if (type == FRONT) { //正面图片
                            img_front.setImageBitmap(bitm);
                            //回显二进制字符串
                            frontImgStr = imgStr;
                        } else if (type == BACK) { //反面图片
                            img_back.setImageBitmap(bitm);
                            //回显二进制字符串
                            backImgStr = imgStr;
                        }
                    } else if (response.geBasicInfoBean().getResultCode().equals(RequestCode.NOPOWER)) {
                        // The no-permission code opens OpenCountActivity without finishing this
                        // one.
                        Intent intent = new Intent(getApplicationContext(), OpenCountActivity.class);
                        startActivity(intent);
                    }
                }
                // Sent on every response path, including a null response, so the dialog shown in
                // onCreate is dismissed; error responses send it from errorListener.
                handler.sendEmptyMessage(0);
            }
        }, errorListener);
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener listen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // ClickFilter drops a tap that follows the previous one too closely, so one
                    // quick double tap cannot start two upload chains.
                    if (!ClickFilter.isFastDoubleClick()) {
                        // Both sides need base64 text, from the server or from a picked picture,
                        // before uploading starts.
                        if (!"".equals(frontImgStr) && !"".equals(backImgStr)) {
                            pd = ProgressDialog.show(UploadIdnoActivity.this, "", "请等待");  //等待
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    doSaveClientImage();
                                }
                            };
                            // The upload starts on the next pass of the main loop, after the
                            // dialog is shown.
                            handler.postDelayed(mRunnable, 0);
                        } else {
                            showToast("请选择照片！");
                        }
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message closes the dialog and drops mRunnable if it has not run yet; a second
            // message only repeats the dismiss on a closed dialog.
            pd.dismiss();
            handler.removeCallbacks(mRunnable);
        }
    };

    /**
     * 请求错误处理
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by every Volley request in this class, so any network error also closes the
            // progress dialog.
            handler.sendEmptyMessage(0);
            showToast("请检查网络是否已连接");
        }
    };

    /**
     * Toast
     *
     * @param message 提示内容
     */
    private void showToast(String message) {
        // Uses the application context so that a toast still showing does not hold on to this
        // activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        // Sends the picture to the system crop action and asks for the result to be written to
        // outputUri rather than returned in the intent; the result comes back under
        // REQUEST_CODE_GET_PICTURE_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);//是否返回对象
        startActivityForResult(intent, REQUEST_CODE_GET_PICTURE_CUT);
    }

    /**
     * 上传图片保存
     */
    protected void doSaveClientImage() {
        // Uploads front then back through the shared AsyncHttpClient, then checks the image status
        // and then the current status. ID number and cookie are read fresh from storage, not taken
        // from the cookie field.
        final String idno = SharedUtil.getUserIdNo(getApplicationContext());
        final String cookie = SharedUtil.getCookie(getApplicationContext());

        //封装参数
        Map<String, String> mParam = new HashMap<>();
        mParam.put("idno", idno);
        mParam.put("photoType", FRONT);
        mParam.put("BASE64IMAGE", frontImgStr);
        mParam.put("extension", ".jpg");
        Gson gson = new Gson();
        // The server expects the picture as a JSON object (idno, photoType, BASE64IMAGE,
        // extension) sent as a single form field named content.
        final String json = gson.toJson(mParam);
        final RequestParams param = new RequestParams();
        param.put("content", json);

        client.addHeader("Cookie", cookie);
        String url = RequestUtil.setUrl(RequestConfig.SAVECLIENTIMAGEN, null);
        client.post(url, param, new BaseJsonHttpResponseHandler<savaClientImageInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, savaClientImageInfo clientInfo) {
                // A failed front upload shows the raw response text and closes the dialog; the
                // back picture is not sent.
                showToast(responseString);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, savaClientImageInfo clientInfo) {
                // parseResponse below always returns null, so clientInfo is always null and
                // success here is judged only by a non-null response body.
                if (responseString != null) {
                    //封装参数
                    Map<String, String> mParam = new HashMap<>();
                    mParam.put("idno", idno);
                    mParam.put("photoType", BACK);
                    mParam.put("BASE64IMAGE", backImgStr);
                    mParam.put("extension", ".jpg");
                    Gson gson = new Gson();
                    String json = gson.toJson(mParam);
                    // The same RequestParams object is reused, with content put again under the
                    // same key, now holding the back side's JSON.
                    param.put("content", json);

                    client.addHeader("Cookie", cookie);
                    String url = RequestUtil.setUrl(RequestConfig.SAVECLIENTIMAGEN, null);
                    client.post(url, param, new BaseJsonHttpResponseHandler<savaClientImageInfo>() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, savaClientImageInfo clientInfo) {
                            showToast(responseString);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString, savaClientImageInfo clientInfo) {
                            if (responseString != null) {
                                //获取图片状态
                                RequestFunc.getImageStatusN(cookie, idno, new Response.Listener<ResultMessageInfo>() {
                                    @Override
                                    public void onResponse(ResultMessageInfo res) {
                                        if (res != null) {
                                            if (res.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
                                                //获取用户当前状态
                                                RequestFunc.getCurrentStatus(idno, new Response.Listener<RefreshStatusInfo>() {
                                                    @Override
                                                    public void onResponse(RefreshStatusInfo refreshStatusInfo) {
                                                        if (refreshStatusInfo != null) {
                                                            // Routes on the audit status: 110 goes to
                                                            // VideoReadyActivity, 800 to VideoPassActivity, and
                                                            // 400 to CheckNotVideoPassActivity only when the
                                                            // first check item's column is video. Any other
                                                            // status stores the OCR name and address and opens
                                                            // SelEducationActivity. Every route finishes this
                                                            // activity.
                                                            if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("110")) {
                                                                Intent intent = new Intent(UploadIdnoActivity.this, VideoReadyActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("800")) {
                                                                Intent intent = new Intent(UploadIdnoActivity.this, VideoPassActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("400")) {
                                                                // get(0) requires the check item list to hold at
                                                                // least one entry when the status is 400.
                                                                if (refreshStatusInfo.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName().equals("video")) {
                                                                    Intent intent = new Intent(UploadIdnoActivity.this, CheckNotVideoPassActivity.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            } else {
                                                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                                                SharedPreferences.Editor edit = sp.edit();
                                                                edit.putString("myName", myName);
                                                                edit.putString("myAddress", myAddress);
                                                                // commit writes synchronously, so the values are
                                                                // stored before SelEducationActivity starts.
                                                                edit.commit();
                                                                Intent intent = new Intent(UploadIdnoActivity.this, SelEducationActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                }, errorListener);
                                                // The toast and dismiss run as soon as the status
                                                // request is queued, not when it answers.
                                                showToast("上传成功");
                                                handler.sendEmptyMessage(0);
                                            } else {
                                                // A non-success image status shows the server's
                                                // message and leaves the user on this screen.
                                                showToast(res.geResultMesInfoBean().getMessageInfo());
                                                handler.sendEmptyMessage(0);
                                            }
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }
                                }, errorListener);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        protected savaClientImageInfo parseResponse(String responseBody, boolean isFailure) throws Throwable {
                            // Returning null means no parsed object is ever built; the callbacks
                            // rely on the raw response string.
                            return null;
                        }
                    });
                }
            }

            @Override
            protected savaClientImageInfo parseResponse(String responseBody, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    public void uploadImage() {
        final String cookie = SharedUtil.getCookie(getApplicationContext());
        //获取身份证号
        final String idno = SharedUtil.getUserIdNo(getApplicationContext());
        //封装参数
        Map<String, String> mParam = new HashMap<>();
        // Same chain as doSaveClientImage but over the Volley helpers, with each upload judged by
        // its result code. When the front upload returns null or a non-success code, nothing
        // further runs and no handler message is sent from here.
        mParam.put("idno", idno);
        mParam.put("photoType", FRONT);
        mParam.put("BASE64IMAGE", frontImgStr);
        mParam.put("extension", ".jpg");
        Gson gson = new Gson();
        final String json = gson.toJson(mParam);
        RequestFunc.saveClientImageN(cookie, json, new Response.Listener<savaClientImageInfo>() {
            @Override
            public void onResponse(savaClientImageInfo response) {
                if (response != null) {
                    if (response.getclientInfo().getResultCode().equals(RequestCode.SUCCESS)) {
                        //封装参数
                        Map<String, String> mParam = new HashMap<>();
                        mParam.put("idno", idno);
                        mParam.put("photoType", BACK);
                        mParam.put("BASE64IMAGE", backImgStr);
                        mParam.put("extension", ".jpg");
                        Gson gson = new Gson();
                        String json = gson.toJson(mParam);
                        RequestFunc.saveClientImageN(cookie, json, new Response.Listener<savaClientImageInfo>() {
                            @Override
                            public void onResponse(savaClientImageInfo response) {
                                if (response != null) {
                                    if (response.getclientInfo().getResultCode().equals(RequestCode.SUCCESS)) {
                                        //获取图片状态
                                        RequestFunc.getImageStatusN(cookie, idno, new Response.Listener<ResultMessageInfo>() {
                                            @Override
                                            public void onResponse(ResultMessageInfo res) {
                                                if (res != null) {
                                                    if (res.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)) {
                                                        //获取用户当前状态
                                                        RequestFunc.getCurrentStatus(idno, new Response.Listener<RefreshStatusInfo>() {
                                                            @Override
                                                            public void onResponse(RefreshStatusInfo refreshStatusInfo) {
                                                                if (refreshStatusInfo != null) {
                                                                    if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("110")) {
                                                                        Intent intent = new Intent(UploadIdnoActivity.this, VideoReadyActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    } else if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("800")) {
                                                                        Intent intent = new Intent(UploadIdnoActivity.this, VideoPassActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    } else if (refreshStatusInfo.getAuditInfoBean().getAudit().getStatus().equals("400")) {
                                                                        if (refreshStatusInfo.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName().equals("video")) {
                                                                            Intent intent = new Intent(UploadIdnoActivity.this, CheckNotVideoPassActivity.class);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }
                                                                    } else {
                                                                        // Unlike doSaveClientImage, this branch does not
                                                                        // store the OCR name and address before moving on.
                                                                        Intent intent = new Intent(UploadIdnoActivity.this, SelEducationActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                }
                                                            }
                                                        }, errorListener);
                                                        showToast("上传成功");
                                                    } else {
                                                        showToast(res.geResultMesInfoBean().getMessageInfo());
                                                    }
                                                }
                                                // Sent after any image-status answer, even a null
                                                // one, while the message below is sent after the
                                                // back-side answer, so the dialog may be dismissed
                                                // twice.
                                                handler.sendEmptyMessage(0);
                                            }
                                        }, errorListener);
                                    }
                                }
                                handler.sendEmptyMessage(0);
                            }
                        }, errorListener);
                    }
                }
            }
        }, errorListener);
    }

    /**
     * Kept in a field so the dialog object outlives the nameDia call that shows it.
     */
    private Dialog mDiscardInputDialog;

    @Override
    protected void nameDia() {
        // Overrides the BaseActivity hook with an exit confirmation. The confirm button overwrites
        // the stored cookie with an empty string before starting the ACTION_START screen, the
        // neutral button starts SECOND_START, and cancel only closes the dialog.
        mDiscardInputDialog = new AlertDialog.Builder(this)
                .setMessage("确认退出网上开户（退出开户前可以设置暗号，以便于下次登录更方便。）")
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SharedUtil.setCookie(getApplicationContext(), "");
                                Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
                                startActivity(intent);
                            }
                        }).setNeutralButton("设置暗号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.example.zxjt108.activity.SECOND_START");
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
        mDiscardInputDialog.show();
    }
}
