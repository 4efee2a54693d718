package app.cast;

import callbacks.CallbackBase;

/**
 * Adds no members and behaves exactly as CallbackBase.
 */
public final class CastCallbackStub extends CallbackBase {
}
