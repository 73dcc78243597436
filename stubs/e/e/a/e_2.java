// Stand-in for the colour picker's OnColorSelectedListener (shrunk e.e.a.e): a(color) when a colour is touched.
package e.e.a;

public interface e_2 {
    void a(int color);
}
