package unnamed;

import android.app.Dialog;
import android.view.View;

import java.io.File;

/**
 * Deletes a file and its list row, then always closes the dialog.
 */
public final class DeleteFileListener implements View.OnClickListener {

    // region: Fields
    public final FileListAdapter  adapter;
    public final File             file;
    /**
     * Index into adapter.files captured when this listener was built.
     */
    public final int              position;
    public final Dialog           dialog;
    // endregion

    // region: Construction
    /**
     * 삭제할 파일과 이를 포함하는 어댑터에 대한 컨텍스트를 사용하여 리스너를 초기화합니다.
     *
     * @param adapter       파일 목록을 보유한 {@link FileListAdapter}
     * @param file      삭제할 {@link File}
     * @param position  목록에서 제거할 항목의 위치
     * @param dialog 닫을 대화 상자
     */
    public DeleteFileListener(FileListAdapter adapter,
                              File            file,
                              int             position,
                              Dialog          dialog) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
        this.dialog = dialog;
    }
    // endregion

    // region: Behavior
    /**
     * &quot;삭제&quot; 버튼이 눌린 경우 해당 클릭을 처리합니다.
     *
     * <p>파일과 목록 항목을 삭제하고 대화 창을 닫습니다.
     *
     * @param v 클릭된 {@link View} (일반적으로 삭제 버튼)
     */
    @Override
    public final void onClick(View v) {
        var orig = adapter;
        // Any exception from the delete, the removal or the refresh is shown as a message. The
        // dismiss below runs either way.
        try {
            // 파일 삭제
            file.delete();

            // 어댑터 데이터 배열에서도 제거
            orig.files.remove(position);

            // 어댑터 UI 갱신
            orig.notifyDataSetChanged();

        } catch (Exception e) {
            // 어댑터 컨텍스트에 사용자에게 오류에 대한 알림
            AppUtils.showMessage(orig.context, e.getMessage());
        }
        // 확인 대화 상자를 닫습니다.
        dialog.dismiss();
    }
    // endregion

}
