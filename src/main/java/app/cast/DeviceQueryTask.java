/*
 * Runs one of two deferred device queries and replies to the channel result. Mode 0 reads the
 * "device_name" global setting and hands the trimmed value to a ResultPosterTask posted on the
 * main handler. Any other mode lists the activity's selectable Cast routes as maps with id, name
 * and description keys. The handler starts mode 0 on its own thread and posts mode 1 with a delay,
 * so each reply arrives after the original call has returned.
 */
package app.cast;

import android.provider.Settings;

import androidx.mediarouter.media.MediaRouter.RouteInfo;
import io.flutter.plugin.common.MethodChannel.Result;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import com.obletro.lumiere.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class DeviceQueryTask implements Runnable
{
    public final Result result;
    public final int mode;
    public final MainActivity activity;

    public DeviceQueryTask(MainActivity mainActivity, Result result, int mode)
    {
        this.mode = mode;
        this.activity = mainActivity;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        Result result = this.result;
        MainActivity mainActivity = this.activity;
        String deviceName = null;
        switch (this.mode)
        {
            case 0:
                String name;
                try
                {
                    // Any exception or error while reading the setting yields a null name instead
                    // of propagating.
                    name = Settings.Global.getString(mainActivity.getContentResolver(), "device_name");
                }
                catch (Throwable th)
                {
                    name = null;
                }
                if (name != null)
                {
                    // A null or failed read stays null. ResultPosterTask then substitutes
                    // Build.MODEL, as it also does when the trimmed name is empty.
                    deviceName = StringsKt.trim(name).toString();
                }
                // The reply is posted to the main handler instead of being sent from this worker
                // thread.
                mainActivity.mainHandler.post(new ResultPosterTask(result, deviceName, 0));
                return;
            default:
                List<RouteInfo> selectableRoutes = mainActivity.getSelectableRoutes();
                ArrayList routes = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectableRoutes, 10));
                for (RouteInfo route : selectableRoutes)
                {
                    Pair idEntry = new Pair("id", route.getId());
                    Pair nameEntry = new Pair("name", route.getName());
                    String rawDescription = route.getDescription();
                    String description = null;
                    if (rawDescription != null)
                    {
                        description = StringsKt.trim(rawDescription).toString();
                    }
                    // A null or whitespace-only description becomes "Google Cast". For example, "
                    // Living room  " is reported as "Living room".
                    if (description == null || description.length() == 0)
                    {
                        description = "Google Cast";
                    }
                    routes.add(MapsKt.mapOf(idEntry, nameEntry, new Pair("description", description)));
                }
                // The reply is sent directly from the running thread, which is the main handler's
                // thread when discoverDevices posted this task.
                result.success(routes);
                return;
        }
    }
}
