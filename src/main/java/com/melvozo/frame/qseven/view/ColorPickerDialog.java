/*
 * A dialog fragment for picking a color on a wheel, with a saturation/value bar and an optional
 * opacity bar. Callers set it up through the constructors and the chained setColor and
 * setOnColorListener. onCreateView then finds the views, seeds the wheel with the stored color and
 * wires the events. Each wheel change is copied into color, and the confirm button passes that
 * value to the listener and closes the dialog.
 */
package com.melvozo.frame.qseven.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class ColorPickerDialog extends DialogFragment {

    /**
     * Holds both the starting color and the current choice as ARGB, opaque blue by default;
     * setColor and every wheel change overwrite it.
     */
    private int color = 0xFF0000FF;
    private final String title;
    private final boolean showTransparency;

    private TextView tvTitle;
    private QMUIAlphaImageButton ibSure;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private OnColorListener listener;

    /**
     * The system can only use this no-argument constructor when it recreates the fragment, so a
     * recreated dialog gets the default title and shows the opacity bar.
     */
    public ColorPickerDialog() {
        this("颜色选择");
    }

    public ColorPickerDialog(String title) {
        this(title, true);
    }

    public ColorPickerDialog(String title, boolean showTransparency) {
        this.title = title;
        this.showTransparency = showTransparency;
    }

    public ColorPickerDialog(boolean supportTransparency) {
        this("颜色选择", supportTransparency);
    }

    private void updateColor(int color) {
        this.color = color;
    }

    private void confirmColor(View view) {
        // A dialog the system recreated has no listener, so confirm only closes it.
        if (listener != null) {
            listener.onEnsure(color);
        }
        dismiss();
    }

    private void initData() {
        tvTitle.setText(title);
        // The bars are linked to the wheel before setColor, so the starting color is applied with
        // them attached.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(color);
    }

    private void initEvent() {
        // Keeps color in step with the wheel, so confirmColor can read it without asking the
        // picker.
        colorPicker.setOnColorChangedListener(this::updateColor);
        ibSure.setOnClickListener(this::confirmColor);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.dialog_color_picker_title);
        ibSure = view.findViewById(R.id.dialog_color_picker_sure);
        colorPicker = view.findViewById(R.id.dialog_color_picker_colorPicker);
        svBar = view.findViewById(R.id.dialog_color_picker_svbar);
        opacityBar = view.findViewById(R.id.dialog_color_picker_opacity);

        // With transparency off, the opacity label and the bar are both hidden.
        if (!showTransparency) {
            view.findViewById(R.id.dialog_color_picker_tv_opacity).setVisibility(View.GONE);
            opacityBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    /**
     * The wheel reads this value only when the view is created. Called earlier, it sets the
     * starting color; called later, it only changes what confirm reports until the wheel moves
     * again.
     */
    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnColorListener {
        void onEnsure(int color);
    }
}
