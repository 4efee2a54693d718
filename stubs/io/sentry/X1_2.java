package io.sentry;

import android.content.Context;

/**
 * Stand-in for Media3's DefaultDataSource.Factory: its sources read every uri through the base
 * factory (the stand-in has no file, asset or content sources).
 */
public final class X1_2 implements j0.h_2.Factory {
    public final Context context;
    public final j0.h_2.Factory baseFactory;

    public X1_2(Context context, j0.h_2.Factory baseFactory) {
        this.context = context.getApplicationContext();
        this.baseFactory = baseFactory;
    }

    @Override
    public j0.h_2 createDataSource() {
        return baseFactory.createDataSource();
    }
}
