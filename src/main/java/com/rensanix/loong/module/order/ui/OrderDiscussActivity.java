/*
 * Collects a review of one order and posts it to the order API. The review holds store and
 * delivery star ratings, a good or wrong mark per item, two text fields and up to nine photos.
 * initView wires the views and reads the order bean from the intent; initData depends on
 * discussData, goodsList and commentAdapter from initView, and loads the goods that can be rated
 * into the comment list. Rating and text listeners recolour the commit button through isFormValid.
 * On commit, checkAndSubmit validates, shows a loading dialog, then either submits at once or
 * fetches an upload token, uploads every picked image, and submits when the completion count
 * equals the number of image paths.
 */
package com.rensanix.loong.module.order.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tbruyelle.rxpermissions.Permission;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.FullyGridLayoutManager;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.DiscussShopListInfo;
import com.rensanix.loong.module.order.bean.OrderEvaluateInfo;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.widget.CommentListView;
import com.rensanix.loong.module.order.widget.PayloadSigner;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

//Comment page
public class OrderDiscussActivity extends BaseToolbarActivity implements RatingBar.OnRatingBarChangeListener {

    private RecyclerView picturesRecycler;
    private com.rensanix.loong.module.home.adapter.PictureGridAdapter pictureAdapter;
    private Button commitButton;
    private EditText remarkEdit;
    private EditText descriptionEdit;
    private RatingBar storeRatingBar;
    private RatingBar deliveryRatingBar;
    /**
     * Order bean read from the "discuss_data" intent extra; almost every method dereferences it,
     * so the extra must be present.
     */
    private OrderInfo.OrderCommentListBean discussData;
    private CommentListView shopList;
    private PayloadSigner commentAdapter;
    /**
     * Goods returned by initData; the comment list adapter indexes into this list, and radio
     * changes write their evaluation into its beans.
     */
    private List<OrderEvaluateInfo.OrderGoodsListBean> goodsList;
    /**
     * Copy of goodsList taken after each radio change; buildGoodsEvaluationJson serialises only
     * this list.
     */
    private List<OrderEvaluateInfo.OrderGoodsListBean> evaluatedGoods;
    private OrderEvaluateInfo evaluateInfo;
    private com.tbruyelle.rxpermissions.RxPermissions permissions;
    private String tag = this.getClass().getSimpleName();

    /**
     * Number of image uploads that have finished, successful or not; reset at the start of each
     * upload batch.
     */
    private int uploadedCount = 0;

    /**
     * Keys of successful uploads, each followed by a comma, for example "k1,k2,"; submitEvaluation
     * removes the last comma.
     */
    private String uploadedKeys = "";
    private LoadingDialog loadingDialog;
    /**
     * Paths shown in the picture grid and uploaded on submit; onActivityResult clears and refills
     * this same list and then notifies the adapter.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private boolean ready = true;
    /**
     * Picked media; passed to the gallery so earlier picks open already selected, and rebuilt from
     * imagePaths before each preview.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Set once any item is marked good or wrong; while false, no goods JSON is sent.
     */
    private boolean evaluationChanged = false;
    /**
     * Limit passed to the grid adapter; openGallery sets its own limit of 9.
     */
    private int maxSelectNum = 9;
    private int pictureStyle = R.style.picture_default_style;
    private PictureSelectionModel pictureSelectionModel;

    /**
     * preview pictures
     */
    private void previewPictures(int pos, List<LocalMedia> images) {
        // Opens the library's full-screen preview of the given images, starting at index pos.
        PictureSelector.create(OrderDiscussActivity.this)
                .themeStyle(pictureStyle)
                .openExternalPreview(pos, "/custom_file", images);
    }


    /**
     * request permission
     */
    private void requestPermissionAndOpenGallery(final List<LocalMedia> selectList) {
        // Asks for storage write access; the gallery opens only when access is granted.
        new com.tbruyelle.rxpermissions.RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            try {
                                openGallery(selectList);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (permission.shouldShowRequestPermissionRationale) {

                            } else {

                            }
                        }
                    }
                });
    }

    //add picture
    private void openGallery(List<LocalMedia> selectList) {
        // selectionMedia passes the current picks so the gallery opens with them already checked
        // and returns the whole set, not just the new images.
        pictureSelectionModel=PictureSelector.create(OrderDiscussActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)// each line show picture count
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)//  Preview picture or not.
                .isCamera(true)// Whether to show camera button
                .isZoomAnim(true)// md zoom animation,
                .enableCrop(false)// crop or not
                .compress(true)// compress img
                .synOrAsy(true)
                .selectionMedia(selectedMedia)
                .minimumCompressSize(100);// images under 100 KB are not compressed
        // The picked images come back through onActivityResult under CHOOSE_REQUEST.
        pictureSelectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_order_discuss;
    }

    @Override
    public void initData() {
        // Fetches the items that can be rated for this order; the request is dropped when the
        // activity is destroyed.
        OrderApiClient.getInstance().getEvaluationInfo(discussData.getId()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<OrderEvaluateInfo>>(this) {
                    public void handleResponse(BaseResponse<OrderEvaluateInfo> response) {
                        evaluateInfo = response.data;
                        List<OrderEvaluateInfo.OrderGoodsListBean> orderGoodsList = evaluateInfo.getOrderGoodsList();
                        // A null or empty goods list leaves the comment list unchanged.
                        if (orderGoodsList != null && orderGoodsList.size() > 0) {
                            // Appends to the list the adapter was given, then refreshes the
                            // adapter so the rows appear.
                            goodsList.addAll(orderGoodsList);
                            commentAdapter.setGoodsList(goodsList);
                            commentAdapter.refresh();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<OrderEvaluateInfo> response) {
                        handleResponse(response);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        KeyboardAdjuster.attach(this);
        permissions = new com.tbruyelle.rxpermissions.RxPermissions(this);
        commitButton = findViewById(R.id.order_discuss_commit);
        commitButton.setOnClickListener(commitClickListener);
        remarkEdit = findViewById(R.id.order_discuss_et_remark);
        setTitle(getString(R.string.evaluate));
        // Must run before the lines that read seller data and is_invite, since they all use
        // discussData.
        discussData = (OrderInfo.OrderCommentListBean) getIntent().getSerializableExtra("discuss_data");
        //init pictures
        initPictureRecycler();
        ImageView iconImv = findViewById(R.id.iconicon);
        TextView iconTv = findViewById(R.id.iconname);
        GlideUtils.loadImageWithSize(this, discussData.getSeller_picture(), R.mipmap.icon_default_store, R.mipmap.icon_default_store, iconImv);
        iconTv.setText(discussData.getSeller_name());
        storeRatingBar = findViewById(R.id.item_home_store_rating_bar);
        // Step size 1 limits the store rating to whole stars.
        storeRatingBar.setStepSize(1);
        storeRatingBar.setOnRatingBarChangeListener(this);
        remarkEdit = findViewById(R.id.order_discuss_et_remark);
        // Stops the parent from intercepting touches while the finger is on the field, so the
        // field's own text scroll works; returning false lets the EditText still handle the event.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        shopList = findViewById(R.id.ordeer_discuss_shop_list);
        goodsList = new ArrayList<>();
        evaluatedGoods = new ArrayList<>();
        commentAdapter = new PayloadSigner(this);
        shopList.setAdapter(commentAdapter);
        // index is the row position in goodsList; the good button stores 0 and the wrong button
        // stores 1.
        commentAdapter.setOnEvaluationCheckedListener(new PayloadSigner.OnEvaluationCheckedListener() {
            @Override
            public void onEvaluationChecked(RadioGroup group, int checkedId, int index) {
                //good
                if (checkedId == R.id.rb_order_discuss_good) {
                    goodsList.get(index).setEvaluation(0);
                    evaluationChanged = true;
                    // Rebuilds evaluatedGoods as a full copy of goodsList holding the same bean
                    // objects, so the JSON later reflects every row's current mark.
                    evaluatedGoods.clear();
                    evaluatedGoods.addAll(goodsList);
                }
                //wrong
                if (checkedId == R.id.rb_order_discuss_wrong) {
                    goodsList.get(index).setEvaluation(1);
                    evaluationChanged = true;
                    evaluatedGoods.clear();
                    evaluatedGoods.addAll(goodsList);
                }
            }
        });
        deliveryRatingBar = findViewById(R.id.ratingBar1);
        deliveryRatingBar.setOnRatingBarChangeListener(this);
        descriptionEdit = findViewById(R.id.et_order_discuss_des);
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        findViewById(R.id.rl_order_discuss_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pass on store id
                SellerInfo.SellerInfoList store = new SellerInfo.SellerInfoList();
                // Navigates only after initData has returned, because the seller id and photo come
                // from evaluateInfo.
                if (evaluateInfo != null) {
                    store.id = evaluateInfo.getSellerId();
                    store.sellerLogoPath = evaluateInfo.getSellerPhoto();
                    //go to store home
                    com.rensanix.loong.utils.IntentUtil.startActivityForResultWithList(OrderDiscussActivity.this, ShopMainActivity.class, store, 0);
                }
            }
        });
        // Installs new listeners on both rating bars. These replace the activity-level listener
        // set above, so rating changes go to the button-colour handlers.
        setUpListeners();
        LinearLayout linearLayout = findViewById(R.id.ll_discuss);
        // For invited orders the ll_discuss section is hidden, and validation needs only the store
        // score.
        int is_invite = discussData.getIs_invite();
        if (is_invite == 1) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * add picture view
     */
    private void initPictureRecycler() {
        picturesRecycler = findViewById(R.id.recycl_discuss);
        // Three-column grid for the picked images.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        picturesRecycler.setLayoutManager(manager);
        // The add tile of the adapter calls selectCallback to open the gallery.
        pictureAdapter = new com.rensanix.loong.module.home.adapter.PictureGridAdapter(this, selectCallback);
        pictureAdapter.setPaths(imagePaths);
        pictureAdapter.setMaxCount(maxSelectNum);
        picturesRecycler.setAdapter(pictureAdapter);
        //picture preview
        pictureAdapter.setOnItemClickListener(new com.rensanix.loong.module.home.adapter.PictureGridAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                //preview
                selectedMedia.clear();
                // Rebuilds selectedMedia from imagePaths so the preview shows exactly what the
                // grid shows; position maps one to one onto these entries.
                for (int i = 0; i < imagePaths.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(imagePaths.get(i));
                    selectedMedia.add(localMedia);
                }
                previewPictures(position, selectedMedia);
            }
        });
    }

    /**
     * Select the picture callback
     */
    private com.rensanix.loong.module.home.adapter.PictureGridAdapter.OnAddClickListener selectCallback = new com.rensanix.loong.module.home.adapter.PictureGridAdapter.OnAddClickListener() {
        @Override
        public void onPicturesChanged(List<LocalMedia> imgs) {
            // Runtime permissions exist only from API 23 (M) onward; older versions grant at
            // install, so the gallery opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissionAndOpenGallery(imgs);
            } else {
                openGallery(imgs);
            }
        }
    };

    /**
     * Empty; setUpListeners replaces this listener on both rating bars.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean changed) {

    }

    public void setUpListeners() {
        // Each rating or text change re-runs isFormValid and sets the button to ff644c when it
        // passes and to bg_FFA799 when it fails.
        deliveryRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (isFormValid()) {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.ff644c));
                } else {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.bg_FFA799));
                }
            }
        });
        // Caps both text fields at 100 characters and also applies the app's TextInputFilter.
        descriptionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new com.rensanix.loong.widget.TextInputFilter(this)});
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new com.rensanix.loong.widget.TextInputFilter(this)});
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFormValid()) {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.ff644c));
                } else {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.bg_FFA799));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        storeRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (isFormValid()) {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.ff644c));
                } else {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.bg_FFA799));
                }
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isFormValid()) {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.ff644c));
                } else {
                    commitButton.setBackgroundColor(OrderDiscussActivity.this.getResources().getColor(R.color.bg_FFA799));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Submit comment
     *
     * @param uploadedKeys comma-separated keys of the uploaded images
     */
    public void submitEvaluation(String uploadedKeys) {
        // Collects every field and posts the review; callers pass "" when there are no images, or
        // the comma-terminated key string after uploads.
        String orderId = discussData.getId();
        String seller_id = String.valueOf(discussData.getSeller_id());
        String replaceKey = uploadedKeys;
        if (!TextUtils.isEmpty(uploadedKeys)) {
            // Removes the trailing comma: "k1,k2," becomes "k1,k2", while "" is passed through
            // unchanged.
            replaceKey = uploadedKeys.substring(0, uploadedKeys.length() - 1);
        }
        // Null when initData has not returned yet; otherwise the delivery id turned into a string.
        String deliveryId = evaluateInfo != null ? evaluateInfo.getDeliveryId() + "" : null;
        // The goods JSON is sent only after a radio change, so an untouched list sends null, not
        // an empty list.
        String goodsJson = evaluationChanged ? buildGoodsEvaluationJson() : null;
        // A blank or whitespace-only remark is sent as null; the same holds for the description
        // below.
        String orderRemark = remarkEdit.getText().toString().trim().equals("") ? null : remarkEdit.getText().toString().trim();
        // The cast truncates, so a rating of 3.5 is sent as 3.
        int deliSer = (int) deliveryRatingBar.getRating();
        String deDesc = descriptionEdit.getText().toString().trim().equals("") ? null : descriptionEdit.getText().toString().trim();
        int sellerSer = (int) storeRatingBar.getRating();
        // Rejects the review only when both scores are zero; checkAndSubmit has already checked
        // each score per order type.
        if (deliSer <= 0 && sellerSer <= 0) {
            ToastUtil.show(this, getString(R.string.incomplete_information));
            return;
        }
        OrderApiClient.getInstance().submitEvaluation(orderId, null, seller_id, deliveryId, goodsJson, orderRemark, replaceKey, deliSer, deDesc, sellerSer).
                compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse>(this) {
                    public void handleResponse(BaseResponse response) {
                        // Only response code 1 counts as success here. It clears the images,
                        // refreshes other screens through two RxBus events carrying the order id,
                        // closes any OrderDetailActivity3 and finishes.
                        if (response.code == 1) {
                            if (loadingDialog != null) {
                                loadingDialog.hide();
                            }
                            evaluationChanged = false;
                            imagePaths.clear();
                            //manually refresh data set
                            pictureAdapter.notifyDataSetChanged();
                            ToastUtil.show(App.getInstance(), response.message);
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeNine, discussData.getId()));
                            RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeFifteen, discussData.getId()));
                            App.getInstance().finishActivitiesOf(OrderDetailActivity3.class);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // The dialog is hidden on failure so the user can retry; the images and
                        // marks are kept.
                        if (loadingDialog != null) {
                            loadingDialog.hide();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * Controls only the button colour: invited orders need a store score above 0, other orders
     * also need a delivery score above 0; the text fields do not affect the result.
     */
    public boolean isFormValid() {
        int storeScore = (int) storeRatingBar.getRating();
        String remark = remarkEdit.getText().toString().trim();
        int deliScore = (int) deliveryRatingBar.getRating();
        String description = descriptionEdit.getText().toString().trim();
        if (discussData.getIs_invite() == 1) {
            return storeScore > 0;
        }
        return storeScore > 0 && deliScore > 0;
    }

    /**
     * Check if all are valid submit comment
     */
    public void checkAndSubmit() {
        // Repeats the isFormValid rules but shows a toast naming the first missing score and stops
        // there.
        int storeScore = (int) storeRatingBar.getRating();
        String remark = remarkEdit.getText().toString().trim();
        int deliScore = (int) deliveryRatingBar.getRating();
        String description = descriptionEdit.getText().toString().trim();
        if (discussData.getIs_invite() == 1) {
            if (storeScore <= 0) {
                String message = getResources().getString(R.string.order_store_score);
                ToastUtil.show(this, message);
                return;
            }
        } else {
            if (storeScore <= 0) {
                String message = getResources().getString(R.string.order_store_score);
                ToastUtil.show(this, message);
                return;
            }
            if (deliScore <= 0) {
                String message = getResources().getString(R.string.order_delivery_score);
                ToastUtil.show(this, message);
                return;
            }
        }
        // A new dialog is created on each attempt; every success and failure path hides the
        // current one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showMessage(getResources().getString(R.string.be_uploading));
        //upload images--
        if (imagePaths.size() > 0) {
            requestUploadToken();
        } else {
            submitEvaluation("");
        }
    }

    /**
     * Construct commodity evaluation list
     *
     * @return json
     */
    public String buildGoodsEvaluationJson() {
        // Builds a goods list JSON for the request. Entries whose evaluation is -1 are skipped:
        // goods A=0, B=-1, C=1 give two entries, A and C.
        DiscussShopListInfo info = new DiscussShopListInfo();
        List<DiscussShopListInfo.GoodsListBean> goodsListBeen = new ArrayList<>();
        for (int i = 0; i < evaluatedGoods.size(); i++) {
            if (evaluatedGoods.get(i).getEvaluation() != -1) {
                DiscussShopListInfo.GoodsListBean bean = new DiscussShopListInfo.GoodsListBean();
                bean.setGoodsId(evaluatedGoods.get(i).getGoodsId());
                bean.setEvaluation(evaluatedGoods.get(i).getEvaluation());
                goodsListBeen.add(bean);
            }
        }
        info.setGoodsList(goodsListBeen);
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the commit button, so this single case is the only
            // path.
            switch (v.getId()) {
                case R.id.order_discuss_commit:
                    checkAndSubmit();
                    break;
            }
        }
    };

    /**
     * Get qiniu picture upload token
     */

    public void requestUploadToken() {
        // Gets an upload token, then starts one upload per image; on failure the dialog is hidden
        // and nothing is posted.
        OrderApiClient.getInstance().getImgToken().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    public void handleResponse(BaseResponse<String> response) {
                        String uploadToken = response.data;
                        Log.d(tag, uploadToken);
                        // Resets the counters before each batch so a retry after a failed attempt
                        // does not reuse old counts or keys.
                        uploadedCount = 0;
                        uploadedKeys = "";
                        if (imagePaths != null) {
                            for (int i = 0; i < imagePaths.size(); i++) {
                                // Uploads run at the same time, so keys are added in the order
                                // their callbacks arrive, not in grid order.
                                App.uploadManager.put(imagePaths.get(i), null, uploadToken, uploadHandler, null);
                            }
                        } else {
                            submitEvaluation("");
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (loadingDialog != null) {
                            loadingDialog.hide();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        handleResponse(response);
                    }
                });
    }

    private UpCompletionHandler uploadHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Counts every completion, failed or not, so the review is still posted when some
            // uploads fail. With three images and the second failing, the count reaches 3 and the
            // keys are "k1,k3,".
            uploadedCount += 1;
            if (info.isOK()) {
                try {
                    // The key is read from the upload response; if it cannot be read, that image
                    // is left out but still counted.
                    String fileKey = response.getString("key");
                    uploadedKeys += fileKey + ",";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posts once, when the last expected callback arrives; this relies on imagePaths
            // keeping its size while uploads run.
            if (uploadedCount == imagePaths.size()) {
                submitEvaluation(uploadedKeys);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A null or empty result, such as a cancelled gallery, leaves the current picks
                // unchanged.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                if (list != null && list.size() > 0) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        ArrayList<String> imgs = new ArrayList<>();
                        for (LocalMedia media : selectedMedia) {
                            // Prefers the compressed file and falls back to the original path when
                            // no compressed path is set.
                            if (media.getCompressPath() == null) {
                                imgs.add(media.getPath());
                            } else {
                                imgs.add(media.getCompressPath());
                            }
                        }
                        // Replaces rather than appends, because the gallery was opened with
                        // earlier picks preselected and returns the full selection.
                        imagePaths.clear();
                        imagePaths.addAll(imgs);
                        pictureAdapter.setMedias(selectedMedia);
                        pictureAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing so it does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
}
