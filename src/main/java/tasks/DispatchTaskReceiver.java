package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.DispatchTask;

import com.obletro.lumiere.MainActivity;

/** MainActivity's PiP buttons: each tap goes to Dart as a background-playback "action". */
public final class DispatchTaskReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    /** kind 2 is the only one made (MainActivity.pipReceiver). */
    public DispatchTaskReceiver(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String received = intent.getAction(), action;
        if (activity.getPipPlayPauseAction().equals(received)) action = "playPause";
        else if (activity.getPipRewindAction().equals(received)) action = "rewind";
        else if (activity.getPipForwardAction().equals(received)) action = "forward";
        else return;
        new DispatchTask(activity.getLifecycleState(), 19, action).run();
    }
}
