package com.obletro.lumiere;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** Supplies default Cast options and no additional session providers. */
public final class SublimeCastOptionsProvider implements OptionsProvider {

    /**
     * Builds a new options object on every call.
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LaunchOptions launchOptions = new LaunchOptions();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder().build();
        // Null media options fail here with this message instead of inside the constructor.
        if (mediaOptions == null) throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        return new CastOptions.Builder().setReceiverApplicationId("CC1AD845").setLaunchOptions(launchOptions).setCastMediaOptions(mediaOptions).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
