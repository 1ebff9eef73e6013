/*
 * Collects an inquiry form with an optional photo and posts it as a multipart request to the
 * configured API. Tapping the camera button or the placeholder image offers a camera capture into
 * a newly inserted MediaStore entry or a gallery pick. onActivityResult resolves the chosen URI,
 * reads its EXIF orientation, decodes a downsampled bitmap, rotates it and shows it as a preview,
 * keeping the URI in imagePath. Tapping send starts a background thread that builds SendAsync,
 * whose constructor performs the whole HTTP request and JSON parse. The thread then posts back to
 * the main thread to open the finish screen or show an error dialog.
 */
package com.selnoza.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 問い合わせ
 */
public class InquiryActivity extends TLActivity{

    /**
     * Shown from the send thread while SendAsync runs, and dismissed in that thread's finally
     * block.
     */
    public ProgressDialog progressDialog ;
    /**
     * Replaced with a new builder for each failed send, so an error dialog never carries text or
     * buttons from an earlier one.
     */
    public AlertDialog.Builder alertDialogBuilder ;
    private TLNavigator navigator ;
    private MobitleConfiguration configuration;
    private EditText contents ;
    private EditText emailConfirm;
    private ImageButton cameraBtn;
    private ImageButton sendBtn;
    private ImageView imageView1;
    private ImageView previewImage;
    private EditText name ;
    private EditText email ;
    private EditText phone ;
    /**
     * URI of the image to attach, set from a camera result or a gallery pick. It is resolved again
     * at send time and attached only if it maps to an existing file.
     */
    private Uri imagePath ;
    // The MediaStore entry made for the photo being taken. It becomes imagePath when the camera
    // returns, and a cancelled camera deletes it.
    private Uri cameraPath ;
    /**
     * Camera and gallery requests share this code. onActivityResult tells them apart by whether
     * the result Intent holds a URI.
     */
    private static final int INTENT_REQUEST_NO_CAMERA = 43719564;
    /**
     * Sent as the app_id part of every inquiry.
     */
    private String APP_ID ;
    private String API_URL ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        API_URL = getString(R.string.api_url);
        super.onCreate(savedInstanceState);
        //--TLActivityは上部メニュー，下部メニューがある
        //--以下タイトルを付ける場合
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.configuration = MobitleConfiguration.getInstance();
        this.navigator = TLNavigator.getInstance();
        this.setTitle(configuration.components.inquiry.title);

        APP_ID = this.configuration.getAppId(this);

        //--レイアウトの設定
        setActionBarContentView(R.layout.activity_main);

        // One progress dialog is created here and reused by every send.
        this.progressDialog=new ProgressDialog(this);
        this.alertDialogBuilder = new AlertDialog.Builder(this) ;

        ScrollView sc_wrap = (ScrollView) findViewById(R.id.wrap_contents);

        name = (EditText) findViewById(R.id.name);
        contents = (EditText) findViewById(R.id.contents);
        email = (EditText) findViewById(R.id.email) ;
        emailConfirm = (EditText) findViewById(R.id.emailConfirm) ;
        phone = (EditText) findViewById(R.id.phone) ;

        cameraBtn = (ImageButton) findViewById(R.id.cameraBtn) ;
        sendBtn = (ImageButton) findViewById(R.id.sendBtn) ;

        previewImage = (ImageView)findViewById(R.id.previewImage);

        // The camera button and the placeholder image both open the same picker dialog.
        cameraBtn.setOnClickListener( new CameraEvent() ) ;
        sendBtn.setOnClickListener( new SendEvent() ) ;
        //カメラ画面へ移動
        imageView1 = (ImageView) findViewById(R.id.imageView1) ;
        imageView1.setOnClickListener( new CameraEvent() ) ;

        //背景色
        this.setMainBackgroundColor(Color.WHITE);
        //メッセージボックスにてスクロール可能
        contents.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                // 親のScrollViewにタッチイベントを奪われないようにする
                Log.d("Touch", String.valueOf(event.getAction()));
                // Stops the enclosing ScrollView from taking the gesture, so a drag inside the
                // multi-line field scrolls its text instead of the whole form.
                sc_wrap.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the EditText still handle the touch itself for focus,
                // cursor placement and scrolling.
                return false;
            }
        });
    }

    /**
     * カメライベント
     */
    protected class CameraEvent implements View.OnClickListener{

        /**
         * Both image choices use the same request code, and onActivityResult handles the result.
         */
        public void onClick(View arg0){
            // ダイアログで確認
            final String[] str_items = {"撮影する", "画像を選択する", "キャンセル"};
            new AlertDialog.Builder(InquiryActivity.this)
                    .setTitle("画像を選択する")
                    .setItems(
                            str_items,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0: //撮影
                                            Log.d("method", "CameraEvent");
                                            // The MediaStore entry is created before the camera
                                            // starts, so the camera writes the photo into it;
                                            // onActivityResult deletes it again if the camera is
                                            // cancelled.
                                            cameraPath = getImagePath();
                                            //カメラ起動
                                            Intent intent = new Intent();
                                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                            //出力パスの指定
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
                                            startActivityForResult(intent, INTENT_REQUEST_NO_CAMERA);
                                            break;
                                        case 1: //画像選択
                                            Intent igal = new Intent();
                                            igal.setType("image/*");
                                            igal.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(igal, INTENT_REQUEST_NO_CAMERA);

                                            break;
                                        // The third item only shows a toast; no activity is
                                        // started.
                                        default:
                                            Toast.makeText(InquiryActivity.this, "キャンセルが選ばれました", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).show();
        }
    }

    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data){

        // Becomes true only when there is an image to show: a picked URI, or a camera photo whose
        // file exists on disk.
        boolean chekFlg = false ;//ファイルがあるか否か
        //キャンセル時
        if (RESULT_CANCELED == resultCode){
            // A cancelled camera leaves an empty MediaStore row from getImagePath, which is
            // removed here. A cancelled gallery pick has no cameraPath and changes nothing.
            // chekFlg stays false, so the failure message below is shown in both cases.
            if(cameraPath != null) {
                //削除
                ContentResolver contentResolver = getContentResolver();
                contentResolver.delete(cameraPath, null, null);
                cameraPath = null;
            }
        }else{
            //何か選択された場合
            if(data == null || data.getData() == null){
                //カメラ撮影時（画像選択しない）
                if(cameraPath != null){
                    // A result without a URI is taken as a camera return, since the photo went to
                    // cameraPath. The pending entry moves into imagePath and is cleared, so a
                    // later cancel will not delete it.
                    imagePath = cameraPath;
                    cameraPath = null;
                    //ファイルの存在チェック
                    String filepath = getPath(getApplicationContext(),imagePath);
                    // new File throws on a null path, so an unresolved URI is checked as an empty
                    // path instead.
                    if(filepath == null){
                        filepath = "";
                    }
                    File imageFile = new File(filepath);
                    if(imageFile.exists()){
                        Log.d("FileEXIT","FILE OK");
                        chekFlg = true;
                    }
                }
            }else{
                //フォルダから選択時
                imagePath = data.getData();
                Log.d("FileEXIT","DATA OK");
                Log.d("method",String.valueOf(resultCode));
                // A picked URI is accepted without checking that a file backs it; the stream
                // opened below is what reads it.
                chekFlg = true ;
            }
        }

        // The request code filters out foreign results, and chekFlg skips decoding when nothing
        // usable came back.
        if(	INTENT_REQUEST_NO_CAMERA == requestCode && chekFlg ){
            // インテントからの特定データ選択並びにカメラ撮影後の処理

            boolean localImg = false; //ローカル画像か否か
            // localImg marks a gallery pick. A camera return has no data URI and is read through
            // imagePath instead; for a pick both refer to the same URI, since the branch above
            // copied it.
            if(data != null && data.getData() != null){
                localImg = true ;
            }

            // The image is opened twice: the first stream is consumed by a bounds-only decode, and
            // a fresh one is needed for the real decode.
            InputStream in = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap ;
            int orientation = 0 ;
            // Raw EXIF orientation tag. It stays 0 when no file path is found; 0 matches no case
            // below, so no rotation is applied.
            int Exif = 0 ;
            boolean portraitSize = false ; //縦サイズかどうか
            boolean landscapeSize = false ; //横長画像かどうか

            try{
                // ファイルサイズなどの基本情報の取得
                String filepath = getPath(getApplicationContext(),(localImg)?data.getData():imagePath);
                // ExifInterface here takes a filesystem path, so the content URI is first resolved
                // to its DATA column. Without one (a documents or cloud provider) no EXIF is read.
                if(filepath != null){
                    ExifInterface exif = new ExifInterface(filepath);
                    Exif = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                }
                // Only the four plain rotations are handled. Mirrored orientations and UNDEFINED
                // fall through with orientation 0.
                switch (Exif){
                    case ExifInterface.ORIENTATION_NORMAL: //回転なし
                        orientation = 0 ;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90: //時計回り90度
                        orientation = 90;
                        portraitSize = true;//縦サイズフラグ
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180: //時計回り180度
                        orientation = 180 ;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270: //時計回り270度
                        orientation = 270 ;
                        portraitSize = true;//縦サイズフラグ
                        break;
                }
                Log.d("ExifInfo",String.valueOf(Exif));
                in = this.getContentResolver().openInputStream((localImg)?data.getData():imagePath);

                // With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
                // outHeight, which size the sampling below.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                Log.v("image", "Original Image Size: " + options.outWidth + " x " + options.outHeight);
                // landscapeSize compares the stored pixel dimensions, before any EXIF rotation;
                // the scale type choice below accounts for that.
                if (options.outWidth > options.outHeight) {
                    landscapeSize = true;
                }

            } catch ( FileNotFoundException e ) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Target bound in pixels for the preview decode.
            int imageSize = 400 ; //最大サイズ
            try{
                in = this.getContentResolver().openInputStream((localImg)?data.getData():imagePath);
            } catch ( FileNotFoundException e ) {
                e.printStackTrace();
            }
            //縮小画像読み込み

            float realSampleSize = (float) options.outWidth / (float) imageSize; //縮小倍率計算
            // Scale ratios per side; for a 4000 x 3000 photo they are 10 and 7.5.
            float realSampleSizeH = (float) options.outHeight / (float) imageSize; //縮小倍率計算
            // Sampling is considered only when a side exceeds 400; smaller images are decoded at
            // full size.
            if ((options.outWidth > imageSize)||(options.outHeight > imageSize)){
                BitmapFactory.Options pre_options = new BitmapFactory.Options();
                //SampleSizeの実際のサンプルサイズは、1/SampleSize.inSampleSizeすればわかる
                float useRealSampleSize = (realSampleSize > realSampleSizeH)?realSampleSizeH:realSampleSize;
                // The smaller ratio is floored, so the shorter side of the decoded image stays
                // above 400. In the 4000 x 3000 example, 7.5 floors to 7.
                int useSampleSize = (int) Math.floor(useRealSampleSize); //切り捨て
                // Leaves inSampleSize at the largest power of two below useSampleSize. With 7 it
                // takes 2, then 4, and stops at 8, so the photo decodes at 1000 x 750. When
                // useSampleSize is 2 or less the loop never runs and the image decodes at full
                // size, as for 800 x 600 (ratios 2 and 1.5, floor 1).
                for( int sample = 2 ; sample < useSampleSize; sample *= 2){
                    pre_options.inSampleSize = sample;
                }
                bitmap = BitmapFactory.decodeStream(in, null ,pre_options);
            }else{
                bitmap = BitmapFactory.decodeStream(in);
            }

            if (in != null) { //ファイルクローズ
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //外部画像の場合
            if(localImg){
                data.getData();
            }

            //画像の向きに変換
            if(orientation != 0) {
                //回転処理
                Matrix mat = new Matrix();
                mat.postRotate( orientation ) ;
                // Rotates by the EXIF angle so the preview is upright. For 90 and 270 the result
                // has its width and height swapped; the filter flag smooths the resampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            }

            //プレビュー画像にセット
            findViewById(R.id.cameraMessage).setVisibility(View.GONE);
            // Hides the prompt text and the placeholder image; the preview takes their place.
            findViewById(R.id.imageView1).setVisibility(View.GONE);

            Log.d("MSG",String.valueOf(landscapeSize ? 1 : 0));
			// For a quarter turn the displayed shape is the stored shape swapped, so the choice is
			// inverted. Either way, an image that shows landscape gets FIT_CENTER and one that
			// shows portrait gets FIT_START.
			if(Exif == ExifInterface.ORIENTATION_ROTATE_90 || Exif == ExifInterface.ORIENTATION_ROTATE_270){
                if(landscapeSize){
                    previewImage.setScaleType(ImageView.ScaleType.FIT_START);
                }else{
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }else{
                if(landscapeSize){
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else{
                    previewImage.setScaleType(ImageView.ScaleType.FIT_START);
                }
            }
            previewImage.setVisibility(View.VISIBLE);
            // Width wrap content lets the view follow the bitmap's width instead of any fixed
            // width.
            previewImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            previewImage.setImageBitmap(bitmap);

        }else{
            //撮影に失敗した場合・キャンセルした場合の文言
            TextView text = (TextView)findViewById(R.id.cameraMessage);
                // Also reached after any cancel, for a camera photo whose file cannot be found,
                // and for a result with another request code.
                text.setText("撮影に失敗しました。");
        }
    }

    /**
     * Inserts a MediaStore image row of type JPEG whose title is IMG_ followed by the current date
     * and time and .jpg; the quoted parts of the pattern stay literal.
     */
    protected Uri getImagePath(){
        Log.d("method", "getImagePath");
        ContentValues values = new ContentValues();
        //ファイル名用の日時を取得
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
        String fileName = dateFormat.format(new Date(System.currentTimeMillis()));

        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Log.d("getImagePath method", "ファイル作成");
        // Returns the new row's content URI, which the camera is told to write the photo to.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Resolves a URI to a filesystem path. For content URIs it reads the DATA column of the
     * query's first row; for any other scheme it returns the URI's own path part.
     */
    public String getPath(Context context, Uri uri) {
        String ret;
        if (uri != null && "content".equals(uri.getScheme())) {
            //ContentProviderから取得
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            // The projection holds only DATA, so column 0 is the path; the finally closes the
            // cursor even when reading fails.
            try {
                cursor.moveToFirst();
                ret = cursor.getString(0);
            } finally {
                cursor.close();
            }

        } else {
            //ファイルから取得
            ret = uri.getPath();
        }
        return ret;
    }

    /**
     * 送信イベントのクラス
     */
    protected class SendEvent implements View.OnClickListener {

        /**
         * Compared with the status field of the JSON reply.
         */
        private static final String RESULT_STATUS_SUCCESS = "success";
        private MyThread thread ;
        /**
         * Created on the main thread when onCreate builds this listener, so runnables posted to it
         * run where views may be updated.
         */
        Handler handler = new Handler();

        public void onClick (View v) {

            // Each tap starts a new sending thread.
            this.thread = new MyThread() ;
            this.thread.start() ;
        }

		//送信用スレッド
        public class MyThread extends Thread {

            private SendAsync result;
            @Override
            public void run() {

                // The dialog is shown through the handler because this run method executes off the
                // main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("送信中です。");
                        progressDialog.show();
                    }
                });

                Log.d("method", "SendEvent");
                try {
                    // All network and parsing work happens inside this constructor, so it blocks
                    // this background thread until the reply has been handled.
                    this.result = new SendAsync();

                } catch (Exception e) {

                    // エラーの場合
                    e.printStackTrace();

                }finally{

                    progressDialog.dismiss();
                    // The outcome is applied on the main thread once SendAsync has finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 送信完了後の画面処理を行う
                            if(result != null) {
                                // result is null only if the constructor threw outside its own
                                // try, and then nothing is shown. On success the
                                // finish screen opens and this activity ends, so Back does not
                                // return to the filled form.
                                if (result.resultFlg()) {
                                    navigator.startActivity(InquiryActivity.this, "inquiry/finish");
                                    InquiryActivity.this.finish();
                                }else{
                                    //エラーメッセージ等を表示
                                     alertDialogBuilder = new AlertDialog.Builder(InquiryActivity.this) ;
                                     // title and msg come from SendAsync. They hold a fixed text
                                     // for communication failures, or the server's joined messages
                                     // when the server rejects the input.
                                     alertDialogBuilder.setTitle(result.getTitle()) ;
                                     alertDialogBuilder.setMessage(result.getMsg()) ;
                                     alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                     {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                     }) ;
                                    alertDialogBuilder.setCancelable(true);
                                    AlertDialog ad = alertDialogBuilder.create();
                                    ad.show();
                                }
                            }
                        }
                    });
                }

            }

        }
        //HTTP通信
        protected class SendAsync {

            /**
             * Stays false unless the reply's status equals success.
             */
            private boolean resultFlg = false ;
            private String title ;
            private String msg ;
            private HttpClient client ;
            private HttpResponse response;
            private HttpEntity httpEntity;


            protected SendAsync() {
                super();
                try {
                    if(API_URL.indexOf("https://") != -1){
                        // SSLの場合
                        Log.d("TYPE","SSL");
                        SchemeRegistry registory = new SchemeRegistry();
                        registory.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                        HttpParams params = new BasicHttpParams();
                        SingleClientConnManager mgr = new SingleClientConnManager(params, registory);
                        client = new DefaultHttpClient(mgr, params);

                    }else{
                        Log.d("TYPE","HTTP");
                        // HttpClient
                        client = new DefaultHttpClient();
                    }

                    StringBuilder uri = new StringBuilder(API_URL);
                     HttpPost httpPost = new HttpPost(uri.toString());

                    // UTF-8
                    Charset char_set = Charset.forName("UTF-8");

                    // POSTデータを設定
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    //画像処理
                    if (imagePath != null) {

                         //ファイルの存在チェック
                         String filepath = getPath(getApplicationContext(), imagePath);
                            if (filepath == null) {
                                filepath = "";
                            }
                         // The photo goes in as a file part named imageFile only when its resolved
                         // path exists; otherwise the inquiry is sent without an image.
                         File imageFile = new File(filepath);

                         if (imageFile.exists()) {
                                 Log.d("FileEXIT", "FILE OK");
                                mpEntity.addPart("imageFile", new FileBody(imageFile));
                         }
                    }

                    // All text parts are UTF-8 and sent as typed, with no checks in the app;
                    // rejected fields come back in the reply's message object.
                    mpEntity.addPart("app_id", new StringBody(APP_ID,char_set));
                    mpEntity.addPart("name", new StringBody(name.getText().toString(), char_set));
                    mpEntity.addPart("email", new StringBody(email.getText().toString(), char_set));
                    mpEntity.addPart("emailConfirm", new StringBody(emailConfirm.getText().toString(), char_set));
                    mpEntity.addPart("phone", new StringBody(phone.getText().toString(), char_set));
                    mpEntity.addPart("contents", new StringBody(contents.getText().toString(), char_set));
                    httpPost.setEntity(mpEntity);

                    // リクエスト送信

                    response = client.execute(httpPost);
                    Log.d("Status",String.valueOf(response.getStatusLine().getStatusCode()));
                    // A non-200 status sets the error texts, but the body is still read below, and
                    // its status field decides the final result.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        //リクエストが失敗した場合
                        Log.e("send","response status:"+response.getStatusLine().getStatusCode());
                        title = "エラー" ;
                        msg = "サーバーとの通信に失敗しました" ;
                        resultFlg = false ;
                    }

                    // Left null when an exception is thrown earlier, which skips the JSON step.
                    httpEntity = response.getEntity();

                } catch (Exception e) {
                    // エラー時の処理
                    Log.e("send", "send request error", e);
                    Log.e("send", e.getMessage());
                    // Any failure while building or sending the request ends here with the generic
                    // communication error.
                    title = "エラー" ;
                    msg = "サーバーとの通信に失敗しました" ;
                    resultFlg = false ;
                }
                if (httpEntity != null) {

                    try{
                        String contentData = EntityUtils.toString (httpEntity,"UTF-8");

                        JSONObject json = new JSONObject(contentData);
                        // getString throws when status is missing, which lands in the catch below.
                        String status = json.getString("status");

                        if (status.equals(RESULT_STATUS_SUCCESS)) {
                            title = "完了" ;
                            msg = "問い合わせ内容を送信しました。" ;
                            resultFlg = true ;
                        }else{

                            // エラー時の処理
                            JSONObject messages = json.getJSONObject("message");
                            // Builds the dialog text from the message object, whose values are
                            // arrays of error strings.
                            msg = "";
                            //キーでソートする
                            Map<String,String> stArray = new HashMap<String,String>();
                            Log.d("Count", String.valueOf(messages.length()));
                            Iterator<?> it = messages.keys();
                            while(it.hasNext()){
                                String key = it.next().toString();
                                JSONArray errors = messages.getJSONArray(key);
                                for(int i = 0; i < errors.length(); i++){
                                    Log.d("error",errors.get(i).toString());
                                    // put replaces any earlier entry under the same key, so only
                                    // the last error of each key is kept.
                                    stArray.put(key, errors.get(i).toString());
                                }
                            }
                            Object[] ksorts = stArray.keySet().toArray();
                            // Keys are sorted so the lines appear in a stable order. For {email:
                            // [required, invalid], name: [required]}, msg becomes invalid and
                            // required, each followed by a newline.
                            Arrays.sort(ksorts);
                            for(int i = 0; i < ksorts.length; i++){
                                msg += stArray.get(ksorts[i]) + "\n" ;
                            }

                            title = "エラー" ;
                            resultFlg = false ;
                        }
                    } catch (Exception e) {
                        // エラー時の処理
                        Log.e("send", "send request error", e);
                        // title and msg keep any values set earlier; after a 200 reply with an
                        // unreadable body, both are still null when the dialog shows them.
                        resultFlg = false ;
                    }
                }
                // Each SendAsync makes its own client, so its connection manager is shut down
                // after every attempt.
                client.getConnectionManager().shutdown();
            }

            protected String getTitle(){
                return this.title ;
            }

            protected String getMsg(){
                return this.msg ;
            }

            protected boolean resultFlg(){
                return this.resultFlg ;
            }

        }
    }


}
