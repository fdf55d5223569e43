/*
 * Holds two values together. Both fields are final and set once, by the constructor or by create.
 * Equality and hashing treat two null parts as equal.
 */
package com.sysadex.fission_iroom.aosp;

/**
 * Two values held together; equal when both parts are equal.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (p.first == null ? first == null : p.first.equals(first))
                && (p.second == null ? second == null : p.second.equals(second));
    }

    @Override
    public int hashCode() {
        // The hash XORs the two parts, so pairs with swapped parts share a hash, while equals
        // still tells them apart.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
