/*
 * Collects a complaint about one seller: a phone number with a country prefix, text of up to 200
 * characters and optional pictures, then sends it through HomeApiImpl.addComplaints. Pictures are
 * chosen in PictureSelector, behind a storage permission check on API 23 and up, and come back
 * through onActivityResult into imagePaths, the list the grid adapter shows. With no pictures the
 * complaint is sent at once with null image keys. With pictures, an upload token is fetched and
 * each path is uploaded. A single completion handler counts the callbacks, joins the returned keys
 * with commas, and sends the complaint when the count reaches the number of pictures.
 */
package com.rensanix.loong.module.home.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.FullyGridLayoutManager;
import com.rensanix.loong.module.home.adapter.PictureGridAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.order.ui.ImageShowsActivity;
import com.rensanix.loong.widget.TextInputFilter;
import com.rensanix.loong.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * @desc 商家举报
 */
public class ReportingSellerActivity extends BaseToolbarActivity {
    public static final String TAG = "ReportingSellerActivity";
    private int sellerId;
    private String sellerName;
    private TextView sellerNameView;
    private TextView phonePrefixView;
    private EditText phoneEditText;
    private Button commitButton;
    private EditText contentEdit;
    /**
     * Cap handed to the grid adapter; the picker enforces its own limit through the literal in
     * openPictureSelector.
     */
    private int maxImageCount = 9; // 图片最大张数
    private RecyclerView recyclerView;
    private PictureGridAdapter imageAdapter;
    /**
     * Passed unchanged to the picker's selectionMode.
     */
    private final int selectionMode = 2;
    /**
     * Local file paths of the chosen pictures, handed to the adapter in setupImageGrid;
     * onActivityResult refills this same list object instead of replacing it.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();
    /**
     * Passed back to the picker as the preselection so reopening it shows the current picks;
     * replaced by each picker result.
     */
    private List<LocalMedia> selectedMedia=new ArrayList<>();
    private boolean submitted=false;
    /**
     * Tells the country picker's result apart from the picture picker's CHOOSE_REQUEST in
     * onActivityResult.
     */
    private final int countryRequestCode=13;
    /**
     * Only uploadImagesThenSubmit creates this, so it is null on the text-only path; every hide
     * call is guarded for that reason.
     */
    private LoadingDialog loadingDialog;
    /**
     * The grid adapter calls this when pictures are to be added; it goes through the permission
     * check before the picker opens.
     */
    private PictureGridAdapter.OnAddClickListener imageChangeListener=new PictureGridAdapter.OnAddClickListener() {
        @Override
        public void onPicturesChanged(List<LocalMedia> mediaList) {
            onMediaSelected(mediaList);
        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_reporting_seller;
    }
    @Override
    public void initData() {
        Intent intent=getIntent();
        // A missing extra gives sellerId 0, which is sent as is.
        sellerId=intent.getIntExtra("sellerId",0);
        sellerName=intent.getStringExtra("sellerName");
        // sellerNameView must already be bound by initView, or this call fails.
        sellerNameView.setText(sellerName);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.reporting_business));
        sellerNameView = findViewById(R.id.reporting_tv_seller_name);
        phonePrefixView = findViewById(R.id.reporting_tv_phone_pre);
        phonePrefixView.setOnClickListener(this);
        phoneEditText = findViewById(R.id.reporting_et_phone);
        commitButton = findViewById(R.id.reporting_btn_commit);
        commitButton.setOnClickListener(this);
        contentEdit = findViewById(R.id.reporting_content);
        recyclerView = findViewById(R.id.recyc_reporting);
        // Default prefix text; the '+' is stripped before sending, so "+63" goes out as "63".
        phonePrefixView.setText("+63");
        // Input goes through TextInputFilter and is cut off at 200 characters.
        contentEdit.setFilters(new InputFilter[]{new TextInputFilter(this), new InputFilter.LengthFilter(200)});
        setupImageGrid();
    }

    private void setupImageGrid() {
        // Three columns of thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        imageAdapter=new PictureGridAdapter(this,imageChangeListener);
        imageAdapter.setPaths(imagePaths);
        imageAdapter.setMaxCount(maxImageCount);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new PictureGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The viewer opens only when there are paths, and the adapter position is used as
                // an index into imagePaths.
                if (imagePaths.size() > 0) {
                    Intent intent = new Intent(ReportingSellerActivity.this, ImageShowsActivity.class);
                    Bundle bundle = new Bundle();
                    // The viewer gets the clicked path, its index and the whole list so it can
                    // page through every picture.
                    intent.putExtra("imageUrl",imagePaths.get(position));
                    intent.putExtra("url_image_position", position);
                    intent.putStringArrayListExtra("urlImageList", imagePaths);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Does not read its argument; the preselection comes from the selectedMedia field. The result
     * arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void openPictureSelector(List<LocalMedia> mediaList){
        //进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(selectionMode) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片    true or false
                .previewVideo(false)// 是否可预览视频    true or false
                .enablePreviewAudio(false) // 是否可播放音频   true or false
                .isCamera(true)// 是否显示拍照按钮     true or false
                .isZoomAnim(true)
                .enableCrop(false)// 是否裁剪     true or false
                .compress(true)// 是否压缩     true or false
                .synOrAsy(true)//同步or异步 true or false
                .selectionMedia(selectedMedia)// 是否传入已选图片  List<LocalMedia> list
                .minimumCompressSize(100)// 小于多少kb的图片不压缩compress
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调 onActivityResult   code
    }
    /**
     * 提交举报
     */
    public void submitReport(){
        String phone=phoneEditText.getText().toString().trim();
        String code=phonePrefixView.getText().toString().trim();
        String content=contentEdit.getText().toString().trim();
        // Drops only the first character, for example "+63" becomes "63".
        if(code.contains("+")){
            code=code.substring(1);
        }
        if(imagePaths.size()==0){ // 没有图片
            if (TextUtils.isEmpty(phone)|| TextUtils.isEmpty(code)|| TextUtils.isEmpty(content)) {
                ToastUtil.show(this, getString(R.string.incomplete_information));
            }else{
                  // Text-only path: no loading dialog is created here and the image keys argument
                  // is null.
                  HomeApiImpl.getInstance().addComplaints(sellerId,code,phone,content,null).subscribe(new HttpCallback<BaseResponse>(this) {
                      @Override
                      public void onSuccess(BaseResponse response) {
                          if(loadingDialog!=null){
                              loadingDialog.hide();
                          }
                          // Only code 1 counts as success and closes the screen; any other code
                          // leaves the form filled in so the user can retry.
                          if (response.code == 1) {
                              ToastUtil.show(ReportingSellerActivity.this, getString(R.string.reporting_commit_success));
                              finish();
                          }
                      }
                  });
            }

        }else{ // 有图片
            if (TextUtils.isEmpty(phone)|| TextUtils.isEmpty(code)|| TextUtils.isEmpty(content)||imagePaths.size()<=0) {
                ToastUtil.show(this, getString(R.string.incomplete_information));
            }else{
                uploadImagesThenSubmit(); // 上传图片并提交举报
            }

        }

    }
    /**
     * 选择图片，6.0以上先申请存储权限
     */
    public void onMediaSelected(List<LocalMedia> mediaList){
        // API 23 (Android 6.0) introduced runtime permissions, so older devices open the picker
        // directly.
        int version = Build.VERSION.SDK_INT;
        if (version >= 23){ // 6.0以上
            requestStoragePermission(mediaList);
        }else{
            openPictureSelector(mediaList);
        }
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission(final List<LocalMedia> mediaList){
        // 申请存储卡写权限
        (new RxPermissions(this))
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        // The picker opens only when the permission is granted; a denial does
                        // nothing visible.
                        if (permission.granted) {
                            try {
                                openPictureSelector(mediaList);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void uploadImagesThenSubmit(){
        // A new dialog is made on each attempt and stays shown until the token request fails or
        // the complaint call returns.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.showMessage(getString(R.string.reporting_commit));
        // bindUntilEvent(DESTROY) drops the callback if the activity is destroyed before the token
        // arrives.
        HomeApiImpl.getInstance().getImgToken()
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        handleTokenResponse(response);
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        loadingDialog.hide();
                    }
                });
    }

    /**
     * Counts finished upload callbacks, whether they succeeded or failed, and is compared with
     * imagePaths.size().
     */
    private int uploadedCount; // 记录上传的进度
    public void handleTokenResponse(BaseResponse<String> response){
        String token=response.data;
        Log.d(TAG,"upload token received");
        // Both are reset so a second attempt does not add to the counts and keys of the first.
        uploadedCount=0;
        uploadedKeys="";
        if(imagePaths!=null){
            for(int i=0;i<imagePaths.size();i++){
                // Starts one upload per path, all at once, with a null key; each completion goes
                // to the shared handler below.
                App.uploadManager.put(imagePaths.get(i),null,token,uploadCompletionHandler,null);
            }
        }

    }
    /**
     * Comma-joined keys of the successful uploads, with a trailing comma until it is trimmed
     * before submission.
     */
    private String uploadedKeys="";
    /** 上传单个图片的回调*/
    private UpCompletionHandler uploadCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo rinfo, JSONObject response) {
            // Counting before the success check lets failed uploads reach the total too, so the
            // complaint is still sent, just with fewer keys. For example, 3 pictures with 1
            // failure gives a count of 3 and keys "a,b".
            uploadedCount++;
            if(rinfo.isOK()){
                try {
                    String responseKey=response.getString("key");
                    uploadedKeys+=responseKey+",";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           // 图片已全部上传,开始提交举报信息
            if(uploadedCount==imagePaths.size()){
                String phone=phoneEditText.getText().toString().trim();
                String code=phonePrefixView.getText().toString().trim();
                String content=contentEdit.getText().toString().trim();
                if(code.contains("+")){
                    code=code.substring(1);
                }
                // Removes the trailing comma; if no upload succeeded, lastIndexOf returns -1 and
                // the keys stay empty.
                int lastComma=uploadedKeys.lastIndexOf(",");
                if(lastComma>=0){
                    uploadedKeys=uploadedKeys.substring(0,lastComma);
                }
                // Set to true only when no loading dialog exists, and passed as HttpCallback's
                // second argument.
                boolean progress=false;
                if(loadingDialog==null){
                    progress=true;
                }
                HomeApiImpl.getInstance().addComplaints(sellerId,code,phone,content,uploadedKeys).subscribe(new HttpCallback<BaseResponse>(ReportingSellerActivity.this,progress) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if(loadingDialog!=null){
                            loadingDialog.hide();
                        }
                        if (response.code == 1) {
                            // Set only after a code-1 reply from the image path.
                            ReportingSellerActivity.this.submitted=true;
                            ToastUtil.show(ReportingSellerActivity.this, getString(R.string.reporting_commit_success));
                            finish();
                        }
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if(loadingDialog!=null){
                            loadingDialog.hide();
                        }
                    }
                });
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {// 图片选择
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            // Cancelling or choosing nothing returns early and keeps the previous selection.
            if (null == media || media.size() <= 0) {
                return;
            }

            selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (null !=selectedMedia && selectedMedia.size() > 0) {
                ArrayList<String> paths = new ArrayList<String>();
                for (LocalMedia localMedia : selectedMedia) {
                    // 图片压缩过了就用压缩过的
                    String path;
                    // A compressed file is used when the picker produced one, because
                    // compress(true) is set.
                    path = localMedia.getCompressPath() == null ? localMedia.getPath() : localMedia.getCompressPath();
                    paths.add(path);
                }
                // Cleared and refilled in place, so the list object the adapter received stays the
                // same.
                imagePaths.clear();
                imagePaths.addAll(paths);
                imageAdapter.setMedias(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == countryRequestCode && resultCode==RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                String countryName = bundle.getString("countryName");
                String countryNumber = bundle.getString("countryNumber");
                if (!TextUtils.isEmpty(countryNumber)) {
                    countryNumber.substring(1);
                }
                // Both name and number must be present, or the prefix stays unchanged.
                if (TextUtils.isEmpty(countryName)|| TextUtils.isEmpty(countryNumber)) {
                    return;
                } else {
                    // The number is shown as returned; submitReport strips a leading '+' when it
                    // sends.
                    phonePrefixView.setText(countryNumber);
                }
            }
        }
        }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both views were registered with this activity as listener in initView.
        switch (v.getId()) {
            case R.id.reporting_btn_commit:  // 提交
                submitReport();
                break;
            case R.id.reporting_tv_phone_pre:  // 选择国家
                startActivityForResult(new Intent(ReportingSellerActivity.this, CountryActivity.class), countryRequestCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity goes away while an upload or submission is still in
        // progress.
        if(loadingDialog!=null)loadingDialog.hide();
    }
}
