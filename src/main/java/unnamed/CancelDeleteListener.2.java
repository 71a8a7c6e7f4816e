package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * 명령 삭제 확인 대화 상자에 대한 아니요 클릭 리스너입니다.
 */
public final class CancelDeleteListener implements View.OnClickListener {

    // region: Fields
    public final Dialog dialog;
    // endregion

    // region: Construction
    /**
     * 리스너를 열린 대화 상자 창으로 초기화합니다.
     *
     * @param dialog 열린 확인 대화 상자
     */
    public CancelDeleteListener(Dialog dialog) {
        // Keeps only the dialog, so cancelling never touches the adapter or its list.
        this.dialog = dialog;
    }
    // endregion

    // region: Behaviour
    /**
     * 삭제를 취소하는 클릭을 처리합니다.
     *
     * <p>대화 창만 닫고 목록은 변경하지 않습니다.
     *
     * @param view 클릭된 {@link View} (아니요 버튼)
     */
    @Override
    public final void onClick(View view) {
        // 대화 상자를 닫습니다 (명령이 삭제되지 않음).
        dialog.dismiss();
    }
    // endregion

}
