/*
 * Checked exception holding only a message string; callers must catch or declare it.
 */
package com.common.common.zipfile;

public class UnZipException extends Exception {
    public UnZipException(String message) {
        super(message);
    }
}
