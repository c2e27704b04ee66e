/*
 * The type argument is ignored, so every instance has type 1.
 */
package unnamed;

public final class SimpleMessage extends Message {

    public SimpleMessage(Object source, int type) {
        super(source, 1);
    }
}
