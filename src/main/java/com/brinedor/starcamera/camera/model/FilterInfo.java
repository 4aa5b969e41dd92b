package com.brinedor.starcamera.camera.model;

/**
 * One filter: type -1 is a LUT only, 5 and 8 a LUT plus an overlay picture (picPath).
 */
public class FilterInfo {
    public int id;
    public int groupId;
    public int type = -1;
    public String name;
    public String name_cn;
    public String name_tw;
    public String icon;
    public String smallIcon;
    public String lutPath;
    public String picPath;
    public String mColor;
    public boolean isFavorite;
    public ResType resType;
}
