/*
 * Single-method contract that maps one input object to an output object, leaving the types open.
 */
package unnamed;

public interface Transformer {
    Object transform(Object input);
}
