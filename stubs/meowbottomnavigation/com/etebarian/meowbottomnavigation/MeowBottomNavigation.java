/*
 * Stand-in for the meow-bottom-navigation library's bar, which no registry here serves. It has
 * only what MainActivity calls: one tappable icon per added model, the shown one marked selected,
 * a count kept per model, and the show and click listeners called with the model.
 */
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MeowBottomNavigation extends LinearLayout {

    public static class Model {
        public int id;
        public int icon;
        public String count = "";

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }
    }

    public interface ModelListener {
        void onModel(Model model);
    }

    private final List<Model> models = new ArrayList<>();
    private final List<ImageView> cells = new ArrayList<>();
    private ModelListener onShowListener;
    private ModelListener onClickMenuListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void add(final Model model) {
        ImageView cell = new ImageView(getContext());
        cell.setImageResource(model.icon);
        cell.setOnClickListener(view -> {
            if (onClickMenuListener != null) {
                onClickMenuListener.onModel(model);
            }
            show(model.id);
        });
        models.add(model);
        cells.add(cell);
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** A count for an id that has no model is kept by no cell. */
    public void setCount(int id, String count) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).id == id) {
                models.get(i).count = count;
                cells.get(i).setContentDescription(count);
            }
        }
    }

    public void show(int id) {
        for (int i = 0; i < models.size(); i++) {
            boolean shown = models.get(i).id == id;
            cells.get(i).setSelected(shown);
            cells.get(i).setAlpha(shown ? 1f : 0.5f);
            if (shown && onShowListener != null) {
                onShowListener.onModel(models.get(i));
            }
        }
    }

    public void setOnShowListener(ModelListener listener) {
        onShowListener = listener;
    }

    public void setOnClickMenuListener(ModelListener listener) {
        onClickMenuListener = listener;
    }
}
