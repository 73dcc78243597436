// Stand-in for the colour picker's ColorPickerClickListener (shrunk e.e.a.j.a): OK with the chosen colour.
package e.e.a.j;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
