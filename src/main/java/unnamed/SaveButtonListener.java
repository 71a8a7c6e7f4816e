package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ButtonImagePicker;
import com.lorvovik.virtuino_hmi.ClassDatabaseCustomButton;

import java.io.File;

/**
 * Saves the two selected images as a new button file in the app files directory, then adds it to
 * the list.
 */
public final class SaveButtonListener implements View.OnClickListener {

    // region: Fields
    public final ButtonImagePicker    picker;
    public final EditText             nameInput;
    public final Context              context;
    public final Resources            resources;
    public final ImageView            firstImage;
    public final ImageView            secondImage;
    public final ListView             listView;
    public final Dialog               dialog;
    // endregion

    // region: Construction
    /**
     * 사용자 입력과 리소스에 필요한 뷰와 컨텍스트로 리스너를 초기화합니다.
     *
     * @param picker       선택한 이미지를 받을 버튼 이미지 선택기
     * @param nameInput      입력한 파일 이름을 포함하는 {@link EditText} 필드
     * @param context       활동 또는 응용 프로그램 컨텍스트
     * @param resources     문자열 및 기타 애플리케이션 리소스에 대한 리소스
     * @param firstImage    선택한 첫 번째 이미지를 표시하는 {@link ImageView}
     * @param secondImage   선택한 두 번째 이미지를 표시하는 {@link ImageView}
     * @param listView 새 버튼이 표시되는 {@link ListView}
     * @param dialog 닫힐 부모 {@link Dialog}
     */
    public SaveButtonListener(ButtonImagePicker picker,
                              EditText nameInput,
                              Context context,
                              Resources resources,
                              ImageView firstImage,
                              ImageView secondImage,
                              ListView listView,
                              Dialog dialog) {
        this.picker        = picker;
        this.nameInput = nameInput;
        this.context = context;
        this.resources = resources;
        this.firstImage= firstImage;
        this.secondImage = secondImage;
        this.listView  = listView;
        this.dialog      = dialog;
    }
    // endregion

    // region: Behaviour
    /**
     * 선택한 두 이미지로 새 버튼 파일을 만듭니다.
     *
     * <p>흐름은 다음과 같습니다.
     * <ol>
     *   <li>{@code nameInput}에서 파일 이름을 읽고 확장명이 없으면 붙인 뒤
     * 유효한지 확인합니다.</li>
     *   <li>두 비트맵을 파일에 저장하고 목록 어댑터에 새 항목으로 추가합니다.</li>
     *   <li>메시지를 표시하고 {@code dialog}를 닫습니다.</li>
     * </ol>
     *
     * @param view 클릭된 {@link View}
     */
    @Override
    public final void onClick(View view) {
        // Used with length() right away, so it must not be null.
        var fileName   = EditTextHelper.getText(nameInput);

        // 이름이 비어 있지 않은지 확인합니다.
        if (fileName.length() == 0) {
            // Empty and invalid names show the same message.
            AppUtils.showMessage(context,
                resources.getString(R.string.load_save_no_valid_filename));
            return;
        }

        // 확장명이 없으면 자동으로 추가합니다.
        if (!fileName.endsWith(ActivityMain.custom_buttons_extention)) {
            // For example, "lamp" becomes "lamp" followed by buttonFileExtension; a name that
            // already ends with it is left as is.
            fileName = fileName + ActivityMain.custom_buttons_extention;
        }
        // 파일 이름 문자가 유효한지 확인합니다.
        if (!AppUtils.isValidFileName(fileName)) {
            // Runs after the extension is added, so the full name, extension included, must pass
            // the check.
            AppUtils.showMessage(context,
                resources.getString(R.string.load_save_no_valid_filename));
            return;
        }

        // 같은 이름의 파일이 이미 있으면 중단합니다.
        var newFile = new File(context.getFilesDir(), fileName);
        // An existing file is never overwritten; the user must pick another name.
        if (newFile.exists()) {
            AppUtils.showMessage(context,
                resources.getString(
                    R.string.io_type_display_dlg_export_file_is_exist));
            return;
        }

        // 두 이미지가 모두 선택되었는지 확인합니다.
        var dOn  = firstImage.getDrawable();
        var dOff = secondImage.getDrawable();
        // Both images are required. Both are then cast to BitmapDrawable, which throws for any
        // other drawable type.
        if (dOn == null || dOff == null) {
            AppUtils.showAlert(context,
                resources.getString(
                    R.string.buttons_images_no_selected_images));
            return;
        }

        // 두 버튼 상태에 대한 비트맵
        picker.onBitmap  = ((BitmapDrawable) dOn).getBitmap();
        picker.offBitmap = ((BitmapDrawable) dOff).getBitmap();

        // 파일 저장
        var helper = new ClassDatabaseCustomButton(context,
            newFile.getAbsolutePath());
        // The on image is written first, then the off image.
        helper.insertImage(picker.onBitmap);
        helper.insertImage(picker.offBitmap);

        // 목록이 업데이트되었으며 변경 사항이 어댑터에 게시됩니다.
        var adapter = (ImageListAdapter) listView.getAdapter();
        // The entry gets a new File for the same absolute path, along with the same two bitmaps.
        adapter.items.add(
            new ButtonEntry(
                new File(newFile.getAbsolutePath()),
                picker.onBitmap, picker.offBitmap));
        // This literal is not taken from resources. It is shown before the list refresh and the
        // dialog close.
        AppUtils.showMessage(context, "New Button created");
        adapter.notifyDataSetChanged();

        // 대화 창 닫기
        dialog.dismiss();

        // 선택한 두 이미지를 적용합니다.
        picker.setCustomImages(picker.onBitmap, picker.offBitmap);
    }
    // endregion

}
