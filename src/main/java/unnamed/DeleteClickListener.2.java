package unnamed;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/**
 * 명령 목록 행의 삭제 아이콘에 대한 리스너입니다.
 *
 * <p>버튼을 클릭하면 예, 아니요 버튼이 있는 확인 {@link Dialog}를 표시합니다.
 *
 * <p>사용자가 삭제를 확인하면 {@link CommandAdapter}의 명령 목록에서 항목이
 * 제거되고 어댑터의 {@code notifyDataSetChanged()} 호출로 목록이 다시 그려집니다.
 */
public final class DeleteClickListener implements View.OnClickListener {

    // region: Fields
    public final CommandAdapter adapter;
    /**
     * Row index captured at bind time. It is handed to ConfirmDeleteListener as the index to
     * remove.
     */
    public final int position;
    // endregion

    // region: Construction
    /**
     * 행을 삭제하는 컨텍스트와 위치를 제공하는 어댑터로 리스너를 초기화합니다.
     *
     * @param adapter       데이터를 관리하는 {@link CommandAdapter}
     * @param position  어댑터에서 이 리스너가 설정된 행의 위치입니다.
     */
    public DeleteClickListener(CommandAdapter adapter,
                               int position) {
        this.adapter = adapter;
        this.position = position;
    }
    // endregion

    // region: Behaviour
    /**
     * 확인 메시지와 예 / 아니요 옵션이 있는 {@link Dialog}를 표시합니다.
     *
     * <p>사용자가 삭제를 확인하면 먼저 대화 창을 닫은 다음 {@link
     * CommandAdapter#commands}에서 현재 위치의 항목을 제거합니다.
     * 기본 명령 목록이 수정되면 어댑터는 {@code
     * notifyDataSetChanged()}를 호출하여 다시 렌더링합니다.
     */
    @Override
    public final void onClick(View v) {

        final var ctx = adapter.context;

        // The body text comes from a string resource parsed as HTML.
        var dialog = new Dialog(ctx);
        ((TextView) DialogHelper.setContentAndFindView(dialog,
            1, R.layout.dialog_info_yes_no,
            R.id.body))
            .setText(Html.fromHtml(ctx.getResources()
                .getString(R.string.command_delete_intro)));

        // TV_YES and TV_NO must exist in dialog_info_yes_no. If either is missing, the lookup
        // returns null and setting its listener throws.
        var yesButton = (TextView) dialog.findViewById(R.id.TV_YES);
        var noButton  = (TextView) dialog.findViewById(R.id.TV_NO);

        yesButton.setOnClickListener(
            new ConfirmDeleteListener(this, dialog));

        noButton.setOnClickListener(
            new CancelDeleteListener(dialog));

        // Nothing is removed here; the list changes only if the user picks yes.
        dialog.show();
    }
    // endregion

}
