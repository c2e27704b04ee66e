/*
 * Immutable pair of name and value strings; toString renders it as UMPProperty{name=value}, for
 * example UMPProperty{login=abc}.
 */
package unnamed;

public final class KeyValue {
    private String name;
    private String value;

    public KeyValue(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return "UMPProperty{" + this.name + "=" + this.value + "}";
    }
}
