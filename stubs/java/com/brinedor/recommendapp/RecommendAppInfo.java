// Stand-in for the maker's cross-promotion app item (never created: no recommendations load).
package com.brinedor.recommendapp;

public class RecommendAppInfo {
    public String adUrl;
    public String schemeUrl;
}
