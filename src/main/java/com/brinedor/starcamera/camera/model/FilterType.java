package com.brinedor.starcamera.camera.model;

public enum FilterType {
    Filter, Prisma, SkyFilter
}
