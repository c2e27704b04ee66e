/*
 * A Message whose type is passed through unchanged from the constructor.
 */
package unnamed;

public final class IntMessage extends Message {

    public IntMessage(Object source, int type) {
        super(source, type);
    }

}
