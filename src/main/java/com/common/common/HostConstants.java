/*
 * Enum of service business names with one constant, whose name getBizName returns.
 */
package com.common.common;

/**
 * 服务的业务名：请求按业务名取对应的服务地址
 */
public enum HostConstants {
    SENSITIVEWORDSERV("sensitiveword");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
