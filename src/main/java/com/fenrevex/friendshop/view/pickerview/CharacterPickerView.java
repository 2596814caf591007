package com.fenrevex.friendshop.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

/**
 * 三级联动选择器: holds the three LoopView columns (j_options1-3; the second and third inside
 * j_layout2 and j_layout3) that OptionsController fills and links.
 */
public class CharacterPickerView extends FrameLayout {

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharacterPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_character_picker, this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
