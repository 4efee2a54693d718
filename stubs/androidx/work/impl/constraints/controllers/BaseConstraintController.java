// Stand-in for WorkManager's BaseConstraintController: tracker = its ConstraintTracker.
package androidx.work.impl.constraints.controllers;

import app.events.EventPayload;

public class BaseConstraintController {
    public final EventPayload tracker;

    public BaseConstraintController(EventPayload tracker) {
        this.tracker = tracker;
    }
}
