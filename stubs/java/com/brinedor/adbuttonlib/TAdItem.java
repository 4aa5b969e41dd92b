// Stand-in for the maker's ad button item (never created: no ad item ever arrives).
package com.brinedor.adbuttonlib;

public class TAdItem {
    private String nameCN = "";
    private String nameTW = "";
    private String nameEN = "";
    private String appId;
    private String adURL;

    public String getNameCN() {
        return nameCN;
    }

    public String getNameTW() {
        return nameTW;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getappId() {
        return appId;
    }

    public String getadURL() {
        return adURL;
    }
}
