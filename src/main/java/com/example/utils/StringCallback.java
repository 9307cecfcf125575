/*
 * Single-method callback that hands one string to onTagChanged.
 */
package com.example.utils;

public interface StringCallback {
    void onTagChanged(String str);
}
