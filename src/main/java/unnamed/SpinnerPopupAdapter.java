/*
 * Adapter wrapper that exposes a spinner's popup as the presenter and opens its dropdown on
 * request.
 */
package unnamed;

public final class SpinnerPopupAdapter extends BaseAdapterWrapper {
    public final SpinnerView view;
    public final SpinnerView.Popup popupAdapter;

    public SpinnerPopupAdapter(SpinnerView spinnerView, SpinnerView spinner, SpinnerView.Popup adapter) {
        super(spinner);
        this.view = spinnerView;
        this.popupAdapter = adapter;
    }

    @Override
    public final MenuPresenter getPopupPresenter() {
        return this.popupAdapter;
    }

    @Override
    public final boolean showPopup() {
        SpinnerView spinner = this.view;
        // The dropdown is shown with the spinner's text direction and alignment only when the
        // internal popup is not already showing; true is returned either way.
        boolean isShowing = spinner.getInternalPopup().isShowing();
        if (!isShowing) {
            int textDirection = spinner.getTextDirection();
            int textAlignment = spinner.getTextAlignment();
            spinner.dropdown.show(textDirection, textAlignment);
        }
        return true;
    }
}
