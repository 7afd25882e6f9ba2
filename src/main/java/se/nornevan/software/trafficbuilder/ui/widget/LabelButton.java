package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.a.h;
import com.badlogic.gdx.f.a.b.d;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.BackdropPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PressableButton;

/**
 * A text button with an optional icon. The Enter key and a tap on the icon both fire the same
 * callback.
 */
public class LabelButton extends LayoutGroup {

    protected final h button;

    protected final PressableButton icon;

    // Callbacks

    private Callback2 callback;
    private final boolean showIcon;

    public LabelButton(String text, m iconElement) {
        this(text, true, iconElement);
    }

    public LabelButton(String text, boolean showIcon) {
        this(text, showIcon, Theme.getInstance().textureRegion66);
    }

    public LabelButton(String text, boolean showIcon, m iconElement) {
        a(com.badlogic.gdx.f.a.i.enabled);
        f(false);

        button = new h(text, Theme.getInstance().mainTable);
        button.a(new g() {
            @Override
            public boolean b(f e, int keyCode) {
                // 66 is the Enter key
                if ((keyCode == 66) && callback != null) {
                    callback.onClick();
                }
                return false;
            }
        });
        button.a(com.badlogic.gdx.f.a.i.disabled);
        // Uses 16 on large screens and 8 otherwise.
        button.c(Strings.isLargeScreen() ? 16 : 8);
        b(button);

        this.showIcon = showIcon;

        // The icon and its listener are always built, but the icon is added as a child only when
        // showIcon is set.
        icon = new BackdropPanel(iconElement, Theme.whiteFaint, Theme.brightOrange);
        icon.a(new d() {
            @Override
            public void b(f event, float x, float y) {
                // Nothing happens while no callback is set. The Enter handler above follows the
                // same rule.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });

        if (this.showIcon) {
            b(icon);
        }

        invalidate();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        // With the icon shown, button.c gets k() minus icon.k(), so the button and the icon share
        // k() between them.
        if (showIcon) {
            icon.c(l(), l());
            icon.a((k() - icon.k()), 0f);
            button.c(k() - icon.k(), l());
        } else {
            button.c(k(), l());
        }
    }

    @Override
    public void a(a_2 batch, float parentAlpha) {
        // This is painted before super.a, so it lies beneath whatever super.a renders, sized to
        // the button rather than the whole group.
        batch.a(Theme.blackSoft);
        batch.a(Theme.getInstance().textureRegion15, i(), j(), button.k(), button.l());
        super.a(batch, parentAlpha);
    }

    public void setText(String text) {
        button.a(text);
    }

    public String getText() {
        return button.I();
    }

    /**
     * onClick has an empty body, so a subclass only overrides it when it needs it.
     */
    public abstract static class Callback2 {

        public void onClick() {
            // placeholder..
        }
    }
}
