/*
 * Response wrapper whose datas field holds a Wx object of four payment-preparation strings: appid,
 * parenterid, prepayid and prepayKey. The setter takes a parameter named data but writes the datas
 * field, so the JavaBeans property is still datas.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class WxPayResult extends KsfcBaseResult {
    private Wx datas;

    public Wx getDatas() {
        return datas;
    }

    public void setDatas(Wx data) {
        this.datas = data;
    }

    /**
     * Plain holder of four strings copied as received; no value is checked, combined or signed in
     * this class.
     */
    public static class Wx {

        private String appid;
        /**
         * Spelled parenterid, so any mapping by field or property name must use that exact
         * spelling.
         */
        private String parenterid;
        private String prepayid;
        /**
         * Returned by getPrepayKey as stored, with no derivation from the other fields.
         */
        private String prepayKey;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getParenterid() {
            return parenterid;
        }

        public void setParenterid(String parenterid) {
            this.parenterid = parenterid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPrepayKey() {
            return prepayKey;
        }

        public void setPrepayKey(String prepayKey) {
            this.prepayKey = prepayKey;
        }
    }
}
