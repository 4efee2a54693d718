// Stand-in for a merged lambda class; kind 5 = the awaitClose block of BaseConstraintController.track(): tracker.removeListener(listener).
package app.lambdas;

import androidx.work.impl.constraints.controllers.BaseConstraintController;
import app.observe.EventSink;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CapturedAction implements Function0<Unit> {
    public final Object a;
    public final int kind;
    public final Object b;

    public CapturedAction(Object a, int kind, Object b) {
        this.a = a;
        this.kind = kind;
        this.b = b;
    }

    @Override
    public Unit invoke() {
        // Kinds other than 5 do nothing here and return Unit.
        if (kind == 5) ((BaseConstraintController) a).tracker.removeListener((EventSink) b);
        return Unit.INSTANCE;
    }
}
