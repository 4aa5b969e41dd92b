package com.brinedor.starcamera.commonview;

public class EnumState {
    public enum TimeState {
        TIME_NONE, TIME_1, TIME_2, TIME_5
    }

    public enum CamSoftState {
        SOFT_NONE, SOFT_1, SOFT_2, SOFT_3
    }

    public enum FilterState {
        COMMON
    }
}
