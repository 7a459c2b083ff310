/*
 * Second recruitment step: collects name, sex, age, work type and a province and city, then saves
 * them along with the certificate from step one. Each province tap fetches the province list and
 * shows it in a picker. Each city tap fetches the cities of the chosen provinceId, so a province
 * has to be chosen first. Choosing a different province clears cityId and resets the city label,
 * so the city must be picked again. A successful save opens the third step.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.widget.TextInputFilter;

import java.util.ArrayList;
import java.util.List;

public class RiderRecruitSecondActivity extends BaseToolbarActivity {


    private TextView cityView;
    private TextView provinceView;
    private EditText nameEdit, ageEdit;
    private RadioButton manRadio, womenRadio;
    private RadioGroup sexGroup, workTypeGroup;

    /**
     * Comes from the step-one intent extra and is sent unchanged with saveDeliveryInfo.
     */
    private String certificate;

    /**
     * 省的名字集合
     */
    private List<String> provinceNames = new ArrayList<>();
    /**
     * 城市名字集合
     */
    private List<String> cityNames = new ArrayList<>();


    /**
     * Both pickers are built on first use and reused; each show loads the current names with
     * setPicker.
     */
    private OptionsPickerView<String> provinceePicker;
    /***
     * 城市选择器
     */
    private OptionsPickerView<String> cityPicker;


    /**
     * 用户请求需要的省ID字段
     */
    private String provinceId = "";
    /**
     * 用户请求需要的市ID字段
     */
    private String cityId = "";

    /**
     * Replaced by each city fetch; the city picker's listener reads this field, so the id lookup
     * uses the latest list.
     */
    private List<Area.City> cities = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_rider_recruit_second;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.recruit_rider));

        // Read under the same key RiderRecruitActivity used when it started this screen.
        certificate = getIntent().getStringExtra("certificate");


        cityView = findViewById(R.id.tv_ideal_city);
        provinceView = findViewById(R.id.tv_ideal_provice);
        ageEdit = findViewById(R.id.et_age);
        workTypeGroup = findViewById(R.id.id_work_type);
        sexGroup = findViewById(R.id.id_sex);
        manRadio = findViewById(R.id.id_man);
        womenRadio = findViewById(R.id.id_women);
        nameEdit = findViewById(R.id.et_name);
        findViewById(R.id.id_idea_city).setOnClickListener(this);
        findViewById(R.id.id_idea_provice).setOnClickListener(this);
        findViewById(R.id.id_submit).setOnClickListener(this);
        manRadio.setOnClickListener(this);
        womenRadio.setOnClickListener(this);

        // Limits the name to 20 characters and also applies TextInputFilter.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new TextInputFilter(this)});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_idea_city:
                // Hides the keyboard before the request and the picker.
                closeKeyboard();
                // An empty provinceId means no province has been picked yet; loadCities then only
                // shows a toast.
                loadCities(provinceId);
                break;
            case R.id.id_idea_provice:
                closeKeyboard();
                loadProvinces();
                break;
            case R.id.id_submit:
                submitInfo();
                break;
        }
    }

    /**
     * Maps the checked button to the server's values: man "1", woman "2", and "" when none is
     * checked, which submitInfo treats as missing.
     */
    private String getSex() {
        int selectSexId = sexGroup.getCheckedRadioButtonId();
        if (selectSexId == R.id.id_man)
            return "1";
        else if (selectSexId == R.id.id_women)
            return "2";
        else
            return "";
    }


    /**
     * Full time gives "1", part time gives "2", and "" means nothing is chosen.
     */
    private String getWorkType() {
        int selectSexId = workTypeGroup.getCheckedRadioButtonId();
        if (selectSexId == R.id.id_full_time)
            return "1";
        else if (selectSexId == R.id.id_part_time)
            return "2";
        else
            return "";
    }

    /**
     * 根据省份id查询该省份下面的城市
     */
    private void loadCities(String provinceId) {
        if (!TextUtils.isEmpty(provinceId)) {
            LoginApiImpl.getInstance().fetchAreaCities(provinceId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseResponse<List<Area.City>>>(this, true) {
                @Override
                public void onSuccess(BaseResponse<List<Area.City>> response) {
                    // Stored before showCityPicker builds the name list from it.
                    cities = response.data;
                    showCityPicker();
                }
            });
        } else {
            ToastUtil.show(this, getString(R.string.choose_provice));
        }
    }

    private void showCityPicker() {
        // Cleared each time so the names line up index for index with the current cities.
        cityNames.clear();
        if (cities != null && cities.size() > 0) {
            for (Area.City itemCity : cities) {
                cityNames.add(itemCity.getName());
            }
            // Built once; the listener reads cityNames and cities at selection time, so later
            // fetches still work with it.
            if (cityPicker == null) {
                cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes cityNames, and the id is found by matching the name; if
                        // names repeat, the last match wins.
                        String name = cityNames.get(options1);
                        cityView.setText(name);
                        for (int i = 0; i < cities.size(); i++) {
                            if (name.equals(cities.get(i).getName())) {
                                cityId = cities.get(i).getId();
                            }
                        }
                    }
                })
                        .setSubmitText(getString(R.string.home_complete))
                        .setContentTextSize(16)
                        .setDecorView((ViewGroup) findViewById(R.id.rv_merchants))
                        .setSubmitColor(getResources().getColor(R.color.text_red))
                        .setCancelColor(getResources().getColor(R.color.text_red))
                        .setTextColorCenter(Color.BLACK)
                        .build();
            }
            cityPicker.setPicker(cityNames);
            cityPicker.show();
        } else {
            // A null or empty city list shows a toast and no picker.
            ToastUtil.show(this, getResources().getString(R.string.choose_city_no_tip));
        }

    }

    /**
     * 加载省份列表
     */
    private void loadProvinces() {
        // Province list is fetched again on every tap.
        LoginApiImpl.getInstance().fetchAreaRegions().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new HttpCallback<BaseResponse<List<Area.Provice>>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<List<Area.Provice>> response) {
                showProvincePicker(response.data);
            }

            // Failures end in this empty override; super.onFail is not called and nothing is
            // shown.
            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Fields are checked in form order, and the first one missing shows its toast and stops the
     * save.
     */
    private void submitInfo() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.input_name));
            return;
        }

        if (TextUtils.isEmpty(getSex())) {
            ToastUtil.show(this, getString(R.string.choose_sex));
            return;
        }

        String age = ageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            ToastUtil.show(this, getString(R.string.input_age));
            return;
        }

        // Counts the raw text, so the age must be exactly two characters: "25" passes, while "5"
        // or "100" fails.
        int length = ageEdit.length();
        if (2 != length) {
            ToastUtil.show(this, getString(R.string.input_right_age));
            return;
        }

        if (TextUtils.isEmpty(getWorkType())) {
            ToastUtil.show(this, getString(R.string.choose_work_type));
            return;
        }

        // provinceId is cleared when a different province is picked and set again from the list,
        // so an empty value means no valid choice was made.
        if (TextUtils.isEmpty(provinceId)) {
            ToastUtil.show(this, getString(R.string.choose_provice));
            return;
        }

        if (TextUtils.isEmpty(cityId)) {
            ToastUtil.show(this, getString(R.string.choose_city));
            return;
        }

        MineApiClient.getInstance().saveDeliveryInfo(certificate, name, getSex(), age, getWorkType(), provinceId, cityId, "1")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Goes on to the final step once the server accepts the details.
                        startActivity(new Intent(RiderRecruitSecondActivity.this, RiderRecruitThirdActivity.class));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }
                });


    }

    /**
     * Fills provinceNames from the fetched list and shows the province picker, building it on the
     * first call.
     */
    public void showProvincePicker(final List<Area.Provice> provinces) {
        //赋值
        provinceNames.clear();
        if (provinces != null) {
            // An empty list returns with no picker and no message; a null list also shows nothing.
            if (provinces.size() <= 0) {
                return;
            }

            for (Area.Provice itemProvice : provinces)
                provinceNames.add(itemProvice.getName());//在这里遍历省份

            if (provinceePicker == null) {
                provinceePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String name = provinceNames.get(options1);
                        String currentName = provinceView.getText().toString().trim();
                        // Picking a different province clears both ids and resets the city label;
                        // picking the same one keeps the chosen city.
                        if (!currentName.equals(name)) {
                            cityId = "";
                            provinceId = "";
                            cityView.setText(getString(R.string.choose_rider_city));
                        }
                        provinceView.setText(name);
                        // Sets provinceId by name match, so it is filled again right after being
                        // cleared above.
                        for (int i = 0; i < provinces.size(); i++) {
                            if (name.equals(provinces.get(i).getName())) {
                                provinceId = provinces.get(i).getId();
                            }
                        }
                    }
                })
                        .setSubmitText(getString(R.string.home_complete))
                        .setContentTextSize(16)
                        .setDecorView((ViewGroup) findViewById(R.id.rv_merchants))
                        .setSubmitColor(getResources().getColor(R.color.text_red))
                        .setCancelColor(getResources().getColor(R.color.text_red))
                        .setTextColorCenter(Color.BLACK)
                        .build();
            }

            provinceePicker.setPicker(provinceNames);
            provinceePicker.show();
        }
    }

    @Override
    public void initData() {

    }
}
