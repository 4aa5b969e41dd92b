// Stand-in for the maker's cross-promotion function item (never created: no recommendations load).
package com.brinedor.recommendapp;

public class RecommendFuncInfo {
    public String sourceId;
    public String gruopId;
    public int functype;
}
