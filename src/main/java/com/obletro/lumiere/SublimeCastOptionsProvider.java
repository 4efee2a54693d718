package com.obletro.lumiere;

import J2.i_2;

import K2.CastOptions;

import L2.a_2;

import android.content.Context;

import com.google.android.gms.internal.cast.s_2;

import reflect.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/** Supplies default Cast options and no additional session providers. */
public final class SublimeCastOptionsProvider {

    /**
     * Builds a new options object on every call; both lists start new and empty each time.
     */
    public CastOptions getCastOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        List emptyList = new ArrayList();
        i_2 mediaOptions = new i_2();
        List emptyList2 = new ArrayList();
        a_2 policy = CastOptions.H;
        // A null default policy fails here with this message instead of inside the constructor.
        if (policy == null) throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        return new CastOptions("CC1AD845", emptyList, true, mediaOptions, true, policy, true, 0.05000000074505806d, false, false, false, emptyList2, true, false, CastOptions.F, CastOptions.G, false, false);
    }

    public List<s_2> getAdditionalSessionProviders(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
