package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.ErrandOrderContract;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderActivity;

/**
 * 快件单的具体实现逻辑
 */
public class ErrandOrderPresenter extends ErrandOrderContract.Presenter {
    private ErrandOrderActivity activity;
    private ErrandOrderContract.ErrandOrderView view;

    public ErrandOrderPresenter(ErrandOrderActivity activity, ErrandOrderContract.ErrandOrderView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * isRefresh is passed back unchanged with the response, letting the view tell which load a result
     * belongs to. page and pageSize are boxed and may be null when forwarded to the API.
     */
    public void loadOrders(boolean isRefresh,Integer page,Integer pageSize) {
        //网络请求
        ErrandApiClient.getInstance().getRunningOrders(page,pageSize).subscribe(new HttpCallback<BaseResponse<ErrandOrderInfo>>(activity) {
            @Override
            public void onSuccess(BaseResponse<ErrandOrderInfo> response) {
                view.showOrderInfo(isRefresh,response);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                view.showLoading();
            }
        });
    }

}
