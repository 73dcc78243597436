// Stand-in for androidx BackStackRecord (shrunk c.m.a.a): the transaction class of the fragment manager.
package c.m.a;

public class a_2 extends q {
    public a_2(i_2 manager) {
        super(manager);
    }
}
