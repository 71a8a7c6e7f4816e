package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.util.ArrayList;

/**
 * 명령 목록을 {@link android.widget.ListView}에 표시하는 커스텀 {@link
 * BaseAdapter} 어댑터입니다.
 *
 * <p>각 행은 핀, 명령 유형, 값 및 관련 서버의 이름을 요약합니다.
 * 값 설정 유형(설정, 증가, 감소, 현재 값)과 비교 기준(같음, 크다, 작다, 범위 내, 범위
 * 밖, 변경, 기간)의 조합에 따라 사람이 읽을 수 있는 텍스트를 생성합니다.
 *
 * <p>각 행에는 삭제 버튼이 있으며 클릭하면 확인 대화 상자를 표시하고 목록에서
 * 명령을 제거합니다.
 *
 * <p>뷰 홀더 패턴을 사용합니다.
 */
public final class CommandAdapter extends BaseAdapter {

    // region: Fields
    public final Context             context;
    /**
     * Held by reference, not copied. ConfirmDeleteListener removes from this same list, so the
     * caller's list sees every deletion.
     */
    public final ArrayList<ServerPinCommand> commands;
    public final LayoutInflater      inflater;
    public final Resources           resources;
    // endregion

    // region: Construction
    /**
     * 표시할 명령 목록과 각 행을 팽창하는 데 사용하는 컨텍스트로 어댑터를 초기화합니다.
     *
     * @param context   레이아웃 팽창, 리소스 액세스 및 데이터베이스 쿼리에 사용되는 컨텍스트입니다.
     * @param commands  이 어댑터가 바인딩되는 명령 목록입니다. 이 목록은 삭제 시 직접
     * 수정됩니다.
     */
    public CommandAdapter(Context context,
                          ArrayList<ServerPinCommand> commands) {

        this.commands  = commands;
        this.inflater  = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.context   = context;
    }
    // endregion

    // region: BaseAdapter overrides
    /** 목록의 명령 수를 반환합니다. */
    @Override public final int      getCount()             { return commands.size(); }

    /** 지정된 위치에 있는 명령 개체를 반환합니다. */
    @Override public final Object   getItem(int i)        { return commands.get(i); }

    /** 위치를 항목 ID로 반환합니다. */
    @Override public final long     getItemId(int i)      { return i; }

    /**
     * 위치 {@code idx}의 명령을 나타내는 뷰를 반환합니다.
     *
     * <p>재활용된 뷰가 있으면({@code recycledView} != null) 태그에 저장된
     * {@link ViewHolder}를 다시 사용합니다. 새 뷰인 경우
     * {@link R.layout#list_row_layout_command_analog}를 팽창하고 하위 뷰를
     * {@code findViewById()}로 찾아 새 {@link ViewHolder}에 저장합니다.
     *
     * <p>행은 다음으로 구성됩니다.
     * <ul>
     *   <li>명령이 적용되는 핀.</li>
     *   <li>값 설정 유형과 명령 값.</li>
     *   <li>트리거 조건에 대한 비교 설명.</li>
     *   <li>명령이 속한 서버의 이름.</li>
     * </ul>
     *
     * <p>비교 설명은 {@link ServerPinCommand#compareState}에 따라 달라집니다.
     * 서버를 찾지 못하면 비교 설명을 비우고 서버 이름 자리에 오류 문구를 표시합니다.
     *
     * <p>삭제 버튼에는 행별 {@link DeleteClickListener}를 연결하여
     * 해당 위치에 대한 확인 대화 상자를 열 수 있습니다.
     *
     * @param idx           표시할 명령의 목록 위치
     * @param recycledView  재활용할 뷰 또는 {@code null}
     * @param parent        이 뷰가 연결될 부모 뷰 그룹
     * @return 지정된 위치에 채워진 행 보기
     */
    @Override
    public final View getView(int idx, View recycledView, ViewGroup parent) {

        // Looked up by index, so getCount must keep matching commands.size() or this throws.
        var cmd = commands.get(idx);
        ViewHolder holder;
        // root stays the recycled view unless a new row is inflated below.
        var root   = recycledView;

        // ---- step 1. 뷰 홀더 획득 ----
        if (recycledView == null) {
            holder = new ViewHolder();

            // With a null parent, the layout params declared on the row's root in XML are not
            // applied.
            root = inflater.inflate(
                R.layout.list_row_layout_command_analog,
                null);

            holder.pinText     = root.findViewById(R.id.TV_commandPin);
            holder.typeText    = root.findViewById(R.id.TV_command_type);
            holder.compareText = root.findViewById(R.id.TV_compare_info);
            holder.serverText  = root.findViewById(R.id.TV_serverName);
            holder.deleteButton= root.findViewById(R.id.IV_delete);

            // The holder is kept as the tag so later binds of this row can skip the findViewById
            // lookups.
            root.setTag(holder);

        } else {
            // Assumes every recycled view came from this adapter and carries a ViewHolder tag; any
            // other tag makes this cast fail.
            holder = (ViewHolder) recycledView.getTag();
        }

        // ---- step 2. 데이터베이스에서 서버 정보 찾기 ----
        var db  = new ClassDatabase(context);
        // A new ClassDatabase is created for every bind. A null result means no server matches
        // the command's serverID.
        var srv = db.getServerById(cmd.serverID);

        // Starts empty so an unknown server or an unhandled compareState clears text left over
        // from a recycled row.
        String compareInfo = "";

        if (srv != null) {

            // ---- TV_commandPin ----
            int boardV5 =
                (srv.serverType == 0
                    && srv.webConfig != null)
                    ? srv.webConfig.boardV5Id
                    : 0;

            // boardV5 is the web config's board id only for server type 0 with a non-null
            // webConfig; every other server passes 0.
            String pin = srv.getPinLabel(context,
                cmd.pin, cmd.pinMode,
                cmd.unitID,
                cmd.registerFormat,
                cmd.functionID,
                boardV5);

            holder.pinText.setText(pin);

            // ---- TV_command_type ----
            switch (cmd.valueSetState) {

                // Case 3 shows fixed text with no value. Cases 0 to 2 append the formatted
                // commandValue after the resource text.
                case 3:
                    holder.typeText.setText(
                        resources.getString(R.string.command_set_current));

                    break;

                case 2:
                    var decreaseText =
                        new StringBuilder();

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_decrease_by,
                        decreaseText,
                        " ");

                    decreaseText.append(
                        ActivityMain.formatValue(cmd.commandValue));

                    holder.typeText.setText(
                        decreaseText.toString());

                    break;

                case 1:
                    var increaseText =
                        new StringBuilder();

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_increase_by,
                        increaseText,
                        " ");

                    increaseText.append(
                        ActivityMain.formatValue(cmd.commandValue));

                    holder.typeText.setText(
                        increaseText.toString());

                    break;

                case 0:
                    var setToText =
                        new StringBuilder();

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_set_to,
                        setToText,
                        " ");

                    setToText.append(
                        ActivityMain.formatValue(cmd.commandValue));

                    holder.typeText.setText(
                        setToText.toString());

                    break;
            }

            // ---- TV_compare_info ----
            switch (cmd.compareState) {

                // The period text places the formatted compareValue1, followed by a space, between
                // two resource strings.
                case 6:
                    var periodText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_compare_info_period1,
                        periodText,
                        " ");

                    periodText.append(
                        ActivityMain.formatValue(cmd.compareValue1))
                        .append(" ");

                    compareInfo = ViewUtils.appendResourceString(
                        resources,
                        R.string.command_compare_info_period2,
                        periodText
                    );

                    break;

                // Uses only the resource text; neither compare value appears.
                case 5:
                    compareInfo = ViewUtils.appendResourceString(
                        resources,
                        R.string.command_changed,
                        new StringBuilder("")
                    );

                    break;

                // Cases 0, 1 and 2 use the same resource and differ only in the operator text;
                // only compareValue1 is shown.
                case 0:
                    var equalText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_equal,
                        equalText,
                        " = ");

                    compareInfo =
                        StringHelper.appendFormatted(
                            cmd.compareValue1,
                            equalText
                        );

                    break;

                case 1:
                    var greaterText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_equal,
                        greaterText,
                        " > ");

                    compareInfo =
                        StringHelper.appendFormatted(
                            cmd.compareValue1,
                            greaterText
                        );

                    break;

                case 2:
                    var lessText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_equal,
                        lessText,
                        " < ");

                    compareInfo =
                        StringHelper.appendFormatted(
                            cmd.compareValue1,
                            lessText
                        );

                    break;

                // Both range cases append both bounds, so values a and b give "  ( a , b )" after
                // the resource text.
                case 3:
                    var inRangeText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_in_range,
                        inRangeText,
                        "  ( ");

                    inRangeText.append(
                            ActivityMain.formatValue(cmd.compareValue1))
                        .append(" , ")
                        .append(
                            ActivityMain.formatValue(cmd.compareValue2))
                        .append(" )");

                    compareInfo =
                        inRangeText.toString();

                    break;

                case 4:
                    var outRangeText =
                        new StringBuilder("");

                    MessageHelper.appendResourceString(
                        resources,
                        R.string.command_out_of_range,
                        outRangeText,
                        "  ( ");

                    outRangeText.append(
                            ActivityMain.formatValue(cmd.compareValue1))
                        .append(" , ")
                        .append(
                            ActivityMain.formatValue(cmd.compareValue2))
                        .append(" )");

                    compareInfo =
                        outRangeText.toString();

                    break;
            }
        }

        // Set outside the server check, so the compare line is always overwritten, even when the
        // server is missing.
        holder.compareText.setText(compareInfo);

        // ---- TV_serverName ----
        if (srv != null) {
            holder.serverText.setText(srv.serverName);
        } else {
            // This literal is not taken from resources, unlike the other row texts.
            holder.serverText.setText(
                "Error: cannot find server");
            holder.pinText.setText("");
            holder.typeText.setText("");
        }

        // ---- IV_delete ----
        holder.deleteButton.setOnClickListener(
            new DeleteClickListener(this, idx));

        // The delete button now has a new listener bound to idx, which replaces any listener from
        // an earlier bind of this row.
        return root;
    }
    // endregion

    // region: ViewHolder
    /**
     * 명령 목록 행에 대한 뷰 참조를 저장합니다.
     *
     * <p>재활용된 행 뷰를 다시 채울 때 하위 뷰를 다시 찾지 않아도 됩니다.
     */
    public final class ViewHolder {
        /**
         * Filled once at inflation and reused for every later bind of the same row.
         */
        public TextView  pinText, typeText, compareText, serverText;
        public ImageView deleteButton;
    }
    // endregion

}
