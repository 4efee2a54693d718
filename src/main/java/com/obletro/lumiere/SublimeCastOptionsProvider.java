package com.obletro.lumiere;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/** Supplies default Cast options and no additional session providers. */
public final class SublimeCastOptionsProvider implements OptionsProvider {

    /**
     * Builds a new options object on every call; both lists start new and empty each time.
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        List emptyList = new ArrayList();
        LaunchOptions mediaOptions = new LaunchOptions();
        List emptyList2 = new ArrayList();
        CastMediaOptions policy = new CastMediaOptions.Builder().build();
        // A null default policy fails here with this message instead of inside the constructor.
        if (policy == null) throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        return new CastOptions.Builder().setReceiverApplicationId("CC1AD845").setLaunchOptions(mediaOptions).setCastMediaOptions(policy).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
