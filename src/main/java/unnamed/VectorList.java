/*
 * A Vector subclass that adds nothing, so it behaves exactly as Vector.
 */
package unnamed;

import java.util.Vector;

public final class VectorList extends Vector {
}
