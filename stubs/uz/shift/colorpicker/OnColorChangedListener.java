/*
 * Stand-in for uz.shift.colorpicker's listener (the library is not served): reports the colour
 * touched on a LineColorPicker.
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
