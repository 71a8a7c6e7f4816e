/*
 * Turns a back-stack transaction into a Parcelable snapshot and rebuilds it from a Parcel. The
 * transaction constructor packs each op into six ints of opData and fills parallel lists, all
 * indexed by op position. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so both methods must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackRecordState implements Parcelable {
    public static final Parcelable.Creator<BackStackRecordState> CREATOR = new Parcelable.Creator<BackStackRecordState>() {
        @Override // android.os.Parcelable.Creator
        public final BackStackRecordState createFromParcel(Parcel parcel) {
            return new BackStackRecordState(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final BackStackRecordState[] newArray(int i) {
            return new BackStackRecordState[i];
        }
    };
    public final int[] opData;
    public final ArrayList<String> fragmentWhos;
    public final int[] opCommands;
    public final int[] opStates;
    public final int transition;
    public final String name;
    public final int index;
    public final int breadCrumbTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbShortTitle;
    public final ArrayList<String> sharedElementSourceNames;
    public final ArrayList<String> sharedElementTargetNames;
    public final boolean reorderingAllowed;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Only a transaction marked as added to the back stack can be captured. Each op takes six
     * opData slots in this order: command, fromExpandedOp as 1 or 0, enterAnim, exitAnim,
     * popEnterAnim and popExitAnim. For example, the op at index 2 fills opData[12..17].
     */
    public BackStackRecordState(BackStackTransaction backStackRecord) {
        int size = backStackRecord.ops.size();
        this.opData = new int[size * 6];
        if (!backStackRecord.addedToBackStack) {
            Errors.illegalState("Not on back stack");
            throw null;
        }
        this.fragmentWhos = new ArrayList<>(size);
        this.opCommands = new int[size];
        this.opStates = new int[size];
        // i is the base offset of the current op in opData and grows by 6 per op; i3 and i4 hold
        // base+1 and base+5.
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            PendingTransaction.Op op = backStackRecord.ops.get(i2);
            int i3 = i + 1;
            this.opData[i] = op.command;
            HostedFragment fragment = op.fragment;
            // fragmentWhos stays index-aligned with the ops, so an op with no fragment stores null
            // rather than being skipped.
            this.fragmentWhos.add(fragment != null ? fragment.who : null);
            int[] data = this.opData;
            data[i3] = op.fromExpandedOp ? 1 : 0;
            data[i + 2] = op.enterAnim;
            data[i + 3] = op.exitAnim;
            int i4 = i + 5;
            data[i + 4] = op.popEnterAnim;
            i += 6;
            data[i4] = op.popExitAnim;
            // opCommands receives the ordinal of oldMaxState and opStates the ordinal of
            // currentMaxState. Ordinals follow the enum's declaration order, so reordering that
            // enum changes what a restored snapshot means.
            this.opCommands[i2] = op.oldMaxState.ordinal();
            this.opStates[i2] = op.currentMaxState.ordinal();
        }
        this.transition = backStackRecord.transition;
        this.name = backStackRecord.name;
        this.index = backStackRecord.index;
        this.breadCrumbTitleRes = backStackRecord.breadCrumbTitleRes;
        this.breadCrumbTitle = backStackRecord.breadCrumbTitle;
        this.breadCrumbShortTitleRes = backStackRecord.breadCrumbShortTitleRes;
        this.breadCrumbShortTitle = backStackRecord.breadCrumbShortTitle;
        // The shared element name lists are stored by reference, not copied.
        this.sharedElementSourceNames = backStackRecord.sharedElementSourceNames;
        this.sharedElementTargetNames = backStackRecord.sharedElementTargetNames;
        this.reorderingAllowed = backStackRecord.reorderingAllowed;
    }

    /**
     * Reads must mirror writeToParcel field for field; any change in order or type breaks
     * restoring.
     */
    public BackStackRecordState(Parcel parcel) {
        this.opData = parcel.createIntArray();
        this.fragmentWhos = parcel.createStringArrayList();
        this.opCommands = parcel.createIntArray();
        this.opStates = parcel.createIntArray();
        this.transition = parcel.readInt();
        this.name = parcel.readString();
        this.index = parcel.readInt();
        this.breadCrumbTitleRes = parcel.readInt();
        // The titles go through TextUtils, so a CharSequence is restored together with its
        // parcelable spans.
        this.breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.breadCrumbShortTitleRes = parcel.readInt();
        this.breadCrumbShortTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.sharedElementSourceNames = parcel.createStringArrayList();
        this.sharedElementTargetNames = parcel.createStringArrayList();
        // The boolean travels as an int, and any non-zero value reads as true.
        this.reorderingAllowed = parcel.readInt() != 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeIntArray(this.opData);
        parcel.writeStringList(this.fragmentWhos);
        parcel.writeIntArray(this.opCommands);
        parcel.writeIntArray(this.opStates);
        parcel.writeInt(this.transition);
        parcel.writeString(this.name);
        parcel.writeInt(this.index);
        parcel.writeInt(this.breadCrumbTitleRes);
        TextUtils.writeToParcel(this.breadCrumbTitle, parcel, 0);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbShortTitle, parcel, 0);
        parcel.writeStringList(this.sharedElementSourceNames);
        parcel.writeStringList(this.sharedElementTargetNames);
        parcel.writeInt(this.reorderingAllowed ? 1 : 0);
    }
}
