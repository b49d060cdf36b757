/*
 * Wraps a single code string in a public, mutable field.
 */
package tortalor.it.tortalor.order.params;

public class CodeHolder {
    public String code;

    public CodeHolder(String code) {
        this.code = code;
    }
}
