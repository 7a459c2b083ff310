package com.rensanix.loong.module.mine.model.bean;

/**
 * Share texts and picture of the invite-prize page (selectInvitePrize).
 */
public class InvitationBean {
    private String shareTile;
    private String shareDesc;
    private String sharePicture;

    public String getShareTile() {
        return shareTile;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getSharePicture() {
        return sharePicture;
    }
}
