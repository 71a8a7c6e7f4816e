/*
 * Holds a saved back stack as a Parcelable: shared name lists, record snapshots, an index, a
 * transition name, named saved stacks and launched-fragment entries. CREATOR builds an empty
 * instance, then sets each field in the same order writeToParcel writes them, so reading and
 * writing must stay aligned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
        @Override // android.os.Parcelable.Creator
        public final BackStackState createFromParcel(Parcel parcel) {
            // CREATOR starts from the no-arg constructor and then overwrites every field,
            // including the default stateNames and states lists.
            BackStackState backState = new BackStackState();
            backState.sharedNames = parcel.createStringArrayList();
            backState.sharedTargetNames = parcel.createStringArrayList();
            backState.records = parcel.createTypedArray(BackStackRecordState.CREATOR);
            backState.index = parcel.readInt();
            backState.transitionName = parcel.readString();
            backState.stateNames = parcel.createStringArrayList();
            backState.states = parcel.createTypedArrayList(SavedBackStack.CREATOR);
            backState.fragmentStates = parcel.createTypedArrayList(FragmentRegistry.LaunchedFragment.CREATOR);
            return backState;
        }

        @Override // android.os.Parcelable.Creator
        public final BackStackState[] newArray(int i) {
            return new BackStackState[i];
        }
    };
    public ArrayList<String> sharedNames;
    public ArrayList<String> sharedTargetNames;
    public BackStackRecordState[] records;
    public int index;
    public ArrayList<FragmentRegistry.LaunchedFragment> fragmentStates;
    public String transitionName;
    public ArrayList<String> stateNames;
    public ArrayList<SavedBackStack> states;

    /**
     * transitionName starts as null and the two state lists start empty. sharedNames,
     * sharedTargetNames, records and fragmentStates stay null until set.
     */
    public BackStackState() {
        this.transitionName = null;
        this.stateNames = new ArrayList<>();
        this.states = new ArrayList<>();
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.sharedNames);
        parcel.writeStringList(this.sharedTargetNames);
        // The write flags i are passed on to each record's writeToParcel.
        parcel.writeTypedArray(this.records, i);
        parcel.writeInt(this.index);
        parcel.writeString(this.transitionName);
        parcel.writeStringList(this.stateNames);
        parcel.writeTypedList(this.states);
        parcel.writeTypedList(this.fragmentStates);
    }

    /**
     * The int constructor leaves every field at its Java default, so stateNames and states are
     * null here instead of empty.
     */
    public BackStackState(int i) {
    }
}
