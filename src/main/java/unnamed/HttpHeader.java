/*
 * Holds one header name and a value of any type, rendered through toString; a null value prints as
 * "null" in appendTo and toString but comes back as null from the getters.
 */
package unnamed;

public final class HttpHeader {
    String name;
    public Object value;

    public HttpHeader(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Exact, case-sensitive comparison.
     */
    protected final boolean nameEquals(String name) {
        return this.name.equals(name);
    }

    public final String getValue() {
        return this.value != null ? this.value.toString() : null;
    }

    public final String getLowerCaseValue() {
        return this.value != null ? this.value.toString().toLowerCase() : null;
    }

    public final void appendTo(StringBuilder builder) {
        builder.append(this.name).append(": ").append(this.value).append("\r\n");
    }

    @Override
    public final String toString() {
        return (new StringBuffer(50)).append(this.name).append(": ").append(this.value).toString();
    }
}
