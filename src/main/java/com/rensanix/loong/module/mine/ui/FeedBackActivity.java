/*
 * Collects a feedback message, a country code with a mobile number, and up to nine pictures, then
 * posts them to the feedback endpoint. The submit button calls submitFeedback with no keys. After
 * validating the form, submitFeedback hands off to uploadPictures when pictures are chosen, and
 * that method calls submitFeedback again with the joined upload keys, so validation runs twice but
 * the request goes out once. Pictures come from the picture-selector gallery, behind a storage
 * permission check on Android 6.0 and later, and return in onActivityResult, which refreshes
 * selectedMedia and selectedPaths. The country code comes from CountryActivity under request code
 * zero and is read back from addressNumberView at submit time.
 */
package com.rensanix.loong.module.mine.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.FullyGridLayoutManager;
import com.rensanix.loong.module.home.adapter.PictureGridAdapter;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.TextInputFilter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseToolbarActivity {

    private RelativeLayout mobileAddressLayout;

    private TextView addressNumberView;
    private Button submitButton;
    EditText contentEdit;
    EditText mobileEdit;

    private RecyclerView picturesRecycler;
    private PictureGridAdapter picAdapter;
    private PictureSelectionModel selectionModel;
    private TextView numberView;   //输入字数统计

    /**
     * Request code for CountryActivity, matched by case zero in onActivityResult.
     */
    private final int zero = 0;
    /**
     * Initial value only; submitFeedback overwrites it from addressNumberView, so the displayed
     * text decides what is sent.
     */
    String countryCode = "63";
    @Override
    protected int getLayout() {
        return R.layout.activity_mine_feed_back;
    }

    /**
     * Picture-selector entries, passed as the preselection when the gallery reopens and rebuilt
     * from paths for preview.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>(); //选中照片列表
    /**
     * Paths that are previewed and uploaded; a compressed file is used in place of the original
     * when the selector produced one.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>(); //选中图片路径

    /**
     * Matches maxSelectNum(9) in openGallery; change both together.
     */
    private int maxCount = 9;
    /**
     * Used as the counter's denominator, matching the LengthFilter cap below.
     */
    private final int maxLength = 400;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.feed_back));
        setBackColor("#FF644D");
        setTitleColor(getResources().getColor(R.color.white));
        setTitleBackImageWhite();
        mobileAddressLayout = findViewById(R.id.feed_back_rl_mobile_address);
        mobileAddressLayout.setOnClickListener(clickListener);
        addressNumberView = findViewById(R.id.feed_back_tv_address_number);

        submitButton = findViewById(R.id.feed_back_bt_submit);
        contentEdit = findViewById(R.id.feed_back_et_content);
        mobileEdit = findViewById(R.id.feed_back_et_mobile);
        submitButton.setOnClickListener(clickListener);
        numberView = findViewById(R.id.tv_feed_back_number);
        // Prefills the phone fields from the saved user, giving for example "+63" in the country
        // view; with no saved user the fields keep their layout values.
        UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null){
            addressNumberView.setText("+"+userInfo.getGlobalCode());
            mobileEdit.setText(userInfo.getTel());
        }
        //初始化输入文字长度
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400),new TextInputFilter(this)});
        contentEdit.addTextChangedListener(textWatcher);

        initRecycler();
        // Lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The counter reads, for example, "37/400"; the LengthFilter stops input past 400
            // characters.
            numberView.setText(s.length()+"/"+maxLength);

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private void initRecycler() {

        picturesRecycler = findViewById(R.id.rv_feed_back);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        picturesRecycler.setLayoutManager(manager);
        // The adapter reports add requests through picListener, which leads to the permission
        // check and openGallery.
        picAdapter = new PictureGridAdapter(FeedBackActivity.this, picListener);

        picAdapter.setPaths(selectedPaths);
        picAdapter.setMaxCount(maxCount);
        picturesRecycler.setAdapter(picAdapter);
        numberView.setText("0/"+maxLength);
        picAdapter.setOnItemClickListener(new PictureGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Preview entries are rebuilt from selectedPaths, so they show the same files,
                // compressed or not, that would be uploaded.
                selectedMedia.clear();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(selectedPaths.get(i));
                    selectedMedia.add(media);
                }
                previewImages(position, selectedMedia);
            }
        });

    }

    private void previewImages(int position, List<LocalMedia> selectedImages) {
        PictureSelector.create(FeedBackActivity.this)
                .themeStyle(themeStyle)
                .openExternalPreview(position, "/custom_file", selectedImages);
    }

    @Override
    public void initData() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.feed_back_rl_mobile_address: //手机地址
                    IntentUtil.startActivityForResultWithCode(FeedBackActivity.this, CountryActivity.class,zero);
                    break;
                case R.id.feed_back_bt_submit: //提交
                    // null means no pictures have been uploaded yet for this submission.
                    submitFeedback(null);
                    break;
            }
        }
    };



    private int themeStyle = R.style.picture_default_style;

    /**
     * Only a granted permission opens the gallery; a denial does nothing.
     */
    private void requestStoragePermission(final List<LocalMedia> list){
        com.tbruyelle.rxpermissions.RxPermissions permissions = new com.tbruyelle.rxpermissions.RxPermissions(FeedBackActivity.this);
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new rx.functions.Action1<com.tbruyelle.rxpermissions.Permission>() {
            @Override
            public void call(com.tbruyelle.rxpermissions.Permission permission) {
                if (permission.granted) {
                    try {
                        openGallery(list);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {

                }

            }
        });
    }
    private PictureGridAdapter.OnAddClickListener picListener = new PictureGridAdapter.OnAddClickListener() {
        @Override
        public void onPicturesChanged(List<LocalMedia> list) {
            // Below Android 6.0 storage permission is granted at install, so the gallery opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermission(list);
            }else {
                openGallery(list);
            }
        }
    };

    /**
     * pictureKeys are the comma-joined keys of the uploaded pictures, or null before they are
     * uploaded.
     */
    private void submitFeedback(String pictureKeys){
        String content = contentEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        // Reads the code back from the view and strips the sign, so "+63" becomes "63".
        countryCode =  addressNumberView.getText().toString();
        if (countryCode.contains("+"))
            countryCode = countryCode.replace("+","");
        // Checks run in this order: content, country code, empty mobile, then a mobile number
        // shorter than 3 characters; the first failure shows its message and stops.
        if (TextUtils.isEmpty(content)){
            ToastUtil.show(this,getString(R.string.input_content));
            return;
        }
        if(TextUtils.isEmpty(countryCode)){
            ToastUtil.show(this,getString(R.string.choose_phone_address_tips));
            return;
        }

        if (TextUtils.isEmpty(mobile)){
            ToastUtil.show(this,getString(R.string.input_phone_number));
            return;
        }
        if (mobile.length() < 3){
            ToastUtil.show(this,getString(R.string.input_right_phone));
            return;
        }

        // Chosen pictures are uploaded first; uploadPictures comes back here with their keys.
        if (pictureKeys == null && !selectedPaths.isEmpty()) {
            uploadPictures();
            return;
        }
        MineApiClient.getInstance().submitFeedback(countryCode,mobile,content,pictureKeys,"4")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this,true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {

                        // The server's message is shown and the screen closes.
                        ToastUtil.show(FeedBackActivity.this,response.message);
                        finish();
                    }
                });
    }


    /**
     * Uploads every chosen picture, then submits again with the keys. A failed upload adds no key,
     * as in the report and avatar uploads.
     */
    private void uploadPictures() {
        // One upload token is fetched per submission and used for every picture.
        OrderApiClient.getInstance().getImgToken()
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        final List<String> keys = new ArrayList<>();
                        // finished counts completions, failed or not; the one-element array lets
                        // the callbacks increment it.
                        final int total = selectedPaths.size();
                        final int[] finished = {0};
                        for (String path : selectedPaths) {
                            // The key each file is stored under is read back from the upload
                            // result.
                            App.uploadManager.put(path, null, response.data, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject result) {
                                    if (info.isOK()) {
                                        keys.add(result.optString("key"));
                                    }
                                    // Submits once, on the last callback: with three pictures and
                                    // one failure, keys holds two entries joined as "k1,k2". Even
                                    // when all uploads fail the joined string is non-null, so
                                    // submitFeedback sends the request instead of uploading again.
                                    if (++finished[0] == total) {
                                        submitFeedback(TextUtils.join(",", keys));
                                    }
                                }
                            }, null);
                        }
                    }
                });
    }

    private void openGallery(List<LocalMedia> list) {

        // The current pictures are passed as the preselection, and onActivityResult replaces the
        // whole set with the result instead of adding to it.
        selectionModel = PictureSelector.create(FeedBackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)//是否可预览图片
                .isCamera(true)
                .isZoomAnim(true)//动画效果
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .selectionMedia(selectedMedia)
                .minimumCompressSize(100);//小于100kb的图片不压缩
        // The chosen pictures come back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case PictureConfig.CHOOSE_REQUEST: // 图片
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                // An empty or missing result keeps the current pictures.
                if (images != null && images.size() > 0) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia!=null && selectedMedia.size() > 0){
                        List<String> paths = new ArrayList<String>();
                        for (LocalMedia media : selectedMedia) {
                            // Takes the compressed file when compression produced one, otherwise
                            // the original path.
                            if (media.getCompressPath() == null) {
                                paths.add(media.getPath());
                            } else {
                                paths.add(media.getCompressPath());
                            }
                        }
                        selectedPaths.clear();
                        selectedPaths.addAll(paths);
                        picAdapter.setMedias(selectedMedia);
                        picAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case zero: // 手机地址
                if (resultCode == Activity.RESULT_OK) {
                    // countryNumber arrives with a leading sign, e.g. "+63"; substring(1) keeps
                    // "63", while the view shows the full "+63" that submitFeedback later reads.
                    Bundle extras = data.getExtras();
                    String countryName = extras.getString("countryName");
                    String countryNumber = extras.getString("countryNumber");
                    if (!TextUtils.isEmpty(countryName)) {
                        countryCode = countryNumber.substring(1);
                    }
                    addressNumberView.setText(countryNumber);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
