// Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder: a dialog holding the wheel.
package com.flask.colorpicker.builder;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    public final AlertDialog.Builder builder;
    public final Integer[] initialColor = new Integer[5];
    public final ColorPickerView colorPickerView;

    public ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorPickerView = new ColorPickerView(context);
    }

    /** The wheel starts at initialColor[0] and is the dialog's view. */
    public AlertDialog build() {
        if (initialColor[0] != null) {
            colorPickerView.setSelectedColor(initialColor[0]);
        }
        builder.P.mView = colorPickerView;
        return builder.create();
    }
}
