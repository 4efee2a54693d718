// Stand-in for the Flutter embedding. Messages travel as Java objects here, so a codec is only passed around.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
