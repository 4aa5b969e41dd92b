/*
 * An enum with one constant, NETWORK, and no other members.
 */
package com.brinedor.prismalib.resinfo;

public enum EResType {
    NETWORK
}
