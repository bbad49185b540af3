/*
 * A two-argument test that may throw any checked exception.
 */
package app.core;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 arg1, T2 arg2) throws Exception;
}
