/*
 * Form screen for adding or editing a receive address. initView binds the views and click
 * handlers, and initData relies on those bound views. With no "list" extra the screen is in add
 * mode; with one it shows the saved address for editing. The map screen (request 0) returns the
 * address text and coordinates, and CountryActivity (request 11) returns the country code.
 * Submitting checks the fields, disables the button and calls MineApiClient. On success it posts a
 * ReceiveAddressEvent on RxBus, sets RESULT_OK and finishes; on failure it re-enables the button.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.model.event.ReceiveAddressEvent;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.TextInputFilter;
import com.rensanix.loong.widget.NoChineseMessageFilter;
import com.rensanix.loong.widget.dialog.CallPhoneDialog;

public class AddReceiveAddressActivity extends BaseToolbarActivity implements View.OnClickListener {

    private EditText nameEt;
    private EditText phoneEt;
    private TextView addressTv;
    private EditText doorAddressEt;
    private TextView countryCodeTv;
    private RadioButton sirRb;
    private RadioButton msRb;
    private RelativeLayout areaLayout;
    private Button addButton;

    //添加地址和编辑地址切换：true-添加，false-编辑
    private boolean isAdd = true;
    /**
     * Null in add mode. In edit mode it supplies the id used by update and delete.
     */
    private ReceiveAddressInfo addressInfo;
    //城市对应经纬度
    private Double longitude = 0.0;
    /**
     * Both coordinates stay 0.0 in add mode until the map screen returns. They are sent to the
     * server as strings such as "0.0".
     */
    private Double latitude = 0.0;
    /**
     * Kept without a plus sign, for example "63". The label adds the sign through
     * TextFormatUtil.withPlusSign.
     */
    private String countryCode = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_add_receive_address;
    }

    @Override
    public void initData() {
        // The default is set first and then replaced in edit mode by the saved tel value, which is
        // also what gets submitted.
        countryCode = "63";
        countryCodeTv.setText(TextFormatUtil.withPlusSign(countryCode));
        addressInfo = (ReceiveAddressInfo) getIntent().getSerializableExtra("list");
        if (addressInfo == null) {
            setTitle(getString(R.string.add_rec_address));
            addButton.setText(getString(R.string.add));
            isAdd = true;
            sirRb.setChecked(true);
            msRb.setChecked(false);
            showRightView(false);
        } else {
            setTitle(getString(R.string.edit_rec_address));
            addButton.setText(getString(R.string.confrim));
            isAdd = false;

            addressTv.setText(addressInfo.getAddress());
            phoneEt.setText(addressInfo.getPhone());
            nameEt.setText(addressInfo.getName());
            countryCodeTv.setText(TextFormatUtil.withPlusSign(addressInfo.getTel()));
            doorAddressEt.setText(addressInfo.getHouseNumber());
            countryCode = addressInfo.getTel();
            // Loads the stored coordinates so that an edit which never opens the map sends them
            // back unchanged.
            longitude = Double.valueOf(addressInfo.getLon());
            latitude = Double.valueOf(addressInfo.getLat());

            showForwardView(getString(R.string.delete), true);

            // A sex of 0 checks sir, and any other value checks ms.
            if (0 == addressInfo.getSex()) {
                sirRb.setChecked(true);
                msRb.setChecked(false);
            } else {
                sirRb.setChecked(false);
                msRb.setChecked(true);
            }
        }

        // Each click checks one button and unchecks the other, so exactly one stays selected.
        sirRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sirRb.setChecked(true);
                msRb.setChecked(false);
            }
        });
        msRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sirRb.setChecked(false);
                msRb.setChecked(true);
            }
        });

        // setFilters replaces the whole filter array, so any filter set in the layout for these
        // fields no longer applies.
        nameEt.setFilters(new InputFilter[]{
                new NoChineseMessageFilter(this, getString(R.string.input_en_name))
        });
        phoneEt.setFilters(new InputFilter[]{
                new TextInputFilter(this)
        });
        doorAddressEt.setFilters(new InputFilter[]{
                new NoChineseMessageFilter(this, getString(R.string.input_door_address))
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        nameEt = findViewById(R.id.name);
        phoneEt = findViewById(R.id.et_phone);
        addressTv = findViewById(R.id.add_receive_address_et_address);
        addressTv.setOnClickListener(this);
        doorAddressEt = findViewById(R.id.et_door_address);
        countryCodeTv = findViewById(R.id.code_tv_country);
        sirRb = findViewById(R.id.rb_sir);
        msRb = findViewById(R.id.rb_ms);
        areaLayout = findViewById(R.id.add_receive_address_rl_area);
        areaLayout.setOnClickListener(this);
        addButton = findViewById(R.id.add_receive_address_btn_add);
        addButton.setOnClickListener(this);
        findViewById(R.id.button_backward).setOnClickListener(this);
        findViewById(R.id.button_forward).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map result is accepted only when resultCode is 0, which equals RESULT_CANCELED, so
        // the map screen must finish with that code. If data is null, the first read throws, the
        // catch swallows it, and address and coordinates stay unchanged. Missing coordinate extras
        // are replaced by the fixed defaults given here.
        if (0 == resultCode && 0 == requestCode) {
            String address = null;
            try {
                address = data.getStringExtra("data");
                longitude = data.getDoubleExtra("jin", 22.61667);
                latitude = data.getDoubleExtra("wei", 114.06667);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != address)
                addressTv.setText(address);
        }
        // Request 11 is the code passed to CountryActivity in onClick, and only RESULT_OK is
        // handled.
        switch (requestCode) {
            case 11:
                switch (resultCode) {
                    case RESULT_OK:
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            String countryName = bundle.getString("countryName");
                            String countryNumber = bundle.getString("countryNumber");
                            if (!TextUtils.isEmpty(countryNumber)) {
                                // Strips the first character, so "+63" becomes "63". The label
                                // shows the full number only when both the name and the number are
                                // present.
                                countryCode = countryNumber.substring(1);
                            }
                            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber)) {
                                countryCodeTv.setText(countryNumber);
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_receive_address_et_address:
                // Forwards this screen's int "data" extra (0 when absent) to the map, together
                // with the current coordinates.
                Integer getdata = getIntent().getIntExtra("data",0);
                Intent intent = new Intent(this, AddShopAddressOnMapActivity.class);
                intent.putExtra("lat", latitude).putExtra("lng", longitude).putExtra("data",getdata);

                startActivityForResult(intent, 0);
                break;
            case R.id.add_receive_address_rl_area:
                IntentUtil.startActivityForResultWithCode(this, CountryActivity.class, 11);
                break;
            case R.id.button_backward:
                hintKbTwo();
                finish();
                break;
            case R.id.button_forward:
                showDeleteDialog(addressInfo);
                break;
            case R.id.add_receive_address_btn_add:
                String name = nameEt.getText().toString();
                String tel = phoneEt.getText().toString();

                String address = addressTv.getText().toString();
                String houseNumber = doorAddressEt.getText().toString();
                String sex = "0";

                int msgId;
                // The first failing check decides the toast, so the order matters. For example,
                // with every field filled and tel "12", the emptiness checks pass and the length
                // check shows input_right_phone. An empty door address is reported before a short
                // phone number.
                if (TextUtils.isEmpty(name)) {
                    msgId = R.string.input_en_name;
                } else if (TextUtils.isEmpty(tel)) {
                    msgId = R.string.input_phone;
                } else if (TextUtils.isEmpty(countryCode)) {
                    msgId = R.string.choose_are_number;
                } else if (TextUtils.isEmpty(address)) {
                    msgId = R.string.choose_address;
                } else if (TextUtils.isEmpty(houseNumber)) {
                    msgId = R.string.input_door_address;
                } else if (tel.length() < 3) {
                    msgId = R.string.input_right_phone;
                } else {

                    // 0-男，1-女
                    sex = sirRb.isChecked() ? "0" : "1";
                    // Disabling the button blocks a second submission while the request runs. Only
                    // the onFail handlers re-enable it, and success finishes the screen instead.
                    addButton.setEnabled(false);
                    if (isAdd) {
                        submitAdd(name, tel, address, houseNumber, sex);
                    } else {
                        submitEdit(name, tel, address, houseNumber, sex);
                    }
                    // Returns early so the validation toast below is shown only when a check
                    // failed.
                    return;
                }
                String str = getString(msgId);
                ToastUtil.showToast(this, str);
                break;
        }
    }

    /**
     * Validates the status, then asks for confirmation. Only the right button sends the delete,
     * and a successful delete takes the same success path as add and edit.
     */
    private void showDeleteDialog(final ReceiveAddressInfo data) {
        //正在配送中的地址不能删除
        if (3 == data.getStatus()) {
            ToastUtil.showToast(this, getString(R.string.errand_choose_address_no_delete));
            return;
        }
        final CallPhoneDialog dialog = new CallPhoneDialog(this);
        dialog.show();
        dialog.setHint(getResources().getString(R.string.delete_this_address));
        dialog.setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id goes to the API as a string. This callback overrides only onSuccess, so a
                // failure runs just the base HttpCallback handling.
                MineApiClient.getInstance().deleteReceivingAddress(data.getId() + "").subscribe(new HttpCallback(AddReceiveAddressActivity.this, true) {
                    public void handleResponse(BaseResponse<String> baseResponse) {
                        RxBus.getInstance().post(new ReceiveAddressEvent(AppConstants.eventCodeTwentyFour));
                        String msg = baseResponse.message;
                        ToastUtil.showToast(AddReceiveAddressActivity.this, msg);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast to BaseResponse is unchecked, so a payload of another class
                        // fails here with ClassCastException.
                        handleResponse((BaseResponse<String>) o);
                    }
                });
            }
        });
    }

    /**
     * Unlike submitAdd, the id comes first. Latitude is passed before longitude in both calls.
     */
    private void submitEdit(String name, String tel, String address, String houseNumber, String sex) {
        MineApiClient.getInstance().updateReceivingAddress(addressInfo.getId() + "",
                address, houseNumber, latitude + "", longitude + "",
                name, sex, countryCode, tel).subscribe(new HttpCallback(this, true) {
            public void handleResponse(BaseResponse<String> baseResponse) {
                RxBus.getInstance().post(new ReceiveAddressEvent(AppConstants.eventCodeTwentyFour));
                String msg = baseResponse.message;
                ToastUtil.showToast(AddReceiveAddressActivity.this, msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // Runs the base failure handling first, then makes the form submittable again.
                super.onFail(code, msg);
                addButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BaseResponse<String>) o);
            }
        });
    }

    /**
     * Sends the same fields as submitEdit but without an id. The success and failure handling
     * match the edit path.
     */
    private void submitAdd(String name, String tel, String address, String houseNumber, String sex) {
        MineApiClient.getInstance().addReceivingAddress(address, houseNumber,
                latitude + "", longitude + "", name, sex, countryCode, tel)
                .subscribe(new HttpCallback(AddReceiveAddressActivity.this, true) {
                    public void handleResponse(BaseResponse<String> baseResponse) {
                        RxBus.getInstance().post(new ReceiveAddressEvent(AppConstants.eventCodeTwentyFour));
                        String msg = baseResponse.message;
                        ToastUtil.showToast(AddReceiveAddressActivity.this, msg);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        addButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse<String>) o);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
