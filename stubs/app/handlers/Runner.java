// Stand-in for a merged (kind, value) lambda: kind 0 the empty deferred handler, kind 26 the pigeon reply handed to a MessageResult.
package app.handlers;

import app.results.MessageResult;

import io.flutter.plugin.common.BasicMessageChannel;

public final class Runner implements BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final Object value;

    public Runner(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void reply(Object reply) {
        if (kind == 26) ((MessageResult) value).accept(reply);
    }
}
