/*
 * Shows a seller's qualification pictures in a vertical list, with the seller read from the host
 * activity's intent extra "list". On the lazy fetch, loadAptitude requests the aptitude data,
 * bound until the fragment's DESTROY event. showAptitudes then builds two list items from it. The
 * first holds industry, subject and business-permit pictures, and the second holds the seller's
 * own pictures. Each picture field is a comma-separated path string that is split into separate
 * entries.
 */
package com.rensanix.loong.module.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.home.adapter.SellerAptitudeAdapter;
import com.rensanix.loong.module.home.api.HomeApiImpl;
import com.rensanix.loong.module.home.model.bean.AptitudeMultiItemType;
import com.rensanix.loong.module.home.model.bean.SellerAptitudeInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SellerAptitudeFragment extends BaseFragment {

    // 店铺信息
    private SellerInfo.SellerInfoList sellerInfoList;

    // 资质
    private RecyclerView aptitudeList;
    /**
     * Holds the latest aptitude response; showAptitudes receives it as an argument rather than
     * reading this field.
     */
    private SellerAptitudeInfo aptitudeInfo;

    /**
     * Items handed to the adapter; each showAptitudes call appends a permits item and a
     * seller-picture item.
     */
    private List<AptitudeMultiItemType> aptitudeItems = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_seller_aptitude;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        aptitudeList = rootView.findViewById(R.id.tv_seller_aptitude);
        // The request in loadAptitude needs this seller's id, so the host activity must supply it
        // under "list".
        sellerInfoList = (SellerInfo.SellerInfoList) getActivity().getIntent().getSerializableExtra("list");

        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        aptitudeList.setLayoutManager(layoutManager);
        aptitudeList.setNestedScrollingEnabled(false);
        aptitudeList.setFocusableInTouchMode(false);
        initList();
    }

    private void initList() {
    }

    /**
     * Each path field is split on commas only when TextUtils.isEmpty reports it non-empty, which
     * covers null too; otherwise it stays an empty array and adds nothing. For example,
     * "a.jpg,b.jpg" yields two entries, while null or "" yields none. Permit entries keep the
     * order industry, subject, then business permits.
     */
    private void showAptitudes(SellerAptitudeInfo aptitudeInfo) {

        List<String> permits = new ArrayList<>();

        String[] industryQualificationPics = new String[0];
        String[] subjectQualificationPics = new String[0];
        String[] sellerPics = new String[0];
        String[] businessPermits = new String[0];

        if (!TextUtils.isEmpty(aptitudeInfo.industryQualificationPicPath)) {
            industryQualificationPics = aptitudeInfo.industryQualificationPicPath.split(",");
        }

        if (!TextUtils.isEmpty(aptitudeInfo.subjectQualificationPicPath)) {
            subjectQualificationPics = aptitudeInfo.subjectQualificationPicPath.split(",");
        }

        if (!TextUtils.isEmpty(aptitudeInfo.sellerPicturePath)) {
            sellerPics = aptitudeInfo.sellerPicturePath.split(",");
        }

        if (!TextUtils.isEmpty(aptitudeInfo.businessPermitsPicPath)) {
            businessPermits = aptitudeInfo.businessPermitsPicPath.split(",");
        }


        permits.addAll(Arrays.asList(industryQualificationPics));
        permits.addAll(Arrays.asList(subjectQualificationPics));


        permits.addAll(Arrays.asList(businessPermits));

        // Copied into an ArrayList, since the list from Arrays.asList has a fixed size.
        List<String> sellers = new ArrayList<>(Arrays.asList(sellerPics));


        // The permits item is added before the seller-picture item, and the adapter tells them
        // apart by these item type constants.
        aptitudeItems.add(new AptitudeMultiItemType(AptitudeMultiItemType.ITEM_SELLER_APTITUDE, permits));
        aptitudeItems.add(new AptitudeMultiItemType(AptitudeMultiItemType.ITEM_SELLER_PICTURE, sellers));

        // A new adapter is created and set on every successful response instead of updating an
        // existing one.
        SellerAptitudeAdapter aptitudeAdapter = new SellerAptitudeAdapter(aptitudeItems);
        aptitudeList.setAdapter(aptitudeAdapter);
    }

    private void loadAptitude() {
        // Binding until DESTROY drops a late response, so showAptitudes is not run after the
        // fragment is destroyed.
        HomeApiImpl.getInstance().getSellerAptitude(sellerInfoList.id)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<SellerAptitudeInfo>>(mContext, 1, true, "is_delayed") {
                    @Override
                    public void onSuccess(BaseResponse<SellerAptitudeInfo> response) {
                        aptitudeInfo = response.data;
                        showAptitudes(aptitudeInfo);
                    }
                });
    }


    @Override
    protected void lazyFetchData() {
        // The aptitude request starts only when the base fragment calls this lazy fetch.
        super.lazyFetchData();
        loadAptitude();
    }
}
