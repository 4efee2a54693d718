/*
 * Runs one of two deferred device queries and replies to the channel result. Mode 0 reads the
 * "device_name" global setting and hands the trimmed value to a ResultPosterTask posted on the
 * main handler. Any other mode lists the activity's selectable Cast routes as maps with id, name
 * and description keys. The handler starts mode 0 on its own thread and posts mode 1 with a delay,
 * so each reply arrives after the original call has returned.
 */
package app.cast;

import android.provider.Settings;

import app.channel.reply.ErrorReporter;
import app.collections.CollectionUtils;
import app.collections.MapUtils;
import app.media.RouteEntry;
import app.text.StringHelpers;
import app.util.KeyValue;

import com.obletro.lumiere.MainActivity;

import java.util.ArrayList;

import kotlin.Result;

public final class DeviceQueryTask implements Runnable
{
    public final ErrorReporter result;
    public final int mode;
    public final MainActivity activity;

    public DeviceQueryTask(MainActivity mainActivity, ErrorReporter errorReporter, int mode)
    {
        this.mode = mode;
        this.activity = mainActivity;
        this.result = errorReporter;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        ErrorReporter errorReporter = this.result;
        MainActivity mainActivity = this.activity;
        String deviceName = null;
        switch (this.mode)
        {
            case 0:
                int stateForName = MainActivity.SHARED_STATE;
                Object nameResult;
                try
                {
                    // Any exception or error while reading the setting is captured as a failed
                    // Result, which yields a null name instead of propagating.
                    nameResult = Result.constructor_impl(Settings.Global.getString(mainActivity.getContentResolver(), "device_name"));
                }
                catch (Throwable th)
                {
                    nameResult = Result.constructor_impl(kotlin.a_2.a(th));
                }
                String name = (String) (Result.isFailure_impl(nameResult) ? null : nameResult);
                if (name != null)
                {
                    // A null or failed read stays null. ResultPosterTask then substitutes
                    // Build.MODEL, as it also does when the trimmed name is empty.
                    deviceName = StringHelpers.trim(name).toString();
                }
                // The reply is posted to the main handler instead of being sent from this worker
                // thread.
                mainActivity.mainHandler.post(new ResultPosterTask(errorReporter, deviceName, 0));
                return;
            default:
                int stateForRoutes = MainActivity.SHARED_STATE;
                Iterable selectableRoutes = mainActivity.getSelectableRoutes();
                ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(selectableRoutes, 10));
                for (RouteEntry route : (Iterable<RouteEntry>) selectableRoutes)
                {
                    KeyValue idEntry = new KeyValue("id", route.id);
                    KeyValue nameEntry = new KeyValue("name", route.name);
                    String rawDescription = route.description;
                    String description = null;
                    if (rawDescription != null)
                    {
                        description = StringHelpers.trim(rawDescription).toString();
                    }
                    // A null or whitespace-only description becomes "Google Cast". For example, "
                    // Living room  " is reported as "Living room".
                    if (description == null || description.length() == 0)
                    {
                        description = "Google Cast";
                    }
                    arrayList.add(MapUtils.mapOf(idEntry, nameEntry, new KeyValue("description", description)));
                }
                // The reply is sent directly from the running thread, which is the main handler's
                // thread when discoverDevices posted this task.
                errorReporter.success(arrayList);
                return;
        }
    }
}
