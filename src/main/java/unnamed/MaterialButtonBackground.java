/*
 * Builds and maintains a button's background as a RippleDrawable. Its content is an InsetDrawable
 * around a two-layer LayerDrawable of RoundedDrawableBase shapes, and a third RoundedDrawableBase
 * serves as the ripple mask. createBackground assembles this from the fields and installs it on
 * the view. getLayer walks back into that structure, and updateShapeAppearance and
 * updateTintColors push changed fields into the existing layers. Until createBackground has run,
 * getLayer returns null and those update methods change nothing; updateInsets shifts the view's
 * padding by the same amount as the insets.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.focus.FocusRingDrawable;
import com.lorvovik.virtuino.R;

import java.lang.ref.WeakReference;

public final class MaterialButtonBackground {
    public final StyledButton view;
    /**
     * Null until createBackground runs. getLayer reaches both shape layers through it, and
     * updateShapeAppearance finds the mask through it.
     */
    public RippleDrawable rippleDrawable;
    public ShapeSpec shapeAppearanceModel;
    public ShapeAdjuster shapeAppearance;
    public RoundedDrawableBase.Delegate drawableDelegate;
    public RoundedDrawableBase rippleMask;
    public int strokeWidth;
    /**
     * Written, as a float, into each shape layer's lineWidth by createBackground and
     * updateTintColors.
     */
    public int cornerRadius;
    /**
     * insetLeft, insetTop, insetRight and insetBottom hold the last applied insets. updateInsets
     * subtracts them from the new ones to shift padding, and createBackground passes them to the
     * InsetDrawable.
     */
    public int insetLeft;
    /**
     * Applied as the alpha of the index 1 layer right after the background is built.
     */
    public int rippleAlpha;
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    /**
     * Line color of the index 1 layer. A new value only reaches the drawable when its reference
     * differs from the current one.
     */
    public ColorStateList colorStateList;
    public ColorStateList rippleColor;
    public boolean hasStroke;
    /**
     * While this is false, updateInsets rebuilds the whole background.
     */
    public boolean initialized = false;
    public boolean hasDelegate = false;
    public boolean compatPadding = true;

    public int insetTop;

    public int insetRight;

    public int insetBottom;


    public MaterialButtonBackground(StyledButton view, ShapeSpec shapeAppearanceModel) {
        this.view = view;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * true selects index 0 of the inner LayerDrawable, which createBackground fills with the back
     * layer; false selects index 1, the tinted layer. The chained casts assume exactly that
     * structure, so any other drawable at ripple layer 0 throws ClassCastException. Returns null
     * when there is no ripple or it has no layers.
     */
    public final RoundedDrawableBase getLayer(boolean foreground) {
        LayerDrawable rippleDrawable = this.rippleDrawable;
        RoundedDrawableBase roundedDrawableBase = null;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            int layer = !foreground ? 1 : 0;
            return (RoundedDrawableBase) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(layer);
        }
        return roundedDrawableBase;
    }

    /**
     * Padding moves by the change in inset. With start padding 10, old insetLeft 4 and new 6, the
     * new start padding is 10 + 6 - 4 = 12. The insets are stored before createBackground, so a
     * rebuilt InsetDrawable already uses the new values.
     */
    public final void updateInsets(int newLeft, int newTop, int newRight, int newBottom) {
        StyledButton view = this.view;

        int left = view.getPaddingStart();
        int top = view.getPaddingTop();
        int right = view.getPaddingEnd();
        int bottom = view.getPaddingBottom();

        int oldLeft = this.insetLeft;
        int oldTop = this.insetTop;
        int oldRight = this.insetRight;
        int oldBottom = this.insetBottom;

        this.insetLeft = newLeft;
        this.insetTop = newTop;
        this.insetRight = newRight;
        this.insetBottom = newBottom;

        if (!this.initialized) {
            createBackground();
        }

        view.setPaddingRelative(
                left + newLeft - oldLeft,
                top + newTop - oldTop,
                right + newRight - oldRight,
                bottom + newBottom - oldBottom
        );
    }

    public final void createBackground() {
        Context context = view.getContext();
        // Index 1 layer: it gets the shape, the adjuster and delegate when set, and the tint list.
        // The tint mode is applied only when one is set.
        RoundedDrawableBase roundedDrawableBase = new RoundedDrawableBase(shapeAppearanceModel);
        if (shapeAppearance != null) {
            roundedDrawableBase.setAdjuster(shapeAppearance);
        }
        if (drawableDelegate != null) {
            roundedDrawableBase.delegate = drawableDelegate;
        }

        roundedDrawableBase.initialize(context);
        roundedDrawableBase.setTintList(tintList);

        PorterDuff.Mode mode = tintMode;
        if (mode != null) {
            roundedDrawableBase.setTintMode(mode);
        }

        float cornerRadius = this.cornerRadius;
        ColorStateList color = colorStateList;
        RoundedDrawableBase.DrawableStateBase state = roundedDrawableBase.drawableState;
        // Only a different ColorStateList reference triggers onStateChange. invalidateSelf runs
        // either way, because the line width has just been written.
        state.lineWidth = cornerRadius;
        roundedDrawableBase.invalidateSelf();
        if (state.lineColor != color) {
            state.lineColor = color;
            roundedDrawableBase.onStateChange(roundedDrawableBase.getState());
        }

        RoundedDrawableBase backgroundLayer = new RoundedDrawableBase(this.shapeAppearanceModel);

        if (this.shapeAppearance != null) {
            backgroundLayer.setAdjuster(this.shapeAppearance);
        }

        // Tint 0 is transparent black. The line color set below is colorSurface when
        // useSurfaceColor is set, and 0 otherwise.
        backgroundLayer.setTint(0);

        float cornerRadius2 = this.cornerRadius;
        int color2 = this.useSurfaceColor ? ThemeColors.resolveColor(this.view, R.attr.colorSurface) : 0;
        RoundedDrawableBase.DrawableStateBase state2 = backgroundLayer.drawableState;
        state2.lineWidth = cornerRadius2;
        backgroundLayer.invalidateSelf();
        ColorStateList agnosticColor = ColorStateList.valueOf(color2);
        if (state2.lineColor != agnosticColor) {
            state2.lineColor = agnosticColor;
            backgroundLayer.onStateChange(backgroundLayer.getState());
        }

        this.rippleMask = new RoundedDrawableBase(this.shapeAppearanceModel);
        if (this.shapeAppearance != null) {
            this.rippleMask.setAdjuster(this.shapeAppearance);
        }

        // Tint -1 is opaque white. RippleDrawable uses only the mask's alpha, so the whole shape
        // bounds the ripple.
        this.rippleMask.setTint(-1);

        ColorStateList rippleColorTint = RippleColors.toRippleColor(this.rippleColor);

        // This layer order fixes getLayer's indexes: back layer at 0, tinted layer at 1.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundLayer, roundedDrawableBase});

        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);

        RoundedDrawableBase rippleMask = this.rippleMask;

        RippleDrawable rippleDrawable = new RippleDrawable(rippleColorTint, insetDrawable, rippleMask);
        // Must be assigned before the getLayer call below, since getLayer reads this field.
        this.rippleDrawable = rippleDrawable;
        FocusRingDrawable.e(context, rippleDrawable);

        this.view.setInternalBackground(rippleDrawable);
        RoundedDrawableBase layer = getLayer(false);
        if (layer != null) {
            layer.setAlphaValue(this.rippleAlpha);
            // Gives the new layer the view's current drawable state, so it starts in step with the
            // view.
            layer.setState(this.view.getDrawableState());
        }

        // Looks for a FocusRingDrawable in three places: the view's background itself, inside a
        // DrawableWrapper, or as the first matching layer of a LayerDrawable. A match receives a
        // weak reference to the tinted layer, which may be null.
        Drawable background = view.getBackground();

        FocusRingDrawable focusRingDrawable = null;

        if (background instanceof FocusRingDrawable) {
            focusRingDrawable = (FocusRingDrawable) background;
        } else if (background instanceof DrawableWrapper) {
            Drawable maybeFocusRing = ((DrawableWrapper) background).getDrawable();
            if (maybeFocusRing instanceof FocusRingDrawable) {
                focusRingDrawable = (FocusRingDrawable) maybeFocusRing;
            }
        } else if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable2 = (LayerDrawable) background;
            for (int i = 0; i < layerDrawable2.getNumberOfLayers(); i++) {
                Drawable maybeFocusRing = layerDrawable2.getDrawable(i);
                if (maybeFocusRing instanceof FocusRingDrawable) {
                    focusRingDrawable = (FocusRingDrawable) maybeFocusRing;
                    break;
                }
            }
        }

        if (focusRingDrawable != null) {
            focusRingDrawable.h = new WeakReference<>(layer);
        }
    }

    public final void updateShapeAppearance() {
        // Both shape layers get the current model and, when one is set, the adjuster. Layers that
        // are missing are skipped.
        RoundedDrawableBase layer = getLayer(false);
        if (layer != null) {
            layer.setShapeSpec(this.shapeAppearanceModel);
            ShapeAdjuster adjuster = this.shapeAppearance;
            if (adjuster != null) {
                layer.setAdjuster(adjuster);
            }
        }
        RoundedDrawableBase layer2 = getLayer(true);
        if (layer2 != null) {
            layer2.setShapeSpec(this.shapeAppearanceModel);
            ShapeAdjuster adjuster2 = this.shapeAppearance;
            if (adjuster2 != null) {
                layer2.setAdjuster(adjuster2);
            }
        }
        RippleDrawable rippleDrawable = this.rippleDrawable;
        Drawable mask;
        ShapeableDrawable shapeable;
        // The mask is fetched by the framework's mask layer id. A RoundedDrawableBase mask gets
        // the same model and adjuster, while any other ShapeableDrawable gets the model's
        // defaultModel() result instead.
        if (rippleDrawable != null && (mask = rippleDrawable.findDrawableByLayerId(android.R.id.mask)) instanceof ShapeableDrawable) {
            shapeable = (ShapeableDrawable) mask;
        } else {
            shapeable = null;
        }
        if (shapeable != null) {
            if (shapeable instanceof RoundedDrawableBase) {
                RoundedDrawableBase roundedDrawableBase = (RoundedDrawableBase) shapeable;
                roundedDrawableBase.setShapeSpec(this.shapeAppearanceModel);
                ShapeAdjuster adjuster3 = this.shapeAppearance;
                if (adjuster3 != null) {
                    roundedDrawableBase.setAdjuster(adjuster3);
                    return;
                }
                return;
            }
            shapeable.setShapeAppearanceModel(this.shapeAppearanceModel.defaultModel());
        }
    }

    /**
     * When true, the back layer's line color is resolved from the theme's colorSurface attribute
     * on the view; otherwise it is 0.
     */
    public boolean useSurfaceColor = false;

    /**
     * Reapplies line width and line colors the same way createBackground does. The back layer is
     * updated only when the tinted layer also exists.
     */
    public final void updateTintColors() {
        int surfaceColor = 0;
        RoundedDrawableBase layer1 = getLayer(false);
        RoundedDrawableBase layer2 = getLayer(true);

        if (layer1 != null) {
            float cornerRadius = this.cornerRadius;
            ColorStateList color = colorStateList;
            RoundedDrawableBase.DrawableStateBase state = layer1.drawableState;
            state.lineWidth = cornerRadius;
            layer1.invalidateSelf();
            if (state.lineColor != color) {
                state.lineColor = color;
                layer1.onStateChange(layer1.getState());
            }

            if (layer2 != null) {
                float cornerRadius2 = this.cornerRadius;
                int color2 = this.useSurfaceColor ? ThemeColors.resolveColor(this.view, R.attr.colorSurface) : surfaceColor;
                RoundedDrawableBase.DrawableStateBase state2 = layer2.drawableState;
                state2.lineWidth = cornerRadius2;
                layer2.invalidateSelf();
                ColorStateList agnosticColor = ColorStateList.valueOf(color2);
                if (state2.lineColor != agnosticColor) {
                    state2.lineColor = agnosticColor;
                    layer2.onStateChange(layer2.getState());
                }
            }
        }
    }
}
