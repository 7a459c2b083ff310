/*
 * Connects the address list screen to two API clients: it fetches an address list from
 * ErrandApiClient and deletes an address through MineApiClient, then forwards each result to the
 * view. Both requests subscribe with an HttpCallback that takes the activity, and each failure
 * runs the base onFail before the view is told. The presenter keeps only the view and activity it
 * was built with.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.AddressListContract;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.ui.activity.AddressListActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;

public class AddressListPresenter extends AddressListContract.Presenter {

    AddressListContract.AddressListView view;
    AddressListActivity activity;

    public AddressListPresenter(AddressListContract.AddressListView view, AddressListActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * lat and lng are sent as strings; page and isShowLoading are not part of the request and are
     * passed only to the HttpCallback constructor.
     */
    public void loadAddressList(int type, String deliveryId, String lat,String lng,boolean isShowLoading,int page) {
        ErrandApiClient.getInstance().getAddressList(type,deliveryId,lat,lng)
                .subscribe(new HttpCallback<BaseResponse<RecAddressInfo>>(activity,page,isShowLoading) {
                    @Override
                    public void onSuccess(BaseResponse< RecAddressInfo> response) {
                        // response.data goes to the view without a null check.
                        view.showAddressList(response.data);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        view.showLoading();
                    }
                });
    }

    public void deleteAddress(String id){
        MineApiClient.getInstance().deleteReceivingAddress(id).subscribe(new HttpCallback<BaseResponse<String>>(activity,true) {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                view.showError(response.message);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                view.showTip(errMsg);
            }
        });
    }


}
