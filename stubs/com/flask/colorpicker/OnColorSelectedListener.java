// Stand-in for com.flask.colorpicker.OnColorSelectedListener: called when a colour is touched.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
