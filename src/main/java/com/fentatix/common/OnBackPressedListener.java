/*
 * Callback interface whose single method is called to handle a back press.
 */
package com.fentatix.common;

public interface OnBackPressedListener {

    void onBackPressed();
}
