/*
 * Response type describing one app version record: id, platform, path, version string, status,
 * copywriting and remark, a first flag, creator and update data, delete and disable states, device
 * id and version type. It extends BaseResponse, and every accessor copies values in or out with no
 * checks. Several fields keep snake_case names, so their accessors read as getLast_update_time and
 * similar.
 */
package com.rensanix.loong.module.mine.model.bean;

import com.rensanix.loong.base.BaseResponse;

public class VersionInfo extends BaseResponse {

    private int id;
    private String platform;
    private String path;
    /**
     * Version is text, so ordering needs parsing; a plain string compare puts 1.10 before 1.9.
     */
    private String version;
    /**
     * Status, first, delete_status and disable_status are int codes that read 0 when never set;
     * this class gives them no meaning.
     */
    private int status;
    private String copywriting;
    private String remark;
    private int first;
    /**
     * Creator and last updater are int ids, unlike the string ids used in several neighbouring
     * beans.
     */
    private int last_update_user;
    /**
     * Times are longs with no unit fixed by this class.
     */
    private long last_update_time;
    private long create_time;
    private int creator;
    private int delete_status;
    private int disable_status;
    /**
     * Device id and version type are ints, so an unset value reads 0, the same as a real 0.
     */
    private int devicesId;
    private int appVersionType;

    public int getAppVersionType() {
        return appVersionType;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getCreator() {
        return creator;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public int getDevicesId() {
        return devicesId;
    }

    public int getDisable_status() {
        return disable_status;
    }

    public int getFirst() {
        return first;
    }

    public int getId() {
        return id;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public int getLast_update_user() {
        return last_update_user;
    }

    public String getPath() {
        return path;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setAppVersionType(int appVersionType) {
        this.appVersionType = appVersionType;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

    public void setDevicesId(int devicesId) {
        this.devicesId = devicesId;
    }

    public void setDisable_status(int disable_status) {
        this.disable_status = disable_status;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setLast_update_user(int last_update_user) {
        this.last_update_user = last_update_user;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
