package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * 명령 삭제 확인 대화 상자에 대한 예 클릭 리스너입니다.
 */
public final class ConfirmDeleteListener implements View.OnClickListener {

    // region: Fields
    public final DeleteClickListener deleteListener;
    /**
     * Dismissed before the list changes, so the dialog closes even if the removal throws.
     */
    public final Dialog              dialog;
    // endregion

    // region: Construction
    /**
     * 대화 창과 현재 명령 항목을 삭제할 컨텍스트로 리스너를 초기화합니다.
     *
     * @param deleteListener  삭제할 명령의 어댑터와 위치를 가진 리스너
     * @param dialog    열린 확인 대화 상자
     */
    public ConfirmDeleteListener(DeleteClickListener deleteListener,
                                 Dialog                    dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }
    // endregion

    // region: Behaviour
    /**
     * 현재 명령을 삭제하는 클릭을 처리합니다.
     *
     * <p>다음을 수행합니다.
     * <ol>
     *   <li>삭제 확인 대화 상자를 닫습니다.</li>
     *   <li>목록에서 명령 항목을 삭제합니다.</li>
     *   <li>어댑터의 {@code notifyDataSetChanged()}를 호출해 목록을 갱신합니다.</li>
     * </ol>
     *
     * @param v 클릭된 {@link View} (예 버튼)
     */
    @Override
    public final void onClick(View v) {
        // 대화 상자 닫기
        dialog.dismiss();

        // 명령 목록에서 항목 삭제
        var orig = deleteListener.adapter;
        // Removes by index, not by object. An index outside the list throws
        // IndexOutOfBoundsException and skips the refresh below.
        orig.commands.remove(deleteListener.position);

        // 목록 UI 업데이트
        orig.notifyDataSetChanged();
    }
    // endregion

}
