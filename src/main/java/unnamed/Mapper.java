/*
 * Single-method contract that turns one object into another, leaving the types to the caller.
 */
package unnamed;

public interface Mapper {
    Object transform(Object obj);

}
