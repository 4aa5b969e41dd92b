package com.brinedor.starcamera.camera.model;

public enum ResType {
    ASSET, LOCAL, NETWORK, ONLINE
}
