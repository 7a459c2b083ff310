/*
 * Dialing-code picker. It reads a string array whose entries are a name and a number separated by
 * '*', works out pinyin and a sort letter for each, sorts them, and shows them in a list beside a
 * letter sidebar headed by the hot label. Typing filters the full list through CountrySearcher,
 * and the sidebar jumps to the first row with the touched letter. Tapping a row returns the name
 * and number with RESULT_OK to the activity that started this one, such as BindPhoneActivity with
 * request 14.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.utils.tools.CountryAdapter;
import com.rensanix.loong.utils.tools.CountryEntry;
import com.rensanix.loong.utils.tools.CountrySearcher;
import com.rensanix.loong.utils.tools.EntryComparator;
import com.rensanix.loong.utils.tools.PinyinConverter;
import com.rensanix.loong.utils.tools.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家界面
 */
public class CountryActivity extends BaseToolbarActivity {

    private ListView countryListView;
    private List<CountryEntry> countryList;
    private CountryAdapter adapter;
    private ImageView clearBtn;
    private EditText searchEt;
    private TextView countryTv;
    private EntryComparator comparator;
    private CountrySearcher filter;
    private PinyinConverter pinyinConverter;
    private SideBar sideBar;
    private TextView dialogTv;
    String TAG = "CountryActivity";

    /**
     * Distinct sort letters in the order they are found. loadCountries later sorts them and puts
     * the hot label first for the sidebar.
     */
    private List<String> sectionList = new ArrayList<String>();

    // Bind event for click, textChanged etc
    private void bindListeners() {
        // Clear button
        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setText("") also fires afterTextChanged, which restores the full list. The list
                // is then sorted again and set once more.
                searchEt.setText("");
                // back to normal layout
                Collections.sort(countryList, comparator);
                adapter.setEntries(countryList);
            }
        });

        // Text to search
        searchEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Each edit searches the full countryList rather than the previous result, so
                // deleting characters widens the results again.
                String keywords = searchEt.getText().toString();
                // 根据输入的值查询数据
                if (keywords.length() > 0) {
                    ArrayList<CountryEntry> filterList = (ArrayList<CountryEntry>) filter.searchCountries(keywords, countryList);
                    adapter.setEntries(filterList);
                } else {
                    // if no text data found => back to normal layout
                    adapter.setEntries(countryList);
                }
                // Jumps back to the top after every change, since the old scroll position may not
                // exist in the new list.
                countryListView.setSelection(0);

            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, and the list then stays where it is.
                if (position != -1) {
                    countryListView.setSelection(position);
                }
            }
        });

        // List item Click
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reProcessListContent(position);
            }
        });

        countryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Runs the same search again to map the tapped position onto the list the adapter is showing.
     * This works only if searchCountries returns the same order as in afterTextChanged.
     */
    private void reProcessListContent(int _position) {
        hintKbTwo();
        String countryName = "";
        String countryNumber = "";
        String keyWords = searchEt.getText().toString();
        if (keyWords.length() > 0) {
            ArrayList<CountryEntry> filterList = (ArrayList<CountryEntry>) filter.searchCountries(keyWords, countryList);
            countryName = filterList.get(_position).name;
            countryNumber = filterList.get(_position).number;
        } else {
            countryName = countryList.get(_position).name;
            countryNumber = countryList.get(_position).number;
        }
        Intent intent = new Intent();
        // The class on the result intent doesn't choose where the intent goes: setResult delivers
        // it to whichever activity started this one.
        intent.setClass(CountryActivity.this, MainActivity.class);
        intent.putExtra("countryName", countryName);
        intent.putExtra("countryNumber", countryNumber);
        setResult(RESULT_OK, intent);
        Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
        CountryActivity.this.finish();

    }

    // Load countries to adapter
    private void loadCountries() {
        // Each entry must contain a '*'. The split uses an escaped asterisk, so "Name*+63" gives
        // name "Name" and number "+63".
        String[] locales = getResources().getStringArray(R.array.country_code_list);

        for (String _item : locales) {
            String[] _lineItem = _item.split("\\*");
            String countryName = _lineItem[0];
            String countryNumber = _lineItem[1];
            String pinyin = pinyinConverter.toPinyin(countryName);
            CountryEntry entry = new CountryEntry(countryName, countryNumber, pinyin);

            // The sort letter comes from the pinyin first and falls back to the raw name when the
            // pinyin gives none.
            String sortLetter = filter.getSortLetter(pinyin);
            if (sortLetter == null) {
                sortLetter = filter.getSortLetter(countryName);
            }
            if (!sectionList.contains(sortLetter)) {
                sectionList.add(sortLetter);
            }
            // 得到第一个首字母
            entry.sortLetter = sortLetter;
            countryList.add(entry);
        }

        // Letters are sorted alphabetically before the hot label goes in at index 0, so the label
        // always heads the sidebar.
        Collections.sort(sectionList);
        sectionList.add(0, getString(R.string.hot));
        sideBar.setData(sectionList);
        // 根据字母排序
        Collections.sort(countryList, comparator);
        adapter.setEntries(countryList);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_country;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.area_code));

        // Find views & init
        searchEt = findViewById(R.id.country_et_search);
        countryListView = findViewById(R.id.country_lv_list);
        clearBtn = findViewById(R.id.country_iv_cleartext);
        countryTv = findViewById(R.id.tv_country);
        dialogTv = findViewById(R.id.country_dialog);
        sideBar = findViewById(R.id.country_sidebar);
        sideBar.setTextView(dialogTv);

        countryList = new ArrayList<CountryEntry>();
        comparator = new EntryComparator();
        filter = new CountrySearcher();
        pinyinConverter = new PinyinConverter();

        // Sort data
        Collections.sort(countryList, comparator);
        // The adapter is built on the same list object that loadCountries fills, and loadCountries
        // then refreshes it through setEntries.
        adapter = new CountryAdapter(this, countryList);
        countryListView.setAdapter(adapter);
        // Load countries into the adapter
        loadCountries();
        // Do the binding
        bindListeners();
    }
}
