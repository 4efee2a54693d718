package util;

/** Stand-in for Media3's Clock. */
public interface Clock {
}
