/*
 * Single-method callback; what onRefresh does is left to each implementer.
 */
package com.example.utils;

public interface RefreshListener {
    void onRefresh();
}
