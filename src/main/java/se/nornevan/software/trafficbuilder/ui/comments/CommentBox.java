package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.ColorFrame;

public class CommentBox extends ColorFrame  {
    private CommentBoxListener listener;
    private final com.badlogic.gdx.f.a.a.d textBox;

    public CommentBox(float height) {
        d(height);

        textBox = new com.badlogic.gdx.f.a.a.d("NA", Theme.getInstance().labelSmall);
        textBox.a(1);
        textBox.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                if (listener != null) listener.onClick();
            }
        });
        b(textBox);
        invalidate();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        textBox.a(5, 5);
        textBox.c(k() - 10, l() - 10);
    }

    public void setText(final String txt) {
        // A null comment shows a "+" write-comment prompt instead of text.
        String text = txt == null ? "+  " + Strings.get("mm_write_comment") : txt;

        // The width is read before the text changes and reapplied after it.
        float width = textBox.k();

        if (txt == null) textBox.a(1);
        else GameUtils.applyDefaultFlags(textBox);

        textBox.a(text);
        textBox.d(width);
        textBox.c(true);
        textBox.x();

        // The prompt uses a fixed 20; real text uses d_() plus 10.
        if (txt == null) textBox.e(20);
        else textBox.e(textBox.d_() + 10);

        // At least 56. Otherwise textBox l() + 10, matching the 5 inset on each side; l() 30 gives
        // 56 and l() 60 gives 70.
        e(Math.max(textBox.l() + 10, 56));
    }

    public void setListener(CommentBoxListener listener) {
        this.listener = listener;
    }

    public static abstract class CommentBoxListener {
        public void onClick() { }
    }
}
