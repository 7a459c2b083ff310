/*
 * Collects a merchant application (contact name, gender, phone with country code, SMS code, shop
 * name, province, city and address) and submits it to the server. The SMS flow runs
 * requestSmsCode, then either the image-code dialog or sendSmsCode directly, and a successful send
 * starts the 60-second countdown. Province and city come from server lists shown in pickers. The
 * pickers write the chosen names into hidden text views, which submitApplication validates, and
 * the chosen ids into provinceId and cityId, which are sent. Choosing the country in
 * CountryActivity updates countryCode and the visible prefix through onActivityResult.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.Area;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.widget.TextInputFilter;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

import java.util.ArrayList;
import java.util.List;

public class MerchantsSettledActivity extends BaseToolbarActivity {

    /**
     * Request code that onActivityResult matches to tell the country picker's result apart from
     * other results.
     */
    final int REQUEST_COUNTRY = 12;
    //input code value
    private EditText codeInput;
    //get msg code
    private TextView sendCodeView;
    //innput name
    private EditText nameInput;
    //handle gender bt
    private CheckBox gentleCheck, ladyCheck;
    //TextView of phone code
    private TextView phonePrefix;
    //input phone number
    private TextView phoneInput;
    //input shop name
    private TextView shopNameInput, shopAddressInput;
    //show provice
    private TextView provinceView, provinceDisplay;
    //show city
    private TextView cityView, cityDisplay;
    //gender value,default is 'Gentle'
    private int gender = 0;
    /**
     * Each picker is built on first use and reused afterwards; only its option list is replaced on
     * later loads.
     */
    private OptionsPickerView<String> provincePicker;
    private OptionsPickerView<String> cityPicker;
    /**
     * cityNames and cityIds are parallel lists. The city picker's index selects from both, so they
     * must be cleared and filled together.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityIds = new ArrayList<>();
    /**
     * Empty until a province or city is picked. An empty provinceId makes the city row show a
     * prompt instead of loading cities.
     */
    private String provinceId = "", cityId = "";
    //the default is 3
    private int businessType = 3;
    /**
     * the default phone number code
     */
    private String countryCode = "63";
    //count down helper
    private CountdownTimerHelper countDownHelper;
    /**
     * Non-null only after the server has asked for an image code at least once. The SMS callbacks
     * and onDestroy check it before use.
     */
    private CheckCodeDialog imageCodeDialog = null;

    /**
     * colorId receives an already resolved color value, not a resource id, because setTextColor
     * takes the color itself.
     */
    private void setCountdownStyle(int colorId, Drawable drawable) {
        sendCodeView.setTextColor(colorId);
        sendCodeView.setBackground(drawable);
    }

    /**
     * One listener shared by the SMS button, the submit button, the province and city rows and the
     * phone-prefix row, dispatched by view id.
     */
    private View.OnClickListener codeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_code:
                    requestSmsCode();
                    break;
                case R.id.btn_submit:
                    submitApplication();
                    break;
                case R.id.rl_province:
                    // The keyboard is closed first so the picker, which is attached to the
                    // rv_merchants layout, is not covered.
                    closeKeyboard();
                    loadProvinces();
                    break;
                case R.id.rl_city:
                    closeKeyboard();
                    if (TextUtils.isEmpty(provinceId)) {
                        ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.choose_provice));
                        return;
                    }
                    loadCities(provinceId);
                    break;
                case R.id.rv_phone_re:
                    // The result comes back through onActivityResult with REQUEST_COUNTRY.
                    Intent intent = new Intent(MerchantsSettledActivity.this, CountryActivity.class);
                    startActivityForResult(intent, REQUEST_COUNTRY);
                    break;
            }
        }
    };

    /**
     * First asks the server whether an image code is needed before an SMS can be sent. Depending
     * on the answer, it opens the image-code dialog or sends the SMS with an empty image code.
     */
    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.choose_phone_address_tips));
            return;
        }
        // The phone must have at least three characters. For example, "12" is rejected here before
        // any request is made.
        if (phone.length() < 3) {
            ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.input_right_phone));
            return;
        }

        // The call is bound to DESTROY so the callback does not run on a destroyed activity. "3"
        // and "7" are fixed arguments also used by sendSmsCode.
        LoginApiImpl.getInstance().isCaptchaRequired("3", phone, countryCode, "7")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true, false) {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> data) {
                        if (data.data) {
                            showImageCodeDialog();
                        } else {
                            sendSmsCode("");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.get_msg_code_failed));
                    }
                });

    }

    /**
     * submit application
     */
    private void submitApplication() {
        String name = nameInput.getText().toString().trim();
        // The country code is read from the visible prefix rather than from countryCode and
        // stripped of "+". For example, "+63" becomes "63".
        String contryCode = phonePrefix.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String msgCode = codeInput.getText().toString().trim();
        String shopNameStr = shopNameInput.getText().toString().trim();
        String province = provinceView.getText().toString().trim();
        String city = cityView.getText().toString().trim();
        String address = shopAddressInput.getText().toString().trim();
        if (contryCode.contains("+")) {
            contryCode = contryCode.replace("+", "");
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.input_name_tip));
            return;
        }

        // Names of one character are rejected. The length filter in initView caps names at 20
        // characters.
        if (name.length() < 2) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.please_enter_the_name));
            return;
        }

        if (TextUtils.isEmpty(contryCode)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.choose_phone_address));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.input_phone_number));
            return;
        }

        if (TextUtils.isEmpty(msgCode)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.bind_mail_enter_code));
            return;
        }

        // The SMS code must be exactly four characters. Both "123" and "12345" are refused.
        if (msgCode.length() != 4) {
            ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.input_right_msg));
            return;
        }
        if (TextUtils.isEmpty(shopNameStr)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.input_shop_name));
            return;
        }

        // Province and city are checked through the hidden text views filled by the pickers. The
        // ids sent are the provinceId and cityId fields set in the same pick.
        if (TextUtils.isEmpty(province)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.choose_provice));
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.choose_city));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.input_shop_address));
            return;
        }

        // "3" is the fixed first argument to submitRegistration. gender and businessType come from
        // fields (gender 0 or 1, businessType 3).
        submitRegistration("3", msgCode, name, contryCode, phone, gender, shopNameStr, provinceId, cityId, address, businessType);
    }

    /**
     * send msg
     */
    private void sendSmsCode(String vcode) {
        String phone = phoneInput.getText().toString();
        if (phone.length() < 3) {
            ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.input_right_phone));
            return;
        }

        LoginApiImpl.getInstance().getPhoneVcode("3", "7", countryCode, phone, vcode, DeviceUtils.getDeviceId(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> vcodeBaseResponse) {
                        // On success the dialog is closed if it exists, and the countdown starts,
                        // which makes the send button unclickable for 60 seconds.
                        ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.code_send_success));
                        if (imageCodeDialog != null) {
                            imageCodeDialog.dismiss();
                        }
                        countDownHelper.start();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        ToastUtil.toast(MerchantsSettledActivity.this, message);
                        if (imageCodeDialog != null) {
                            // On failure the dialog stays open with a new captcha, so the user can
                            // try another code.
                            imageCodeDialog.refreshCaptcha();
                        }
                    }
                });

    }

    /**
     * A new dialog is created on every request, replacing the reference to any earlier one.
     */
    private void showImageCodeDialog() {
        imageCodeDialog = new CheckCodeDialog(this, imageCodeConfirmListener);
        imageCodeDialog.show();
    }

    /**
     * Only the dialog's btn_save_pop button triggers a send, and only when the typed image code is
     * not empty.
     */
    private View.OnClickListener imageCodeConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();
            if (btnId == R.id.btn_save_pop) {
                String vcode = imageCodeDialog.getCodeInput().getText().toString();
                if (TextUtils.isEmpty(vcode)) {
                    ToastUtil.toast(MerchantsSettledActivity.this, getString(R.string.input_image_ver_code));
                    return;
                }
                sendSmsCode(vcode);
            }
        }
    };

    /**
     * load online provice regions
     */
    public void loadProvinces() {
        // onFail is overridden with an empty body, so a failed fetch shows no picker and the base
        // class's failure handling is not run.
        LoginApiImpl.getInstance().fetchAreaRegions().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseResponse<List<Area.Provice>>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<List<Area.Provice>> data) {
                showProvinces(data.data);
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Shows a fixed thank-you string rather than the server message. It closes the screen after
     * 2000 ms, posted through nameInput's handler so the toast can be seen first.
     */
    public void showSubmitSuccess(String message) {
        ToastUtil.toast(this, getResources().getString(R.string.Thank_you_for_join));
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * @param code                verify code
     * @param stageName           your name
     * @param phone               phone number
     * @param gender              gender   0 Gentle | 1 Lady
     * @param storeName           store name
     * @param provinceId          province id
     * @param cityId              city id
     * @param storeAddress        store address
     */
    public void submitRegistration(String countryId, String code, String stageName, String countryCode, String phone,
                                   int gender, String storeName, String provinceId,
                                   String cityId, String storeAddress, int businessSellerIndex) {
        // On success the screen closes through showSubmitSuccess. The two-argument HttpCallback
        // constructor is used here, unlike the three-argument one in requestSmsCode.
        LoginApiImpl.getInstance().saveSellerEntry(countryId, code, stageName, countryCode, phone, gender,
                storeName, provinceId, cityId, storeAddress, businessSellerIndex)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        showSubmitSuccess(data.message);
                    }
                });

    }

    /**
     * Fills provinceNames from the server list and shows the picker. On a null or empty list it
     * clears the names and returns without showing anything.
     */
    public void showProvinces(final List<Area.Provice> items) {
        provinceNames.clear();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            provinceNames.add(items.get(i).getName());
        }
        if (provincePicker == null) {
            // The selection listener is created only once, so it keeps the items list from the
            // first call to showProvinces.
            provincePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The picker index maps to provinceNames. The chosen name goes into the hidden
                    // provinceView, which submitApplication validates, and into the visible
                    // provinceDisplay.
                    String name = provinceNames.get(options1);
                    provinceView.setText(name);
                    provinceView.setVisibility(View.GONE);
                    provinceDisplay.setText(name);
                    // Clearing cityView makes submitApplication reject the form until a city is
                    // picked again for the new province.
                    cityView.setText("");
                    cityDisplay.setText(getResources().getString(R.string.choose_city));

                    // The id is found by matching names. The loop does not stop at a match, so if
                    // two entries share a name, the last one's id is used.
                    for (int i = 0; i < items.size(); i++) {
                        if (name.equals(items.get(i).getName())) {
                            provinceId = items.get(i).getId();
                        }
                    }
                }
            })
                    .setSubmitText(getString(R.string.home_complete))
                    .setContentTextSize(16)
                    .setDecorView((ViewGroup) findViewById(R.id.rv_merchants))
                    .setSubmitColor(getResources().getColor(R.color.text_red))
                    .setCancelColor(getResources().getColor(R.color.text_red))
                    .setTextColorCenter(0xFF000000)
                    .build();
        }
        provincePicker.setPicker(provinceNames);
        provincePicker.show();
    }


    /**
     * load mine online province cities
     */
    public void loadCities(String provinceId) {
        LoginApiImpl.getInstance().fetchAreaCities(provinceId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseResponse<List<Area.City>>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<List<Area.City>> data) {
                showCities(data.data);
            }
        });
    }

    /**
     * Rebuilds the parallel name and id lists. On an empty result it shows a "no city" toast and
     * leaves cityId as it was.
     */
    public void showCities(List<Area.City> items) {
        cityNames.clear();
        cityIds.clear();
        if (items == null || items.size() <= 0) {
            ToastUtil.toast(MerchantsSettledActivity.this, getResources().getString(R.string.choose_city_no_tip));
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            cityNames.add(items.get(i).getName());
            cityIds.add(items.get(i).getId());
        }
        if (cityPicker == null) {
            cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String name = cityNames.get(options1);
                    cityView.setText(name);
                    cityView.setVisibility(View.GONE);
                    cityDisplay.setText(name);
                    // The same index that picked the name picks the id from cityIds.
                    cityId = cityIds.get(options1);
                }
            }).setSubmitText(getString(R.string.home_complete))
                    .setContentTextSize(16)
                    .setDecorView((ViewGroup) findViewById(R.id.rv_merchants))
                    .setSubmitColor(getResources().getColor(R.color.text_red))
                    .setCancelColor(getResources().getColor(R.color.text_red))
                    .setTextColorCenter(0xFF000000)
                    .build();
        }

        cityPicker.setPicker(cityNames);
        cityPicker.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_merchants_settled;
    }

    @Override
    public void initData() {
        //60s
        countDownHelper = new CountdownTimerHelper(1000L * 60, 1000);
        countDownHelper.setListener(new CountdownTimerHelper.CountdownListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setClickable(false);
                // Whole seconds left are shown. For example, 42 500 ms displays "42 s " followed
                // by the get-again text.
                sendCodeView.setText((millisUntilFinished / 1000 + " s " + getString(R.string.get_again)));
                setCountdownStyle(getResources().getColor(R.color.black666), getResources().getDrawable(R.drawable.gray_background));
            }

            @Override
            public void onFinished() {
                sendCodeView.setText(getString(R.string.get_again));
                sendCodeView.setClickable(true);
                setCountdownStyle(getResources().getColor(R.color.a1), getResources().getDrawable(R.drawable.red_background));
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.merchants_settled));
        // The submit flow depends on every view looked up here, since the listeners read them
        // directly.
        KeyboardAdjuster.attach(this);

        codeInput = findViewById(R.id.msg_login_phone_tv);
        sendCodeView = findViewById(R.id.msg_code);
        sendCodeView.setOnClickListener(codeClickListener);
        nameInput = findViewById(R.id.et_name);
        gentleCheck = findViewById(R.id.cb_gentle);
        ladyCheck = findViewById(R.id.cb_lady);
        phonePrefix = findViewById(R.id.tv_phone_pre);
        phoneInput = findViewById(R.id.et_phone);
        provinceView = findViewById(R.id.tv_province);
        provinceDisplay = findViewById(R.id.tv_province_des);
        cityDisplay = findViewById(R.id.tv_city_des);
        cityView = findViewById(R.id.tv_city);
        shopNameInput = findViewById(R.id.et_input_shop_name);
        shopAddressInput = findViewById(R.id.et_input_shop_address);
        findViewById(R.id.rl_province).setOnClickListener(codeClickListener);
        findViewById(R.id.rl_city).setOnClickListener(codeClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(codeClickListener);
        findViewById(R.id.rv_phone_re).setOnClickListener(codeClickListener);
        // The two checkboxes act as a radio pair. Checking one disables it, so it cannot be
        // unticked, re-enables the other and unchecks it. Unchecking is ignored, so gender changes
        // only on a check.
        gentleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    gentleCheck.setEnabled(false);
                    ladyCheck.setEnabled(true);
                    ladyCheck.setChecked(false);
                    gender = 0;
                }
            }
        });
        ladyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ladyCheck.setEnabled(false);
                    gentleCheck.setEnabled(true);
                    gentleCheck.setChecked(false);
                    gender = 1;
                }
            }
        });
        // Names are capped at 20 characters, shop names at 24 and addresses at 150, each also
        // passed through TextInputFilter.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new TextInputFilter(this)});
        shopNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24), new TextInputFilter(this)});
        shopAddressInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150), new TextInputFilter(this)});
        // Shows the default country code in the prefix view that submitApplication later reads
        // back.
        phonePrefix.setText(PhoneUtils.toInternationalNumber(countryCode));
    }

    //捕获Activity的回传结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COUNTRY:
                    Bundle bundle = data.getExtras();
                    String countryNumber = bundle.getString("countryNumber");
                    // Drops the first character of the returned number, which is expected to be
                    // "+". For example, "+86" stores "86" in countryCode, while the prefix view
                    // shows "+86".
                    countryCode = countryNumber.substring(1);
                    phonePrefix.setText(countryNumber);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it is not left attached to the destroyed activity.
        if (imageCodeDialog != null) {
            imageCodeDialog.dismiss();
        }
    }
}
