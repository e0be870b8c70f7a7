/*
 * Enum of app types, each carrying its name as a string field.
 */
package com.common.common;

/**
 * 应用类型
 */
public enum AppType {
    C_GAME_APP("C_GAME_APP"),
    SDK("SDK");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
