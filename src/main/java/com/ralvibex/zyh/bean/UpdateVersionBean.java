/*
 * Holds the version-check reply: one MsgBean with the latest version's name, download url,
 * description and a download flag. All are strings, none is checked here, and msg is null until
 * set.
 */
package com.ralvibex.zyh.bean;

/**
 * version 接口：版本更新信息
 */
public class UpdateVersionBean {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Version details as raw strings; comparing version_name with the installed version is left to
     * callers.
     */
    public static class MsgBean {

        private String version_name;
        private String version_url;
        private String version_desc;
        /**
         * A string rather than a boolean; this class does not define which values it takes.
         */
        private String version_is_download;

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getVersion_url() {
            return version_url;
        }

        public void setVersion_url(String version_url) {
            this.version_url = version_url;
        }

        public String getVersion_desc() {
            return version_desc;
        }

        public void setVersion_desc(String version_desc) {
            this.version_desc = version_desc;
        }

        public String getVersion_is_download() {
            return version_is_download;
        }

        public void setVersion_is_download(String version_is_download) {
            this.version_is_download = version_is_download;
        }
    }
}
