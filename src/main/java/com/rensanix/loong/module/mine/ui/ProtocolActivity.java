/*
 * Chooses what a web screen loads, and its title, from the type, title, content and url intent
 * extras. getUrl copies the extras into fields and returns the address. initView then reads those
 * same fields to set the title, so it depends on getUrl having run first. Type 4 renders content
 * as inline HTML instead of loading a URL. Type 5 sends both back actions to MainActivity after
 * resetting the "first" preference.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseWebActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.utils.PreferenceUtils;

public class ProtocolActivity extends BaseWebActivity {
    //1、服务协议 2、套餐说明 3、传入的URL 4、活动详情 5、content作为URL
    //6、传入的URL 7、跑腿 8、自取说明 9、自取协议
    private String type, title, content;

    /**
     * Writes 0 under "first" before starting MainActivity, then finishes this screen so it is not
     * left beneath.
     */
    private void goToMainAndFinish() {
        PreferenceUtils.putPreference("first", 0);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public String getUrl() {
        String url = "";
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");

        // Types 3 and 6 take the url extra, and type 5 uses content itself as the address. Type 4
        // and any unlisted value fall through and return the empty string.
        switch (type) {
            case "1":
                return appendLanguage("https://www.service.example/h5/service_agreement");
            case "2":
                return appendLanguage("https://www.service.example/h5/description");
            case "3":
                url = getIntent().getStringExtra("url");
                title = getIntent().getStringExtra("title");
                break;
            case "5":
                return content;
            case "6":
                url = getIntent().getStringExtra("url");
                title = getIntent().getStringExtra("title");
                break;
            case "7":
                // Unlike the appendLanguage cases, these addresses carry only the language
                // parameter, without local=1.
                if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
                    return "https://www.service.example/h5/help_agreement?language=zh";
                } else {
                    return "https://www.service.example/h5/help_agreement?language=en";
                }
            case "8":
                return appendLanguage("https://www.service.example/h5/pick_description");
            case "9":
                return appendLanguage("https://www.service.example/h5/pick_agreement");
            default:
                break;

        }
        return url;

    }

    /**
     * Any language other than exactly "zh", including null, gets the English query. For example,
     * "zh" turns .../description into .../description?language=zh&local=1.
     */
    public String appendLanguage(String h5) {
        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            return h5 + "?language=zh&local=1";
        } else {
            return h5 + "?language=en&local=1";
        }
    }

    @Override
    public void initView() {
        String titleResource = "";

        //套餐说明
        if (TextUtils.equals(type, "2")) {
            titleResource = getString(R.string.privilege);
        } else if (TextUtils.equals(type, "3")) {
            titleResource = title;
        } else if (TextUtils.equals(type, "4")) {
            setTitle(getString(R.string.activity_details));
            // Type 4 loads content as HTML with no base URL and returns early, so the generic
            // setTitle below is skipped.
            mAgentWeb.getWebCreator().getWebView().loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            return;
        } else if (TextUtils.equals(type, "5") || TextUtils.equals(type, "6")) {
            titleResource = title;
        } else if (TextUtils.equals("7", type)) {
            titleResource = getString(R.string.errand_delivery_agreement);
        } else if (TextUtils.equals("8",type)){
            titleResource = getString(R.string.place_order_self_get_privilege);
        } else if (TextUtils.equals("9",type)) {
            titleResource = getString(R.string.place_order_self_get_agreement);
        } else {
            titleResource = getString(R.string.protocol_specification);
        }
        setTitle(titleResource);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClickBack() {
        // Only type 5 redirects to MainActivity; every other type just closes.
        if (TextUtils.equals("5", type)) {
            goToMainAndFinish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals("5", type)) {
            goToMainAndFinish();
        } else {
            super.onBackPressed();
        }
    }
}
