/*
 * On click, stores a new SoundPickCallback in the static ActivitySoundPicker.pickCallback and
 * starts that activity from ActivityMain.appContext. The slot is static, so each click replaces
 * the callback of the one before.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivitySoundPicker;

public final class SoundPickerOpener implements View.OnClickListener {
    public final SoundListAdapter adapter;
    public final SoundPickerClickListener owner;

    public SoundPickerOpener(SoundPickerClickListener ref, SoundListAdapter adapter) {
        this.owner = ref;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.owner.context, ActivitySoundPicker.class);
        ActivitySoundPicker.pickCallback = new SoundPickCallback(this);
        ActivityMain.appContext.startActivity(intent);
    }
}
