/*
 * Stand-in for the release protector's loader, which loads AppActivity's native method bodies
 * from a native library that these sources do not hold. stub does nothing here.
 */
package np.dcc.protect;

public class EntryPoint {

    public static void stub(int index) {
    }
}
